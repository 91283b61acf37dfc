/*
 * Shows the result of submitting orders, driven by the intent extras rs, payMethod, fail and succ.
 * initInfor sets up the title bar, then runs three steps in order. setByPayMethod picks the
 * heading and button from the payment types, and resolveRs turns rs into one list of goods per
 * order. setOrderViews then either shows the failure state or adds one OneSuccOrderView per order.
 * Without an rs extra, only the title bar is set up.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.view.OneSuccOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsSuccessActivity extends BaseActivity{

	@ViewInject(id=R.id.btn_next)
	private Button btnFinish;
	private ImageButton btnBack;
	private Button menu;
	private TextView title;
	@ViewInject(id=R.id.submit_succ_info_layout)
	private LinearLayout submitInfoLayout;
	@ViewInject(id=R.id.title_info)
	private TextView tvTitleInfo;
	private int failNum;
	private int succNum;
	/**
	 * Number of orders paid online, counted from payMethods in setByPayMethod.
	 */
	private int sumPayOnline;
	private int hasPayOnline;
	private ArrayList<List<Map<String, String>>> orderList;
	private String rs = "";
	private String payMethod = null;
	private String[] payMethods;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_success);
		initInfor();
		initEvent();
	}

	private void initInfor(){
		super.setTitle();
		context = this;
		this.title = this.titleView;
		this.btnBack = super.btnBack;
		this.menu = super.menu;
		this.title.setVisibility(View.VISIBLE);
		this.btnBack.setVisibility(View.VISIBLE);
		this.menu.setVisibility(View.VISIBLE);
		this.title.setText("支付");
		if(getIntent() != null && getIntent().getStringExtra("rs")!=null){
			this.payMethod = getIntent().getStringExtra("payMethod");
			this.rs = getIntent().getStringExtra("rs");
			this.failNum = getIntent().getIntExtra("fail", 0);
			this.succNum = getIntent().getIntExtra("succ", 0);
			if(succNum > 0){
				// payMethod is a comma-separated list with one payment type per successful order,
				// in the same order as the groups in rs. It is only split when at least one order
				// succeeded.
				this.payMethods = this.payMethod.split(",");
			}
			setByPayMethod();
			resolveRs();
			setOrderViews();
		}
	}

	/**
	 * 兼容货到付款和线上支付混合支付情况
	 */
	private void setByPayMethod() {
		if (succNum != 0) {
			sumPayOnline = 0;
			for (String pay : this.payMethods) {
				// Types "1" and "4" count as online payment. Example: "1,2" gives sumPayOnline 1,
				// so the page asks the user to pay soon, while "2,2" gives 0 and the plain
				// submitted message. Both buttons open MyOrdersActivity with OrderType "0".
				if ("1".equals(pay) || "4".equals(pay)) {
					sumPayOnline++;
				}
			}
			if(sumPayOnline>=1){
				this.title.setText("支付");
				btnFinish.setText("全部订单");
				this.tvTitleInfo.setText("订单提交成功请尽快支付！");
				btnFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BuyGoodsSuccessActivity.this, MyOrdersActivity.class);
						intent.putExtra("OrderType", "0");
						startActivity(intent);
					}
				});
			}else{
				this.title.setText("订单完成");
				btnFinish.setText("全部订单");
				this.tvTitleInfo.setText("订单已提交！");
				btnFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BuyGoodsSuccessActivity.this, MyOrdersActivity.class);
						intent.putExtra("OrderType", "0");
						startActivity(intent);
					}
				});
			}
		}
	}

	private void setOrderViews(){
		if(succNum == 0){
			// With no successful order, the message depends on OrderDao.code: "206" shows the busy
			// text, and any other code shows the stock text. The button reopens MainActivity on
			// page index 3, and the order list is hidden.
			if("206".equals(OrderDao.code)){
				this.tvTitleInfo.setText("订单提交失败，系统忙。。。");
			}else{
				this.tvTitleInfo.setText("订单提交失败，可能是商品库存不足！");
			}
			btnFinish.setText("返回购物车");
			btnFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BuyGoodsSuccessActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("pageIndex", 3);
					startActivity(intent);
				}
			});
			submitInfoLayout.setVisibility(View.GONE);
		}else{
			// A partial failure replaces the heading set in setByPayMethod, which is why this step
			// must run after it.
			if(failNum != 0){
				this.tvTitleInfo.setText(failNum+"个订单提交失败，可能是商品库存不足！稍后可以返回购物车继续购买！");
			}
			for(List<Map<String, String>> order : orderList){
				OneSuccOrderView oneOrder = new OneSuccOrderView(BuyGoodsSuccessActivity.this, mHandler, order);
				submitInfoLayout.addView(oneOrder);
			}
		}
	}

	private void resolveRs(){
		this.orderList = new ArrayList<List<Map<String, String>>>();
		try {
			// rs holds one JSON array of goods per order, separated by "##!", and order i takes
			// its PaymentType from payMethods[i]. Example: two arrays joined by "##!" give two
			// entries in orderList.
			String[] result = this.rs.split("##!");
			for(int i=0; i<result.length; i++){
				JSONArray arr = new JSONArray(result[i]);
				List<Map<String, String>> oneOrder = new ArrayList<Map<String, String>>();
				for(int j=0; j<arr.length(); j++){
					JSONObject oneGood = arr.getJSONObject(j);
					Map<String, String> oneGoodMap = new HashMap<String, String>();
					oneGoodMap.put("ShopName", oneGood.getString("ShopName"));
					oneGoodMap.put("OrderID", oneGood.getString("OrderID"));
					oneGoodMap.put("YSMoney", oneGood.getString("YSMoney"));
					oneGoodMap.put("GoodsName", oneGood.getString("GoodsName"));
					oneGoodMap.put("Unit", oneGood.getString("Unit"));
					oneGoodMap.put("BuyAmount", oneGood.getString("BuyAmount"));
					oneGoodMap.put("PaymentType", payMethods[i]);
					oneOrder.add(oneGoodMap);
				}
				this.orderList.add(oneOrder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("info", "exce:"+e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(){
	}

	public int getSumPayOnline() {
		return sumPayOnline;
	}

	public void setSumPayOnline(int sumPayOnline) {
		this.sumPayOnline = sumPayOnline;
	}

	public int getHasPayOnline() {
		return hasPayOnline;
	}

	public void setHasPayOnline(int hasPayOnline) {
		this.hasPayOnline = hasPayOnline;
	}

	public void setTvTitleInfo(String strInfo){
		tvTitleInfo.setText(strInfo);
	}
}
