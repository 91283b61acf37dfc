/*
 * Recovers a forgotten password by checking a phone number with an SMS code. Pressing get_code
 * validates the number, and getIdentifyCode asks the server for a code on a worker thread.
 * userHandler then keeps the returned code and the number it was sent to, and starts a one-minute
 * countdown that keeps the button disabled. The submit button only opens NewPasswordActivity if
 * the typed number and code match the stored pair. The countdown's Handler and Runnable are shared
 * fields, and they are removed whenever a new code is requested, the screen pauses or it is
 * destroyed.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

public class FindBackPswActivity extends BaseActivity implements
		OnClickListener {
	private Button btnGetCode, btnSubmit, menu;
	private EditText edtPhoneNum, edtIdentifyCode;
	private TextView title;
	private ImageButton back;
	private CustomProgressDialog pd;
	/**
	 * Reply from the code request, filled in by the worker thread and read in userHandler. Its
	 * "Code" entry is the status, and "Msg" is either the code or an error text.
	 */
	private Map<String, String> codeReply = null;

	String code = null;
	/**
	 * Kept so that a code sent to one number is not accepted after the number field has been
	 * changed to another.
	 */
	String codePhone = null;// 验证码发往的手机号
	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 1:
				if (codeReply != null && codeReply.size() > 0) {
					// 发送短信 计时器
					if (codeReply.get("Code").equals("200")) {
						code = codeReply.get("Msg");
						// msg.obj is the raw phone text read by the worker, not trimmed, which
						// matches how checkInfor compares it.
						codePhone = (String) msg.obj;
						MessageActivity.displyInfo(context, "发送成功");
						timeTask();

					} else {
						MessageActivity.displyInfo(context,
								codeReply.get("Msg"));
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/** 一分钟倒计时 **/

	int secondsLeft = 60;
	/**
	 * Countdown state: the secondsLeft field, the button text built from it, and the
	 * Handler/Runnable pair that drives the ticks; both of the latter are null when no countdown
	 * is running.
	 */
	String time = "";
	Handler handler = null;
	Runnable runnable = null;

	/** 设置界面属性和初始值 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_back_password_layout);
		initInfor();
		initEvent();
	}

	/** 获取控件 **/
	private void initInfor() {
		super.setTitle();
		title = super.titleView;
		menu = super.menu;
		back = super.btnBack;
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		menu.setBackgroundResource(R.color.transparent);
		menu.setText("注册");
		title.setText("找回密码");
		edtPhoneNum = (EditText) findViewById(R.id.phone);
		edtIdentifyCode = (EditText) findViewById(R.id.identify_code);
		btnGetCode = (Button) findViewById(R.id.get_code);
		btnSubmit = (Button) findViewById(R.id.btn_find_psw);

	}

	/** 事件处理 **/
	private void initEvent() {
		// The header menu button is relabelled "注册" and opens the Register screen instead of its
		// usual role.
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(context, Register.class);
				startActivity(intent);

			}
		});
		btnGetCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/** 获取识别码 */
	public void getIdentifyCode() {
		// Stops any running countdown before a new request, so two runnables never tick the same
		// secondsLeft.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;
		}
		// The guard stops a second dialog from opening if a request is already in progress.
		if (pd == null) {
			pd = new CustomProgressDialog(context, "正在发送验证码",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String phone = edtPhoneNum.getText().toString();
				codeReply = UsersDao.getRegistCode(MySettings.HeadquartersID,
						"", phone, 1);
				// The phone number goes along as the message object, so the handler records the
				// number that was actually used.
				userHandler.obtainMessage(1, phone).sendToTarget();
			}
		}).start();

	}

	/** 每秒更新一次重新发送验证码的倒计时 **/
	private void timeTask() {
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// The first tick comes one second after the code is sent and shows 60. After that
				// the count drops by one each second. When the tick with 0 runs, the button is
				// restored at once, so it is re-enabled about 61 seconds after sending.
				time = secondsLeft + "秒后重新发送";
				btnGetCode.setClickable(false);
				btnGetCode.setBackgroundDrawable(null);// 将按钮变成灰色
				btnGetCode.setText(time);
				btnGetCode.setTextColor(getResources().getColor(
						R.color.dark_grey));
				if (secondsLeft == 0) {
					// secondsLeft is reset to 60 here, so the next countdown starts full.
					secondsLeft = 60;
					btnGetCode.setText("获取验证码");
					btnGetCode.setClickable(true);
					btnGetCode.setTextColor(getResources().getColor(
							R.color.white));
					btnGetCode.setBackgroundResource(android.R.drawable.btn_default);
				} else {
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		};
		handler.postDelayed(runnable, 1000);

	}

	/**
	 * 检查信息是否符合格式
	 * 
	 * @return
	 */
	private boolean checkInfor() {
		if (edtPhoneNum == null
				|| edtPhoneNum.getText().toString().trim().equals("")) {
			edtPhoneNum.setText("");
			edtPhoneNum.setHint("用户手机号不能为空");
			edtPhoneNum.setHintTextColor(getResources().getColor(R.color.red));
			return false;
		}

		if (!MyTool.isPhoneNum(edtPhoneNum.getText().toString().trim())) {
			edtPhoneNum.setText("");
			edtPhoneNum.setHint("请输入正确的手机号码");
			edtPhoneNum.setHintTextColor(getResources().getColor(R.color.red));
			return false;
		}

		if (edtIdentifyCode == null
				|| edtIdentifyCode.getText().toString().trim().equals("")) {
			edtIdentifyCode.setText("");
			edtIdentifyCode.setHint("验证码不能为空");
			edtIdentifyCode.setHintTextColor(getResources().getColor(R.color.red));
			return false;
		}

		// Plain equals is used here, so the code must match exactly without trimming, and the
		// phone field must hold the same text as when the code was requested. If no code has been
		// received yet, code is null and this check always fails.
		if (!edtIdentifyCode.getText().toString().equals(code)
				|| !edtPhoneNum.getText().toString().equals(codePhone)) {
			edtIdentifyCode.setText("");
			edtIdentifyCode.setHint("验证码不正确");
			edtIdentifyCode.setHintTextColor(getResources().getColor(R.color.red));
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.get_code:
			if (edtPhoneNum.getText() == null
					|| edtPhoneNum.getText().toString().trim().equals("")) {
				edtPhoneNum.setHint("获取验证码前，请输入手机号");
				edtPhoneNum.setHintTextColor(getResources().getColor(
						R.color.red));
			} else if (!MyTool.isPhoneNum(edtPhoneNum.getText().toString()
					.trim())) {
				edtPhoneNum.setText("");
				edtPhoneNum.setHint("请输入正确的手机号码");
				edtPhoneNum.setHintTextColor(getResources().getColor(
						R.color.red));
			}else{
				getIdentifyCode();
			}
			break;

		// 验证通过后进入设置新密码界面
		case R.id.btn_find_psw:
			if (checkInfor()) {
				// Stops the countdown before leaving, so it does not keep posting to a finished
				// screen.
				if (handler != null && runnable != null) {
					handler.removeCallbacks(runnable);
				}
				Intent intent = new Intent(this, NewPasswordActivity.class);
				// Only the phone number is passed on; the verification code is not.
				intent.putExtra("Phone", edtPhoneNum.getText().toString());
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On resume, the button is re-enabled and its label restored. secondsLeft is not reset, so
		// if the countdown was interrupted, the next one continues from the remaining value.
		if (btnGetCode != null) {
			btnGetCode.setText("获取验证码");
			btnGetCode.setClickable(true);// 将按钮变成可按
			btnGetCode.setTextColor(getResources().getColor(R.color.white));// 设置按钮的文字颜色
			btnGetCode.setBackgroundResource(android.R.drawable.btn_default);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callbacks stops the countdown while the screen is hidden; the handler and
		// runnable fields stay set.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

}
