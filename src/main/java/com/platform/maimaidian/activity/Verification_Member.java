/*
 * Verifies a member's mobile number with an SMS code. The name and number come from the launching
 * Intent. The send button calls UsersDao.GetMsgCheckCus and the verify button calls
 * UsersDao.ValidateMember. Each call runs on a worker thread that stores its reply in TextIngInfo
 * or VerifyInfo and posts message 0 or 1 to verificationHandler. The handler closes the shared
 * progress dialog and shows the result. A successful send starts TimeCount, which keeps the send
 * button from taking clicks for about a minute.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Verification_Member extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.mmn_name)
	TextView showName;
	@ViewInject(id = R.id.show_err)
	TextView showErr;// 错误
	@ViewInject(id = R.id.mmn_moble)
	TextView showMobile;// 号码
	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;// 验证人
	@ViewInject(id = R.id.mmn_cod)
	EditText code;// 验证码
	@ViewInject(id = R.id.mmn_get_code)
	Button getCode;// 获取验证码
	@ViewInject(id = R.id.mmn_toverify)
	Button toVerify;// 验证
	/**
	 * Both values are read from the Intent extras, and mobile is sent with both requests.
	 */
	private String name, mobile;
	/**
	 * One dialog is shared by send and verify. The handler clears it after either reply.
	 */
	private CustomProgressDialog pd = null;
	private Map<String, String> TextIngInfo = null;// 发验证码
	private Map<String, String> VerifyInfo = null;// 验证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification__member);
		initInfor();
		initEvent();
	}

	/**
	 * 初始化
	 */
	public void initInfor() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("验证团员");
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		name = intent.getStringExtra("MemberName");
		mobile = intent.getStringExtra("Mobile");
		showName.setText(name);
		showMobile.setText(mobile);
		user_name_value.setText(MySettings.user_id);
	}

	/**
	 * 初始化绑定事件
	 */
	public void initEvent() {
		getCode.setOnClickListener(this);
		toVerify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mmn_get_code:
			textIng();
			break;
		case R.id.mmn_toverify:
			// Only an empty code is rejected here. Spaces are not trimmed and are sent as typed.
			if(code.getText()==null||code.getText().toString().equals("")){
				MessageActivity.displyInfo(context, "亲，请输入验证码！");
			}else{
			Verify();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	public void textIng() {
		if (pd == null) {
			pd = new CustomProgressDialog(context, "发送中...",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				TextIngInfo = UsersDao.GetMsgCheckCus(mobile);
				verificationHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 处理发送验证码和验证结果
	 */
	Handler verificationHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 0:// 发送信息
				// A null or empty reply leaves the screen unchanged after the dialog closes.
				if (TextIngInfo == null || TextIngInfo.size() <= 0)
					break;
				// Code "200" starts the countdown. "202" shows a lasting error that another share
				// circle has already verified the number. Any other code shows a short failure
				// message.
				if (TextIngInfo.get("Code").equals("200")) {
					MessageActivity.displyInfo(context, "发送成功");
					// 60000 ms in 1000 ms ticks. Because millisUntilFinished / 1000 truncates, the button
					// counts about 59秒 down to 1秒, then shows 重新发送.
					TimeCount time = new TimeCount(60000, 1000, getCode);
					time.start();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String str = formatter.format(curDate);
				} else if (TextIngInfo.get("Code").equals("202")) {
					showErr.setVisibility(View.VISIBLE);
					showErr.setText("该号码已被其他分享圈验证，无法验证！");
				} else {
					MessageActivity.displyInfo(context, "发送失败");
				}

				break;
			case 1:// 验证
				if (VerifyInfo == null || VerifyInfo.size() <= 0)
					break;
					// On any non-empty verify reply, pass or fail, the error area is shown and the
					// code field is cleared.
					showErr.setVisibility(View.VISIBLE);
					code.setText("");
				if (VerifyInfo.get("Code").equals("200")) {
					showErr.setText("恭喜你，验证通过！");
				} else {
					showErr.setText("很抱歉，验证未通过！");
				}
				break;
			}
		}
	};

	/**
	 * 提交验证码进行验证
	 */
	public void Verify() {
		if (pd == null) {
			pd = new CustomProgressDialog(context, "验证中...",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is assigned before message 1 is posted, so the handler reads this
				// result.
				VerifyInfo = UsersDao.ValidateMember(mobile, code.getText().toString());
				verificationHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The button whose text and clickability this timer controls.
		 */
		Button checking;// 验证

		public TimeCount(long millisInFuture, long countDownInterval,
				Button button) {
			super(millisInFuture, countDownInterval);
			// 最大计时长度、时间间隔
			this.checking = button;
		}

		@Override
		public void onFinish() {
			checking.setText("重新发送");
			// The button takes clicks again only once the countdown ends.
			checking.setClickable(true);
			// 按钮可点击
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick blocks clicks and shows whole seconds left. For example, with 42300 ms
			// left it shows "42秒".
			checking.setClickable(false);
			checking.setText(millisUntilFinished / 1000 + "秒");
			// 按钮不可点击
		}

	}

}
