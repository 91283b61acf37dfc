/*
 * Built from one shop's cart rows. The constructor inflates the order card and fills in the goods
 * rows, promotions and goods total. It then fetches the shop's pay and send options on a
 * background thread and creates the two choice dialogs on the handler's thread. Until those
 * dialogs exist, both method getters return -1 and checkInfo rejects a selected card. The first
 * load and every dialog close refresh the labels and make the activity recompute its total through
 * setOrderMoney, and the activity reads the receiver, remark, methods and money through the
 * getters.
 */
package com.platform.maimaidian.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.BuyGoodsActivity;
import com.platform.maimaidian.activity.MyAddressManageActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MyTool;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shop's order on the checkout screen: its goods and sum, the receiver, the pay and send
 * methods offered by the shop, and a remark. Every row of order comes from the same shop.
 */
public class OneOrderNeedToSubmitView extends LinearLayout {

	private BuyGoodsActivity context;
	private Handler mHandler;
	private List<Map<String, String>> order;
	/**
	 * Sent to the address picker as the "index" extra; stays 0 until setIndex is called.
	 */
	private int index;
	/**
	 * The receiver fields are null until setReceivingInfo receives a non-null map.
	 */
	private String shopName, userName, userPhone, userAddress;
	private CheckBox checkBox;
	private TextView tvUserName, tvUserPhone, tvUserAddress, tvPayMethod, tvSendMethod;
	private EditText etRemark;
	/**
	 * Both dialogs stay null until the handler post in loadMethods runs; the getters treat null as
	 * no method chosen.
	 */
	private PayMethodDialog payDialog;
	private SendMethodDialog sendDialog;

