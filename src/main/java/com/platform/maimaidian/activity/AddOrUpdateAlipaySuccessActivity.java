/*
 * Confirms that an Alipay account was entered: it shows the user id and a prompt, and its button
 * creates a shared group. The request runs on a worker thread, which stores the reply in
 * createGroupInfor and then signals userHandler with 0x0000. On the main thread, a reply Code of
 * "200" marks the user as chief in MySettings, opens the success screen and closes this one. Any
 * other code shows the reply's Msg text.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;

import java.util.Map;

public class AddOrUpdateAlipaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Button registerTeam;
	private TextView structionTv;
	private TextView userNameValue;
	/**
	 * Written by the worker thread before the signal is sent, then read by the handler on the main
	 * thread.
	 */
	private Map<String, String> createGroupInfor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_or_update_alipay_success_layout);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的支付宝");
		registerTeam = (Button) findViewById(R.id.register_team);
		structionTv = (TextView) findViewById(R.id.struction);
		userNameValue = (TextView) findViewById(R.id.user_name_value);
		userNameValue.setText(MySettings.user_id);

		String contentStr = "您已成功录入支付宝账号，成功组建分享圈，可以开始添加分享圈成员。";
		structionTv.setText(contentStr);
	}

	private void initEvent() {
		registerTeam.setOnClickListener(this);
	}

	/**
	 * Only registerTeam is registered with this listener, so any click here starts group creation.
	 */
	@Override
	public void onClick(View v) {
		CreateGroup();
	}

	Handler userHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0000:
				// A null or empty reply does nothing visible.
				if (createGroupInfor != null && createGroupInfor.size() > 0) {
					if (createGroupInfor.get("Code").equals("200")) {
						MessageActivity.displyInfo(context, "恭喜您，成功创建分享圈");
						// Chief status is set before the next screen opens, so that screen and
						// later ones read it already updated.
						MySettings.is_chief = "1";
						startActivity(new Intent(
								AddOrUpdateAlipaySuccessActivity.this,
								CreateSharedTeamSuccessActivity.class));
						// Removes this screen, so Back from the success screen does not return
						// here.
						finish();
					} else {
						MessageActivity.displyInfo(context,
								createGroupInfor.get("Msg"));
					}

				}
				break;
			}
		};
	};

	private void CreateGroup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				createGroupInfor = UsersDao.CreateSharedGroup();
				// An empty signal only; the reply itself travels through the createGroupInfor
				// field.
				userHandler.sendEmptyMessage(0x0000);
			}
		}).start();
	}
}
