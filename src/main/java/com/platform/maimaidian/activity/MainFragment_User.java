/*
 * Builds the user tab, which shows the login state kept in the static MySettings fields and sends
 * each row tap to a screen. The orders, account and address rows need a network connection and a
 * login. Without a login they open Login with Login.type set to 6, while the login text and the
 * user header set it to 1. The login flag, user id and app version are written to the saved state
 * and copied back into MySettings on re-creation, before the view decides what to show.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;

public class MainFragment_User extends MyFragment implements View.OnClickListener{
	private View view;
	private TextView txtLogin = null;
	private RelativeLayout orderList = null;
	private RelativeLayout myQiandao = null;
	private RelativeLayout myIncome = null;
	private RelativeLayout accountSet = null;
	private RelativeLayout addressSet = null;
	private RelativeLayout aboutAll = null;
	private Button btnExit = null;

	/**
	 * These strings are only the Bundle key names used by onSaveInstanceState and initInfor.
	 */
	String isLogin = "isLogin";
	String userName = "userName";
	String apkVersion = "apkVersion";

	private boolean UnreadMessages;
	private LinearLayout userMsgll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab_user, null);
		initInfor(savedInstanceState);
		initEvent();
		return view;
	}

	private void initInfor(Bundle savedInstanceState) {
		orderList = (RelativeLayout) view.findViewById(R.id.my_orders);
		txtLogin = (TextView) view.findViewById(R.id.setting_login);

		accountSet = (RelativeLayout) view.findViewById(R.id.account_set);
		addressSet = (RelativeLayout) view.findViewById(R.id.address_set);
		myIncome = (RelativeLayout) view.findViewById(R.id.my_income);
		aboutAll = (RelativeLayout) view.findViewById(R.id.about_all);
		btnExit = (Button) view.findViewById(R.id.btn_exit);
		userMsgll = (LinearLayout) view.findViewById(R.id.user_msg);		

		// Restoring runs before the isLogin check below, so a re-created fragment shows the login
		// state that was saved; user_id is read only when that saved state was logged in.
		if (savedInstanceState != null) {
			Boolean islogin = savedInstanceState.getBoolean(isLogin);
			MySettings.isLogin = islogin;
			if (islogin) {
				MySettings.user_id = savedInstanceState.getString(userName);
			}
			MySettings.APP_NEW_VERSION = savedInstanceState.getInt(apkVersion);
		}
		if (MySettings.isLogin) {
			view.findViewById(R.id.user_name).setVisibility(View.VISIBLE);
			TextView txUserName = (TextView) view.findViewById(R.id.user_name_value);
			txUserName.setText(MySettings.user_id);

			txtLogin.setVisibility(View.INVISIBLE);
		}else{
			// The header gets a listener only when logged out at creation time; onClick checks the
			// login state again anyway.
			userMsgll.setOnClickListener(this);
		}
	}

	private void initEvent() {
		orderList.setOnClickListener(this);
		myIncome.setOnClickListener(this);
		txtLogin.setOnClickListener(this);
		accountSet.setOnClickListener(this);
		aboutAll.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		addressSet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_msg:
			if (!MySettings.isLogin) {
				Intent intent = new Intent(getActivity(), Login.class);
				// Login.type is set before the activity starts: the header and the login text use
				// 1, and the login-gated rows use 6.
				Login.type = 1;
				startActivity(intent);
			}
			break;
		case R.id.setting_login:
			Intent intentL = new Intent(getActivity(), Login.class);
			Login.type = 1;
			startActivity(intentL);
			break;
		case R.id.my_orders:
			// With no network the tap is ignored; without a login, Login opens with type 6, and
			// otherwise the orders screen opens.
			if (NetUtil.statusNetWorket(getActivity())) {
				if (!MySettings.isLogin) {
					Intent intent = new Intent(getActivity(),
							Login.class);
					Login.type = 6;
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),
							MyOrdersActivity.class));
				}
			}
			break;
		case R.id.my_income:
			startActivity(new Intent(getActivity(), MyIncomeActivity.class));
			break;
		case R.id.account_set:
			if (NetUtil.statusNetWorket(getActivity())) {
				if (!MySettings.isLogin) {
					Intent intent = new Intent(getActivity(),
							Login.class);
					Login.type = 6;
					startActivity(intent);
				} else {
					// Any exception thrown while starting the account screen is caught and only
					// printed.
					try {
						startActivity(new Intent(getActivity(),
								MyAccountActivity.class));

					} catch (Exception e) {
						System.out.println("异常信息==="+e.getMessage());
					}
				}
			}
			break;
		case R.id.address_set:
			if (NetUtil.statusNetWorket(getActivity())) {
				if (!MySettings.isLogin) {
					Intent intent = new Intent(getActivity(),
							Login.class);
					Login.type = 6;
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),
							MyAddressManageActivity.class));
				}
			}
			break;
		case R.id.about_all:
			Intent intent2 = new Intent(getActivity(), AboutAllActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_exit:
			Intent intent3 = new Intent(getActivity(), ExitFromSettings.class);
			startActivity(intent3);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so once MySettings.isLogin is true on return to the tab, the login
		// text is hidden and the user name and exit button are shown without re-creating the view.
		if (MySettings.isLogin) {
			// 如果已经登录，隐藏登录按钮
			txtLogin.setVisibility(View.GONE);
			// 设置用户名可见
			view.findViewById(R.id.user_name).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.user_name_value)
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.user_name_value))
					.setText(MySettings.user_id);

			btnExit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user id is saved only while logged in; the version number is saved in both cases.
		if (MySettings.isLogin) {
			outState.putBoolean(isLogin, true);
			outState.putString(userName, MySettings.user_id);
		} else {
			MySettings.isLogin = false;
			outState.putBoolean(isLogin, false);
		}
		outState.putInt(apkVersion, MySettings.APP_NEW_VERSION);
	}

	public void ShowUnreadMessages() {
	}
}
