/*
 * Shows a shop's contact details and lets the user file a return or exchange request for one
 * order. onCreate reads the ShopID and OrderID extras, and loadData fetches the shop's contact map
 * on a worker thread, then posts GET_SHOP_OVER so mHandler fills the three text views on the main
 * thread. Tapping the tochange button opens a CancelOrderDialog. Confirming it sends the chosen
 * reason code and the order ID on another thread, then finishes with RESULT_OK, passing back the
 * new order status.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.view.CancelOrderDialog;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChangeOrBackGoodsActivity extends BaseActivity {

	@ViewInject(id=R.id.shop_name)
	private TextView tvShopName;
	@ViewInject(id=R.id.shop_address)
	private TextView tvShopAddress;
	@ViewInject(id=R.id.shop_tel)
	private TextView tvShopTel;
	@ViewInject(click="toChange",id=R.id.tochange)
	private Button mybtn;
	private String shopID;
	private String orderId;
	
	
	private Map<String, String> shop;
	private CustomProgressDialog pd;

	/**
	 * Message code posted once the shop lookup returns; it is the only case mHandler acts on.
	 */
	private final int GET_SHOP_OVER = 0x00;
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SHOP_OVER:
				// The worker thread assigns shop before it sends the message, so shop is set by
				// the time these views read it. pd is cleared after dismissal so the field only
				// ever refers to a dialog that is still open.
				pd.dismiss();
				pd = null;
				tvShopName.setText(shop.get("ShopName"));
				tvShopAddress.setText(shop.get("Address"));
				tvShopTel.setText(shop.get("Tel"));
				break;
			default:
				break;
			}
		}
		
	};

	/* 获取订单状态 返回 我的订单页面 */
	private String newOrderStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_back_goods_activity);
		initInfor();
		initEvent();
	}

	private void initEvent() {
	}

	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("申请退换货");
		// Both IDs come from the launching intent; if either extra is missing it stays null and is
		// handed as is to the DAO calls.
		shopID = getIntent().getStringExtra("ShopID");
		orderId = getIntent().getStringExtra("OrderID");
		loadData();
	}

	private void loadData() {
		pd = new CustomProgressDialog(context, "", R.anim.frame_dialog1);
		pd.show();
		new Thread(){
			public void run() {
				shop = ShopDao.getShopContact(shopID);
				mHandler.sendEmptyMessage(GET_SHOP_OVER);
			};
		}.start();
	}
	
	public void toChange(View view){
		// cd is final so that both the OK listener and the worker thread it starts can read the
		// reason the user picked in this dialog.
		final CancelOrderDialog cd = new CancelOrderDialog(context, 1);
		cd.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cd.dismiss();
				
				pd = new CustomProgressDialog(context, "正在退换货...", R.anim.frame_dialog1);
				pd.show();
				
				new Thread()
				{
					public void run() {
						// The reason code is read on the worker thread, after the dialog has
						// already been dismissed.
						String reasonTypeCode = cd.getTypeCode();
						
						newOrderStatus = OrderDao.ReturnGoods(orderId, reasonTypeCode);
						Intent intent = new Intent();
						// The caller receives the server's new status under OrderStatus and this
						// activity's name under from, together with RESULT_OK.
						intent.putExtra("OrderStatus", newOrderStatus);
						intent.putExtra("from", "ChangeOrBackGoodsActivity");
						setResult(RESULT_OK, intent);
						
						finish();
					};
				}.start();
			}
		});
		cd.show();
	}

}
