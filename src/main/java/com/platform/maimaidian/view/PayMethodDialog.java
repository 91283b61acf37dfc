/*
 * Dialog that lets the user pick one of up to four payment methods, each offered only when its
 * flag in payData is "1". The constructor chooses a default from those flags before the dialog is
 * ever shown, so getPayMethod already returns a code without showing it. show then inflates the
 * layout, hides the rows whose method is not offered and wires clicks on the rest. A click records
 * that row's code and closes the dialog; the public getters return the current code or its label.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.MyTool;

import java.util.Map;

public class PayMethodDialog extends AlertDialog implements View.OnClickListener {

	private Map<String, String>payData;
	private Activity context;
	private View rootView;
	/**
	 * -1 means no method chosen yet; setDefaultPayMethod writes only while it is negative, so the
	 * first default set wins.
	 */
	private int payMethod=-1;
	private TextView onlineTv,deliveryTv,selfOnlineTv,selfComeShopTv;//1在线，0货到付款,4用户自提在线支付,5用户自提到店支付
	
	public PayMethodDialog(Context context, Map<String, String> payData) {
		super(context);
		this.context = (Activity) context;
		this.payData=payData;
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(true);
		setDefaultMethod();
	}
	
	//设置默认的支付方式
	private void setDefaultMethod(){
		// Flags are checked in the order 1, 0, 4, 5 and only the first write sticks, so online
		// payment is the default whenever it is offered; with only cash on delivery and
		// self-pickup online flagged, the default is 0.
		if("1".equals(payData.get("PaymentOnline"))){
			this.setDefaultPayMethod(1);
		}if("1".equals(payData.get("CashOnDelivery"))){
			this.setDefaultPayMethod(0);
		}if("1".equals(payData.get("SelfLiftOnline"))){
			this.setDefaultPayMethod(4);
		}if("1".equals(payData.get("SelfLiftComeShop"))){
			this.setDefaultPayMethod(5);
		}
	}

	public void show() {
		super.show();
		// The layout is inflated again on each show, after super.show, and replaces the window
		// content, so the views must be looked up again before setView uses them.
		rootView = context.getLayoutInflater().inflate(R.layout.buygoods_oneorder_dialog_pay, null);
		getWindow().setContentView(rootView);
		//设置宽度；
		setWidth();
		initView();
		setView();
	}

	private void setWidth(){
		int w=MyTool.getSize(rootView)[0];
		android.widget.FrameLayout.LayoutParams p=(android.widget.FrameLayout.LayoutParams) rootView.getLayoutParams();
		// The root is made 40 pixels wider than the first value from MyTool.getSize and centred in
		// its frame.
		p.width=w+40;
		p.gravity=Gravity.CENTER;
		rootView.setLayoutParams(p);
	}
	
	public int getPayMethod(){
		return payMethod;
	}
	
	/**
	 * Gives the label for the current code; -1, left when no flag is "1", gives null.
	 */
	public String getPayMethodString(){
		String str=null;
		switch(payMethod){
		case 1:str="在线支付";break;
		case 0:str="货到付款";break;
		case 4:str="自提-在线支付";break;
		case 5:str="自提-到店支付";break;
		}
		return str;
	}

	/**
	 * Shows only the rows whose flag is "1"; the setDefaultPayMethod calls here change nothing
	 * once a default exists, and a code picked by an earlier click is kept.
	 */
	private void setView() {
		//在线支付
		if("1".equals(payData.get("PaymentOnline"))){
			((View)onlineTv.getParent()).setVisibility(View.VISIBLE);
			onlineTv.setOnClickListener(this);
			this.setDefaultPayMethod(1);
		}else{
			((View)onlineTv.getParent()).setVisibility(View.GONE);
		}
		//货到付款
		if("1".equals(payData.get("CashOnDelivery"))){
			((View)deliveryTv.getParent()).setVisibility(View.VISIBLE);
			deliveryTv.setOnClickListener(this);
			this.setDefaultPayMethod(0);
		}else{
			((View)deliveryTv.getParent()).setVisibility(View.GONE);
		}
		//用户自提-在线支付
		if("1".equals(payData.get("SelfLiftOnline"))){
			((View)selfOnlineTv.getParent()).setVisibility(View.VISIBLE);
			selfOnlineTv.setOnClickListener(this);
			this.setDefaultPayMethod(4);
		}else{
			((View)selfOnlineTv.getParent()).setVisibility(View.GONE);
		}
		//用户自提-到店支付
		if("1".equals(payData.get("SelfLiftComeShop"))){
			((View)selfComeShopTv.getParent()).setVisibility(View.VISIBLE);
			selfComeShopTv.setOnClickListener(this);
			this.setDefaultPayMethod(5);
		}else{
			((View)selfComeShopTv.getParent()).setVisibility(View.GONE);
		}
		
	}

	private void setDefaultPayMethod(int pay){
		if(payMethod<0){
			this.payMethod=pay;
		}
	}

	private void initView() {
		onlineTv=(TextView) findViewById(R.id.pay_method_online);
		deliveryTv=(TextView) findViewById(R.id.pay_method_onDelivery);
		selfOnlineTv=(TextView) findViewById(R.id.pay_method_self_online);
		selfComeShopTv=(TextView) findViewById(R.id.pay_method_self_comeshop);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pay_method_online:
			payMethod=1;
			break;
		case R.id.pay_method_onDelivery:
			payMethod=0;
			break;
		case R.id.pay_method_self_online:
			payMethod=4;
			break;
		case R.id.pay_method_self_comeshop:
			payMethod=5;
			break;
		}
		// Dismisses right after recording, so one tap both selects and closes.
		this.dismiss();
	}

}
