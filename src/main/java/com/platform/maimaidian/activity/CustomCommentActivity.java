/*
 * Lets a customer rate one ordered item and write a text review. onCreate shows the item passed in
 * through Intent extras. Five heart images set a level from 1 to 5, and the submit button checks
 * the text and level before userRating sends them on a worker thread. The worker stores the
 * outcome in ratingRs and posts message 0 to mHandler. On the main thread, mHandler closes the
 * progress dialog and shows the result. On success it returns RESULT_CODE to the caller and
 * finishes.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;

import net.tsz.afinal.FinalBitmap;

/**
 * 顾客评论界面
 * 
 */
public class CustomCommentActivity extends BaseActivity implements OnClickListener {

	/**
	 * Result code handed to setResult after a successful submit, so the calling screen can tell
	 * this outcome apart from a plain back press.
	 */
	public static final int RESULT_CODE = 102;

	private TextView txtGoodsName, txtGoodsPrice, txtShopName;
	private EditText edtComment;
	private Button btnSubmit;
	private ImageView imgHeart1, imgHeart2, imgHeart3, imgHeart4, imgHeart5, imgGoodsImage;

	/**
	 * Rating chosen with the hearts; 0 means no heart has been tapped yet, and checkInfor refuses
	 * to submit in that state.
	 */
	private int level = 0;
	private CustomProgressDialog pd;
	/**
	 * Written by the worker thread in userRating and read by mHandler only after the worker has
	 * posted its message.
	 */
	private boolean ratingRs = false;
	/**
	 * Copied from the launching Intent's extras in initInfor; only ordersDetailsID is sent with
	 * the rating.
	 */
	private String shopID, shopName, orderID, goodsID, goodsName, goodsPrice, imageUrl, ordersDetailsID;
	private FinalBitmap fb;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed and cleared before the result is handled, so a later submit
			// creates a fresh one.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			switch (msg.what) {
			case 0:
				// 评论信息
				if (ratingRs) {
					MessageActivity.displyInfo(context, "评论成功!");
					Intent intent = new Intent(CustomCommentActivity.this, OrderDetailActivity.class);
					// The Intent carries no extras; the caller only learns of success through
					// RESULT_CODE.
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					MessageActivity.displyInfo(context, "评论失败!");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_comment_layout);

		initInfor();
		initEvent();
	}

	/**
	 * 初始化
	 */
	private void initInfor() {
		// 设置头部显示
		super.setTitle();
		// These header views are inherited fields, touched only after super.setTitle() has run.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("用户评论");
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		fb = FinalBitmap.create(context);
		imgGoodsImage = (ImageView) findViewById(R.id.img_good_image);
		txtGoodsName = (TextView) findViewById(R.id.txt_good_name);
		txtGoodsPrice = (TextView) findViewById(R.id.txt_good_price);
		txtShopName = (TextView) findViewById(R.id.txt_shop_name);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		imgHeart1 = (ImageView) findViewById(R.id.img_heart1);
		imgHeart2 = (ImageView) findViewById(R.id.img_heart2);
		imgHeart3 = (ImageView) findViewById(R.id.img_heart3);
		imgHeart4 = (ImageView) findViewById(R.id.img_heart4);
		imgHeart5 = (ImageView) findViewById(R.id.img_heart5);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		orderID = getIntent().getStringExtra("OrderID");
		shopID = getIntent().getStringExtra("ShopID");
		shopName = getIntent().getStringExtra("DepartmentName");
		goodsID = getIntent().getStringExtra("GoodsID");
		goodsName = getIntent().getStringExtra("GoodsName");
		imageUrl = getIntent().getStringExtra("GoodsUrl");
		goodsPrice = getIntent().getStringExtra("GoodsPrice");
		ordersDetailsID = getIntent().getStringExtra("OrdersDetailsID");

		txtGoodsName.setText(goodsName);
		// The tags keep the goods and shop IDs alongside the names shown.
		txtGoodsName.setTag(goodsID);
		// The price extra is shown as given, with only a ¥ prefix, e.g. "12.50" becomes "¥12.50".
		txtGoodsPrice.setText("¥" + goodsPrice);
		txtShopName.setText(shopName);
		txtShopName.setTag(shopID);
		// The image URL is passed through Encoder.encode before FinalBitmap loads it into the
		// view.
		fb.display(imgGoodsImage, Encoder.encode(imageUrl));
	}

	/**
	 * 初始化事件监听
	 */
	private void initEvent() {
		imgHeart1.setOnClickListener(this);
		imgHeart2.setOnClickListener(this);
		imgHeart3.setOnClickListener(this);
		imgHeart4.setOnClickListener(this);
		imgHeart5.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * 检查信息是否符合规范
	 * 
	 * @return
	 */
	private boolean checkInfor() {
		// Whitespace-only text counts as empty, and this is checked before the level, so a blank
		// comment with no hearts reports only the missing text.
		if (edtComment.getText() == null
				|| edtComment.getText().toString().trim().equals("")) {
			// 评论内容不能为空
			MessageActivity.displyInfo(context, "评论内容不能为空");
			return false;
		} else if (level == 0) {
			MessageActivity.displyInfo(context, "请点选商品的评价等级");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 连接服务器发送评论信息
	 */
	private void userRating() {
		pd = new CustomProgressDialog(context, "正在提交...", R.anim.frame_dialog1);
		pd.show();

		// The server call runs off the main thread; its result reaches the UI only through
		// mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				// The level goes as a string, e.g. level 4 is sent as "4", together with the
				// stored user name and the untrimmed comment text.
				ratingRs =UsersDao.userRating("UserRating",ordersDetailsID,
						MyTool.getUserName(context), edtComment.getText().toString(),
						level + "");
				// Always sends message 0, whatever the result, so the dialog is closed on both
				// success and failure.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_heart1:
			// 点亮一颗心
			level = 1;
			imgHeart1.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart2.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart3.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart4.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart5.setBackgroundResource(R.drawable.comment_heart_grey);
			break;
		case R.id.img_heart2:
			// 点亮两颗心
			level = 2;
			imgHeart1.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart2.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart3.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart4.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart5.setBackgroundResource(R.drawable.comment_heart_grey);
			break;
		case R.id.img_heart3:
			// 点亮三颗心
			level = 3;
			imgHeart1.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart2.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart3.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart4.setBackgroundResource(R.drawable.comment_heart_grey);
			imgHeart5.setBackgroundResource(R.drawable.comment_heart_grey);
			break;
		case R.id.img_heart4:
			// 点亮四颗心
			level = 4;
			imgHeart1.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart2.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart3.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart4.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart5.setBackgroundResource(R.drawable.comment_heart_grey);
			break;
		case R.id.img_heart5:
			// 点亮五颗心
			level = 5;
			imgHeart1.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart2.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart3.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart4.setBackgroundResource(R.drawable.comment_heart_red);
			imgHeart5.setBackgroundResource(R.drawable.comment_heart_red);
			break;
		case R.id.btn_submit:
			// 提交数据给服务器保存
			if (checkInfor()) {
				// Nothing is sent unless both the comment text and the level pass checkInfor.
				userRating();
			}
			break;
		}

	}
}
