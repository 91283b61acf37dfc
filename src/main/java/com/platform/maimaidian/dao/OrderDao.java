/*
 * Wraps the app's order operations (listing, detail, submit, cancel, return, receipt and
 * completion) as static calls. Each call builds a parameter set, tags it with a fixed action name
 * and hands it to SetParamDao. Parameters are either a list of NameValuePair or a JSONObject
 * flattened through MyTool.getParams. Buyer identity is read from the static MySettings fields
 * user_id, HeadquartersID and userMobile, so those must be set before the methods that use them
 * run. List methods fall back to an empty list, and boolean methods report true only on a "200"
 * code or a "succ" reply.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDao {

	public static String code = "200";

	/**
	 * The page number and size are sent as decimal strings, so pageindex 2 and pagesize 10 go out
	 * as "2" and "10"; the store and card IDs are passed through unchanged.
	 */
	public static List<Map<String, String>> getOrderList(int pageindex,
			int pagesize, String headquartersID, String cardID) {
		List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("Pageindex", pageindex + ""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize", pagesize + ""));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", headquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		String data = SetParamDao.SetJsonString(myjsonvalue, "GetOrderList");
		// A null or "" reply keeps the empty list made above, so this method never returns null.
		if (data != null && !data.equals(""))
			orderList = SetParamDao.resolveData(data);

		return orderList;
	}

	/**
	 * Sends the same request as getOrderList plus a "type" filter, under the action GetOrderListN;
	 * the result rules are the same.
	 */
	public static List<Map<String, String>> getOrderListN(int pageindex,
			int pagesize, String headquartersID, String cardID,String OrderType) {
		List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("Pageindex", pageindex + ""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize", pagesize + ""));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", headquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		myjsonvalue.add(new BasicNameValuePair("type", OrderType));
		String data = SetParamDao.SetJsonString(myjsonvalue, "GetOrderListN");
		if (data != null && !data.equals(""))
			orderList = SetParamDao.resolveData(data);

		return orderList;
	}

	/**
	 * The three IDs are sent as given, and an absent or empty reply leaves the returned list
	 * empty.
	 */
	public static List<Map<String, String>> getOrderDetail(
			String headquartersID, String orderID,String shopID) {
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		List<Map<String, String>> orderDetailList = new ArrayList<Map<String, String>>();
		orderDetailList.clear();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", headquartersID));
		myjsonvalue.add(new BasicNameValuePair("OrderID", orderID));
		myjsonvalue.add(new BasicNameValuePair("ShopID", shopID));
		String data = SetParamDao.SetJsonString(myjsonvalue, "GetOrderDetail");
		if (data != null && !data.equals(""))
			orderDetailList = SetParamDao.resolveData(data);

		return orderDetailList;
	}

	/**
	 * 获取签名
	 */
	public static String signRsa(String info) {
		// Starts as "" so that a null reply, a non-200 code or a parse failure all return the
		// empty string rather than null.
		String data = "";
		String resultStr;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("infor", info));
		myjsonvalue.add(new BasicNameValuePair("apiname", "InforSign"));
		// Goes straight to WebUtils.postHttpDataJson with MySettings.PAY_RSA_SIGN_URI, carrying
		// InforSign in the apiname field instead of using a SetParamDao action name.
		resultStr = WebUtils.postHttpDataJson(MySettings.PAY_RSA_SIGN_URI,
				myjsonvalue);

		if (resultStr != null) {
			try {
				JSONObject DataJson = new JSONObject(resultStr);
				// This local code hides the static field of the same name; the static value is
				// neither read nor changed here.
				String code = DataJson.getString("Code");
				// Only a reply whose Code is the string "200" yields the Result text; any other
				// code keeps data as "".
				if ("200".equals(code)) {
					data = DataJson.getString("Result");
					Log.i("info", "data--rsa:" + data);

				}
			} catch (JSONException e) {

				// A malformed reply, or a missing Code or Result key, lands here and leaves data
				// as "".
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * 提交订单
	 * 
	 * @param orderConsigneeName
	 * @param orderConsigneeTel
	 * @param orderAddress
	 * @param paymentType
	 * @param sendType
	 * @param remark
	 * @param ordersDetailsList
	 */
	public static String submitOrder(String orderConsigneeName,
			String orderConsigneeTel, String orderAddress,
			String paymentType, String sendType, String remark,
			JSONArray ordersDetailsList) {
		JSONObject params = new JSONObject();
		// The catch only logs, so whatever was put before a failure is still sent.
		try {
			// CardID and HeadquartersID come from MySettings rather than from parameters, so the
			// logged-in user's values must already be stored.
			params.put("CardID", MySettings.user_id);
		    params.put("OrderConsigneeName", orderConsigneeName);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("OrderConsigneeTel", orderConsigneeTel);
			params.put("OrderAddress", orderAddress);
			params.put("PaymentType", paymentType);// 支付方式
			params.put("Remark", remark);
			params.put("DispatchingType", sendType);// 配送方式
			// The detail array is nested whole as a JSON array inside the object, not spread into
			// separate fields.
			params.put("OrdersDetailsList", ordersDetailsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// MyTool.getParams runs twice, once for the log line and once for the request.
		Log.i("info", "submitOrder:" + MyTool.getParams(params));
		// Returns whatever getSuccResult gives for InsertOrder; no success check is made here.
		return SetParamDao.getSuccResult(MyTool.getParams(params), "InsertOrder");
	}
	
	/**
	 * 提交订单
	 * 
	 * @param orderConsigneeName
	 * @param orderConsigneeTel
	 * @param orderAddress
	 * @param paymentType
	 * @param sendType
	 * @param remark
	 * @param ordersDetailsList
	 * @param orderFinalPrice
	 * @param orderFullPrice
	 * @param ShopID
	 */
	public static String submitOrderN(String orderConsigneeName,
			String orderConsigneeTel, String orderAddress,
			String paymentType, String sendType, String remark,
			JSONArray ordersDetailsList,String orderFinalPrice,
			double orderFullPrice,String ShopID) {
		// Extends submitOrder's payload with the amounts and the shop ID, and sends it under
		// InsertOrderN.
		JSONObject params = new JSONObject();
		try {
			params.put("CardID", MySettings.user_id);
		    params.put("OrderConsigneeName", orderConsigneeName);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("OrderConsigneeTel", orderConsigneeTel);
			params.put("OrderAddress", orderAddress);
			params.put("PaymentType", paymentType);// 支付方式
			params.put("Remark", remark);
			params.put("DispatchingType", sendType);// 配送方式
			params.put("OrdersDetailsList", ordersDetailsList);
			// YSMoney is sent as the caller's string while OrderMoney is a double, so the two
			// amounts reach the JSON with different types, e.g. "18.50" versus 18.5.
			params.put("YSMoney", orderFinalPrice);
			// JSONObject.put with a double throws JSONException for NaN or infinity; the catch
			// below swallows it, so OrderMoney and ShopID are left out of the request.
			params.put("OrderMoney", orderFullPrice);
			params.put("ShopID", ShopID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("info", "submitOrder:" + MyTool.getParams(params));
		return SetParamDao.getSuccResult(MyTool.getParams(params), "InsertOrderN");
	}

	/**
	 * 确认订单
	 * 
	 * @param orderID
	 */
	public static boolean confirmOrders(String orderID) {
		// Stays false unless the reply equals "succ" exactly; a null reply compares false without
		// throwing because the literal is on the left.
		boolean flag = false;
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = SetParamDao.getSuccResult(MyTool.getParams(params), "ConfirmOrders");
		if ("succ".equals(data))
			flag = true;
		return flag;
	}

	/**
	 * 更新订单状态
	 * 
	 * @param headquartersID
	 * @param orderID
	 * @param orderStatus
	 */

	public static Map<String, String> updateOrderStatus(String headquartersID,
			String orderID, String orderStatus) {
		// Unlike the other calls, this hands the map from getResultCode back unread, so the caller
		// must check its code.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", headquartersID));
		myjsonvalue.add(new BasicNameValuePair("OrderID", orderID));
		myjsonvalue.add(new BasicNameValuePair("OrderStatus", orderStatus));
		return SetParamDao.getResultCode(myjsonvalue, "UpdateOrder");
	}

	/**
	 * 取消订单
	 * 
	 * @param orderID
	 * @param reasonTypeCode
	 */
	public static String cancelOrder(String orderID, String reasonTypeCode) {
		// cancelOrder and CancelOrderN send identical fields and differ only in the action name.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("CardID", MySettings.user_id));
		p.add(new BasicNameValuePair("CancelReasonCode", reasonTypeCode));
		return SetParamDao.getSuccResult(p, "CancelOrder");
	}
	
	/**
	 * 取消订单
	 * 
	 * @param orderID
	 * @param reasonTypeCode
	 */
	public static String CancelOrderN(String orderID, String reasonTypeCode) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("CardID", MySettings.user_id));
		p.add(new BasicNameValuePair("CancelReasonCode", reasonTypeCode));
		return SetParamDao.getSuccResult(p, "CancelOrderN");
	}
	
	/**
	 * 退货
	 * 
	 * @param orderID
	 * @param reasonTypeCode
	 */
	public static String ReturnGoods(String orderID, String reasonTypeCode) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		// The return request carries the store ID instead of the card ID, and the reason goes
		// under ReturnsGoodsCode rather than CancelReasonCode.
		p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		p.add(new BasicNameValuePair("ReturnsGoodsCode", reasonTypeCode));
		return SetParamDao.getSuccResult(p, "ReturnGoods");
	}

	/**
	 * 确认收货
	 * 
	 * @param orderID
	 */
	public static boolean confirmGetGoods(String orderID) {
		boolean flag = false;
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("CardID", MySettings.user_id));
		p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		// "200" is on the left of the comparison, so a null code yields false; success needs
		// exactly that string.
		if ("200".equals(SetParamDao.getWebResult(p, "ConfirmGetGoods").getCode()))
			flag = true;
		return flag;
	}

	/**
	 * 获取取消订单或退货原因
	 * 
	 * @param type
	 */

	public static List<Map<String, String>> getCancelOrderReason(int type) {
		List<Map<String, String>> reasons = new ArrayList<Map<String, String>>();
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("Type", type + ""));
		// Reasons come from getSuccResult followed by resolveData, unlike the order lists, which
		// use SetJsonString; an empty reply keeps the empty list.
		String data = SetParamDao.getSuccResult(myjsonvalue, "GetCancelOrderReason");
		if (data != null && !data.equals(""))
			reasons = SetParamDao.resolveData(data);

		return reasons;
	}
	
	/**
	 * 顾客确认完成订单
	 * 
	 * @param orderID
	 */
	public static boolean CompleteOrder(String orderID) {
		boolean flag = false;
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		// Completion identifies the buyer by MySettings.userMobile, not by card ID.
		p.add(new BasicNameValuePair("Mobile", MySettings.userMobile));
		if ("200".equals(SetParamDao.getWebResult(p, "CompleteOrder").getCode()))
			flag = true;
		return flag;
	}
	
	/**
	 * 确认收货
	 * 
	 * @param orderID
	 */
	public static boolean ConfirmReceipt(String orderID) {
		boolean flag = false;
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("CardID", MySettings.user_id));
		p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		// Sends the same fields as confirmGetGoods but under the ConfirmReceipt action.
		if ("200".equals(SetParamDao.getWebResult(p, "ConfirmReceipt").getCode()))
			flag = true;
		return flag;
	}
	
	/**
	 * 拒絕簽收
	 * 
	 * @param orderID
	 */
	public static boolean RefuseToSign(String orderID) {
		boolean flag = false;
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("OrderID", orderID));
		p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		// Only the order and store IDs are sent; no buyer field is included.
		if ("200".equals(SetParamDao.getWebResult(p, "RefuseToSign").getCode()))
			flag = true;
		return flag;
	}

}
