/*
 * Dialog that lets the user pick one of up to four delivery methods, each offered only when its
 * flag in sendData is "1", and reports the fee for the chosen one. The constructor chooses a
 * default from those flags, so getSendMethod, getSendMoney and getSendMethodString already give
 * results without showing the dialog. show inflates the layout, hides the rows whose method is not
 * offered and wires clicks on the rest; a click stores that row's code and closes the dialog.
 * Codes come from sendMethodRightCode, and the fee is read from the sendData field that matches
 * the current code.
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
import com.platform.maimaidian.utils.SomeUtils;

import java.util.Map;

public class SendMethodDialog extends AlertDialog implements View.OnClickListener {

//		值		显示描述
//		30		商家普通配送
//		31		商家加急配送
//		2		第三方物流配送
//		1		买家自提

	private Map<String, String>sendData;
	private Activity context;
	private View rootView;
	/**
	 * -1 until a default or a click sets it; setDefaultSendMethod writes only while it is
	 * negative.
	 */
	private int sendMethod=-1;//默认的发货方式，初始化。
	/**
	 * getSendMoney, getSendMethodString, onClick and both default passes compare against these
	 * entries, so changing a code here changes it everywhere in this class.
	 */
	private int[] sendMethodRightCode={30,31,2,1};//分别对应normalTv,urgentTv,thirdTv,selfTv
	private double sendMoney=0d;
	private TextView normalTv,urgentTv,thirdTv,selfTv;
	
	public SendMethodDialog(Context context, Map<String, String> sendData) {
		super(context);
		this.context = (Activity) context;
		this.sendData=sendData;
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(true);
		setDefaultMethod();
	}
	
	//设置默认的配送方式
	private void setDefaultMethod(){
		// Flags are checked normal, urgent, third-party, self-pickup, and the first one offered
		// becomes the default; with only urgent and self-pickup flagged, the default is 31.
		if("1".equals(sendData.get("MMDNormalDispatching"))){
			setDefaultSendMethod(sendMethodRightCode[0]);
		}if("1".equals(sendData.get("MMDUrgentDispatching"))){
			setDefaultSendMethod(sendMethodRightCode[1]);
		}if("1".equals(sendData.get("ThirdPartyDispatching"))){
			setDefaultSendMethod(sendMethodRightCode[2]);
		}if("1".equals(sendData.get("SelfLift"))){
			setDefaultSendMethod(sendMethodRightCode[3]);
		}
	}

	public void show() {
		super.show();
		rootView = context.getLayoutInflater().inflate(R.layout.buygoods_oneorder_dialog_send, null);
		// The layout is inflated again on each show, after super.show, so the views must be looked
		// up again before setView uses them.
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
	
	public int getSendMethod(){
		return sendMethod;
	}
	
	public String getSendMoney(){
		// Picks the fee field matching the current code; self-pickup is fixed at "0.00", and with
		// no method chosen money stays null. The raw string is passed through SomeUtils.getFloat
		// before it is returned.
		String money=null;
		if(sendMethod==sendMethodRightCode[0]){
			money=sendData.get("MMDNormalDispatchingMoney");
		}else if(sendMethod==sendMethodRightCode[1]){
			money=sendData.get("MMDUrgentDispatchingMoney");
		}else if(sendMethod==sendMethodRightCode[2]){
			money=sendData.get("ThirdPartyDispatchingMoney");
		}else if(sendMethod==sendMethodRightCode[3]){
			money="0.00";
		}
		return SomeUtils.getFloat(money);
	}
	
	public String getSendMethodString(){
		String str=null;
		if(sendMethod==sendMethodRightCode[0]){
			str="店铺普通配送";
		}else if(sendMethod==sendMethodRightCode[1]){
			str="店铺加急配送";
		}else if(sendMethod==sendMethodRightCode[2]){
			str="第三方物流配送";
		}else if(sendMethod==sendMethodRightCode[3]){
			str="用户自提";
		}
		// Label and fee are joined with a yuan sign; for urgent delivery with a fee field of "5",
		// the result is "店铺加急配送￥" followed by what getFloat returns for "5".
		return str+"￥"+getSendMoney();
	}

	/**
	 * Shows only the rows whose flag is "1"; the setDefaultSendMethod calls here change nothing
	 * once a default exists, and a code picked by an earlier click is kept.
	 */
	private void setView() {
		if("1".equals(sendData.get("MMDNormalDispatching"))){
			((View)normalTv.getParent()).setVisibility(View.VISIBLE);
			normalTv.setOnClickListener(this);
			setDefaultSendMethod(sendMethodRightCode[0]);
		}else{
			((View)normalTv.getParent()).setVisibility(View.GONE);
		}
		
		if("1".equals(sendData.get("MMDUrgentDispatching"))){
			((View)urgentTv.getParent()).setVisibility(View.VISIBLE);
			urgentTv.setOnClickListener(this);
			setDefaultSendMethod(sendMethodRightCode[1]);
		}else{
			((View)urgentTv.getParent()).setVisibility(View.GONE);
		}
		
		if("1".equals(sendData.get("ThirdPartyDispatching"))){
			((View)thirdTv.getParent()).setVisibility(View.VISIBLE);
			thirdTv.setOnClickListener(this);
			setDefaultSendMethod(sendMethodRightCode[2]);
		}else{
			((View)thirdTv.getParent()).setVisibility(View.GONE);
		}
		
		if("1".equals(sendData.get("SelfLift"))){
			((View)selfTv.getParent()).setVisibility(View.VISIBLE);
			selfTv.setOnClickListener(this);
			setDefaultSendMethod(sendMethodRightCode[3]);
		}else{
			((View)selfTv.getParent()).setVisibility(View.GONE);
		}
		
	}

	private void setDefaultSendMethod(int send){
		if(sendMethod<0){
			this.sendMethod=send;
		}
	}

	private void initView() {
		normalTv=(TextView) findViewById(R.id.send_method_normal);
		urgentTv=(TextView) findViewById(R.id.send_method_urgent);
		thirdTv=(TextView) findViewById(R.id.send_method_third);
		selfTv=(TextView) findViewById(R.id.send_method_self);
	}

	@Override
	public void onClick(View v) {
		// Maps the tapped row's id to its code through sendMethodRightCode, then closes the
		// dialog, so one tap both selects and closes.
		switch(v.getId()){
		case R.id.send_method_normal:
			sendMethod=sendMethodRightCode[0];
			break;
		case R.id.send_method_urgent:
			sendMethod=sendMethodRightCode[1];
			break;
		case R.id.send_method_third:
			sendMethod=sendMethodRightCode[2];
			break;
		case R.id.send_method_self:
			sendMethod=sendMethodRightCode[3];
			break;
		}
		this.dismiss();
	}

}
