/*
 * Confirms that a sharing group exists, showing the current MySettings.user_id and a link for
 * adding members. Tapping the link starts MemberAddActivity without finishing this screen, so back
 * returns here.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.utils.MySettings;

public class CreateSharedTeamSuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView userNameValue;
	private TextView addMemberTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_sharedteam_success_layout);
		
		initInfor();//初始化数据
		initEvent();//添加事件
	}

	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("建立分享圈");
		addMemberTv = (TextView) findViewById(R.id.add_group_member);
		
		userNameValue = (TextView) findViewById(R.id.user_name_value);
		// The global user id is read once, at creation; a later change shows only after the screen
		// is rebuilt.
		userNameValue.setText(MySettings.user_id);
	}
	
	private void initEvent() {
		addMemberTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_group_member:
			Intent intent = new Intent(this, MemberAddActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
