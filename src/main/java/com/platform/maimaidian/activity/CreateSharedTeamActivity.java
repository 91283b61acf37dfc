/*
 * Lets a user create a sharing group, showing or hiding the login, quick-register and
 * payment-account buttons according to the global MySettings state. initInfor binds the views and
 * calls showOrGoneView once. onResume checks the login again, so returning from the login or
 * account screens hides buttons that no longer apply. The create button runs
 * UsersDao.CreateSharedGroup on a worker thread and posts message 0 to userHandler. On code 200 or
 * 203 the handler marks the user as chief and opens the success screen; otherwise it shows the
 * returned Msg.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;

import java.util.Map;

/**
 * 创建分享团界面
 */
public class CreateSharedTeamActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout userMsgll;
	
	private TextView userNameValue;
	private TextView userName;
	private TextView txtLogin;
	
	private Button registerBtn;//快速注册按钮
	private Button myApliyBtn;//填写支付宝按钮
	private Button registerTeam;//立即开团
	
	/**
	 * Set by the worker thread in CreateGroup; if it is null or empty, the handler shows nothing.
	 */
	private Map<String, String> createGroupInfor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shared_team_layout);
		
		initInfor();//初始化数据
		initEvent();//事件处理
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This branch only hides views and fills in the user id. When the user is not logged in,
		// the layout keeps whatever showOrGoneView or an earlier resume left.
		if(MySettings.isLogin){//判断用户是否登录
			txtLogin.setVisibility(View.GONE);
			userNameValue.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
			userNameValue.setText(MySettings.user_id);
			registerBtn.setVisibility(View.GONE);
			// A non-empty stored payment account means one is already set, so its button is
			// hidden.
			if(MySettings.customer_zfb != null && !"".equals(MySettings.customer_zfb)){
				myApliyBtn.setVisibility(View.GONE);
			}
		}
	}

	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("建立分享圈");
		
		userNameValue = (TextView) findViewById(R.id.user_name_value);
		userName = (TextView) findViewById(R.id.user_name);
		txtLogin = (TextView) findViewById(R.id.setting_login);
		registerBtn = (Button) findViewById(R.id.register_btn);
		myApliyBtn = (Button) findViewById(R.id.my_apliy_btn);
		registerTeam = (Button) findViewById(R.id.register_team);
		
		showOrGoneView();
	}
	
	//设置哪个按钮显示哪个按钮隐藏
	private void showOrGoneView(){
		//判断用户是否登录
		if(MySettings.isLogin){
			txtLogin.setVisibility(View.GONE);
			userNameValue.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
		}else{
			// The login text is made clickable only when logged out; initEvent does not register
			// it, so this is its only listener.
			txtLogin.setOnClickListener(this);
			registerBtn.setVisibility(View.VISIBLE);
		}
		
		//判断支付宝
		if(MySettings.customer_zfb != null && !"".equals(MySettings.customer_zfb)){
			myApliyBtn.setVisibility(View.GONE);
		} else {
			myApliyBtn.setVisibility(View.VISIBLE);
		}
		
	}

	private void initEvent() {
		registerBtn.setOnClickListener(this);
		myApliyBtn.setOnClickListener(this);
		registerTeam.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_team:
			CreateGroup();
			break;
		case R.id.setting_login://登录
			// Login.type is a static flag set before Login starts; the quick-register path below
			// leaves it unchanged.
			Intent intent = new Intent(this, Login.class);
			Login.type = 1;//设置返回状态
			startActivity(intent);
			break;
		case R.id.register_btn://快速注册
			Intent intent2 = new Intent(this, Login.class);
			startActivity(intent2);
			break;
		case R.id.my_apliy_btn:
			// Opening the account form needs a logged-in user; otherwise only a toast is shown.
			if(MySettings.isLogin) {  //判断用户登录状态
				Intent intent_alipay = new Intent(this,MyApliy.class);
				intent_alipay.putExtra("isModeAliPay", "0");//从开团界面跳转设置支付宝不显示此按钮
				intent_alipay.putExtra("type", "1");
				intent_alipay.putExtra("activity", "CreateSharedTeamActivity");
				startActivity(intent_alipay);
			} else { 
				Toast.makeText(context, "请先登录或注册账户", Toast.LENGTH_LONG).show();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 点击立即开团按钮，按钮开团进入分享团详情界面
	 */
	private void CreateGroup(){
		// The network call runs off the main thread, and its result reaches the UI only through
		// userHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				createGroupInfor = UsersDao.CreateSharedGroup();
				userHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	Handler userHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://判断是否有数据返回
				if (createGroupInfor != null && createGroupInfor.size() > 0) {
					// The handler calls equals on the Code value, so any non-empty result map must
					// contain Code. Codes 200 and 203 end in the same state: is_chief becomes "1"
					// and the success screen replaces this one.
					if (createGroupInfor.get("Code").equals("200")) {//返回代码200表示建圈成功
						MessageActivity.displyInfo(context, "恭喜您，成功创建分享圈");
						MySettings.is_chief = "1";
						startActivity(new Intent(CreateSharedTeamActivity.this, CreateSharedTeamSuccessActivity.class));
						finish();
					} else if (createGroupInfor.get("Code").equals("203")) {//203表示圈长已存在
						MessageActivity.displyInfo(context, "您已是创建了分享圈！");
						MySettings.is_chief = "1";
						startActivity(new Intent(CreateSharedTeamActivity.this, CreateSharedTeamSuccessActivity.class));
						finish();
					} else {
						MessageActivity.displyInfo(context, createGroupInfor.get("Msg"));
					}
				}
				break;
			}
		};
	};
}
