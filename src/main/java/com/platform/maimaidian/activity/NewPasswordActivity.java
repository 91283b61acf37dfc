/*
 * Lets a user set a new password for the phone number passed in the "Phone" intent extra. The
 * confirm button runs checkInfor, and only when it passes does doConfirm hash the password with
 * MD5 on a worker thread and call UsersDao.newPassword. The worker stores the result map in
 * returnInfor and signals userHandler, which closes the progress dialog on the main thread. It
 * then finishes the activity on code "200" or shows the server's "Msg" otherwise.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

/**
 * 新密码
 * 
 */
public class NewPasswordActivity extends BaseActivity {

	/**
	 * Written by the worker thread in doConfirm and read by userHandler after the signal that
	 * thread sends.
	 */
	private Map<String, String> returnInfor = null;

	/**
	 * Non-null only while a request is in flight; userHandler cancels and clears it.
	 */
	private CustomProgressDialog pd = null;

	private TextView title;

	private Button menu;

	private ImageButton back;

	String password = "";

	private EditText edtNewPsw, edtConfirm;

	private Button btnConfirm;

	private String phone;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_password_layout);
		initInfor();
		initEvent();
	}

	@SuppressWarnings("static-access")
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
		title.setText("新密码");

		edtNewPsw = (EditText) findViewById(R.id.edt_new_psw);
		edtConfirm = (EditText) findViewById(R.id.edt_confirm);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);

		// Taken from the launching intent and passed to the server as is, so it is null if the
		// extra is absent.
		phone = getIntent().getStringExtra("Phone");
	}

	private void initEvent() {
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Register.class);
				startActivity(intent);
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInfor()) {
					doConfirm();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private boolean checkInfor() {
		boolean result = false;
		// Checks run in a fixed order and stop at the first failure: empty new password, shorter
		// than 6 characters (for example "abc12" fails with length 5), empty confirmation, then
		// mismatch. Clearing the text lets the red hint show in place of the rejected input.
		if (edtNewPsw.getText() == null || edtNewPsw.getText().toString().isEmpty()) {
			edtNewPsw.setText("");
			edtNewPsw.setHint("密码不能为空");
			edtNewPsw.setHintTextColor(getResources().getColor(R.color.red));
		} else if (edtNewPsw.getText().toString().length() < 6) {
			edtNewPsw.setText("");
			edtNewPsw.setHint("密码长度最低6位");
			edtNewPsw.setHintTextColor(getResources().getColor(R.color.red));
		} else if (edtConfirm.getText() == null || edtConfirm.getText().toString().isEmpty()) {
			edtConfirm.setText("");
			edtConfirm.setHint("请确认密码");
			edtConfirm.setHintTextColor(getResources().getColor(R.color.red));
		} else {
			// A mismatch is reported as a message instead of a hint, and neither field is cleared.
			if (!edtNewPsw.getText().toString().equals(edtConfirm.getText().toString())) {
				MessageActivity.displyInfo(context, "确认密码不正确，请重新输入");
			} else {
				result = true;
			}
		}

		return result;
	}

	private void doConfirm() {
		// Reuses a dialog still showing from an earlier tap rather than creating a second one; a
		// new worker thread starts either way.
		if (pd == null) {
			pd = new CustomProgressDialog(context, "登录中...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The hashed value, not the typed text, is what reaches UsersDao.newPassword.
				password = MD5Util.string2MD5(edtNewPsw.getText().toString());
				returnInfor = UsersDao.newPassword(MySettings.HeadquartersID, phone, password);
				userHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views after the
	 * worker's network call.
	 */
	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 0:
				// A null or empty map ends here with only the dialog closed and no message shown.
				if (returnInfor != null && returnInfor.size() > 0) {

					if (returnInfor.get("Code").equals("200")) {

						MessageActivity.displyInfo(context, "修改成功");
						finish();
					} else {
						MessageActivity.displyInfo(context, returnInfor.get("Msg"));
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
