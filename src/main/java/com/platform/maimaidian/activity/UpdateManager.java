/*
 * Runs an app update in steps. checkUpdateInfo asks the user, then showDownloadDialog shows a
 * progress bar and starts a background thread. downloadAndInstall streams the package from apkUrl
 * straight into a PackageInstaller session and commits it, and installReceiver handles the
 * installer's status broadcast. The progress bar and dialogs are changed through uiHandler on the
 * main looper because the download runs off it. Every path that gives up the update goes through
 * cancelUpdate.
 */
package com.platform.maimaidian.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问是否更新，带进度下载安装包，再交给系统安装。
 * 从启动页（"0"）放弃更新时向调用者的Handler发送Appstart.CANCEL_UPDATE，其余情况不发消息。
 */
public class UpdateManager {
	private static final String ACTION_INSTALL = "com.platform.maimaidian.INSTALL_STATUS";
	private Context mContext;
	private String apkUrl;
	private Handler mHandler;
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Changes only the wording of the prompt; both buttons behave the same either way.
	 */
	private boolean forceUpdate = false;
	private String from;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Volatile because the main thread sets it on cancel while the download thread checks it
	 * before every chunk.
	 */
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context, String url, Handler handler) {
		mContext = context;
		// A null or empty url falls back to MySettings.downLoadURL.
		apkUrl = url == null || "".equals(url) ? MySettings.downLoadURL : url;
		mHandler = handler;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/** from: "0" 启动页，"1" 设置页 */
	public void checkUpdateInfo(String from) {
		this.from = from;
		// Not cancelable, so the user must choose one of the two buttons.
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage(forceUpdate ? "发现新版本，需要更新后才能继续使用" : "发现新版本，是否下载更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(forceUpdate ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate();
					}
				}).show();
	}

	private void cancelUpdate() {
		if ("0".equals(from)) {
			mHandler.sendEmptyMessage(Appstart.CANCEL_UPDATE);
		}
	}

	private void showDownloadDialog() {
		View v = View.inflate(mContext, R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
						cancelUpdate();
					}
				}).show();
		new Thread() {
			public void run() {
				downloadAndInstall();
			}
		}.start();
	}

	/** 下载的数据直接写入安装会话，下载完成后提交安装 */
	private void downloadAndInstall() {
		PackageInstaller.Session session = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// getContentLength returns -1 when the server sends no length. The session is then
			// opened with that size, and the progress bar stays at 0.
			final int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
			int sessionId = installer.createSession(new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			session = installer.openSession(sessionId);
			OutputStream out = session.openWrite("update.apk", 0, length);
			byte[] buf = new byte[8192];
			int count = 0, n;
			// The loop ends on cancel or at the end of the stream, where read returns -1.
			while (!interceptFlag && (n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				// Copied into a final local so each posted Runnable shows the count after its own
				// chunk.
				final int done = count;
				uiHandler.post(new Runnable() {
					public void run() {
						// The multiplication is done in long because int overflows for files above
						// about 21 MB. E.g. 30,000,000 bytes times 100 exceeds the int range,
						// while 4096 of 8192 bytes gives 50.
						mProgress.setProgress(length > 0 ? (int) (done * 100L / length) : 0);
					}
				});
			}
			// fsync before close persists the written bytes in the session before commit.
			session.fsync(out);
			out.close();
			is.close();
			conn.disconnect();
			// On cancel the partial session is abandoned and nothing is installed. The cancel
			// button has already called cancelUpdate.
			if (interceptFlag) {
				session.abandon();
				return;
			}
			// The receiver is registered on the application context so it does not depend on the
			// dialog's context. Where the flag exists (API 33+), it is marked not exported because
			// only this app sends the status.
			Context app = mContext.getApplicationContext();
			IntentFilter filter = new IntentFilter(ACTION_INSTALL);
			if (Build.VERSION.SDK_INT >= 33) {
				app.registerReceiver(installReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(installReceiver, filter);
			}
			// setPackage makes the status broadcast explicit to this app.
			Intent status = new Intent(ACTION_INSTALL).setPackage(app.getPackageName());
			// Using sessionId as the request code keeps the PendingIntents of different sessions
			// apart. FLAG_MUTABLE, which must be stated explicitly from API 31, lets the installer
			// add its status extras to the intent.
			session.commit(PendingIntent.getBroadcast(app, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT
							| (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0))
					.getIntentSender());
			// The result of the install arrives later through installReceiver, not from commit.
			session.close();
			uiHandler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (session != null) {
				session.abandon();
			}
			// After a cancel the error stays silent, because cancelUpdate already ran from the
			// cancel button.
			if (interceptFlag) {
				return;
			}
			uiHandler.post(new Runnable() {
				public void run() {
					downloadDialog.dismiss();
					MessageActivity.displyInfo(mContext, "下载失败");
					cancelUpdate();
				}
			});
		}
	}

	/** 系统安装器的回执：需要用户确认时打开确认界面；用户放弃或安装失败视同放弃更新 */
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
			// Pending user action is not a final status. The system confirm screen is started from
			// a non-activity context, hence NEW_TASK, and the receiver stays registered for the
			// final status.
			if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
				Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(confirm);
				return;
			}
			// Unregistered on any final status, success or failure. Only a failure shows a message
			// and gives up the update.
			context.unregisterReceiver(this);
			if (status != PackageInstaller.STATUS_SUCCESS) {
				MessageActivity.displyInfo(mContext, "安装失败");
				cancelUpdate();
			}
		}
	};
}
