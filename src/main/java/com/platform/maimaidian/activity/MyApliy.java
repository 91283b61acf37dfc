/*
 * Shows the user's Alipay account and name and saves edits to them. When the user is logged in,
 * loadInfor reads the stored account on a worker thread and posts message 1 to userHandler. The
 * handler fills both fields and relabels the button when an account already exists. Tapping up_btn
 * checks that both fields are filled, then UsersDao.UpdateAndAddZFB runs on a worker thread and
 * message 0 reports the result. A Code of 200 copies the account into MySettings and closes the
 * screen.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

public class MyApliy extends BaseActivity implements View.OnClickListener {
	private Button upBtn;
	private TextView AlipayAccount;
	private TextView AlipayName;
	private TextView userNameValueTv;
	private TextView aliPayAccountTv;
	
	private Map<String, String> infoZFBMap;
	private CustomProgressDialog pd = null;
	private Map<String, String> bindAliAccountInfor = null;

	private String CustomerZFB = "";
	private String CustomerName = "";
	private String isModeAliPay = "" ;
	
	private String activityName = "";
	/**
	 * Sent as the third argument of UpdateAndAddZFB; showOrGoneView sets it to "0" and nothing
	 * here changes it.
	 */
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.my_apliy);
        
        initInfor();
        initEvent();
        if(MySettings.isLogin){
        	loadInfor();
        }
	}
	
	private void loadInfor() {
		new Thread(new Runnable() {
			public void run() {
				infoZFBMap =  UsersDao.getUserZFBInfor();

				// When no info comes back no message is posted, so the fields keep what initInfor
				// set.
				if(infoZFBMap != null){
					userHandler.sendEmptyMessage(1);  
				}
			}
		}).start();
	}

	private void initInfor(){
		super.setTitle();
        btnBack.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE); 
        titleView.setText("我的支付宝");
        
        userNameValueTv = (TextView)findViewById(R.id.user_name_value);
        userNameValueTv.setText(MySettings.user_id);
        AlipayAccount = (TextView)findViewById(R.id.alipayAccount);
        AlipayName = (TextView)findViewById(R.id.alipayName);
        upBtn = (Button)findViewById(R.id.up_btn);
       
	   	this.showOrGoneView();
	}
	
	private void showOrGoneView() {
		AlipayAccount.setText(MySettings.customer_zfb);
		type = "0";
	}

	private void initEvent() {
		
		// The button is wired here only when MySettings holds no account; otherwise it becomes
		// clickable once message 1 arrives.
		if(MySettings.customer_zfb==null||"".equals(MySettings.customer_zfb)){
			upBtn.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_btn:
			bindCustomerAlipayAccount();
			break;
		}
	}
	
	private void bindCustomerAlipayAccount(){
		CustomerZFB =AlipayAccount.getText().toString() ;
		CustomerName =AlipayName.getText().toString();
		// Checks run in order: both empty, account empty, then name empty. The save starts only
		// when both fields are non-empty.
		if("".equals(CustomerZFB) && "".equals(CustomerName) ){
			Toast.makeText(context, "账号名和姓名均不能为空", Toast.LENGTH_LONG).show();
		}else if("".equals(CustomerZFB)  && !"".equals(CustomerName) ){
			Toast.makeText(context, "账号名不能为空", Toast.LENGTH_LONG).show();
		}else if(!"".equals(CustomerZFB)  && "".equals(CustomerName) ){
			Toast.makeText(context, "姓名不能为空", Toast.LENGTH_LONG).show();
		}else{
			// A dialog is created only when none is held; failure paths null it so the next tap
			// builds a new one.
			if (pd == null) {
				pd = new CustomProgressDialog(context,"请稍等...", R.anim.frame_dialog1);
				pd.show();
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					 
					Boolean isOk = validateAlipayAccount(CustomerZFB);
					if(isOk){
						bindAliAccountInfor = UsersDao.UpdateAndAddZFB(CustomerZFB,CustomerName,type);
						userHandler.sendEmptyMessage(0); 
					}	
						
				}
			}).start();
		}
	}
	
	private Boolean validateAlipayAccount(String aliAccount) {
		return true;
	}
	
	Handler userHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (bindAliAccountInfor!= null && bindAliAccountInfor.size() > 0) {
					// Success stores the new account in MySettings, which initEvent and
					// showOrGoneView read on later openings.
					if (bindAliAccountInfor.get("Code").equals("200")) {
						MySettings.customer_zfb = CustomerZFB;
						MessageActivity.displyInfo(context,"操作成功！");
						pd.dismiss();
						finish();
					}else{
						MessageActivity.displyInfo(context,bindAliAccountInfor.get("Msg"));
						pd.dismiss();
						pd.cancel();
						pd = null;
					}
				} else {
					MessageActivity.displyInfo(context,bindAliAccountInfor == null ? null : bindAliAccountInfor.get("Msg"));
					pd.dismiss();
					pd.cancel();
					pd = null;
				}
				break;
			case 1:
				AlipayName.setText(infoZFBMap.get("CustomerName").toString());
				AlipayAccount.setText(infoZFBMap.get("CustomerZFB").toString());
				
				// The server may send the text "null"; either field being empty or "null" counts
				// as no account and leaves the button label unchanged.
				if("".equals(infoZFBMap.get("CustomerZFB").toString())
						||"null".equals(infoZFBMap.get("CustomerZFB").toString())
						||infoZFBMap.get("CustomerZFB").toString() == null
						||"".equals(infoZFBMap.get("CustomerName").toString()) 
								||"null".equals(infoZFBMap.get("CustomerName").toString()) 
								||infoZFBMap.get("CustomerName").toString() == null)
				{
					upBtn.setOnClickListener(MyApliy.this);
					
				}else{
					// With both values present the button is relabelled 修改支付宝; both branches
					// attach the same click handler.
					upBtn.setText("修改支付宝");
					upBtn.setOnClickListener(MyApliy.this);
				}
				
				break;
			}
		};
	};
	
}
