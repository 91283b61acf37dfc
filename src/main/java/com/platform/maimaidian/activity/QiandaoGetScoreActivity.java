/*
 * Daily sign-in screen. loadInfor fetches today's detail, the balance and an isSigned flag, on a
 * worker thread. Tapping the sign-in image while isSigned is "0" calls saveQianDaoMsg, which asks
 * the server to record the sign-in using the ShopID extra. Both workers store their results in
 * fields and post a message id to mHandler, which closes the dialog and applies the result on the
 * main thread. After a successful sign-in the balance is updated locally without reloading, and
 * the image becomes unclickable.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.QiandaoGetScoreDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 签到界面
 * 
 *
 */
public class QiandaoGetScoreActivity extends BaseActivity implements View.OnClickListener {
	private final int GET_QIANDAO_DETAIL = 0x00;
	private final int SAVE_QIANDAO_MSG = 0x01;
	/**
	 * Set by loadInfor's worker and read in setQiandaoData after GET_QIANDAO_DETAIL arrives.
	 */
	private Map<String, String> qiandaoDetailMap;
	// 签到状态 0:未签到 1:已签到
	private String isSigned = "0";
	// 签到的值
	private String qiandaoValue;
	private TextView maimaibiTv;
	private TextView usernameTv;
	private ImageView qiandaoIvObj;
	// 抽奖
	private ImageView toproze;

	private CustomProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao_get_score_layout);
		// 初始化界面
		initInfor();
		// 初始化事件
		initEvent();
		// 请求服务端,更新界面
		loadInfor();
	}

	/**
	 * Called from onCreate and every onRestart, so coming back from the draw screen refreshes the
	 * balance and the signed state.
	 */
	private void loadInfor() {
		pd = new CustomProgressDialog(this, "正在加载...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				qiandaoDetailMap = QiandaoGetScoreDao.getQiandaoDetail(formatter.format(curDate));
				mHandler.sendEmptyMessage(GET_QIANDAO_DETAIL);
			}
		}).start();
	}

	/**
	 * Adds the earned points to the displayed balance instead of refetching it; for example, a
	 * shown 30 and a returned value of 5 display 35. Both strings must parse as integers.
	 */
	private void updateQiandaoStatus() {
		setEvent2qiandao();
		// 更新麦麦币
		String oldMaimaibi = maimaibiTv.getText().toString().trim();
		int newMaimaibi = Integer.parseInt(oldMaimaibi) + Integer.parseInt(qiandaoValue);
		maimaibiTv.setText(Integer.toString(newMaimaibi));
		// 更新签到状态为已签到
		isSigned = "1";
		qiandaoIvObj.setImageResource(R.drawable.unqiandao_img);
		qiandaoIvObj.setClickable(false);
	}

	/**
	 * Switches the image only when already signed; a "0" leaves it clickable so the tap handler
	 * can start a sign-in.
	 */
	private void setQiandaoData() {
		// 麦麦币,签到状态,用户名
		String maimaibi = qiandaoDetailMap.get("MaiMaiBiValue").toString();
		isSigned = qiandaoDetailMap.get("isSigned").toString();
		if ("1".equals(isSigned)) {
			// 已签到
			qiandaoIvObj.setImageResource(R.drawable.unqiandao_img);
			qiandaoIvObj.setClickable(false);
		}
		maimaibiTv.setText(maimaibi);
		usernameTv.setText(MySettings.user_id);
	}

	/**
	 * 页面初始化
	 */
	@SuppressWarnings("static-access")
	private void initInfor() {
		super.setTitle();
		super.btnBack.setVisibility(View.VISIBLE);
		super.titleView.setVisibility(View.VISIBLE);
		super.menu.setVisibility(View.VISIBLE);
		super.titleView.setText("每日签到");
		qiandaoIvObj = (ImageView) findViewById(R.id.qiandaoIv);
		// 抽奖
		toproze = (ImageView) findViewById(R.id.toproze);

		maimaibiTv = (TextView) findViewById(R.id.maimaibi_tv);
		usernameTv = (TextView) findViewById(R.id.username_tv);

		// 设置签到界面的宽度
		int imgId = R.drawable.qiandao_title;
		ImageView imageViewBanner = (ImageView) findViewById(R.id.img_qiandao_bg);
		MyTool.setImgSize(imageViewBanner, imgId, getResources());
	}

	/**
	 * 给签到按钮添加签到事件
	 */
	private void initEvent() {
		qiandaoIvObj.setOnClickListener(this);

		// 抽奖
		toproze.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 抽奖
		case R.id.toproze:
			Intent intent2 = new Intent(this, ProzeActivity.class);
			startActivity(intent2);
			break;

		case R.id.qiandaoIv:
			// The flag keeps a second sign-in from starting after one has succeeded or when the
			// server already reports one.
			if ("0".equals(isSigned)) {
				saveQianDaoMsg();
			}
			break;
		}

	}

	/**
	 * 保存签到信息
	 */
	private void saveQianDaoMsg() {
		pd = new CustomProgressDialog(this, "签到中...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mHandler treats a null return as failure and takes any other value as the number
				// of points earned.
				qiandaoValue = QiandaoGetScoreDao.saveQiandaoMsg(getIntent().getStringExtra("ShopID"));
				mHandler.sendEmptyMessage(SAVE_QIANDAO_MSG);
			}
		}).start();
	}

	/**
	 * 显示签到成功提示
	 */
	private void setEvent2qiandao() {
		new MyDialog(this).setTitle("提示").setMessage("恭喜您已获取" + qiandaoValue + "签到积分！").show();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QIANDAO_DETAIL:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				// A null detail map skips setQiandaoData, leaving the balance and username labels
				// as the layout set them.
				if (qiandaoDetailMap != null)
					setQiandaoData();
				break;
			case SAVE_QIANDAO_MSG:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				// Success is judged only by a non-null value, which updateQiandaoStatus then needs
				// to be numeric.
				if (qiandaoValue != null)
					updateQiandaoStatus();
				else
					MessageActivity.displyInfo(context, "签到失败");
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		loadInfor();
	}

}
