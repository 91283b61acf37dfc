/*
 * Shows the exit dialog with two actions. Logging out resets the login fields in MySettings to
 * their logged-out values, empties the local t_user table so no saved account remains, and opens
 * Login with type 2. The other action ends the whole app through SysApplication. Any other click,
 * including cancel, only closes the dialog.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.SysApplication;

/**
 * 退出对话框：退出登录（清除登录信息和本地保存的账号，再到登录页）或退出程序。
 */
public class ExitFromSettings extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog_from_settings);
		// A touch outside the dialog window closes it, the same as cancel.
		setFinishOnTouchOutside(true);
		findViewById(R.id.exitBtn0).setOnClickListener(this);
		findViewById(R.id.exitBtn1).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0:
			MySettings.isLogin = false;
			MySettings.user_id = null;
			MySettings.customer_zfb = null;
			MySettings.is_chief = "0";
			MySettings.userName = null;
			MySettings.userMobile = null;
			MySettings.IdentifyCode = null;
			MySettings.shoppingnum = -1;
			ExecSql.getExecSql(context).deleteTable("t_user");
			Login.type = 2;
			startActivity(new Intent(context, Login.class));
			finish();
			break;
		case R.id.exitBtn1:
			SysApplication.getInstance().exit();
			break;
		default:
			finish();
			break;
		}
	}
}
