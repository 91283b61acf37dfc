/*
 * Lets the user change the password or the bound phone number, each in its own AlertDialog.
 * Network calls run on a plain thread started by request. The thread stores its outcome in the
 * shared ok or codeInfor field and sends PWD, CODE or PHONE to mHandler, which runs on the main
 * thread. The SMS countdown is static in UpdatePhoneTimeThread and reports each tick through
 * mListener as a TIME message. That listener is cleared in onDestroy.
 */
package com.platform.maimaidian.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.utils.UpdatePhoneTimeThread;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 账户设置：修改密码、更换绑定手机（短信验证码）。
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.rl_update_pwd)
	View rlUpdatePwd;
	@ViewInject(id = R.id.rl_update_phone)
	View rlUpdatePhone;
	/**
	 * Message codes for mHandler; TIME carries the seconds left in arg1.
	 */
	private final int PWD = 0;
	private final int CODE = 1;
	private final int PHONE = 2;
	private final int TIME = 3;
	private CustomProgressDialog pd = null;
	private AlertDialog dialog;
	private Button btnGetCode;
	/**
	 * Result of the last updatePwd or updatePhone call. It is written on the worker thread and
	 * read in mHandler after the matching message arrives.
	 */
	private boolean ok;
	private String newPwd, newPhone;
	private Map<String, String> codeInfor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_layout);
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("账户设置");
		btnBack.setVisibility(View.VISIBLE);
		rlUpdatePwd.setOnClickListener(this);
		rlUpdatePhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update_pwd:
			showPwdDialog();
			break;
		case R.id.rl_update_phone:
			showPhoneDialog();
			break;
		}
	}

	/** 弹出对话框，确定按钮只在输入合格时才关闭对话框 */
	private View showDialog(String title, int layout, View.OnClickListener onOk) {
		View v = getLayoutInflater().inflate(layout, null);
		// getButton is called after show because the buttons exist only once the dialog is built.
		// Replacing the positive button's listener bypasses AlertDialog's own dismiss-on-click.
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(v)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onOk);
		return v;
	}

	private void showPwdDialog() {
		showDialog("修改密码", R.layout.my_update_pwd_layout, new View.OnClickListener() {
			public void onClick(View b) {
				final String oldPwd = ((EditText) dialog.findViewById(R.id.old_pwd)).getText().toString();
				String pwd = ((EditText) dialog.findViewById(R.id.new_pwd)).getText().toString();
				String again = ((EditText) dialog.findViewById(R.id.new_pwd_again)).getText().toString();
				// Checks run in this order: old password not empty, new password at least 6
				// characters, both new entries equal. Only the first failure is reported.
				if ("".equals(oldPwd)) {
					MessageActivity.displyInfo(context, "请输入原密码");
				} else if (pwd.length() < 6) {
					MessageActivity.displyInfo(context, "密码长度最低6位");
				} else if (!pwd.equals(again)) {
					MessageActivity.displyInfo(context, "两次输入的新密码不一致");
				} else {
					// Kept in a field because the handler needs the new password after success to
					// update the saved login.
					newPwd = pwd;
					request("提交中...", new Runnable() {
						public void run() {
							ok = UsersDao.updatePwd(oldPwd, newPwd);
							mHandler.sendEmptyMessage(PWD);
						}
					});
				}
			}
		});
	}

	private void showPhoneDialog() {
		View v = showDialog("更换绑定手机", R.layout.my_update_phone_layout, new View.OnClickListener() {
			public void onClick(View b) {
				final String code = ((EditText) dialog.findViewById(R.id.check_code)).getText().toString().trim();
				// readPhone also stores the trimmed number in newPhone, which the worker thread
				// then sends with the code.
				if (!readPhone()) {
					return;
				}
				if ("".equals(code)) {
					MessageActivity.displyInfo(context, "请输入验证码");
					return;
				}
				request("提交中...", new Runnable() {
					public void run() {
						ok = UsersDao.updatePhone(newPhone, code);
						mHandler.sendEmptyMessage(PHONE);
					}
				});
			}
		});
		btnGetCode = (Button) v.findViewById(R.id.btn_get_code);
		// The countdown is static, so reopening the dialog during a countdown shows the remaining
		// seconds and keeps the button disabled.
		showLeftTime(UpdatePhoneTimeThread.leftTime);
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View b) {
				// No new code is requested while a countdown runs, and the number must pass
				// MyTool.isPhoneNum first.
				if (!UpdatePhoneTimeThread.isRunning && readPhone()) {
					request("正在发送验证码", new Runnable() {
						public void run() {
							codeInfor = UsersDao.getRegistCode(MySettings.HeadquartersID,
									MySettings.user_id, newPhone, 2);
							mHandler.sendEmptyMessage(CODE);
						}
					});
				}
			}
		});
		// Each countdown tick becomes a TIME message, so the button is changed on the main thread.
		UpdatePhoneTimeThread.mListener = new UpdatePhoneTimeThread.TimeMinusListener() {
			public void onTimeMinus(int timeLeft) {
				mHandler.obtainMessage(TIME, timeLeft, 0).sendToTarget();
			}
		};
	}

	private boolean readPhone() {
		newPhone = ((EditText) dialog.findViewById(R.id.editpassword)).getText().toString().trim();
		if (!MyTool.isPhoneNum(newPhone)) {
			MessageActivity.displyInfo(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	private void showLeftTime(int left) {
		if (btnGetCode != null) {
			// E.g. left 45 shows "45秒后重新发送" with the button disabled. At 0 or below it shows
			// "获取验证码" and the button is enabled again.
			btnGetCode.setText(left > 0 ? left + "秒后重新发送" : "获取验证码");
			btnGetCode.setEnabled(left <= 0);
		}
	}

	private void request(String msg, Runnable work) {
		// Only one progress dialog exists at a time. A request made while one is open reuses it
		// and keeps its first message.
		if (pd == null) {
			pd = new CustomProgressDialog(context, msg, R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(work).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// TIME messages only refresh the countdown and leave the progress dialog open.
			if (msg.what == TIME) {
				showLeftTime(msg.arg1);
				return;
			}
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case PWD:
				if (ok) {
					// 自动登录保存的是MD5密码，同步为新密码
					ExecSql.getExecSql(context).UpdateUser(MySettings.user_id, MD5Util.string2MD5(newPwd));
					MessageActivity.displyInfo(context, "修改成功");
					dialog.dismiss();
				} else {
					MessageActivity.displyInfo(context, "修改失败，请检查原密码");
				}
				break;
			case CODE:
				// A Code of 200 counts as sent and restarts the countdown at 60 seconds. Any other
				// reply shows the server's Msg. A null map shows nothing.
				if (codeInfor != null && "200".equals(codeInfor.get("Code"))) {
					MessageActivity.displyInfo(context, "发送成功");
					UpdatePhoneTimeThread.leftTime = 60;
					showLeftTime(60);
					new UpdatePhoneTimeThread().run();
				} else if (codeInfor != null) {
					MessageActivity.displyInfo(context, codeInfor.get("Msg"));
				}
				break;
			case PHONE:
				if (ok) {
					MySettings.userMobile = newPhone;
					MessageActivity.displyInfo(context, "修改成功");
					dialog.dismiss();
				} else {
					MessageActivity.displyInfo(context, "修改失败，请检查验证码");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The static listener refers to this activity; clearing it drops that reference when the
		// screen closes.
		UpdatePhoneTimeThread.mListener = null;
		super.onDestroy();
	}
}
