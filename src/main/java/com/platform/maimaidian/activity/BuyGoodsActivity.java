/*
 * Builds the checkout screen for goods grouped by shop. It parses the order string passed in the
 * intent, loads each shop's goods and the user's receiving info on background threads, and shows
 * one order view per shop. Every worker thread reports through mHandler on the main thread.
 * Checking or deleting order views rebuilds the selected list and the totals in setOrderMoney, and
 * submit relies on that list. Orders are submitted one at a time: each SUBMIT_ORDER message clears
 * that order's goods from the local cart and starts the next, until ALL_OVER opens the summary; a
 * separate request fetches the promotion-adjusted price.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.platform.maimaidian.bean.CusCart;
import com.platform.maimaidian.bean.PromotionProductionBean;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.utils.SomeUtils;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.OneOrderNeedToSubmitView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGoodsActivity extends BaseActivity {
	/**
	 * 上个页面传递的订单字符串
	 */
	private String orderString = "";
	// -------------------------View-------------------------//
	@ViewInject(id = R.id.order_content)
	private LinearLayout orderContent;
	@ViewInject(id = R.id.yf_money)
	private TextView tvYFMoney;
	@ViewInject(id = R.id.mail_money)
	private TextView tvMailMoney;
	@ViewInject(id = R.id.sf_money)
	private TextView tvSFMoney;
	@ViewInject(id = R.id.submit)
	private Button submit;
	@ViewInject(id = R.id.sv)
	private ScrollView sv;
	// -------------------------data-------------------------//
	private List<List<Map<String, String>>> goodsList;
	/**
	 * Checked orders, rebuilt by setOrderMoney. realOrderLayouts holds the matching views at the
	 * same positions, and submitOneOrder reads both at orderNum - 1.
	 */
	private List<List<Map<String, String>>> realOrderList;
	private LayoutInflater mInflater;
	private ArrayList<TextView> payTvs;
	private double orderSumMoney = 0.00;// 订单总额
	private double orderSendMoney = 0.00;// 配送总额
	private int payMethod = 1;
	/**
	 * Number of orders already handed to a submit thread; the thread increments it before it reads
	 * the lists.
	 */
	private int orderNum = 0;
	private boolean submitOrderOver = false;
	private boolean deleteCartOver = false;
	// 提交成功的订单个数
	private int succDeleteNum = 0;
	/**
	 * Orders whose submit returned no result. Together with succDeleteNum it decides when every
	 * selected order is accounted for.
	 */
	private int failSubmitNum = 0;
	/**
	 * The receive-info thread and the GET_ORDER_INFO handler each set their own flag and send
	 * GET_RECEIVE_INFO only if the other has already finished, so the order views exist before the
	 * info is applied to them.
	 */
	private boolean getReceiveOver = false;
	private boolean setOrderViewOver = false;
	/**
	 * Message codes for mHandler.what.
	 */
	private final int GET_ORDER_INFO = 0;
	private final int GET_RECEIVE_INFO = 1;
	private final int SUBMIT_ORDER = 2;
	private final int ALL_OVER = 3;
	private final int FINAL_PRICE = 4;
	private TextView title;
	private ImageButton back;
	private Button btnDelete;
	/**
	 * 存储订单布局
	 */
	private ArrayList<OneOrderNeedToSubmitView> orderLayouts;
	private ArrayList<OneOrderNeedToSubmitView> realOrderLayouts;
	/**
	 * 存储所有订单提交后的信息
	 */
	private ArrayList<String> rsAfterSubmit;
	// 提交成功的订单的支付方式，逗号分隔，与rsAfterSubmit一一对应
	private String succPayMethods = "";
	private CustomProgressDialog pd;
	private Map<String, String> infoMap;
	private Context context;
	private String date;
	/**
	 * lstGoodsDetails holds the intent text that getFinalPrice turns into the price request.
	 */
	private String userName = null, userPhone = null, userAddress = null, remark = null, lstGoodsDetails = "";
	String goalStr = "";
	/**
	 * One row per shop, [ShopID, promotion price], filled from every element of the final-price
	 * result except the last.
	 */
	String[][] arrShop = null;
	String orderFinalPrice = "";
	String orderFullPrice = "";
	/**
	 * Static, so it keeps the last value read from an intent for as long as the class is loaded.
	 */
	static String count = "count";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_goods);
		// initInfor must run first, because it reads orderString and lstGoodsDetails from the
		// intent, and loadInfor and getFinalPrice both parse them.
		initInfor();
		initEvent();
		loadInfor();
		getFinalPrice();
	}

	private void getFinalPrice() {
		String[] arrOrderDetailShopsStrs = lstGoodsDetails.split("##!");
		for (String oneShopsOrders : arrOrderDetailShopsStrs) {
			// Each shop segment must contain "@@!", or the [1] index throws.
			String shopsOrders[] = oneShopsOrders.split("@@!")[1].split("@@");
			String goodsDetailsStr = "";
			for (String oneShopsOrder : shopsOrders) {
				String[] orderParms = oneShopsOrder.split(",");
				String orderStr = "";
				for (String oneOrderParm : orderParms) {
					// Only the text between the first and second colon becomes the value.
					orderStr += "\"" + oneOrderParm.split(":")[0] + "\":\"" + oneOrderParm.split(":")[1] + "\",";
				}
				// substring drops the trailing comma left after each object; the same trimming
				// happens at the shop and array level.
				goodsDetailsStr += "{" + orderStr.substring(0, orderStr.length() - 1) + "},";
			}

			goalStr += "{\"CardID\":\"" + MySettings.user_id + "\",\"HeadquartersID\":\"" + MySettings.HeadquartersID
					+ "\",\"ShopID\":\"" + oneShopsOrders.split("@@!")[0] + "\",\"lstGoodsDetails\":["
					+ goodsDetailsStr.substring(0, goodsDetailsStr.length() - 1) + "]},";
		}
		goalStr = "[" + goalStr.substring(0, goalStr.length() - 1) + "]";

		new Thread() {
			public void run() {
				List<Object> infoFinalPrice = UsersDao.getFinalPrice(goalStr);
				if (infoFinalPrice != null) {
					// The last element holds the totals, so arrShop gets size - 1 rows. If the
					// result holds only that element, arrLen is 0 and no price message is sent.
					arrShop = new String[infoFinalPrice.size() - 1][2];
					for (int i = 0; i < infoFinalPrice.size() - 1; i++) {
						PromotionProductionBean promotionProductionBean = (PromotionProductionBean) infoFinalPrice
								.get(i);
						arrShop[i][0] = promotionProductionBean.getShopID();
						arrShop[i][1] = promotionProductionBean.getPromotionPrice();
					}
					int arrLen = arrShop.length;
					if (arrLen > 0) { // 总金额
						double finalPrice = Double
								.parseDouble(((PromotionProductionBean) infoFinalPrice.get(infoFinalPrice.size() - 1))
										.getPromotionPrice());
						double standPrice = Double
								.parseDouble(((PromotionProductionBean) infoFinalPrice.get(infoFinalPrice.size() - 1))
										.getSumPrice());
						// Posts to the main thread so the handler can update the views: element 0
						// is the promotion price and element 1 the standard sum.
						Message message = new Message();
						List<Object> list = new ArrayList<Object>();
						list.add(finalPrice);
						list.add(standPrice);
						message.obj = list;
						message.what = FINAL_PRICE;
						mHandler.sendMessage(message);
					}
				}
			};
		}.start();

	}

	private void loadInfor() {
		loadGoodsList();
		loadReceiveInfo();
	}

	private void initInfor() {
		super.setTitle();
		context = this;
		super.context = this;
		title = titleView;
		back = btnBack;
		btnDelete = menu;
		title.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.INVISIBLE);
		title.setText("订单详情");
		btnDelete.setBackgroundDrawable(null);
		btnDelete.setText("删除");
		// Both extras are read only when GoodsID is present; otherwise orderString stays empty.
		if (getIntent() != null && getIntent().getStringExtra("GoodsID") != null) {
			orderString = getIntent().getStringExtra("GoodsID");
			lstGoodsDetails = getIntent().getStringExtra("lstGoodsDetails");
		}
		goodsList = new ArrayList<List<Map<String, String>>>();
		rsAfterSubmit = new ArrayList<String>();
		orderLayouts = new ArrayList<OneOrderNeedToSubmitView>();
		mInflater = getLayoutInflater();
		payTvs = new ArrayList<TextView>();
	}

	private void initEvent() {
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks from the end so that removing index i does not shift the indexes still to
				// be visited. Example: with three orders and 0 and 2 checked, it removes 2 and
				// then 0, and the old order 1 ends at index 0 in both lists.
				for (int i = orderLayouts.size() - 1; i >= 0; i--) {
					CheckBox cb = (CheckBox) orderLayouts.get(i).findViewById(R.id.check_box);
					if (cb.isChecked()) {// 如果选中
						orderLayouts.get(i).setVisibility(View.GONE);
						orderLayouts.remove(i);
						goodsList.remove(i);
					}
				}
				// Closes the screen once no orders remain; otherwise the totals and the selection
				// are recomputed.
				if (orderLayouts.isEmpty()) {
					finish();
				}
				setOrderMoney();

			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// realOrderList stays null until setOrderMoney first runs.
				if (realOrderList == null || realOrderList.isEmpty()) {
					MessageActivity.displyInfo(context, "请选择提交的订单！");
					return;
				}
				if (realOrderList.size() > 4) {
					MessageActivity.displyInfo(context, "一次最多只能同时提交4个订单");
					return;
				}
				boolean isOk = true;
				// Every view in orderLayouts must pass checkInfo, including unchecked ones.
				for (OneOrderNeedToSubmitView oV : orderLayouts) {
					if (!oV.checkInfo()) {
						isOk = false;
						break;
					}
				}
				if (isOk)
					submitOneOrder();
			}
		});
	}

	/**
	 * 提交订单
	 */
	private void submitOneOrder() {
		// Once all orders have been handed out, ALL_OVER is sent here only if every order is
		// already counted. Otherwise a cart-deletion thread sends it when it reaches the count.
		if (orderNum >= realOrderList.size()) {// 始终只能有realOrderList个订单提交
			synchronized (this) {
				if (succDeleteNum + failSubmitNum >= realOrderList.size())
					mHandler.sendEmptyMessage(ALL_OVER);
			}
			return;
		} else {
			// A new progress dialog is shown for each order, labelled with its number, such as 2
			// of 3.
			if (pd == null) {
				pd = new CustomProgressDialog(context, "正在提交第" + (orderNum + 1) + "个订单...总共"
						+ realOrderList.size() + "个", R.anim.frame_dialog1);
				pd.show();
			} else {
				pd = new CustomProgressDialog(context, "正在提交第" + (orderNum + 1) + "个订单...总共"
						+ realOrderList.size() + "个", R.anim.frame_dialog1);
				pd.show();
			}
		}
		new Thread() {
			public void run() {
				// The increment comes first, so index orderNum - 1 is the order being sent now.
				orderNum++;
				// orderNum是从1开始算的
				List<Map<String, String>> oneOrder = realOrderList.get(orderNum - 1);
				OneOrderNeedToSubmitView layout = realOrderLayouts.get(orderNum - 1);
				JSONArray arr = new JSONArray();
				double orderMoney = 0;
				String ShopID = "";
				for (Map<String, String> good : oneOrder) {
					JSONObject goodObj = new JSONObject();
					try {
						ShopID = good.get("shop_id").toString();
						goodObj.put("ShopID", good.get("shop_id"));
						goodObj.put("GoodsID", good.get("product_id"));
						goodObj.put("BuyAmount", good.get("product_amount"));
						goodObj.put("PromotionID", good.get("promotion_id"));
						DecimalFormat df = new DecimalFormat("######0.00");
						double discountPrice;
						goodObj.put("Unit", good.get("product_standard"));
						// A promoted good is priced at standard × discount, for example 20.00 ×
						// 0.8 = 16.00. Other goods use their mobile price.
						if ("1".equals(good.get("is_promotion").toString())) {// 如果有优惠
							discountPrice = Double.parseDouble(good.get("product_standard"))
									* Double.parseDouble(good.get("discount"));
						} else {
							discountPrice = Double.parseDouble(good.get("product_price"));
						}
						// The order total adds the standard price times the amount, for example 20
						// × 3 = 60, whatever the discount.
						orderMoney += Double.parseDouble(good.get("product_standard"))
								* Integer.parseInt(good.get("product_amount"));
						goodObj.put("DiscountPrice", df.format(discountPrice));
						// Discount is recomputed as price / standard and truncated to two decimals
						// by the int cast: 16 / 20 gives 0.8, and 0.857 would give 0.85.
						double discountP = discountPrice / Double.parseDouble(good.get("product_standard"));
						discountP = (int) (discountP * 100) / 100.0;
						goodObj.put("Discount", discountP);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					arr.put(goodObj);
				}
				// Blocking network call on this worker thread. A null or empty result is treated
				// as a failed order.
				String oneRs = OrderDao.submitOrderN(layout.getUserName(), layout.getUserPhone(),
						layout.getUserAddress(), layout.getPayMethod() + "", layout.getSendMethod() + "",
						layout.getRemark(), arr, layout.getUProductionPay(), orderMoney, ShopID);

				if (oneRs != null && !"".equals(oneRs)) {
					rsAfterSubmit.add(oneRs);
					// Pay methods of the orders that succeeded, comma-joined in submit order, for
					// example "1,2".
					succPayMethods += ("".equals(succPayMethods) ? "" : ",") + layout.getPayMethod();
				}
				// The handler decides success or failure from the size of rsAfterSubmit and then
				// starts the next order.
				mHandler.sendEmptyMessage(SUBMIT_ORDER);
			}

		}.start();
	}

	/**
	 * 获取用户收货信息
	 */
	private void loadReceiveInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				infoMap = UsersDao.getUserReceiveInfor();
				getReceiveOver = true;
				if (setOrderViewOver)
					mHandler.sendEmptyMessage(GET_RECEIVE_INFO);
			}
		}).start();

	}

	/**
	 * 按店铺加载订单中的商品信息
	 */
	private void loadGoodsList() {
		// This dialog is dismissed when GET_ORDER_INFO arrives.
		pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// Each "##!" segment has the form "x@@!y", and its two parts are passed to the
				// DAO. Adding one goodsList entry per segment keeps the indexes in segment order.
				String[] orderStrs = orderString.split("##!");
				for (String s : orderStrs) {
					String[] rs = s.split("@@!");
					Intent intent = getIntent();
					String page = intent.getExtras().getString("page");
					List<Object> goods = null;
					// 如果是商品详情页面传递过来的值。
					if (page != null && page.equals("GoodsDetailActivity")) {
						count = intent.getExtras().getString("count");
						goods = UsersDao.getProductDetails(rs[0], rs[1], count);
					} else {
						goods = UsersDao.getProductDetailListPromotion(rs[0], rs[1]);
					}
					goodsList.add(changeObjectToMap(goods));
				}
				mHandler.sendEmptyMessage(GET_ORDER_INFO);
			}
		}).start();
	}

	/**
	 * 将订单转换为Map
	 * 
	 * @param goods
	 * @return 每件商品对应一个Map的列表
	 */
	public static List<Map<String, String>> changeObjectToMap(List<Object> goods) {
		List<Map<String, String>> goodsList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < goods.size(); i++) {
			CusCart cc = (CusCart) goods.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("product_amount", "" + cc.getBuyAmount());
			map.put("product_id", cc.getGoodsID());
			map.put("product_name", cc.getGoodsName());
			map.put("product_price", SomeUtils.getFloat(cc.getMobilePrice()));
			map.put("product_standard", cc.getStandardPrice());
			map.put("shop_name", cc.getShopName());
			map.put("shop_id", cc.getShopID());
			map.put("buy_amount", Integer.toString(cc.getBuyAmount()));
			map.put("goods_type", cc.getGoodsTypeID());
			if (cc.getLstPromotionDetails() != null && cc.getLstPromotionDetails().size() != 0) {
				map.put("is_promotion", "1");
				map.put("promotion_name", cc.getLstPromotionDetails().get(0).getPromotionName().toString());
				map.put("discount", cc.getLstPromotionDetails().get(0).getDiscount().toString());
				map.put("promotion_id", cc.getLstPromotionDetails().get(0).getPromotionID().toString());
			} else {
				map.put("is_promotion", "0");
				map.put("discount", "1");
				map.put("promotion_id", "");
			}
			goodsList.add(map);
		}
		return goodsList;
	}

	/**
	 * Created as a field of the activity, so its messages run on the main thread, where the views
	 * are updated.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORDER_INFO:// 获取订单信息
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Views are built in goodsList order, and each gets its index.
				if (goodsList != null && goodsList.size() > 0) {
					int i = -1;
					for (List<Map<String, String>> order : goodsList) {
						i++;
						setOneOrderView(order, i);
					}
					setOrderViewOver = true;
					if (setOrderViewOver && getReceiveOver)
						mHandler.sendEmptyMessage(GET_RECEIVE_INFO);
				}
				// Runs even when no goods were loaded, so the totals and realOrderList always
				// exist after loading.
				setOrderMoney();

				break;
			case GET_RECEIVE_INFO:
				// The same receiving info is applied to every order view.
				for (OneOrderNeedToSubmitView oV : orderLayouts) {
					oV.setReceivingInfo(infoMap);
				}

				break;
			case SUBMIT_ORDER:
				// The order just sent succeeded when it added a result: the result count then equals
				// the orders sent less those that failed before it.
				if (rsAfterSubmit != null && !rsAfterSubmit.isEmpty()
						&& orderNum - failSubmitNum == rsAfterSubmit.size()) {// 判断提交的个数和成功的个数是否一致
					// The shop ID comes from the first good. Goods IDs are quoted and
					// comma-joined, for example 'g1','g2'; the trailing comma is then cut.
					String shopID = realOrderList.get(orderNum - 1).get(0).get("shop_id");
					StringBuilder goodsIDListBuilder = new StringBuilder();
					for (Map<String, String> map : realOrderList.get(orderNum - 1)) {
						goodsIDListBuilder.append("'" + map.get("product_id") + "',");
					}
					final String goodsIDList = goodsIDListBuilder.substring(0, goodsIDListBuilder.length() - 1);
					new Thread() {
						public void run() {
							ExecSql.getExecSql(context).delGoodsFromCart(goodsIDList, shopID);
							// The counters are counted and checked under the activity's lock, as in
							// submitOneOrder, so no count is lost and one of the two sees the last.
							synchronized (BuyGoodsActivity.this) {
								succDeleteNum++;
								if (succDeleteNum + failSubmitNum >= realOrderList.size()) {
									SharedPreferences sp = getSharedPreferences("share_db_maimaidian",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									// Records whether the local cart still holds goods after this
									// deletion.
									editor.putBoolean("cart_has_goods", ExecSql.getExecSql(context).findGoodsInCart());
									editor.commit();
									mHandler.sendEmptyMessage(ALL_OVER);
								}
							}
						};
					}.start();
				} else {
					// A failure is only counted; the next order is submitted in either case.
					failSubmitNum++;
				}
				submitOneOrder();
				break;
			case ALL_OVER:
				// When the last order succeeds, both its cart-deletion thread and submitOneOrder may
				// find every order accounted for; the summary opens only once.
				if (isFinishing())
					break;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Results are joined with "##!", for example "r1##!r2", and the last
				// three-character separator is removed. "succ" is the number of orders whose cart
				// deletion finished.
				Intent intent = new Intent(context, BuyGoodsSuccessActivity.class);
				String finalRs = "";
				for (int i = 0; i < rsAfterSubmit.size(); i++) {
					finalRs += rsAfterSubmit.get(i) + "##!";
				}
				if (!finalRs.equals("")) {
					finalRs = finalRs.substring(0, finalRs.length() - 3);
				}
				intent.putExtra("rs", finalRs);
				intent.putExtra("succ", succDeleteNum);
				intent.putExtra("fail", failSubmitNum);
				intent.putExtra("payMethod", succPayMethods);
				startActivity(intent);
				finish();
				break;
			case FINAL_PRICE:
				// Replaces the totals from setOrderMoney: the paid amount is the promotion price
				// plus delivery, and the order amount is the promotion price. A later
				// setOrderMoney call overwrites them again.
				List<Object> list = (List<Object>) msg.obj;
				tvSFMoney.setText("￥" + MyTool.getRightMoneyFormat(Double.parseDouble(list.get(0).toString())
						+ orderSendMoney));
				tvYFMoney.setText("￥" + MyTool.getRightMoneyFormat(Double.parseDouble(list.get(0).toString())));
				// 支付金额
				orderFinalPrice = MyTool.getRightMoneyFormat(Double.parseDouble(list.get(0).toString()));
				// 标准价
				orderFullPrice = MyTool.getRightMoneyFormat(Double.parseDouble(list.get(1).toString()));
				break;
			}
		}

	};

	/**
	 * Each order view's checkbox recalculates the totals and selection whenever it changes.
	 */
	private void setOneOrderView(List<Map<String, String>> order, int index) {
		OneOrderNeedToSubmitView v = new OneOrderNeedToSubmitView(this, order, mHandler);
		v.setIndex(index);
		v.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 重新计算支付运费和配送费
				setOrderMoney();
			}
		});
		orderContent.addView(v);
		orderLayouts.add(v);
	}

	/**
	 * 设置总体价格信息和要提交的订单
	 */
	public void setOrderMoney() {
		// Uses the same lock as the submit counters while both selection lists are rebuilt.
		synchronized (this) {
			realOrderList = new ArrayList<List<Map<String, String>>>();
			realOrderLayouts = new ArrayList<OneOrderNeedToSubmitView>();
			// 重新计算支付运费和配送费
			orderSumMoney = 0.00;
			orderSendMoney = 0.00;
			// Example: with two checked orders of 30 and 40 and delivery of 5 and 8, this shows 70
			// for goods, 13 for delivery and 83 to pay.
			for (int i = 0; i < orderLayouts.size(); i++) {
				OneOrderNeedToSubmitView layout = orderLayouts.get(i);
				if (((CheckBox) layout.findViewById(R.id.check_box)).isChecked()) {// 如果选中
					orderSendMoney += layout.getSendMoney();
					Log.i("info", "i:" + i + ",运费：" + orderSendMoney + ",curr:" + layout.getSendMoney());
					orderSumMoney += layout.getOrderMoney();
					realOrderList.add(goodsList.get(i));
					realOrderLayouts.add(layout);
				}
			}
			tvYFMoney.setText("￥" + MyTool.getRightMoneyFormat(orderSumMoney));
			tvMailMoney.setText("￥" + MyTool.getRightMoneyFormat(orderSendMoney));
			tvSFMoney.setText("￥" + MyTool.getRightMoneyFormat(orderSumMoney + orderSendMoney));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned index selects the order view that gets the new address; it defaults to 0.
		if (requestCode == 0 && resultCode == MyAddressManageActivity.RESULTCODE) {// 接收返回的收货信息
			int index = data.getIntExtra("index", 0);
			String ReceivingName = data.getStringExtra("ReceivingName");
			String ReceivingTel = data.getStringExtra("ReceivingTel");
			String Address = data.getStringExtra("Address");
			Map<String, String> infoMap = new HashMap<String, String>();
			infoMap.put("ReceivingName", ReceivingName);
			infoMap.put("ReceivingTel", ReceivingTel);
			infoMap.put("ReceivingAddress", Address);
			orderLayouts.get(index).setReceivingInfo(infoMap);
		}
	}

}
