/*
 * Wraps each remote operation for the signed-in member as a static method: account login and
 * passwords, receiving addresses, cart, sharing groups and shares, withdrawals, ratings and
 * feedback. Each method builds its request parameters and hands them, with an API name, to a
 * SetParamDao helper. Parameters take one of three forms: a NameValuePair list, a JSONObject, or a
 * JSONArray of per-item objects; the last two are converted through MyTool first. Many methods
 * read the card ID and headquarters ID from the static fields MySettings.user_id and
 * MySettings.HeadquartersID, so those fields must hold the current session's values before such
 * calls. The result comes back in the shape of the helper used: a raw map, a WebResult treated as
 * success only on code "200", a string parsed into a map, or a list of beans; most failures
 * surface as null or false.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.platform.maimaidian.bean.CusCart;
import com.platform.maimaidian.bean.PromotionProductionBean;
import com.platform.maimaidian.bean.WebResult;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersDao {

	/*
	 * 获取用户登录信息
	 * 
	 * @return Map<String, String> data // 用户登录信息的数据集合
	 */
	public static Map<String, String> getLoginInfor(String apiname,
			String userID) {
		// The apiname argument is used twice, as a request pair and as the name given to
		// SetJsonString, so the caller picks the endpoint; result stays null when the response
		// string is null or empty, otherwise it becomes one flat map.
		Map<String, String> result = null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("apiname", apiname));
		myjsonvalue.add(new BasicNameValuePair("customer_id", userID));
		String data = SetParamDao.SetJsonString(myjsonvalue, apiname);
		if (data != null && !data.equals("")) {
			result = SetParamDao.getJsonMap(data);
		}
		return result;
	}

	/*
	 * 用户登录方法
	 * 
	 * @return Map<String, String> data // 用户登录返回的数据集合
	 */
	public static Map<String, String> doLogin(String hqID,
			String userID, String password) {
		// The password is forwarded exactly as given, so the caller decides its form;
		// getResultCode's map is returned unchanged and callers read its entries themselves.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", userID));
		myjsonvalue.add(new BasicNameValuePair("CustomerPwd", password));
		return SetParamDao.getResultCode(myjsonvalue,
				"UserLogin");
	}
	
	/*
	 * 获取用户收货信息
	 * 
	 * @return Map<String, String> data // 收货信息的数据集合
	 */
	public static Map<String, String> getUserReceiveInfor() {
		Map<String, String> result = null;
	
		// Only the session card ID is sent; JSONObject.put with a literal key and a String value
		// does not throw, so the catch just prints and the request still goes out.
		JSONObject params = new JSONObject();
		try {
			params.put("CardID", MySettings.user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = SetParamDao.getSuccResult(MyTool.getParams(params),
				"GetReceivingInfo");
		// A null or empty reply from GetReceivingInfo gives null; otherwise the reply string is
		// parsed into a single flat map.
		if (data != null && !data.equals("")) {
			result = SetParamDao.getJsonMap(data);
		}
		return result;
	}

	/**
	 * Tips 用户注册时（找回密码时）获取验证码方法
	 * 
	 * @return Map<String, String> result 用户的注册获取验证码返回的数据集合
	 */

	public static Map<String, String> getRegistCode(String hqID,
			String userID, String mobile,int type) {
		// type is sent as its decimal text, so 1 becomes "1"; the doc ties one endpoint to both
		// registration and password recovery, distinguished by this value.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", userID));
		myjsonvalue.add(new BasicNameValuePair("Mobile", mobile));
		myjsonvalue.add(new BasicNameValuePair("Type", type+""));
		Log.i("info", "head:"+hqID+",cardID:"+userID+",mobile:"+mobile);
		
		return SetParamDao.getResultCode(myjsonvalue,
				"GetMsgCode");
	}

	/**
	 * Tips 用户注册
	 * 
	 * @return Map<String, String> data // 用户注册返回的数据集合
	 */
	public static Map<String, String> userRegister(String hqID,
			String userID ,String mobile, String password, String verificationCode) {
		// IdentifyCode carries the verification code, and the password is forwarded unchanged, as
		// in doLogin.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", userID));
		myjsonvalue.add(new BasicNameValuePair("Mobile", mobile));
		myjsonvalue.add(new BasicNameValuePair("CustomerPwd", password));
		myjsonvalue.add(new BasicNameValuePair("IdentifyCode", verificationCode));
		return SetParamDao.getResultCode(myjsonvalue,
				"SynRegisterCustomer");
	}

	/**
	 * Tips 重设密码
	 * 
	 * @return Map<String, String> data // 重设密码返回的数据集合
	 */
	public static Map<String, String> newPassword(String hqID,
			String mobile, String newPsw) {
		// No card ID is sent: the request names the account only by headquarters ID and mobile
		// number.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("Mobile", mobile));
		myjsonvalue.add(new BasicNameValuePair("CustomerPwd", newPsw));
		return SetParamDao.getResultCode(myjsonvalue,
				"UpdateCustomerPwd");
	}

	/**
	 * Tips 更换密码
	 * 
	 * @return boolean // 更换密码结果
	 */
	public static boolean updatePwd(String oldPwd, String newPwd) {
		// Both IDs come from MySettings, so they must be set first; both passwords go through
		// MD5Util.string2MD5 here, so callers pass them in plain form.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",
				MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue
				.add(new BasicNameValuePair("CustomerPwd", MD5Util.string2MD5(oldPwd)));
		myjsonvalue.add(new BasicNameValuePair("NewCustomerPwd", MD5Util
				.string2MD5(newPwd)));
		WebResult wr = SetParamDao.getWebResult(myjsonvalue,
				"SynUpdateCustomerPwd");
		// True only for a non-null WebResult whose code is exactly the string "200"; any other
		// code, a null code or no result gives false, and the server's message is dropped.
		return wr != null && wr.getCode() != null && "200".equals(wr.getCode());
	}

	/**
	 * Tips 更换绑定的手机号
	 * 
	 * @return boolean // 更换绑定的手机结果
	 */
	public static boolean updatePhone(String mobile, String checkCode) {
		// The new mobile and its check code travel with the session IDs to
		// SysUpdateCustomerMobile; success is read the same way as in updatePwd.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",
				MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("Mobile", mobile));
		myjsonvalue.add(new BasicNameValuePair("CheckCode", checkCode));

		WebResult wr = SetParamDao.getWebResult(myjsonvalue,
				"SysUpdateCustomerMobile");
		return wr != null && wr.getCode() != null && "200".equals(wr.getCode());
	}
	
	
	/**
	 * 用户评论
	 * 
	 * @return 评论是否成功
	 */
	public static boolean userRating(String Apiname,String OrdersDetailsID,String CardID,String RatingContent
			,String RatingLevel){
		// Apiname chooses the endpoint and CardID comes from the caller rather than MySettings,
		// while the headquarters ID still comes from MySettings; RatingLevel is sent as the given
		// string.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("OrdersDetailsID",OrdersDetailsID));
		myjsonvalue.add(new BasicNameValuePair("CardID", CardID));
		myjsonvalue.add(new BasicNameValuePair("RatingContent", RatingContent));
		myjsonvalue.add(new BasicNameValuePair("RatingLevel", RatingLevel));
		WebResult wr = SetParamDao.getWebResult(myjsonvalue,
				Apiname);
		return wr != null && wr.getCode()!=null && "200".equals(wr.getCode());
	}
	
	
	/**
	 * Tips 获取团队成员或财富晋升列表
	 * 
	 * @param hqID // 总部号
	 * @param cardID // 会员号 
	 * @param pageIndex // 当前页
	 * @param pageSize // 页面大小
	 * @param checked // 是否拉取团队成员或者财富晋升
	 * @return // data
	 */
	public static Map<String, List<Map<String, String>>> getMemberListOrStepList(String hqID,String cardID,
			int pageIndex,int pageSize ,String checked) {
		// Page index and size go as decimal text, so page 2 of 20 becomes "2" and "20"; the keys
		// here are spelled Pageindex and Pagesize, unlike PageIndex and PageSize in
		// getCusReceivingInfoList, and the strings are sent exactly as written.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		myjsonvalue.add(new BasicNameValuePair("Pageindex", pageIndex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize", pageSize+""));
		myjsonvalue.add(new BasicNameValuePair("Checked", checked));
		
		return SetParamDao.getJsonResultAndCode(myjsonvalue, "GetMemberListOrStepList");
	}

	/**
	 * 注册共享管理并填写支付宝账号
	 */
	public static Map<String, String> InsertCusSharedGroup(String hqID, String cardID, String alipayAccount) {
		// Caller supplies both IDs here; the Alipay account goes in its own pair and the raw
		// result map is returned.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		myjsonvalue.add(new BasicNameValuePair("AlipayAccount", alipayAccount));
		return SetParamDao.getResultCode(myjsonvalue, "InsertCusSharedGroup");
	}
	
	/**
	 * 添加团队成员，逐个添加
	 */
	public static Map<String, String> insertSharedGroupMember(String hqID, String cardID,
			String memberName, String mobile) {
		// Adds one member per call; insertSharedGroupMemberList takes a prebuilt JSON string for
		// several at once.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		myjsonvalue.add(new BasicNameValuePair("MemberName", memberName));
		myjsonvalue.add(new BasicNameValuePair("Mobile", mobile));
		return SetParamDao.getResultCode(myjsonvalue, "InsertSharedGroupMember");
	}
	
	/**
	 * 激活团队成员
	 */
	public static Map<String, String> validateSharedGroupMember(String hqID, 
			String cardID, String memberID, String identifyCode) {
		// The endpoint is named ValidateTeamMember, not after this method, so search by that
		// string when tracing the server call.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", hqID));
		myjsonvalue.add(new BasicNameValuePair("CardID", cardID));
		myjsonvalue.add(new BasicNameValuePair("MemberID", memberID));
		myjsonvalue.add(new BasicNameValuePair("IdentifyCode", identifyCode));
		return SetParamDao.getResultCode(myjsonvalue, "ValidateTeamMember");
	}
	
	/*
	 * 获取财富晋升红包信息
	 */
	public static Map<String, String> getMyRedPacket(){
		// Null unless GetCusRewardInfo returns a non-empty string, which is then parsed into one
		// flat map.
		Map<String, String> data = null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		
		String rs = SetParamDao.getSuccResult(myjsonvalue,"GetCusRewardInfo");
		if(rs!=null && !"".equals(rs)) {
			data = SetParamDao.getJsonMap(rs);
		}
		return data;
	}
	
	/*
	 * 请求提现
	 */
	public static Map<String, String> insertTransferMoney(double money){
		// money is turned into text by double concatenation, so 50 becomes "50.0" and 0.1 + 0.2
		// becomes "0.30000000000000004"; round before calling if a fixed number of decimals is
		// needed.
		Map<String, String> data = null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("ApplyTransferMoney", money+""));
		String rs = SetParamDao.getSuccResult(myjsonvalue,"InsertTransferMoney");
		if(rs!=null && !"".equals(rs)) {
			data = SetParamDao.getJsonMap(rs);
		}
		return data;
	}

	/*
	 * 更改组员信息
	 */
	public static Map<String, String> UpdateGroupMemberInfo(String memberName, String Mobile) {
		// Only name, session card ID and mobile are sent; no headquarters ID is included.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("MemberName", memberName));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("Mobile", Mobile));
		return SetParamDao.getWebServiceCode(myjsonvalue,
				"UpdateGroupMemberInfo");
	}
	
	/**
	 * Tips 人员管理--删除人员信息
	 * 
	 * @param memberIDList
	 *            需要删除的人员的ID列表,非单个用逗号分隔
	 * @return Map<String, String> 
	 */
	public static Map<String, String> deleteMember(String memberIDList) {
		// memberIDList is a single comma-separated string, e.g. "12,15,20", and a lone ID is
		// passed bare as "12".
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",
				MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("MemberIDList", memberIDList));
		return SetParamDao.getWebServiceCode(myjsonvalue,
				"DeleteMember");
	}
	
	/**
	 * Tips 获取收获地址信息
	 * 
	 * @param pageIndex
	 *          		分页的当前页
	 * @param pageSize
	 * 				分页的大小
	 * @return Map<String, List<Map<String, String>>> 
	 */
	public static Map<String, List<Map<String, String>>> getCusReceivingInfoList(int pageIndex,int pageSize) {
		// Returns getJsonResultAndCode's map of lists unchanged; page values are sent as decimal
		// text.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("PageIndex", pageIndex+""));
		myjsonvalue.add(new BasicNameValuePair("PageSize", pageSize+""));
		return SetParamDao.getJsonResultAndCode(myjsonvalue,
				"GetCusReceivingInfoList");
	}
	
	
	/**
	 * Tips 修改收获地址
	 * 
	 * @param ReceivingName
	 * 				收获人姓名
	 * @param ReceivingTel
	 * 				收获电话
	 * @param ProvinceID
	 * 				省份ID
	 * @param CityID
	 * 				城市ID
	 * @param CountyID
	 * 				城镇ID
	 * @param Road
	 * 				街道
	 * @param ReceivingAddress
	 * 				收货地址
	 * @param PostalCode
	 * 			邮政编码
	 * @param IsDefault
	 * 			是否是默认地址    0：不是默认，1：是默认地址
	 *@param ID
	 *			地址ID
	 * @return Map<String, String> 
	 */
	public static Map<String, String> updateCusReceivingInfo(String ReceivingName,
				String ReceivingTel, String ProvinceID, String CityID, String CountyID, String Road,
				String ReceivingAddress, String PostalCode, String IsDefault, String ID) {
		// All fields go into one JSONObject with the session card ID added last; ID names the
		// address to change and IsDefault is "0" or "1" per the doc.
		JSONObject params = new JSONObject();
		try {
			params.put("ReceivingName", ReceivingName);
			params.put("ReceivingTel", ReceivingTel);
			params.put("ProvinceID", ProvinceID);
			params.put("CityID", CityID);
			params.put("CountyID", CountyID);
			params.put("Road", Road);
			params.put("ReceivingAddress", ReceivingAddress);
			params.put("PostalCode", PostalCode);
			params.put("IsDefault", IsDefault);
			params.put("ID", ID);
			params.put("CardID", MySettings.user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SetParamDao.getWebServiceCode(MyTool.getParams(params),
				"UpdateCusReceivingInfo");
	}
	
	/**
	 * Tips 删除收获地址
	 * 
	 * @param ID
	 * 			地址ID
	 * @return  Map<String, String> 
	 */
	public static Map<String, String> deleteCusReceivingInfo(String ID) {
		// Only the address ID is sent, with no card or headquarters ID.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ID", ID));
		return SetParamDao.getWebServiceCode(list,
				"DeleteCusReceivingInfo");
	}
	
	/**
	 * Tips 添加收获地址
	 * 
	 * @param ReceivingName
	 * 				收获人姓名
	 * @param ReceivingTel
	 * 				收获电话
	 * @param ProvinceID
	 * 				省份ID
	 * @param CityID
	 * 				城市ID
	 * @param CountyID
	 * 				城镇ID
	 * @param Road
	 * 				街道
	 * @param ReceivingAddress
	 * 				收货地址
	 * @param PostalCode
	 * 			邮政编码
	 * @param IsDefault
	 * 			是否是默认地址    0：不是默认，1：是默认地址
	 * @return  Map<String, String> 
	 */
	public static Map<String, String> insertCusReceivingInfo(String ReceivingName,
			String ReceivingTel, String ProvinceID, String CityID, String CountyID, String Road,
			String ReceivingAddress, String PostalCode, String IsDefault) {
			// Same address fields as updateCusReceivingInfo without ID, plus the session card and
			// headquarters IDs.
			JSONObject params = new JSONObject();
			try {
				params.put("CardID", MySettings.user_id);
				params.put("HeadquartersID", MySettings.HeadquartersID);
				params.put("ReceivingName", ReceivingName);
				params.put("ReceivingTel", ReceivingTel);
				params.put("ProvinceID", ProvinceID);
				params.put("CityID", CityID);
				params.put("CountyID", CountyID);
				params.put("Road", Road);
				params.put("ReceivingAddress", ReceivingAddress);
				params.put("PostalCode", PostalCode);
				params.put("IsDefault", IsDefault);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return SetParamDao.getWebServiceCode(MyTool.getParams(params),
					"InsertCusReceivingInfo");
	}
	
	/**
	 * Tips 查询分享次数
	 * 
	 * 
	 * @return  int 分享次数，获取失败时为Integer.MAX_VALUE
	 */
	public static int getCustomerShareCount( ) {
		// Integer.MAX_VALUE is the failure value and stays unless a count is parsed, so a caller
		// comparing against a limit treats failure as over it.
		int count = Integer.MAX_VALUE;
		JSONObject params = new JSONObject();
		try {
			params.put("CardID", MySettings.user_id);
			params.put("HeadquartersID", MySettings.HeadquartersID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data  =  SetParamDao.getSuccResult(MyTool.getParams(params),
				"GetCustomerShareCount");
		
		// An empty reply, an empty map or an unparsable value all leave count at MAX_VALUE; e.g.
		// ShareGoodsCount "3" yields 3, while "abc" or a missing key yields MAX_VALUE.
		if(data!=null && !"".equals(data)) {
			Map<String, String> map = SetParamDao.getJsonMap(data);
			if(map!=null && !map.isEmpty()) {
				try{
					// A missing key makes parseInt receive null and throw NumberFormatException,
					// which the empty catch swallows.
					count = Integer.parseInt(map.get("ShareGoodsCount"));
				}catch (Exception e) {}
			}
		}
		Log.i("info", "获取用户的分享次数rs："+count);
		return count;
	}
	
	/**
	 * Tips 插入一条分享信息
	 * 
	 * 
	 */
	public static void insertCusShareGoods(String shopID, String goodsID) {
		// The result code is only written to the log, so callers get no signal whether the share
		// record was stored.
		JSONObject params = new JSONObject();
		try {
			params.put("CardID", MySettings.user_id);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", shopID);
			params.put("GoodsID", goodsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebResult wr  =  SetParamDao.getWebResult(MyTool.getParams(params),
				"InsertCusShareGoods");
		
		Log.i("info", "插入一条分享记录rs："+(wr != null ? wr.getCode() : null));
		
	}
	
	
	/**
	 * Tips 添加一条或多条购物车信息
	 * 
	 * @param maps
	 * 			商品信息
	 * @return 是否成功
	 */
	public static boolean insertCusCart(List<Map<String, Object>> maps) {
		// One JSON object per cart line, all sent in a single InsertCusCart request; an empty list
		// sends an empty array.
		JSONArray arr = new JSONArray();
		try {
			for(Map<String, Object> map : maps) {
				JSONObject params = new JSONObject();
				params.put("HeadquartersID", MySettings.HeadquartersID);
				// These casts require String values under shop_id, product_id and product_amount;
				// any other type throws ClassCastException, which the JSONException catch does not
				// handle.
				params.put("ShopID", (String)map.get("shop_id"));
				params.put("GoodsID", (String)map.get("product_id"));
				params.put("BuyAmount", (String)map.get("product_amount"));
				params.put("CardID", MySettings.user_id);
				arr.put(params);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop early, but the items already added are still sent
			// below.
			e.printStackTrace();
		}
		
		WebResult wr  =  SetParamDao.getWebResult(MyTool.getParams(arr),
				"InsertCusCart");
		
		// Success only on code "200"; a null WebResult or any other code gives false.
		return wr != null && "200".equals(wr.getCode());
	}
	
	/**
	 * Tips 更新一条或多条购物车信息
	 * 
	 * @param maps
	 * 			商品信息
	 * @return 是否成功
	 */
	public static boolean updateCusCart(List<Map<String, Object>> maps) {
		// Unlike insertCusCart, values are put without casts, so a numeric product_amount is sent
		// as a JSON number rather than text.
		JSONArray arr = new JSONArray();
		try {
			for(Map<String, Object> map : maps) {
				JSONObject params = new JSONObject();
				params.put("HeadquartersID", MySettings.HeadquartersID);
				params.put("ShopID", map.get("shop_id"));
				params.put("GoodsID",map.get("product_id"));
				params.put("BuyAmount", map.get("product_amount"));
				params.put("CardID", MySettings.user_id);
				arr.put(params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WebResult wr  =  SetParamDao.getWebResult(MyTool.getParams(arr),
				"UpdateCusCart");
		
		return wr != null && "200".equals(wr.getCode());
	}
	
	/**
	 * Tips 删除一条或多条购物车信息
	 * 
	 * @param maps
	 * 			商品信息
	 * @return 是否成功
	 */
	public static boolean deleteCusCart(List<Map<String, Object>> maps) {
		// Lines are identified by shop and goods ID only; no amount is sent for deletion.
		JSONArray arr = new JSONArray();
		try {
			for(Map<String, Object> map : maps) {
				JSONObject params = new JSONObject();
				params.put("HeadquartersID", MySettings.HeadquartersID);
				params.put("ShopID", (String)map.get("shop_id"));
				params.put("GoodsID", (String)map.get("product_id"));
				params.put("CardID", MySettings.user_id);
				
				arr.put(params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WebResult wr  =  SetParamDao.getWebResult(MyTool.getParams(arr),
				"DeleteCusCart");
		
		return wr != null && "200".equals(wr.getCode());
	}
	
	
	/**
	 * Tips 查询整个购物车信息
	 * 
	 * 
	 */
	public static List<Object> queryCusCart() {
		
		
		// getParamsFromStr takes alternating key and value entries: "HeadquartersID", its value,
		// "CardID", its value.
		WebResult wr  =  SetParamDao.getWebResult(
				MyTool.getParamsFromStr(new String[]{"HeadquartersID",MySettings.HeadquartersID,
				"CardID",MySettings.user_id}),
				"QueryCusCart");
		
		// On "200" the result is parsed into CusCart objects typed as Object; any other outcome
		// returns null.
		return wr != null && "200".equals(wr.getCode()) ?
				SetParamDao.getListFromJsonArr(wr.getResult(), CusCart.class) :
				null;
	}
	
	/**
	 * Building the params and the request share one try, so a JSONException returns null just as a
	 * non-200 code does.
	 */
	public static List<Object> getProductDetailList(String shopID, String goodsIDList) {
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("ShopID",shopID);
			params.put("GoodsID",goodsIDList);
			params.put("CardID",MySettings.user_id);
			
			WebResult wr  =  SetParamDao.getWebResult(
					MyTool.getParams(params),
					"GetCarProductDetailList");
			
			return wr != null && "200".equals(wr.getCode()) ?
					SetParamDao.getListFromJsonArr(wr.getResult(), CusCart.class) :
					null;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same request as getProductDetailList but to the promotion endpoint, with results parsed by
	 * getListFromJsonArrPromotion.
	 */
	public static List<Object> getProductDetailListPromotion(String shopID, String goodsIDList) {
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("ShopID",shopID);
			params.put("GoodsID",goodsIDList);
			params.put("CardID",MySettings.user_id);
			
			WebResult wr  =  SetParamDao.getWebResult(
					MyTool.getParams(params),
					"GetCarProductDetailListPromotion");
			
			return wr != null && "200".equals(wr.getCode()) ?
					SetParamDao.getListFromJsonArrPromotion(wr.getResult(), CusCart.class) :
					null;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/*
	 * 添加支付宝账号和同步用户姓名
	 */
	public static Map<String, String> UpdateAndAddZFB(String customerZFB,String CustomerName,String type){
		// The IDs and account go as one JSON string under "myparams", while CustomerName and type
		// travel as separate pairs beside it, so this request is assembled by hand rather than
		// through MyTool.getParams.
		Map<String, String> data = null;
		try {
			JSONObject params = new JSONObject();
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("CardID", MySettings.user_id);
			params.put("CustomerZFB", customerZFB);
			
			List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
			myjsonvalue.add(new BasicNameValuePair("myparams", params.toString()));
			myjsonvalue.add(new BasicNameValuePair("CustomerName", CustomerName));
			myjsonvalue.add(new BasicNameValuePair("type", type));
			
			data = SetParamDao.getWebServiceCode(myjsonvalue,"SysUpdateAndAddZFB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Tips 建立共享管理
	 */
	public static Map<String, String> CreateSharedGroup() {
		// Sends only the session IDs; data stays null if building the params throws.
		Map<String, String> data = null;
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("CardID", MySettings.user_id);
			
			data = SetParamDao.getWebServiceCode(MyTool.getParams(params),"AddCusSharedGroup");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 这个方法用于同步对数据库的操作，如果要使用必须开启异步线程,用于批量添加成员使用该方法
	 * 
	 * @return Map<String, String> data
	 */
	public static Map<String, String> insertSharedGroupMemberList(String myjson) {
		// myjson is sent verbatim under "myparams"; nothing from MySettings is added, so the
		// caller's JSON must carry every needed ID, and the doc asks for a background thread.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
			myjsonvalue.add(new BasicNameValuePair("myparams", myjson));
		
		return SetParamDao
				.getResultCode(myjsonvalue, "AddSharedGroupMember");
	}
	
	/**
	 *  获取交易记录 
	 */
	public static List<Map<String, String>> GetDealCusInfo(int Pageindex,int Pagesize,int type) {
		// A Code of "200" with a non-empty Result is parsed by resolveData; any other outcome
		// returns null, so an empty page and a failure look the same to callers.
		List<Map<String, String>> mDataList=null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("Pageindex", Pageindex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize",Pagesize+""));
		myjsonvalue.add(new BasicNameValuePair("type",type+""));
		Map<String, String> data = SetParamDao.getResultCode(myjsonvalue, "GetDealCusInfo");
		if (data.get("Code").equals("200")&&(data.get("Result")!=null&&!"".equals(data.get("Result")))) {
			mDataList=SetParamDao.resolveData(data.get("Result"));
		}
		return mDataList;
	}
	
	/**
	 *  获取团队成员或财富晋升 
	 */
	public static List<Map<String, String>> GetMemberList(int Pageindex,int Pagesize,int Type) {
		// Same Code and Result unwrapping as GetDealCusInfo, here with the headquarters ID added
		// and the key spelled Type.
		List<Map<String, String>> mDataList=null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("Pageindex", Pageindex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize",Pagesize+""));
		myjsonvalue.add(new BasicNameValuePair("Type",Type+""));
		
		Map<String, String> data = SetParamDao.getResultCode(myjsonvalue, "GetMemberList");
		if (data.get("Code").equals("200")&&(data.get("Result")!=null&&!"".equals(data.get("Result")))) {
			mDataList=SetParamDao.resolveData(data.get("Result"));
		}
		return mDataList;
	}
	
	/**
	 *  获取验证码 
	 */
	public static Map<String, String> GetMsgCheckCus(String MemberMobile) {
		// Pairs with ValidateMember, which sends the same MemberMobile together with a CheckCode.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("MemberMobile",MemberMobile));
		
		return SetParamDao.getResultCode(myjsonvalue, "GetMsgCheckCus");
	}
	
	
	/**
	 *  验证手机及用户 
	 */
	public static Map<String, String> ValidateMember(String MemberMobile,String CheckCode) {
		// The check code goes with the member's mobile and the session IDs; the raw result map is
		// returned.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("MemberMobile",MemberMobile));
		myjsonvalue.add(new BasicNameValuePair("CheckCode", CheckCode));
		
		return SetParamDao.getResultCode(myjsonvalue, "ValidateMember");
	}
	
	/**
	 * 获取提现申请记录
	 */
	public static Map<String, String> GetCusTransferInfo(int Pageindex,int Pagesize) {
		// Returns getResultCode's map unwrapped, so callers read Code and Result themselves.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("Pageindex", Pageindex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize",Pagesize+""));
		
		return SetParamDao.getResultCode(myjsonvalue, "GetCusTransferInfo");
	}
	
	/*
	 * 查询分享信息
	 */
	public static Map<String, String> GetSharedInfo(int Pageindex,int Pagesize,int type) {
		// As GetCusTransferInfo, with a lowercase type key added and the map returned raw.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID",MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("Pageindex", Pageindex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize",Pagesize+""));
		myjsonvalue.add(new BasicNameValuePair("type", type+""));
		return SetParamDao.getResultCode(myjsonvalue, "GetSharedInfo");
	}
	
	/*
	 * 获取加入共享ID或退出共享ID
	 */
	public static List<Map<String, String>> GetSharedGroupID(String Mobile,int type) {
		// Only mobile and type are sent, no session IDs; Result is parsed into a list only on code
		// "200" with a non-empty Result, otherwise null.
		List<Map<String, String>> mDataList=null;
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("Mobile",Mobile));
		myjsonvalue.add(new BasicNameValuePair("type", type+""));
		
		Map<String, String> data = SetParamDao.getResultCode(myjsonvalue, "GetSharedGroupID");
		if (data.get("Code").equals("200")&&(data.get("Result")!=null&&!"".equals(data.get("Result")))) {
			mDataList=SetParamDao.resolveData(data.get("Result"));
		}
		return mDataList;
	}
	
	/*
	 * 退出共享组
	 */
	public static Map<String, String> ExitSharedGroup(String Mobile,String CardID) {
		// Card ID comes from the caller here, not from MySettings.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("Mobile",Mobile));
		myjsonvalue.add(new BasicNameValuePair("CardID", CardID));
		
		return SetParamDao.getResultCode(myjsonvalue, "ExitSharedGroup");
	}
	
	/*
	 * 申请转账到我的支付宝
	 */
	public static Map<String, String> Transfer2MyAliAccount(String applyTransferMoney) {
		// The amount is passed as the caller's string unchanged, so its format is decided by the
		// caller, unlike insertTransferMoney's double conversion.
		Map<String, String> data = null;
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("CardID", MySettings.user_id);
			params.put("ApplyTransferMoney", applyTransferMoney);
			
			data = SetParamDao.getWebServiceCode(MyTool.getParams(params),"CusTransferMoney");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Tips 查询所有商品的详细信息 查询购物车信息
	 * @param goodsIDList
	 *            // 需要查询的商品，首尾各一个字符会被去掉
	 * @return List<Object>
	 */
	public static List<Object> getProductDetails(String shopID, String goodsIDList,String BuyAmount) {
		// This catch takes any Exception, so string errors below also end in null rather than
		// propagating.
		try {
			List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
			myjsonvalue.add(new BasicNameValuePair("ShopID", shopID));
			// The first and last characters are cut off, so "[12,34]" becomes "12,34"; a string
			// shorter than two characters throws StringIndexOutOfBoundsException, which the catch
			// turns into null.
			myjsonvalue.add(new BasicNameValuePair("GoodsID", goodsIDList.substring(1, goodsIDList.length()-1)));
			myjsonvalue.add(new BasicNameValuePair("BuyAmount", BuyAmount));
			myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
			myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
			
			WebResult wr  =  SetParamDao.getWebResult(myjsonvalue,"GetGoodsInfoPromotion");
			return wr != null && "200".equals(wr.getCode()) ?
					SetParamDao.getListFromJsonArrPromotion(wr.getResult(), CusCart.class) :
					null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 更新该条消息的阅读状态
	 */
	public static Map<String, String> UpdateReadStatus(String SharedInfoID) {
		// Only the message ID is sent; the raw result map is returned.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("SharedInfoID",SharedInfoID));
		
		return SetParamDao.getResultCode(myjsonvalue, "UpdateReadStatus");
	}
	
	/**
	 * TIPS 查询商品最终价格
	 * @param goalStr 商品的id，购买数量和门店id组成的jsonarray
	 * @return List<PromotionProductionBean>
	 */
	public static List<Object> getFinalPrice(String goalStr){
		// goalStr must parse as a JSON array, or the JSONException is caught and null returned.
		List<Object> list = null;
		try {
			WebResult wr = SetParamDao.getWebResult(MyTool.getParams(new JSONArray(goalStr)),
					"GetPromotionGoodsInfo");
			if(wr != null && "200".equals(wr.getCode())){
				// Only code "200" fills the list with PromotionProductionBean objects; every other
				// code leaves it null.
				list = SetParamDao.getListFromJsonArrPromotionProductionBean(wr.getResult(), PromotionProductionBean.class);
			} else if (wr != null && "202".equals(wr.getCode())) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * TIPS 分享商品给团队成员
	 * @param shopID 分享商品所在的门店id
	 * @param goodsId 分享商品的id
	 * @param sharedDetailParams 分享的成员列表
	 * @return boolean 分享是否成功
	 */
	public static boolean shareToMembers (String shopID, String goodsId, String sharedDetailParams) {
		// shared stays false unless the request returns code "200".
		boolean shared = false;
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID",MySettings.HeadquartersID);
			params.put("ShopID",shopID);
			params.put("CardID",MySettings.user_id);
			params.put("GoodsID",goodsId);
			// sharedDetailParams must be a JSON array string; a parse failure is caught and the
			// method returns false without sending anything.
			JSONArray paramsShares = new JSONArray(sharedDetailParams);
			WebResult wr  =  SetParamDao.getWebResult(
					MyTool.getMergeParams(params,paramsShares),
					"ProductionShare");
			
			if(wr != null && "200".equals(wr.getCode())) {
				shared = true;
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return shared;
	}
	
	
	
	/**
	 * Tips 获取用户支付宝信息
	 * 
	 * @return 		Map<String, String> 	 //支付宝账号 
	 */
	public static Map<String, String> getUserZFBInfor() {
		// On code "200" with a non-empty Result, that Result string is parsed into one flat map;
		// otherwise null.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID",MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		Map<String, String>  data =  SetParamDao.getResultCode(myjsonvalue,"GetCusZFB");
		if (data.get("Code").equals("200")&&(data.get("Result")!=null&&!"".equals(data.get("Result")))) {
			return SetParamDao.getJsonMap(data.get("Result"));
		}else {
			return null;
		}
	}
	
	/**
	 * Tips 拉取用户享受的权限
	 * 
	 * @return Map<String, String>
	 */
	public static Map<String, String> GetIncomeStepStatusList() {
		// Only the session card ID is sent; the reply is unwrapped the same way as in
		// getUserZFBInfor.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		Map<String, String>  data =  SetParamDao.getResultCode(myjsonvalue,"GetIncomeStepStatusList");
		if (data.get("Code").equals("200")&&(data.get("Result")!=null&&!"".equals(data.get("Result")))) {
			return SetParamDao.getJsonMap(data.get("Result"));
		}else {
			return null;
		}
	}

	/**
	 * Tips 用户投诉和意见反馈
	 * 
	 * @return Map<String, String> 
	 */
	public static Map<String, String> InsertCusFeedback(String OPContent, String OPContact) {
		// The arguments are renamed on the wire: OPContent is sent as FeedbackContent and
		// OPContact as ContactInfo.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("FeedbackContent", OPContent));
		myjsonvalue.add(new BasicNameValuePair("ContactInfo", OPContact));
		return SetParamDao.getResultCode(myjsonvalue,
				"InsertCusFeedback");
	}
}
