/*
 * Runs the splash screen's startup chain. It clears the shared login fields in MySettings, then
 * fetches the server's version info on a worker thread and, through versionHandler, either hands
 * off to UpdateManager or moves on. Moving on means copying the bundled database on first use and
 * starting GetPositionService; userHandler message 2 then logs in with the stored account, if
 * there is one. doLogin reports back with message 1, and each path ends by opening MainActivity
 * and finishing, except a declined forced update, which only finishes.
 */
package com.platform.maimaidian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.platform.maimaidian.dao.GetVersionDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.Const;
import com.platform.maimaidian.utils.GetVersion;
import com.platform.maimaidian.utils.MySettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appstart extends Activity {

	private Context context;
	private Map<String,String> userLoginInfor = null;
	private Map<String,String> userInfor = null;

	// 记录首次时间
	private Calendar firstTime;
	private String userName;
	private String password;
	//与网络更新相关的变量
	private static Map<String, String> mData = null;
	private int newversion = 0;
	/**
	 * Replaced by the installed version code in checkVersionUpdate before any comparison is made.
	 */
	private int oldversion = 100;
	/**
	 * Message code that the update dialog sends back through versionHandler when the user declines
	 * the update.
	 */
	public static final int CANCEL_UPDATE = 3;
	private UpdateManager mUpdateManager;
	private String downloadString="";
	private boolean forceUpdate = false;
	private GetVersionDao getVersionDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);

		context = this;
		// Resets the process-wide session fields so that login state is rebuilt from the stored
		// account on every start.
		MySettings.isLogin = false;
		MySettings.user_id = null;
		MySettings.customer_zfb = null;
		MySettings.is_chief = "0";
		MySettings.userName = null;
		MySettings.userMobile = null;
		MySettings.IdentifyCode = null;
		MySettings.shoppingnum=-1;
		checkVersionUpdate();
	}
	//获取更新信息
	private void checkVersionUpdate() {
		oldversion = GetVersion.getVerCode(this); // 当前版本
		MySettings.APP_OLD_VERSION = oldversion;
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Waits half a second, then hands the server's version map to the main thread
					// as message 0, where the handler can touch activity state.
					Thread.sleep(500);
					getVersionDao = new GetVersionDao();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = getVersionDao.GetVersion();
					versionHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					mData = (Map) msg.obj;
					// If the map has no versioncode, newversion stays 0, so checkVersion offers an
					// update only when the installed code is below 0.
					if (mData.get("versioncode") != null) {
						newversion = Integer.valueOf(mData.get("versioncode").toString());
						MySettings.APP_NEW_VERSION = newversion;// 最新版本
						// 是否需要强制更新
						if (mData != null && mData.get("forceUpdate") != null
								&& "1".equals(mData.get("forceUpdate"))) {
							forceUpdate=true;
						} else {
							forceUpdate=false;
						}
						// 安装文件下载
						downloadString= mData.get("downloadurl");
					}

					checkVersion(versionHandler);

					break;
				// A declined forced update closes the splash without logging in; a declined
				// optional update continues exactly like the no-update branch.
				case CANCEL_UPDATE://取消更新，处理跟是否需要强制更新有关
					if(forceUpdate){//强制更新就直接退出程序
						finish();
					}else{
						copyDB();//复制数据库
						startPositionService();
					}
					break;
				default:
					break;
			}
		}

	};

	private void checkVersion(final Handler versionHandler){
		// Example: installed code 4 and server code 5 start UpdateManager with versionHandler, so
		// a declined update comes back as CANCEL_UPDATE; equal codes go straight to the database
		// copy.
		if (newversion > oldversion) {
			mUpdateManager = new UpdateManager(context, downloadString,versionHandler);
			mUpdateManager.setForceUpdate(forceUpdate);
			mUpdateManager.checkUpdateInfo("0");
		} else {
			//复制数据库，开启地区查找服务
			copyDB();
			startPositionService();
		}
	}

	private void startPositionService() {
		//开启地址定位服务
		Intent intent=new Intent(Appstart.this,GetPositionService.class);
		startService(intent);
	}


	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Login counts as successful only when the map has Code "200"; user_id is then set
				// to the stored user name, taking the place of the CardID that doLogin wrote. On
				// failure the saved account rows in t_user are deleted.
				if(userInfor!=null && userInfor.size()>0 &&userInfor.get("Code")!=null && userInfor.get("Code").equals("200")){
					MySettings.isLogin = true;
					MySettings.user_id = userName;
					startActivity(new Intent(context,MainActivity.class));
					finish();
				}else{
					MySettings.isLogin = false;
					MySettings.user_id = null;
					ExecSql.getExecSql(context).deleteTable("t_user");
					startActivity(new Intent(context,MainActivity.class));
					finish();
				}
				break;
			case 2:
				initInfor();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Consumes the back key so the splash cannot be left while the startup work is still pending.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void copyDB() {
		// Starts the clock that doLogin uses to keep the splash up for one second; doLogin can
		// only run after this line, through message 2.
		firstTime = Calendar.getInstance();
		final SharedPreferences share=getSharedPreferences("share_db_maimaidian", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor=share.edit();
		// The flag defaults to true, so a fresh install copies maimaidian.db from the assets over
		// any existing file, on a worker thread.
		if(share.getBoolean(Const.isFirstTimeToUse, true)){//如果是第一次使用，复制数据库。
			Log.i("info", "初次使用，复制数据库！");
			new Thread(){
				public void run() {
					//首次使用，从assets复制数据库
					File f = getDatabasePath("maimaidian.db");
					if (f.exists()) {
						f.delete();
					}
					try {
						if (!f.getParentFile().exists()) {
							f.getParentFile().mkdirs();
						}
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					//复制首次复制文件
					int c;
					byte[] b = new byte[1024];
					try {
						InputStream is = getAssets().open("maimaidian.db");
						FileOutputStream fos = new FileOutputStream(f);
						while ((c = is.read(b)) > -1) {
							fos.write(b, 0, c);
						}
						fos.flush();
						fos.close();
						is.close();
					}
					catch (IOException e) {
						Log.i("info", "地区数据库复制异常！");
						e.printStackTrace();
					}finally{
						// The finally block clears the first-use flag and continues to login even
						// when the copy failed, so a failed copy is not retried on the next start.
						editor.putBoolean(Const.isFirstTimeToUse, false);
						editor.commit();
						Log.i("info", "数据库复制成功！isFirstTimeToUse:"+share.getBoolean(Const.isFirstTimeToUse, true));
						userHandler.sendEmptyMessage(2);
					}
				};
			}.start();
		}else{
			userHandler.sendEmptyMessage(2);
		}
	}


	private void initInfor(){
		context = this;
		// When getUserInfo gives null, the splash waits one second on the main thread and then
		// opens MainActivity logged out.
		userLoginInfor=ExecSql.getExecSql(context).getUserInfo();
		if(userLoginInfor!=null){
			userName=userLoginInfor.get("username");
			password=userLoginInfor.get("userpwd");
			doLogin();
		}else{
			MySettings.isLogin = false;
			MySettings.user_id = "";
			new Handler().postDelayed(new Runnable(){

				public void run() {
					Intent intent = new Intent(Appstart.this, MainActivity.class);
					startActivity(intent);
					Appstart.this.finish();
				}
			}, 1000);

		}
	}


	private void doLogin() {
		new Thread(new Runnable(){

			public void run() {
				Message msg = userHandler.obtainMessage();
				msg.what = 1;
				// userInfor is a field so that userHandler can check the same result again when
				// message 1 arrives.
				userInfor = UsersDao.doLogin(MySettings.HeadquartersID,userName, password);
				if(userInfor!=null && userInfor.size()>0 &&userInfor.get("Code")!=null && userInfor.get("Code").equals("200")){
					MySettings.isLogin = true;
					//将本地的购物车信息上传到线上,并将本地清空
					JSONObject dataJson;
					try {
						// The user record is the first object of the Result JSON array; a missing
						// key stops parsing there and leaves the later fields at their reset
						// values.
						JSONArray resultJson = new JSONArray(userInfor.get("Result"));
						dataJson = new JSONObject(resultJson.getJSONObject(0).toString());
						MySettings.customer_zfb = dataJson.getString("CustomerZFB");
						MySettings.user_id = dataJson.getString("CardID");
						MySettings.userMobile = dataJson.getString("Mobile");
						MySettings.is_chief = dataJson.getString("IsChief");
						MySettings.IdentifyCode = dataJson.getString("IdentifyCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<Map<String, Object>> shoppingcart = ExecSql.getExecSql(
							Appstart.this).getShoppingCart();
					// Local cart items are uploaded and then deleted locally, only after a
					// successful login and only when the cart is not empty.
					if ( shoppingcart != null && !shoppingcart.isEmpty()) {
						UsersDao.insertCusCart(shoppingcart);
						//同步之后清空
						ExecSql.getExecSql(Appstart.this).delAllGoodsFromCart();
					}

				}
				Calendar nowT = Calendar.getInstance();
				// Example: if login finished 300 ms after firstTime, the thread sleeps 700 ms
				// before sending message 1; at 1000 ms or more it sends at once.
				long dtime = nowT.getTimeInMillis() - firstTime.getTimeInMillis();
				if (dtime < 1000) {
					try {
						Thread.sleep(1000 - dtime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				userHandler.sendMessage(msg);
			}
		}).start();
	}
}
