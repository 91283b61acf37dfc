/*
 * Acts as the common parent of the app's screens. Each instance registers with SysApplication on
 * create and removes itself on destroy, reports errors and page resume and pause to the analytics
 * agent, and prints each lifecycle step. It also wires the shared title bar and the bottom tab
 * buttons, and puts a network check in front of starting other screens. The check flag is static,
 * so all screens share it.
 */
package com.platform.maimaidian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.utils.SysApplication;
import com.platform.maimaidian.view.MainTopRightMenu;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {

	public Context context;// context
	public TextView titleView;//标题
	public ImageButton btnBack;//返回按钮
	public Button menu;
	public EditText searchCond;
	public Button search;
	private Bundle baseBundle;
	public View view;// 获取页面主菜单
	/**
	 * Cleared by every launch through startActivity or startActivityNoCheck, and set again by the
	 * next startActivityForResult, which then skips its own network test once.
	 */
	private static boolean check = true;// 标记是否允许跳转，即防止重复点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		/**
		 *  统计友盟
		 *  此处添加获取错误报告信息
		 */
		MobclickAgent.onError(this);

		context = this;
		SysApplication.getInstance().addActivity(this);
		System.out.println(this.getLocalClassName() + "-------onCreate-----");
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 *  统计友盟
		 *  此处添加页面的统计
		 */
		MobclickAgent.onResume(this);



		System.out.println(this.getLocalClassName() + "-------onResume-----");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println(this.getLocalClassName() + "-------onStart-----");
	}

	@Override
	public void finish() {
		super.finish();
		System.out.println(this.getLocalClassName() + "-------finish-----");
	}

	/**
	 * 设置Title
	 */
	public void setTitle(){
		// Needs a layout that contains pagetitle, so call it after setContentView. The menu button
		// ends up with title_menu as its background, because the later call wins.
		view = findViewById(R.id.pagetitle);
		titleView = (TextView) view.findViewById(R.id.activitytitle);
		btnBack = (ImageButton) view.findViewById(R.id.titleLeftButton);
		menu = (Button) view.findViewById(R.id.menu);
		this.search = (Button) view.findViewById(R.id.search_btn);
		menu.setBackgroundResource(R.drawable.title_search);
		this.searchCond = (EditText) view.findViewById(R.id.search_cond);

		btnBack.setOnClickListener(titleBarListener);
		menu.setOnClickListener(titleBarListener);
		menu.setBackgroundResource(R.drawable.title_menu);
	}

	// 标题栏返回按钮和菜单按钮的点击事件
	private View.OnClickListener titleBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftButton:
				((Activity) v.getContext()).finish();
				break;
			case R.id.menu:
				MainTopRightMenu.showBelow(BaseActivity.this, view);
				break;
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 *  统计友盟
		 *  此处添加页面的统计
		 */
		MobclickAgent.onPause(this);
		System.out.println(this.getLocalClassName() + "-------onPause-----");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().delActivity(this);
		System.out.println(this.getLocalClassName() + "-------onDestroy-----");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println(this.getLocalClassName() + "-------onRestart-----");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println(this.getLocalClassName() + "-------onStop-----");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println(this.getLocalClassName()
				+ "-------onSaveInstanceState-----");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println(this.getLocalClassName()
				+ "-------onRestoreInstanceState-----");
	}

	/**
	 * Tab ids map to MainActivity pages 0 to 3, and CLEAR_TOP drops the screens above an existing
	 * MainActivity. Any other id opens MainActivity with no pageIndex extra.
	 */
	public void clickEvent(View view) {
		Intent it = new Intent(context, MainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (view.getId()) {
		case R.id.main:
			it.putExtra("pageIndex", 0);
			break;
		case R.id.cart:
			it.putExtra("pageIndex", 1);
			break;
		case R.id.order:
			it.putExtra("pageIndex", 2);
			break;
		case R.id.user:
			it.putExtra("pageIndex", 3);
			break;
		}
		startActivity(it);
	}

	@Override
	public void startActivity(Intent intent) {
		// 网络状态检查，网络可用时才跳转
		if (NetUtil.statusNetWorket(this)) {
			check = false;
			super.startActivity(intent);
		}
	}

	// 不检测网络直接跳转
	public void startActivityNoCheck(Intent intent) {
		check = false;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Example: after startActivity succeeds, check is false, so the next
		// startActivityForResult starts without testing the network and sets check back to true;
		// later calls test the network again.
		if (!check) {
			super.startActivityForResult(intent, requestCode);
			check = true;
		}

		else if (NetUtil.statusNetWorket(this)) {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
