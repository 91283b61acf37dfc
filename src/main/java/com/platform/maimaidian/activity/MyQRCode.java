/*
 * Shows the current MySettings.user_id and MySettings.IdentifyCode as plain text under the title
 * 我的推荐码, with back button and menu visible.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.utils.MySettings;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyQRCode extends BaseActivity
{
	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;
	
	@ViewInject(id = R.id.showqrcoud)
	TextView ShowQrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode);
		initInfo();
	}

	/**
	 * Uses the inherited titleView, btnBack and menu only after super.setTitle(); both values are
	 * read once, so later changes to MySettings appear only when the screen is recreated.
	 */
	public void initInfo()
	{
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的推荐码");
		
		user_name_value.setText(MySettings.user_id);
		ShowQrCode.setText(MySettings.IdentifyCode);
		
		context = this;
	}
}
