/*
 * Builds the income screen: it fills a six-cell grid from the parallel `image` and `text` arrays,
 * shows either the logged-in or the not-logged-in panel from `MySettings.isLogin`, and sends grid
 * taps and view clicks to other activities. Most of those routes check login first, and some also
 * check `MySettings.is_chief`. On creation, if the activity-private preference "showpop" is true
 * (the default), a runnable posted after 500 ms opens a full-screen popup holding a `FlakeView`
 * animation and plays a sound. The check box writes that preference for the next launch.
 * `initInfor` must run before `initEvent` and `InitPopWindow`, because it sets the view fields,
 * `wm` and `preferences` they use.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.view.FlakeView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout AddressShow;
	TextView Exttv;
	WindowManager wm;
	CheckBox ShowDow;
	SharedPreferences preferences;
	GridView gridview;
	Button GoLogin;
	RelativeLayout showfxmsg;
	/**
	 * Sized by `InitPopWindow` as a square whose side is the display width minus 70.
	 */
	PopupWindow pop;

	/**
	 * Created once in `onCreate` and added to the container of each reward popup that
	 * `showPopWindows` builds.
	 */
	private FlakeView flakeView;
	private PopupWindow flpop;
	/**
	 * `image` and `text` are parallel arrays: index i of each forms grid cell i, and the click
	 * switch in `ItemClickListener` relies on this order for positions 0 to 5.
	 */
	int[] image = new int[] { R.drawable.zujian, R.drawable.wodefenxiangquan,
			R.drawable.baochou, R.drawable.fenxiangdeshangpin,
			R.drawable.zhifubao, R.drawable.tuichufxq };

	String[] text = new String[] { "组建分享圈", "我的分享圈", "我的报酬", "分享的商品",
			"我的支付宝", "退出分享圈" };

	/**
	 * Each map uses the keys "ItemImage" and "ItemText", which must match the from-keys given to
	 * the SimpleAdapter.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_user_new);
		initInfor();
		initEvent();
		InitPopWindow(this);
		flakeView = new FlakeView(this);
		// A missing "showpop" value reads as true, so the reward popup appears on first launch.
		// The check box is set to mirror the stored value.
		if (preferences.getBoolean("showpop", true)) {
			mHandler.postDelayed(mRunnable, 500);
			ShowDow.setChecked(true);
		} else {
			ShowDow.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume this only switches to the logged-in panel, so a return after login updates the
		// name. It never switches back to the logged-out panel.
		if (MySettings.isLogin == true) {
			findViewById(R.id.islogin).setVisibility(View.VISIBLE);
			findViewById(R.id.nologin).setVisibility(View.GONE);
			((TextView) findViewById(R.id.user_name_value))
					.setText(MySettings.user_id);
		}
	}

	private void initInfor() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// `getPreferences` gives a preference file private to this activity, so "showpop" is read
		// and written only here.
		preferences = getPreferences(Context.MODE_PRIVATE);
		findViewById(R.id.title).setVisibility(View.GONE);
		findViewById(R.id.showordertype).setVisibility(View.GONE);
		findViewById(R.id.pagetitle).setVisibility(View.VISIBLE);

		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("我的收入");

		AddressShow = (LinearLayout) findViewById(R.id.addressshow);
		Exttv = (TextView) findViewById(R.id.exttv);
		showfxmsg = (RelativeLayout) findViewById(R.id.showfxmsg);
		gridview = (GridView) findViewById(R.id.usergridview);
		GoLogin = (Button) findViewById(R.id.gologin);
		ShowDow = (CheckBox) findViewById(R.id.showdow);

		// The loop runs over `image.length`, so `text` needs at least that many entries.
		for (int i = 0; i < image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", image[i]);// 添加图像资源的ID
			map.put("ItemText", text[i]);// 按序号取对应文字
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.my_user_gridview_item,// 显示布局
				new String[] { "ItemImage", "ItemText" }, // 数据对应的key
				new int[] { R.id.ItemImage, R.id.ItemText });

		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		if (MySettings.isLogin == true) {
			findViewById(R.id.islogin).setVisibility(View.VISIBLE);
			findViewById(R.id.nologin).setVisibility(View.GONE);
			TextView txUserName = (TextView) findViewById(R.id.user_name_value);
			txUserName.setText(MySettings.user_id);
		} else {
			findViewById(R.id.islogin).setVisibility(View.GONE);
			findViewById(R.id.nologin).setVisibility(View.VISIBLE);
		}

	}

	private void initEvent() {
		AddressShow.setOnClickListener(this);
		GoLogin.setOnClickListener(this);
		Exttv.setOnClickListener(this);
		showfxmsg.setOnClickListener(this);
		ShowDow.setOnClickListener(this);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent,// The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {

			// Position 0 opens ShareProcess with "IsShowAll" set to false, with no login check.
			// Cases 1 to 3 send a logged-out user to Login with `Login.type` -1. If the user is
			// logged in but `is_chief` is "0", they show a toast and navigate nowhere. Case 4
			// checks login only, and case 5 uses `Login.type` 1.
			switch (position) {
			case 0:
				Intent intentshare = new Intent(MyIncomeActivity.this,
						ShareProcess.class);
				intentshare.putExtra("IsShowAll", false);
				startActivity(intentshare);
				break;
			case 1:
				// 我的分享圈
				if (!MySettings.isLogin) {
					startActivity(new Intent(MyIncomeActivity.this,
							Login.class));
					Login.type = -1;
				} else {
					// This needs `MySettings.is_chief` to be non-null whenever the user is logged
					// in, because `equals` is called on it.
					if (MySettings.is_chief.equals("0")) {
						Toast.makeText(MyIncomeActivity.this.context, "您尚未创建分享圈", Toast.LENGTH_LONG).show();
						return;
					}
					startActivity(new Intent(MyIncomeActivity.this,
							MyMemberShowActivity.class));
				}
				break;
			case 2:
				// 我的报酬
				if (!MySettings.isLogin) {
					Intent intent = new Intent(MyIncomeActivity.this,
							Login.class);
					Login.type = -1;
					startActivity(intent);
				} else {
					if (MySettings.is_chief.equals("0")) {
						Toast.makeText(MyIncomeActivity.this.context, "您尚未创建分享圈", Toast.LENGTH_LONG).show();
						return;
					}
					startActivity(new Intent(MyIncomeActivity.this,
							MyRedPacketActivity.class));
				}

				break;
			case 3:
				if (!MySettings.isLogin) {
					Intent intent = new Intent(MyIncomeActivity.this,
							Login.class);
					Login.type = -1;
					startActivity(intent);
				} else {
					if (MySettings.is_chief.equals("0")) {
						Toast.makeText(MyIncomeActivity.this.context, "您尚未创建分享圈", Toast.LENGTH_LONG).show();
						return;
					}
					startActivity(new Intent(MyIncomeActivity.this,
							MyShareActivity.class));
				}
				break;
			case 4:
				if (!MySettings.isLogin) {
					Intent intent = new Intent(MyIncomeActivity.this,
							Login.class);
					Login.type = -1;
					startActivity(intent);
				} else {
					// All three extras are passed as strings, not as boolean or int values.
					Intent intent_alipay = new Intent(MyIncomeActivity.this,
							MyApliy.class);
					intent_alipay.putExtra("isModeAliPay", "1");
					intent_alipay.putExtra("type", "0");
					intent_alipay.putExtra("activity", "MyIncomeActivity");
					startActivity(intent_alipay);
				}

				break;
			case 5:
				// 退出分享圈
				if (MySettings.isLogin) {
					Intent intent = new Intent(MyIncomeActivity.this,
							MyExitMemberExplainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyIncomeActivity.this,
							Login.class);
					Login.type = 1;
					startActivity(intent);
				}

				break;

			}
		}
	}

	// 是否显示积分界面
	private Handler mHandler = new Handler();
	/**
	 * Posted at most once, from `onCreate`, through `mHandler` on the main thread, so the popup is
	 * built on the UI thread.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Uses `showfxmsg` as the anchor and requests 100 flakes. Passing false makes
			// `showPopWindows` start its 4-second removal thread.
			showPopWindows(showfxmsg, 100, false);// 加入麦粒数量
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.gologin:
			Intent intentL = new Intent(this, Login.class);
			Login.type =1;
			startActivity(intentL);
			break;
		case R.id.addressshow:
			// With no network the tap is ignored and nothing is shown.
			if (NetUtil.statusNetWorket(this)) {
				if (!MySettings.isLogin) {
					intent = new Intent(this, Login.class);
					Login.type = 6;
					startActivity(intent);
				} else {
					startActivity(new Intent(this,
							MyAddressManageActivity.class));
				}

			}
			break;
		case R.id.exttv:
			Intent intentExit = new Intent(this, ExitFromSettings.class);
			startActivity(intentExit);
			break;
		case R.id.showfxmsg:
			Intent intent1 = new Intent(this, ShareProcess.class);
			startActivity(intent1);
			break;
		case R.id.showdow:
			CheckBox checkBox = (CheckBox) v;
			// At click time `isChecked()` already holds the new toggled state. The stored value
			// only takes effect on the next `onCreate`.
			if (checkBox.isChecked()) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showpop", true);
				editor.commit();

			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("showpop", false);
				editor.commit();
			}
			break;
		default:
			break;
		}
	}

	public void InitPopWindow(Context context) {
		View view = LayoutInflater.from(this).inflate(R.layout.mypopwindow,
				null);
		// Width and height are both the display width minus 70; for example, a 1080-pixel display
		// gives a 1010×1010 popup. It is created non-focusable and then made focusable.
		pop = new PopupWindow(view, wm.getDefaultDisplay().getWidth() - 70, wm
				.getDefaultDisplay().getWidth() - 70, false);
		// A background drawable together with outside-touchable lets taps outside the popup close
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}

	/**
	 * Each call inflates a new reward layout and replaces `flpop`, which the "btn_ikow" button
	 * later dismisses. `show` controls only whether the flakes are removed automatically.
	 */
	private PopupWindow showPopWindows(View v, int num, boolean show) {
		final View view = getLayoutInflater().inflate(
				R.layout.view_login_reward, null);
		final LinearLayout container = (LinearLayout) view
				.findViewById(R.id.container);
		container.addView(flakeView);
		// Sets the activity window background to black, behind the half-transparent popup
		// background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		flakeView.addFlakes(num);
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		view.findViewById(R.id.btn_ikow).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the container detaches `flakeView` before the popup is
						// dismissed.
						if (container != null)
							container.removeAllViews();
						flpop.dismiss();

					}
				});

		flpop = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.half_color));
		flpop.setBackgroundDrawable(dw);
		flpop.setOutsideTouchable(true);
		flpop.setFocusable(true);

		flpop.showAtLocation(v, android.view.Gravity.CENTER, 0, 0);

		// The worker sleeps 4000 ms and then removes the animation through `runOnUiThread`,
		// because views may only be changed on the UI thread. The popup itself stays open until
		// the button is pressed.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {

					// 睡眠4秒后移除飘落动画
					Thread.sleep(4000);
					runOnUiThread(new Runnable() {

						public void run() {
							container.removeAllViews();
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		// When `show` is true the thread is created but never started, so the flakes stay until
		// the button clears them.
		if (!show) {
			thread.start();
		}
		// The sound plays on every call, whatever `show` is.
		MediaPlayer player = MediaPlayer.create(this, R.raw.shake);
		player.start();
		return flpop;

	}

}
