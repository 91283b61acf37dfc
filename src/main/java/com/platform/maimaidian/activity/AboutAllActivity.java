/*
 * Shows the app's about screen: it labels the installed version name and wires four rows, three of
 * which open other screens while the version row runs an update check when the network is
 * available. The check records the installed version code, shows a progress dialog and starts a
 * worker thread that waits, fetches a version map from GetVersionDao and posts it to
 * versionHandler. The handler runs on the main thread, dismisses the dialog, stores the reported
 * code and download URL, and calls checkVersion, which compares them with the code saved before
 * the thread started. If the reported code is newer, the check hands off to UpdateManager.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.maimaidian.dao.GetVersionDao;
import com.platform.maimaidian.utils.GetVersion;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

public class AboutAllActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout versionUpdate = null;
	private RelativeLayout cooperate = null;
	private RelativeLayout copyright = null;
	private RelativeLayout about = null;

	/**
	 * Stays 0 until a reply carries "versioncode", so with no reported code the comparison in
	 * checkVersion fails for any positive installed code and the screen reports it is up to date.
	 */
	private int newversion = 0;
	private int oldversion = 0;
	/**
	 * Static, so the last reply map is shared by every instance of this screen.
	 */
	private static Map<String, String> mData = null;
	private GetVersionDao getVersionDao;
	private UpdateManager mUpdateManager;
	private CustomProgressDialog pd = null;
	private String downloadString = "";
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_all);

		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		context = this;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("关于讯猫");
		btnBack.setVisibility(View.VISIBLE);
		versionUpdate = (RelativeLayout) findViewById(R.id.update_version);
		cooperate = (RelativeLayout) findViewById(R.id.cooperate);
		copyright = (RelativeLayout) findViewById(R.id.copyright);
		about = (RelativeLayout) findViewById(R.id.about);
		tvVersion = (TextView) findViewById(R.id.myversion);
	}

	private void initEvent() {
		versionUpdate.setOnClickListener(this);
		cooperate.setOnClickListener(this);
		copyright.setOnClickListener(this);
		about.setOnClickListener(this);
		tvVersion.setText("V " + getApkVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_version:
			if (NetUtil.statusNetWorket(AboutAllActivity.this)) {
				updateVersion();
			}
			break;

		case R.id.cooperate:
			Intent intent1 = new Intent(AboutAllActivity.this,
					CooperationActivity.class);
			startActivity(intent1);
			break;

		case R.id.copyright:
			Intent intent2 = new Intent(AboutAllActivity.this,
					CopyrightDeclareActivity.class);
			startActivity(intent2);
			break;

		case R.id.about:
			Intent intent3 = new Intent(AboutAllActivity.this,
					AboutActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads versionName for this package from PackageManager; if the package lookup fails it
	 * returns "", so the label reads "V ".
	 */
	private String getApkVersionName() {
		String name = "";
		PackageManager pm = this.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(this.getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	private void updateVersion() {
		// Saved before the worker starts, so oldversion is set by the time the handler reaches
		// checkVersion.
		oldversion = GetVersion.getVerCode(this);
		MySettings.APP_OLD_VERSION = oldversion;
		// A dialog that is already showing is reused, so repeated taps start another check without
		// stacking dialogs.
		if (pd == null || !pd.isShowing()) {
			pd = new CustomProgressDialog(context, "正在检测最新版本...",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Interruption skips the request, and no message is posted for this attempt.
					Thread.sleep(2000);
					getVersionDao = new GetVersionDao();
					Message msg = new Message();
					msg.what = 0x00;
					msg.obj = getVersionDao.GetVersion();
					versionHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer, so it binds to the main thread's looper and handleMessage
	 * runs on the UI thread.
	 */
	private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				// Cleared so the next updateVersion builds a fresh dialog.
				pd = null;
			}
			switch (msg.what) {
			case 0x00:
				mData = (Map<String, String>) msg.obj;
				// Example: reply versioncode "12" with an installed code of 10 gives newversion
				// 12, which is above 10, so UpdateManager is started with the reply's downloadurl.
				if (mData.get("versioncode") != null) {
					newversion = Integer.valueOf(mData.get("versioncode")
							.toString());
					MySettings.APP_NEW_VERSION = newversion;
					downloadString = mData.get("downloadurl");
				}
				checkVersion();
				break;
			}
		}
	};

	private void checkVersion() {
		if (this.newversion > this.oldversion) {
			// The same handler is passed on; its switch acts only on what 0x00, so any other code
			// sent to it only dismisses a showing dialog.
			mUpdateManager = new UpdateManager(this, downloadString,
					versionHandler);
			mUpdateManager.checkUpdateInfo("1");
		} else {
			MessageActivity.displyInfo(AboutAllActivity.this, "已经是最新版本");
		}
	}
}
