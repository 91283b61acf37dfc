/*
 * Shows the user's MaiMaiBi balance and lets them draw a prize when it reaches 50. loadInfor
 * fetches today's sign-in detail on a worker thread, and Proze requests a draw. Each stores its
 * map in a field and posts a message id to mHandler. On the main thread, mHandler closes the
 * progress dialog and updates the balance text and whether the draw area can be clicked. The load
 * reruns on every onRestart, so returning from the sign-in or prize-list screens refreshes the
 * balance.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.QiandaoGetScoreDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 幸运抽奖
 * 
 *
 */
public class ProzeActivity extends BaseActivity {

	@ViewInject(id = R.id.maimaibinum)
	TextView MaiMaiBiTV;
	@ViewInject(id = R.id.toproze, click = "Proze")
	LinearLayout ToProze;
	@ViewInject(id = R.id.toqiandao, click = "QianDao")
	Button ToQianDao;
	@ViewInject(id = R.id.toprozedetail, click = "ProzeDetail")
	Button ToProzeDetail;
	@ViewInject(id = R.id.username)
	TextView username;
	private int ProzeNum;
	private String MaiMaiBiNum;
	private Map<String, String> MaiMaiBiDetailMap;
	private Map<String, String> Prozes;
	/**
	 * Message ids that tell mHandler whether a load result or a draw result has arrived.
	 */
	private final int GET_MAIMAIBI_DETAIL = 0x00;
	private final int SAVE_CHOUJIANG_MSG = 0x01;
	private CustomProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proze);
		this.initInfo();

		loadInfor();
	}

	public void initInfo() {
		super.setTitle();
		super.titleView.setVisibility(View.VISIBLE);
		super.btnBack.setVisibility(View.VISIBLE);
		super.menu.setVisibility(View.VISIBLE);
		super.titleView.setText("幸运抽奖");
		username.setText(MySettings.user_id);
		context = this;
	}

	/**
	 * 执行加载操作
	 */
	private void loadInfor() {
		pd = new CustomProgressDialog(context, "正在加载...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Formats the current device date as yyyy-MM-dd for the detail query.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				MaiMaiBiDetailMap = QiandaoGetScoreDao.getQiandaoDetail(formatter.format(curDate));
				mHandler.sendEmptyMessage(GET_MAIMAIBI_DETAIL);
			}
		}).start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadInfor();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so every outcome, failures included, removes
			// it.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {

			case GET_MAIMAIBI_DETAIL:
				if (MaiMaiBiDetailMap == null) {
					// On failure the label shows an error text, and the null check below keeps
					// that text from reaching Integer.parseInt.
					MaiMaiBiNum = "加载失败...";
				} else {
					MaiMaiBiNum = MaiMaiBiDetailMap.get("MaiMaiBiValue").toString();
				}
				MaiMaiBiTV.setText(MaiMaiBiNum);
				// 如果麦麦币大于等于50则可以抽奖
				if (MaiMaiBiDetailMap != null && Integer.parseInt(MaiMaiBiNum) >= 50) {
					ToProze.setBackgroundResource(R.drawable.choujiang_img);
					ToProze.setClickable(true);
				} else {
					ToProze.setBackgroundResource(R.drawable.choujiang_imgno);
					// 不可点击
					ToProze.setClickable(false);
				}
				break;

			case SAVE_CHOUJIANG_MSG:
				if (Prozes != null) {
					// The balance returned with the draw replaces the displayed one and is checked
					// against the same threshold of 50: a returned 49 disables the draw area,
					// while 50 keeps it enabled.
					MaiMaiBiNum = Prozes.get("cusBusinessCoin").toString();
					MaiMaiBiTV.setText(MaiMaiBiNum);
					MyDialog md1 = new MyDialog(ProzeActivity.this);
					md1.setTitle("抽奖信息");
					// The no-prize name "谢谢参与" is shown alone; any other prize name gets the
					// congratulation prefix.
					if (Prozes.get("prizeName").toString().trim().equals("谢谢参与")) {
						md1.setMessage(Prozes.get("prizeName").toString());
					} else {
						md1.setMessage("恭喜您抽中了：" + Prozes.get("prizeName").toString());
					}
					md1.show();
					// 如果麦麦币大于等于50则可以抽奖
					MaiMaiBiNum = Prozes.get("cusBusinessCoin").toString();
					if (Integer.parseInt(MaiMaiBiNum) < 50) {
						ToProze.setBackgroundResource(R.drawable.choujiang_imgno);
						// 不可点击
						ToProze.setClickable(false);
					} else {
						ToProze.setBackgroundResource(R.drawable.choujiang_img);
						ToProze.setClickable(true);
					}
				} else {
					// A null result, such as after a failed request, leaves the balance and the
					// draw area unchanged.
					MessageActivity.displyInfo(context, "抽奖异常，请检查您的网络是否连接。");
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Reached only while the draw area is clickable, which mHandler allows at a balance of 50 or
	 * more.
	 */
	public void Proze(View view) {
		pd = new CustomProgressDialog(context, "正在抽奖...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Prozes = QiandaoGetScoreDao.ToProze();
				mHandler.sendEmptyMessage(SAVE_CHOUJIANG_MSG);
			}
		}).start();
	}

	public void QianDao(View view) {
		Intent intent = new Intent(this, QiandaoGetScoreActivity.class);
		// An empty ShopID is passed on, and QiandaoGetScoreActivity sends it unchanged when saving
		// a sign-in.
		intent.putExtra("ShopID", "");
		startActivity(intent);
	}

	public void ProzeDetail(View view) {
		Intent intent = new Intent(this, MyProzeActivity.class);
		startActivity(intent);
	}
}