	public OneOrderNeedToSubmitView(BuyGoodsActivity context, List<Map<String, String>> order, Handler handler) {
		super(context);
		this.context = context;
		this.order = order;
		this.mHandler = handler;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.buy_goods_one_order_item, this);
		initView();
		loadMethods();
	}

	private void initView() {
		checkBox = (CheckBox) findViewById(R.id.check_box);
		// Every card starts selected, and checkInfo validates only selected cards.
		checkBox.setChecked(true);
		tvUserName = (TextView) findViewById(R.id.user_name);
		tvUserPhone = (TextView) findViewById(R.id.user_phone);
		tvUserAddress = (TextView) findViewById(R.id.user_address);
		tvPayMethod = (TextView) findViewById(R.id.pay_method_txt);
		tvSendMethod = (TextView) findViewById(R.id.send_method_txt);
		etRemark = (EditText) findViewById(R.id.remark);
		// The first row supplies the shop name and id, which holds for the whole card because
		// every row comes from the same shop.
		shopName = order.get(0).get("shop_name");
		((TextView) findViewById(R.id.shop_name)).setText(shopName);
		// 商品行插在合计行之前
		View priceLayout = findViewById(R.id.customer_price_layout);
		ViewGroup goodsBox = (ViewGroup) priceLayout.getParent();
		String promotions = "";
		for (Map<String, String> good : order) {
			View row = LayoutInflater.from(context).inflate(R.layout.buy_goods_one_goods_item, goodsBox, false);
			((TextView) row.findViewById(R.id.goods_name)).setText(good.get("product_name"));
			((TextView) row.findViewById(R.id.goods_amount)).setText("x" + good.get("product_amount"));
			((TextView) row.findViewById(R.id.goods_price)).setText("￥" + getUnitPrice(good));
			// Inserting at the total row's current index keeps the goods in list order, because
			// each insert pushes the total row down by one.
			goodsBox.addView(row, goodsBox.indexOfChild(priceLayout));
			// Promotion lines are joined with newlines; the trim below drops the trailing one.
			if ("1".equals(good.get("is_promotion")))
				promotions += good.get("product_name") + "：" + good.get("promotion_name") + "\n";
		}
		TextView tvPromotion = (TextView) findViewById(R.id.promotion_tv);
		tvPromotion.setText(promotions.trim());
		// Hidden when no row is on promotion.
		tvPromotion.setVisibility("".equals(promotions) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.customer_money)).setText("￥" + MyTool.getRightMoneyFormat(getOrderMoney()));
		findViewById(R.id.layout_getreceive).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyAddressManageActivity.class);
				intent.putExtra("from", BuyGoodsActivity.class.getName());
				intent.putExtra("index", index);
				// Every card uses request code 0, so the index extra is the only value in the
				// intent that differs between cards.
				context.startActivityForResult(intent, 0);
			}
		});
		findViewById(R.id.pay_method_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before the methods finish loading do nothing.
				if (payDialog != null)
					payDialog.show();
			}
		});
		findViewById(R.id.send_method_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendDialog != null)
					sendDialog.show();
			}
		});
	}

	/**
	 * 向服务器获取该店铺的支付方式和配送方式
	 */
	private void loadMethods() {
		final String shopID = order.get(0).get("shop_id");
		new Thread() {
			public void run() {
				// Both network calls run off the UI thread; a null result is replaced by an empty
				// map before it reaches a dialog.
				Map<String, String> pay = ShopDao.getShopPaymentType(shopID);
				Map<String, String> send = ShopDao.getShopDispatchingType(shopID);
				final Map<String, String> payData = pay == null ? new HashMap<String, String>() : pay;
				final Map<String, String> sendData = send == null ? new HashMap<String, String>() : send;
				// The dialogs and labels are views, so they are built through mHandler, which must
				// belong to the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						payDialog = new PayMethodDialog(context, payData);
						payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showMethods();
							}
						});
						sendDialog = new SendMethodDialog(context, sendData);
						sendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showMethods();
							}
						});
						// Shows the initial choices and triggers the first recalculation of the
						// total.
						showMethods();
					}
				});
			}
		}.start();
	}

	private void showMethods() {
		// A negative method means none is chosen or none is offered.
		tvPayMethod.setText(getPayMethod() < 0 ? "暂无可用的支付方式" : payDialog.getPayMethodString());
		tvSendMethod.setText(getSendMethod() < 0 ? "暂无可用的配送方式" : sendDialog.getSendMethodString());
		// 运费可能变了，重新计算总价
		context.setOrderMoney();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setReceivingInfo(Map<String, String> info) {
		// The loading spinner is hidden in both branches.
		findViewById(R.id.receive_info_pb).setVisibility(View.GONE);
		if (info == null) {
			// A null map clears the receiver, so checkInfo will then reject this card.
			userName = userPhone = userAddress = null;
			tvUserName.setText("");
			tvUserPhone.setText("");
			tvUserAddress.setText("请选择收货地址");
			return;
		}
		userName = info.get("ReceivingName");
		userPhone = info.get("ReceivingTel");
		userAddress = info.get("ReceivingAddress");
		tvUserName.setText(userName);
		tvUserPhone.setText(userPhone);
		tvUserAddress.setText(userAddress);
	}

	/**
	 * 只检查选中的订单
	 */
	public boolean checkInfo() {
		String msg = null;
		// An unselected card always passes, so it never blocks submission.
		if (!checkBox.isChecked())
			return true;
		// Checks run in this order and only the first failure is shown, prefixed with the shop
		// name; for example, an empty phone gives the address message even when no pay method is
		// chosen.
		if (isEmpty(userName) || isEmpty(userPhone) || isEmpty(userAddress))
			msg = "请选择收货地址！";
		else if (payDialog == null)
			msg = "正在获取支付和配送方式，请稍候！";
		else if (getPayMethod() < 0)
			msg = "请选择支付方式！";
		else if (getSendMethod() < 0)
			msg = "请选择配送方式！";
		if (msg != null)
			MessageActivity.displyInfo(context, shopName + "：" + msg);
		return msg == null;
	}

	private boolean isEmpty(String s) {
		// A string of only whitespace counts as empty.
		return s == null || "".equals(s.trim());
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public String getRemark() {
		return etRemark.getText().toString();
	}

	public int getPayMethod() {
		return payDialog == null ? -1 : payDialog.getPayMethod();
	}

	public int getSendMethod() {
		return sendDialog == null ? -1 : sendDialog.getSendMethod();
	}

	public double getSendMoney() {
		// Shipping is 0 until a send method is chosen; after that the dialog's fee string is
		// parsed.
		return getSendMethod() < 0 ? 0 : Double.parseDouble(sendDialog.getSendMoney());
	}

	/**
	 * 商品金额：每件商品的成交单价乘以数量
	 */
	public double getOrderMoney() {
		double money = 0;
		for (Map<String, String> good : order) {
			// Multiplies the rounded unit string, so cents are rounded per unit: standard 9.99
			// with discount 0.85 gives "8.49", and 2 of them give 16.98, not 16.983.
			money += Double.parseDouble(getUnitPrice(good)) * Integer.parseInt(good.get("product_amount"));
		}
		return money;
	}

	/**
	 * 订单应付金额：商品金额加运费
	 */
	public String getUProductionPay() {
		// Example: goods 170.0 plus a fee of "10" gives 180.0 before MyTool formats it.
		return MyTool.getRightMoneyFormat(getOrderMoney() + getSendMoney());
	}

	/**
	 * 成交单价，与提交的DiscountPrice相同：优惠商品为标准价乘以折扣，否则为手机价
	 */
	private String getUnitPrice(Map<String, String> good) {
		double price;
		if ("1".equals(good.get("is_promotion")))
			price = Double.parseDouble(good.get("product_standard")) * Double.parseDouble(good.get("discount"));
		else
			price = Double.parseDouble(good.get("product_price"));
		// The pattern always gives two decimals and at least one integer digit, so 0.5 becomes
		// "0.50"; DecimalFormat rounds half-even by default.
		return new DecimalFormat("######0.00").format(price);
	}
}
