/*
 * Shows one product of one shop, read from the ShopID and GoodsID intent extras. Each background
 * thread fills a field (promotions, details, properties, other shops, similar goods, pictures) and
 * then posts a message code to mHandler, which updates the views on the main thread. The details
 * message enables the buy and cart buttons and starts the similar-goods request, because that
 * request needs the product's CustomerPrice. The promotions message is what calls initEvent, so
 * the button listeners only exist after promotions have answered. Tapping another shop row or a
 * similar good calls reSearchGoodsDetail, which resets the page and runs the same requests for the
 * new IDs. Sharing checks login and the shop's daily share limit, then looks up the share group
 * before the share sheet opens.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.DemoApplication;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.utils.SomeUtils;
import com.platform.maimaidian.utils.WebUtils;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;
import com.platform.maimaidian.view.MyImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class GoodsDetailActivity extends BaseActivity {
	private Context context;
	private TextView title;
	private ImageButton back;
	private Button shareButton;
	private Button btnBuy;
	private Button btnAddToCart;
	@ViewInject(id = R.id.promotion_tv)
	private TextView promotionTv;
	private Toast toast;
	/**
	 * Starts from the intent extra and is replaced by reSearchGoodsDetail; every request and
	 * intent reads the current value.
	 */
	private String shopID;
	private String goodsID;
	private String shopName;
	/**
	 * Buy count from the intent; the OnCreate message case writes it into tvBuyAmount and adds the
	 * product to the cart.
	 */
	private String cont;
	/**
	 * Set only by the GET_SHARE_GROUP case, and only when isIntent is "1".
	 */
	private String SharedGroupID;
	// 是否已有分享团，"1" 表示已有
	private String isIntent;
	@ViewInject(id = R.id.customer_price_layout)
	private LinearLayout layoutCustomerPrice;
	/**
	 * The click attribute names the method of this class that the button calls; the same holds for
	 * the other annotated views with a click.
	 */
	@ViewInject(click = "addBuyCount", id = R.id.goods_detail_btn_add)
	private Button btnAdd;
	@ViewInject(click = "minusBuyCount", id = R.id.goods_detail_btn_minus)
	private Button btnMinus;
	@ViewInject(id = R.id.btns_layout)
	private LinearLayout btnsLayout;
	@ViewInject(id = R.id.tv_count)
	private TextView tvCount;
	@ViewInject(click = "goToAllRating", id = R.id.goods_detail_ratingNum)
	private TextView tvRatingNum;

	@ViewInject(id = R.id.goods_detail_allRating)
	private ImageView ivAllRating;
	@ViewInject(id = R.id.detail_goods_special)
	private TextView tvGoodsSpecial;

	/**
	 * Its text is the buy count that the cart map and the buy intents read; tapping it opens the
	 * updateBuyCount dialog.
	 */
	@ViewInject(click = "updateBuyCount", id = R.id.goods_detail_buy_amount)
	private TextView tvBuyAmount;
	@ViewInject(id = R.id.goods_detail_shop_name)
	private TextView tvShopName;
	@ViewInject(id = R.id.goods_detail_good_customer_price)
	private TextView tvGoodsCustomerPrice;
	@ViewInject(id = R.id.goods_detail_good_standard_price)
	private TextView tvGoodsStandardPrice;
	@ViewInject(id = R.id.goods_detail_good_save_price)
	private TextView tvGoodsSavePrice;
	@ViewInject(id = R.id.goods_detail_goods_name)
	private TextView tvGoodsName;
	@ViewInject(id = R.id.goods_detail_stockAmount)
	private TextView tvGoodsStockAccount;
	@ViewInject(id = R.id.goods_detail_rating)
	private RatingBar rbGoodsRating;
	@ViewInject(id = R.id.goods_detail_goods_img)
	private ImageView ivGoodsPhoto;
	private FinalBitmap fb;
	@ViewInject(id = R.id.goods_detail_more_pro_layout)
	private FrameLayout moreProLayout;
	@ViewInject(id = R.id.goods_detail_more_properties)
	private LinearLayout goodsMorePro;
	@ViewInject(id = R.id.goods_detail_more_properties_title)
	private LinearLayout goodsMoreProTitle;
	/**
	 * Its Boolean tag records whether the properties section is open, while the pictures section
	 * keeps its flag on morePicContentTitle instead.
	 */
	@ViewInject(id = R.id.goods_detail_more_info_flag)
	private TextView goodsMoreProFlag;
	@ViewInject(id = R.id.goods_detail_more_info_line)
	private View goodsMoreProLine;
	@ViewInject(id = R.id.goods_detail_detail_arrow)
	private ImageView goodsMoreProArrow;
	@ViewInject(id = R.id.goods_detail_more_content)
	private FrameLayout morePicContentFrameLayout;
	@ViewInject(id = R.id.goods_detail_pic_layout_title)
	private LinearLayout morePicContentTitle;
	@ViewInject(id = R.id.goods_detail_more_flag)
	private TextView morePicContentFlag;
	@ViewInject(id = R.id.goods_detail_more_pic_content)
	private LinearLayout morePicContent;
	@ViewInject(id = R.id.goods_detail_more_line)
	private View morePicContentLine;
	@ViewInject(id = R.id.goods_detail_pic_arrow)
	private ImageView morePicContentArrow;

	// 商品更多信息
	private Map<String, String> goodsDetailMap;
	private List<Map<String, String>> goodsParams;
	/**
	 * Null means the pictures are not loaded yet; opening the pictures section fetches them only
	 * then, and reSearchGoodsDetail sets it back to null.
	 */
	private String[] morePics = null;
	private List<Map<String, String>> moreShops;
	private List<Map<String, String>> otherAdGoods;

	// 滑动控件
	@ViewInject(id = R.id.goods_detail_sv)
	private ScrollView sv;
	// 请求标识
	private final int GET_GOODS_DETAIL = 0;
	/**
	 * Message codes for mHandler; each background request posts one of them after storing its
	 * result in a field.
	 */
	private final int GET_GOODS_PARAMS = 1;
	private final int GET_MORE_PICS = 2;
	private final int GET_SHOP_LIST = 3;
	private final int GET_OTHER_GOODS = 4;
	private final int INSERT_GOODS_TO_CART = 5;
	private final int GET_PROMOTIONS_SUCCESS = 6;
	private final int OnCreate = 7;
	private final int GET_SHARE_GROUP = 8;// 项目组长点击分享 创建小组时

	// 控制进度条
	@ViewInject(id = R.id.goods_detail_more_pic_pb)
	private ProgressBar pbMorePics;
	@ViewInject(id = R.id.goods_detail_more_shop_pb)
	private ProgressBar pbMoreShops;
	@ViewInject(id = R.id.goods_detail_more_goods_pb)
	private ProgressBar pbMoreGoods;
	private CustomProgressDialog pd;

	// shopList
	@ViewInject(id = R.id.goods_detail_more_shopList)
	private LinearLayout moreShopList;

	// otherAdGoods
	@ViewInject(id = R.id.goods_detail_other_goods)
	private LinearLayout otherGoods;
	/**
	 * Today's share count from the server, compared with the shop's limit in
	 * getCustomerShareCount.
	 */
	private int cusShareCount = 0;

	/**
	 * Built by getAllPromotions; getRightPrice shows the customer price row only while this is
	 * empty, and reSearchGoodsDetail clears it.
	 */
	String promotions = "";
	/**
	 * "1" makes both buy paths send StandardPrice as the price; any other value sends
	 * CustomerPrice.
	 */
	String isPromotion = "0";
	private Map<String, String> goodsPromotions;
	private Map<String, String> shareGroupMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initInfor must run before the requests, since it reads the shop and product IDs they
		// use.
		setContentView(R.layout.goods_detail);
		initInfor();

		// Promotions and details load on separate threads, so their messages can reach the handler
		// in either order.
		getAllPromotions();
		loadInfor();
		// 为点击“分享”按钮绑定监听器

		enableSharedButton();
	}

	private void getAllPromotions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				goodsPromotions = GoodsDao
						.GetAllPromotionsByProduction(shopID, goodsID);
				// A "Result" value of the string "null" means no promotions: the message carries
				// arg1 0 and the current promotions text.
				String resultStr = goodsPromotions.get("Result").toString();

				if ("null".equals(resultStr)) {
					isPromotion = "0";
					Message message = new Message();
					List<String> list = new ArrayList<String>();
					list.add(promotions);
					message.obj = list;
					message.arg1 = 0;
					message.what = GET_PROMOTIONS_SUCCESS;
					mHandler.sendMessage(message);
				} else {
					isPromotion = "1";
					try {
						JSONArray jsonArr = new JSONArray(resultStr);
						int arrLen = jsonArr.length();
						// Every entry but the last gets a line break and indent after it, and the
						// last gets none. Two entries A and B give "1、A\n    2、B", and the header
						// is then put in front.
						for (int i = 0; i < arrLen - 1; i++) {
							promotions += (i + 1)
									+ "、"
									+ jsonArr.getJSONObject(i).getString(
											"PromotionName") + "\n    ";
						}
						promotions += (arrLen)
								+ "、"
								+ jsonArr.getJSONObject(arrLen - 1).getString(
										"PromotionName");
						promotions = "\n促销活动:\n    " + promotions;

						if (!"".equals(promotions)) {
							Message message = new Message();
							List<String> list = new ArrayList<String>();
							list.add(promotions);
							message.obj = list;
							message.arg1 = 1;
							message.what = GET_PROMOTIONS_SUCCESS;
							mHandler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// An empty array or an entry without a name is shown as no promotion, and
						// the message still comes, as initEvent runs from it.
						isPromotion = "0";
						promotions = "";
						// This message has no obj and its arg1 is 0, so the handler takes its else
						// branch and never reads the list.
						mHandler.sendEmptyMessage(GET_PROMOTIONS_SUCCESS);
					}
				}
			}
		}).start();

	}

	private void initInfor() {
		// super.setTitle() comes first, since the title, back, search and menu views used below
		// are read from the base class after it.
		super.setTitle();
		context = this;
		title = titleView;
		back = btnBack;
		// The base class view named search serves as the share button; setSharedButton later
		// decides whether it is shown.
		shareButton = search;
		// 由于是同一个View，因此分享控件的初始化和设置放到这里,但可视属性放到后面。
		menu.setVisibility(View.VISIBLE);

		title.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		title.setText("商品详情");

		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();

		shareButton.setBackgroundResource(R.drawable.goods_detail_share_bmp);

		btnBuy = (Button) findViewById(R.id.buy);
		btnAddToCart = (Button) findViewById(R.id.add_to_cart);
		// Either ID is null when its extra is missing, and that null is passed to every request.
		shopID = getIntent().getStringExtra("ShopID");
		goodsID = getIntent().getStringExtra("GoodsID");

		cont = getIntent().getStringExtra("cont");
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.shop_logo_default);
		// One Toast is reused, and each message sets its text before show, so a new message
		// replaces the one on screen.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);

		// Both tags start as false, meaning closed. The click handlers cast them to Boolean, so
		// they have to be set before initEvent runs.
		goodsMoreProFlag.setTag(false);
		morePicContentTitle.setTag(false);

	}

	private void initEvent() {
		// Runs from each promotions message and not from onCreate, so the buttons do nothing until
		// promotions answer.
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLogin()) {
					// 直接购买
					gotoBuyActivity();
				} else {
					// Login.type is a static field set before each login screen is started; it
					// differs between callers (8 here, 3 for add to cart, 0 in gotoBuyActivity).
					Login.type = 8;
					Intent intent = new Intent(GoodsDetailActivity.this,
							Login.class);
					intent.putExtra("ShopID", shopID);
					intent.putExtra("GoodsID", goodsID);
					intent.putExtra("cont", tvBuyAmount.getText().toString());

					// This overwrites the GoodsID put above. Shop 12 and goods 34 give
					// "12@@!'34'".
					intent.putExtra("GoodsID", shopID + "@@!'" + goodsID + "'");
					intent.putExtra("page", "GoodsDetailActivity");
					intent.putExtra("count", tvBuyAmount.getText().toString()
							.trim());
					String goodPrice;
					if ("1".equals(isPromotion)) {
						goodPrice = goodsDetailMap.get("StandardPrice");
					} else {
						goodPrice = goodsDetailMap.get("CustomerPrice");
					}
					// With shop 12, price 9.9, count 2, goods 34 and type 5, this is
					// "12@@!GoodsPrice:9.9,Count:2,GoodsID:34,GoodsType:5".
					intent.putExtra(
							"lstGoodsDetails",
							shopID
									+ "@@!GoodsPrice:"
									+ goodPrice
									+ ","
									+ "Count:"
									+ tvBuyAmount.getText().toString().trim()
									+ ","
									+ "GoodsID:"
									+ goodsID
									+ ","
									+ "GoodsType:"
									+ goodsDetailMap.get("GoodsTypeID"));
					startActivity(intent);
				}

			}
		});
		btnAddToCart.setOnClickListener(new AddToCart());
		goodsMoreProTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A true tag means the section is open, so this click closes it. Children 0 and 1
				// always stay; property rows added by setMorePropertiesLayout start at index 2.
				boolean flag = (Boolean) goodsMoreProFlag.getTag();
				if (flag) {
					goodsMoreProFlag.setText("[close]");
					goodsMoreProLine.setVisibility(View.GONE);
					goodsMoreProArrow
							.setImageResource(R.drawable.mm_submenu);
					for (int i = goodsMorePro.getChildCount() - 1; i >= 2; i--) {
						goodsMorePro.getChildAt(i).setVisibility(View.GONE);
					}
				} else {
					for (int i = goodsMorePro.getChildCount() - 1; i >= 2; i--) {
						goodsMorePro.getChildAt(i).setVisibility(
								View.VISIBLE);
					}
					goodsMoreProFlag.setText("[open]");
					goodsMoreProLine.setVisibility(View.VISIBLE);
					goodsMoreProArrow
							.setImageResource(R.drawable.mm_submenu_down);
				}
				goodsMoreProFlag.setTag(!flag);

			}

		});

		morePicContentTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean flag = (Boolean) morePicContentTitle.getTag();
				if (flag) {
					morePicContentFlag.setText("[close]");
					morePicContentLine.setVisibility(View.GONE);
					morePicContentFrameLayout.setVisibility(View.GONE);
					morePicContentArrow
							.setImageResource(R.drawable.mm_submenu);
				} else {
					morePicContentFlag.setText("[open]");
					morePicContentLine.setVisibility(View.VISIBLE);
					morePicContentFrameLayout.setVisibility(View.VISIBLE);
					morePicContentArrow
							.setImageResource(R.drawable.mm_submenu_down);
					// Pictures are fetched on the first open, and again after reSearchGoodsDetail
					// sets morePics to null.
					if (morePics == null) {
						getMorePics();
					}
				}
				morePicContentTitle.setTag(!flag);

			}
		});
	}

	protected void gotoBuyActivity() {
		Intent intent = new Intent();
		// This only checks user_id, not MySettings.isLogin. An empty id still sends the same
		// extras, but to the login screen.
		if (MySettings.user_id == null || MySettings.user_id.equals("")) {
			Login.type = 0;
			intent.setClass(context, Login.class);
		} else {
			intent.setClass(context, BuyGoodsActivity.class);
		}
		intent.putExtra("GoodsID", shopID + "@@!'" + goodsID + "'");
		intent.putExtra("page", "GoodsDetailActivity");
		intent.putExtra("count", tvBuyAmount.getText().toString().trim());
		String goodPrice;
		if ("1".equals(isPromotion)) {
			goodPrice = goodsDetailMap.get("StandardPrice");
		} else {
			goodPrice = goodsDetailMap.get("CustomerPrice");
		}
		intent.putExtra(
				"lstGoodsDetails",
				shopID + "@@!GoodsPrice:" + goodPrice + "," + "Count:"
						+ tvBuyAmount.getText().toString().trim() + ","
						+ "GoodsID:" + goodsID + "," + "GoodsType:"
						+ goodsDetailMap.get("GoodsTypeID"));
		startActivity(intent);

	}

	/**
	 * goBuy travels in the message bundle back to the INSERT_GOODS_TO_CART case.
	 */
	protected void insertGoodsToCart(final boolean goBuy) {
		// Read from the views here, on the main thread; the thread only sends it.
		final Map<String, Object> goodsMap = getGoodsMap();
		new Thread() {
			@Override
			public void run() {
				ArrayList<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
				maps.add(goodsMap);
				// True shows the "added" toast; false shows the text saying the product is already
				// in the cart.
				boolean flag = UsersDao.insertCusCart(maps);

				Message msg = mHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putBoolean("succ", flag);
				msg.what = INSERT_GOODS_TO_CART;
				data.putBoolean("goBuy", goBuy);
				msg.setData(data);
				mHandler.sendMessage(msg);

			}
		}.start();
	}

	public boolean isLogin() {
		return MySettings.isLogin && MySettings.user_id != null
				&& !"".equals(MySettings.user_id);
	}

	class AddToCart implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// 阻止多次点击
			btnAddToCart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			// 直接添加购物车
			if (isLogin()) {
				insertGoodsToCart(false);
			} else {
				Login.type = 3;
				Intent intent = new Intent(GoodsDetailActivity.this,
						Login.class);
				intent.putExtra("ShopID", shopID);
				intent.putExtra("GoodsID", goodsID);
				intent.putExtra("cont", tvBuyAmount.getText().toString());
				startActivity(intent);

			}

		}

	}

	private int saveGoodsInCart() {
		// An empty amount becomes 1 before saving. A result of 0 or more counts as saved and sets
		// the cart_has_goods preference.
		if ("".equals(tvBuyAmount.getText().toString().trim())) {
			tvBuyAmount.setText("1");
		}
		int rs = ExecSql.getExecSql(context).saveGoodsInCart(getGoodsMap());
		if (rs >= 0) {
			SharedPreferences sp = getSharedPreferences("share_db_maimaidian",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("cart_has_goods", true);
			editor.commit();
		}
		return rs;

	}

	private Map<String, Object> getGoodsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("product_id", goodsID);
		map.put("product_name", tvGoodsName.getText());
		// The drawing cache is turned on only long enough to copy the photo into a new bitmap,
		// then turned off again.
		ivGoodsPhoto.setDrawingCacheEnabled(true);
		map.put("product_image",
				Bitmap.createBitmap(ivGoodsPhoto.getDrawingCache()));
		ivGoodsPhoto.setDrawingCacheEnabled(false);
		map.put("product_price", goodsDetailMap.get("CustomerPrice"));
		map.put("product_standard", goodsDetailMap.get("StandardPrice"));
		map.put("shop_id", shopID);
		map.put("shop_name", shopName);
		map.put("product_amount", tvBuyAmount.getText().toString());
		// The spec field is always two spaces; no spec is read from the product.
		map.put("product_spec", "  ");
		return map;
	}

	private void loadInfor() {
		Log.i("info", "goodsId:" + goodsID + ",shopId:" + shopID);

		// This dialog stays up until the GET_GOODS_DETAIL message dismisses it.
		pd = new CustomProgressDialog(this, "正在加载...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				goodsDetailMap = GoodsDao.getProductDetail(shopID, goodsID);
				// shopName stays null when the details request returns null; getGoodsMap puts that
				// null in the cart map.
				shopName = goodsDetailMap != null ? goodsDetailMap.get("ShopName") : null;

				mHandler.sendEmptyMessage(GET_GOODS_DETAIL);
			}
		}).start();
		// Properties and the shop list start at the same time and do not wait for the details;
		// only the similar goods wait for them.
		getGoodsParams();
		getMoreShops();
	}

	/**
	 * 请求与此商品类似的商品
	 */
	private void getOtherGoods() {
		pbMoreGoods.setVisibility(View.GONE);
		// Cards from the previous product are removed before the new request, so a reload never
		// stacks old and new cards.
		otherGoods.removeAllViews();
		new Thread() {
			public void run() {
				otherAdGoods = GoodsDao.getSimilarProduct(shopID, goodsDetailMap.get("CustomerPrice"));
				if (otherAdGoods != null) {
					// The loop walks backwards so that removing the current product does not shift
					// the indices still to be checked.
					for (int i = otherAdGoods.size() - 1; i >= 0; i--) {
						if (goodsID.equals(otherAdGoods.get(i).get("GoodsID"))) {
							otherAdGoods.remove(i);
						}
					}
				}
				mHandler.sendEmptyMessage(GET_OTHER_GOODS);
			}
		}.start();
	}

	private void getMoreShops() {
		pbMoreShops.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// setShopList fills one existing TableRow per shop, so this result must not have
				// more shops than moreShopList has rows.
				moreShops = ShopDao.getProductShopList(1, 3, goodsID, shopID);
				mHandler.sendEmptyMessage(GET_SHOP_LIST);
			}
		}.start();
	}

	private void getMorePics() {
		pbMorePics.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				morePics = GoodsDao.getMorePictures(shopID,
						goodsID);
				mHandler.sendEmptyMessage(GET_MORE_PICS);
			}
		}).start();
	}

	private void getGoodsParams() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				goodsParams = GoodsDao.getProductProperties(
						shopID, goodsID);
				// A null or empty result becomes a single placeholder row, so the properties
				// section always has at least one row.
				if (goodsParams == null) {
					goodsParams = new ArrayList<Map<String, String>>();
				}
				if (goodsParams.isEmpty()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("GoodsPropertyName", "详细参数");
					map.put("OptionValue", "暂无");
					goodsParams.add(map);
				}
				mHandler.sendEmptyMessage(GET_GOODS_PARAMS);
			}
		}).start();
	}

	/**
	 * Created on the main thread; every view change from the background requests goes through this
	 * handler.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOODS_DETAIL:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				// A null or empty details map leaves the page hidden and the buttons disabled, and
				// only shows the toast.
				if (goodsDetailMap == null || goodsDetailMap.size() <= 0) {
					// 商品没有查询到

					toast.setText("木有查询到数据！");
					toast.show();
				} else {
					btnBuy.setEnabled(true);
					btnAddToCart.setEnabled(true);

					getOtherGoods();
					sv.setVisibility(View.VISIBLE);

					tvShopName.setText(goodsDetailMap.get("ShopName"));

					fb.display(ivGoodsPhoto, Encoder.encode(goodsDetailMap.get("GoodsBigPhotoUrl")));
					setGoodsPhotoSize(goodsDetailMap
							.get("GoodsBigPhotoUrl"));
					// Passes the standard price first and the mobile price second, in the order
					// getRightPrice expects.
					getRightPrice(new String[] {
							SomeUtils.getFloat(goodsDetailMap
									.get("StandardPrice")),
							SomeUtils.getFloat(goodsDetailMap
									.get("MobilePrice")) });// 设定商品的价格
					tvGoodsName.setText(goodsDetailMap.get("GoodsName"));// 设定商品的名称
					String stock = goodsDetailMap.get("StockAmount");
					// A stock of "12.00" becomes "12". The check is > 0, so a value starting with
					// "." is kept whole, and checkStock then compares the result with "0".
					if (stock.indexOf(".") > 0) {
						stock = stock.substring(0, stock.indexOf("."));
					}
					tvGoodsStockAccount.setText(stock + "件");// 获取库存
					checkStock(stock);

					tvRatingNum
							.setText(goodsDetailMap.get("RatingNum") + "人评价");// 评价的人数
					String spec = goodsDetailMap.get("OnlineGoodsDescripe");
					tvGoodsSpecial.setText(spec);// 商品描述
					// A 0–100 percentage is divided by 20 and rounded to whole stars. For example,
					// 87 gives 4.35, which becomes 4.
					int goodsRatingPercent = Math
							.round((float) Integer.parseInt(goodsDetailMap
									.get("GoodRatingPercent")) / 20);// 获取评价
					rbGoodsRating.setRating(goodsRatingPercent);
				}
				break;
			case GET_GOODS_PARAMS:
				setMorePropertiesLayout();
				break;

			case GET_MORE_PICS:
				pbMorePics.setVisibility(View.GONE);
				morePicContent.removeAllViews();
				if (morePics == null || morePics.length == 0) {
					TextView tv = new TextView(GoodsDetailActivity.this);
					tv.setText("暂无图片");
					tv.setPadding(10, 0, 0, 0);
					tv.setTextColor(getResources().getColor(
							R.color.content_black));
					morePicContent.addView(tv);
				} else {
					findViewById(R.id.goods_detail_pic_layout).setVisibility(
							View.VISIBLE);
					for (int i = 0; i < morePics.length; i++) {
						final MyImageView iv = new MyImageView(
								GoodsDetailActivity.this);
						final String url = morePics[i];
						// A cached bitmap that is missing or recycled is replaced by the default
						// logo while a thread downloads the picture. The decoded bitmap is posted
						// back here, because views may only be touched on the main thread.
						Bitmap oldBm = iv.cacheHasBm(url);
						if (oldBm == null || oldBm.isRecycled()) {
							iv.setImageResource(R.drawable.shop_logo_default);
							new Thread() {
								@Override
								public void run() {
									if (url != null && !"".equals(url)) {
										InputStream is = WebUtils
													.getWebInputStream(Encoder.encode(url));
										if (is != null) {
											final Bitmap bm = BitmapFactory
													.decodeStream(is);
											if (bm != null) {
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														iv.setImageBitmap(bm, url);
													}
												});
											}
										}
									}
								}
							}.start();
						} else {
							iv.setImageBitmap(oldBm);
						}

						morePicContent.addView(iv);
					}
				}
				break;
			case GET_SHOP_LIST:
				setShopList();
				break;
			case GET_OTHER_GOODS:
				setOtherAdGoods();
				break;
			case INSERT_GOODS_TO_CART:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				Boolean flag = msg.getData().getBoolean("succ");
				msg.getData().getBoolean("goBuy");
				if (flag) {
					toast.setText("添加成功！");
				} else {
					toast.setText("该商品已添加购物车");
				}
				toast.show();
				// Putting a new AddToCart back ends the click block set at the start of
				// AddToCart.onClick.
				btnAddToCart.setOnClickListener(new AddToCart());
				break;
			case GET_PROMOTIONS_SUCCESS:
				List<String> list = (List<String>) msg.obj;
				// arg1 == 1 means promotion text exists: the customer-price row is hidden and the
				// text shown. getAllPromotions runs from onCreate and from each reSearchGoodsDetail,
				// so initEvent runs again for each product and sets fresh listeners.
				if (msg.arg1 == 1) {
					layoutCustomerPrice.setVisibility(View.GONE);
					promotionTv.setVisibility(View.VISIBLE);
					promotionTv.setText(list.get(0).toString());
				} else {
					layoutCustomerPrice.setVisibility(View.VISIBLE);
				}
				// 初始化事件监听放到此处
				initEvent();
				break;
			case OnCreate:
				if (cont != null) {
					tvBuyAmount.setText(cont);
					insertGoodsToCart(false);
				}
				break;
			case GET_SHARE_GROUP:
				// Positions in the list: 0 is the group ID (or "null"), 1 is the share object, and
				// 2 is "1" when a group exists, otherwise "0".
				List<Object> listObj = (List<Object>) msg.obj;
				OnekeyShare oks = (OnekeyShare) listObj.get(1);
				isIntent = listObj.get(2).toString();
				if ("1".equals(isIntent)) {
					SharedGroupID = listObj.get(0).toString();
				}
				
				// 使用上面实例化好的分享控制对象进行分享
				oks.setSilent(false);
				// Each share sheet shown is recorded; GetCustomerShareCount counts the day's records.
				new Thread() {
					public void run() {
						UsersDao.insertCusShareGoods(shopID, goodsID);
					}
				}.start();
				// The share sheet opens while the share-record thread may still be running.
				oks.show(GoodsDetailActivity.this);
			default:
				break;
			}
		}
	};

	private void setGoodsPhotoSize(String url) {
		ViewGroup.LayoutParams para = ivGoodsPhoto.getLayoutParams();
		int width = DemoApplication.screenW;
		// The height keeps a 640:800 ratio of the screen width using integer math. For example, a
		// width of 1080 gives a height of 864.
		para.height = width * 640 / 800;
		para.width = width;
		ivGoodsPhoto.setLayoutParams(para);
	}

	private String getRightPrice(String[] prices) {
		if (prices != null && prices.length == 2) {
			tvGoodsStandardPrice.setText("￥" + prices[0]);
			// The mobile price is used only when it is not empty and no promotion text exists.
			// Then the standard price is struck through and the saving is shown, so 10.00 and 8.50
			// show a saving of 1.5 formatted by MyTool.
			if (!prices[1].equals("") && "".equals(promotions)) {
				tvGoodsStandardPrice.setTextColor(getResources().getColor(R.color.light_grey));
				tvGoodsStandardPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				layoutCustomerPrice.setVisibility(View.VISIBLE);
				double saveMoney = Double.parseDouble(prices[0])
						- Double.parseDouble(prices[1]);
				tvGoodsCustomerPrice.setText("￥" + prices[1]);
				tvGoodsSavePrice.setText("立省￥"
						+ MyTool.getRightMoneyFormat(saveMoney));
			} else {
				layoutCustomerPrice.setVisibility(View.GONE);
			}
		}
		return "";
	}

	protected void checkStock(String stock) {
		// Only the exact string "0" hides the count controls; any other stock shows them.
		if ("0".equals(stock)) {
			btnsLayout.setVisibility(View.GONE);
			tvCount.setVisibility(View.GONE);
			tvBuyAmount.setVisibility(View.GONE);
			btnMinus.setVisibility(View.GONE);
			btnAdd.setVisibility(View.GONE);
		} else {
			btnsLayout.setVisibility(View.VISIBLE);
			tvCount.setVisibility(View.VISIBLE);
			tvBuyAmount.setVisibility(View.VISIBLE);
			btnMinus.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 动态添加textview
	 */
	protected void setMorePropertiesLayout() {
		// Rows from index 2 are removed first, so a reload replaces the old product's rows instead
		// of adding to them.
		for (int i = goodsMorePro.getChildCount() - 1; i >= 2; i--) {
			goodsMorePro.removeViewAt(i);
		}
		moreProLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = null;
		for (Map<String, String> map : goodsParams) {
			if (moreProLayout.getVisibility() == View.GONE) {
				moreProLayout.setVisibility(View.VISIBLE);
			}
			String key = map.get("GoodsPropertyName");
			String value = map.get("OptionValue");
			if (params == null) {
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = 10;
			}
			TextView tvPro = new TextView(context);
			tvPro.setText("【" + key + "】：" + value);
			tvPro.setTextColor(getResources().getColor(R.color.content_black));
			tvPro.setLayoutParams(params);
			// New rows start hidden to match the closed section; the title click shows them. All
			// rows share one LayoutParams object.
			tvPro.setVisibility(View.GONE);
			goodsMorePro.addView(tvPro);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setOtherAdGoods() {
		if (otherAdGoods == null || otherAdGoods.isEmpty()) {
			findViewById(R.id.goods_detail_adGoods_layout).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.goods_detail_adGoods_layout).setVisibility(
					View.VISIBLE);
			LayoutInflater mInflater = getLayoutInflater();
			for (int i = 0; i < otherAdGoods.size(); i++) {
				View v = mInflater.inflate(
						R.layout.main_tab_home_products_item, null);
				ImageView iv = (ImageView) v
						.findViewById(R.id.main_tab_home_products_item_img);
				fb.display(iv, Encoder.encode(otherAdGoods.get(i).get("GoodsSmallPhotoUrl")));
				TextView goodsName = (TextView) v
						.findViewById(R.id.main_tab_home_products_item_name);
				goodsName.setText(otherAdGoods.get(i).get("GoodsName"));
				TextView price = (TextView) v
						.findViewById(R.id.main_tab_home_products_item_price);
				price.setText(otherAdGoods.get(i).get("CustomerPrice"));
				otherGoods.addView(v);
				// The tag holds the GoodsID, so a tap reloads that product at the same shop.
				v.setTag(otherAdGoods.get(i).get("GoodsID"));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reSearchGoodsDetail(shopID, v.getTag().toString());
					}
				});
			}
		}
	}

	private void setShopList() {
		pbMoreShops.setVisibility(View.GONE);
		moreShopList.setVisibility(View.VISIBLE);

		if (moreShops == null || moreShops.isEmpty()) {
			findViewById(R.id.goods_detail_shopList_layout).setVisibility(
					View.GONE);
		} else {
			findViewById(R.id.goods_detail_shopList_layout).setVisibility(
					View.VISIBLE);
			for (int i = 0; i < moreShops.size(); i++) {
				final int index = i;
				// Rows are reused, not created. Children 0 to 2 of each row must be TextViews for
				// the shop name, price and distance in metres.
				TableRow tr = (TableRow) moreShopList.getChildAt(i);
				tr.setVisibility(View.VISIBLE);
				tr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is captured per row, so each row reloads the same product at its
						// own shop.
						String shopID = moreShops.get(index).get(
								"ShopID");
						reSearchGoodsDetail(shopID, goodsID);
					}
				});
				String[] data = new String[3];
				data[0] = moreShops.get(i).get("ShopName");
				data[1] = "￥" + moreShops.get(i).get("CustomerPrice");
				data[2] = moreShops.get(i).get("Distance") + "米";
				for (int j = 0; j < data.length; j++) {
					((TextView) tr.getChildAt(j)).setText(data[j]);
				}
			}
			// Rows left from a product with more shops are hidden.
			for (int i = moreShops.size(); i < moreShopList.getChildCount(); i++) {
				moreShopList.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	private void reSearchGoodsDetail(String shopID, String goodsID) {
		// Both sections go back to closed with their tags set to false, matching the state
		// initInfor sets, so the next title click opens them.
		goodsMoreProFlag.setText("[close]");
		goodsMoreProLine.setVisibility(View.GONE);
		goodsMoreProFlag.setTag(false);
		goodsMoreProArrow.setImageResource(R.drawable.mm_submenu);
		morePicContentFlag.setText("[close]");
		morePicContentLine.setVisibility(View.GONE);
		morePicContentFrameLayout.setVisibility(View.GONE);
		morePicContentTitle.setTag(false);
		morePicContent.removeAllViews();
		morePicContentArrow.setImageResource(R.drawable.mm_submenu);
		morePics = null;

		// The buttons stay disabled until the new details arrive; the GET_GOODS_DETAIL case
		// enables them again.
		btnBuy.setEnabled(false);
		btnAddToCart.setEnabled(false);

		this.shopID = shopID;
		this.goodsID = goodsID;
		sv.scrollTo(0, 0);
		findViewById(R.id.goods_detail_shopList_layout).setVisibility(
				View.GONE);
		findViewById(R.id.goods_detail_adGoods_layout).setVisibility(View.GONE);
		// The buy count goes back to 1 for the new product.
		tvBuyAmount.setText("1");

		pbMorePics.setVisibility(View.VISIBLE);
		pbMoreShops.setVisibility(View.VISIBLE);
		pbMoreGoods.setVisibility(View.VISIBLE);

		// The previous product's promotion is dropped and the new one's asked for, as onCreate does.
		promotions = "";
		isPromotion = "0";
		promotionTv.setText("");
		promotionTv.setVisibility(View.GONE);
		getAllPromotions();
		loadInfor();
	}

	// 减少
	public void minusBuyCount(View view) {
		// An empty field counts as 0. The count only goes down while it is above 1, so 3 becomes
		// 2, 1 stays 1, and 0 stays 0.
		if ("".equals(tvBuyAmount.getText().toString())) {
			tvBuyAmount.setText("0");
		}
		int count = Integer.parseInt(tvBuyAmount.getText().toString());
		if (count > 1) {
			count--;
		}
		tvBuyAmount.setText(count + "");
	}

	// 添加
	public void addBuyCount(View view) {
		if ("".equals(tvBuyAmount.getText().toString())) {
			tvBuyAmount.setText("0");
		}
		int count = Integer.parseInt(tvBuyAmount.getText().toString());
		count++;
		// 库存不够，只能购买库存的量
		int stockAmount = (int) Float.parseFloat(goodsDetailMap
				.get("StockAmount"));
		if (count > stockAmount) {
			count = stockAmount;
		}
		tvBuyAmount.setText(count + "");
	}

	public void goToAllRating(View view) {
		// The comment list opens only when the rating count is not "0".
		if (!"0".equals(goodsDetailMap.get("RatingNum").trim())) {
			// 跳转到列表页
			Intent intent = new Intent(this, GoodsCommentActivity.class);
			intent.putExtra("GoodsID", goodsID);
			intent.putExtra("ShopID", shopID);
			intent.putExtra("GoodsName", goodsDetailMap.get("GoodsName"));

			startActivity(intent);
		}
	}

	/**
	 * 修改购物数量
	 * 
	 * @param v
	 */
	public void updateBuyCount(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("修改数量");
		final EditText et = new EditText(context);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = et.getText().toString().trim();
				// Empty input and input with a leading zero are both ignored, so "0" and "012"
				// leave the count as it was.
				if ("".equals(value)) {
					return;
				}
				if ('0' == value.charAt(0)) {
					return;
				}
				// 判断修改的数量有没有超过库存，如果超过只能购买库存的量
				// More than 9 digits is past any stock, and past what an int holds.
				int count = value.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(value);
				// The entry is clamped to the stock, so "12" with a stock of 5 gives 5.
				int stockAmount = (int) Float.parseFloat(goodsDetailMap
						.get("StockAmount"));
				if (count > stockAmount) {
					count = stockAmount;
				}
				tvBuyAmount.setText(count + "");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.show();
	}

	// 分享---start

	private void enableSharedButton() {
		checkShopShareParams();
	}

	// 设置分享按钮显隐
	private void setSharedButton() {
		// The share button appears only when the shop's share settings came back non-empty.
		if (shareMap != null && !shareMap.isEmpty()) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 判断是否已经登录
					if (MySettings.isLogin && MySettings.user_id != null
							&& !"".equals(MySettings.user_id)) {
						showShare();
					} else {
						Intent intent = new Intent(GoodsDetailActivity.this,
								Login.class);
						intent.putExtra("GoodsDetailActivity",
								"GoodsDetailActivity");
						// Request code 100 brings the user back to onActivityResult after logging
						// in.
						startActivityForResult(intent, 100);
					}

				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from that login runs the daily share-count check; a tap while
		// already logged in calls showShare directly.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			getCustomerShareCount();
		}
	}

	// 获取商品分享次数，比较
	private void getCustomerShareCount() {
		pd = new CustomProgressDialog(context,
				getResources().getString(R.string.message_info),
				R.anim.frame_dialog1);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				cusShareCount = UsersDao.getCustomerShareCount();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
						// A ShareGoodsCount that is missing or cannot be parsed stays 0. Then,
						// like -1, it shows the limit dialog instead of sharing.
						int shopCount = 0;
						try {
							shopCount = Integer.parseInt(shareMap
									.get("ShareGoodsCount"));
						} catch (Exception e) {
						}
						// With a limit of 3, a count of 2 opens sharing, while a count of 3 shows
						// "at most 3 times a day".
						if (shopCount != -1 && shopCount > cusShareCount) {

							showShare();
						} else {
							MyDialog md = new MyDialog(GoodsDetailActivity.this);
							md.setTitle("分享提示");
							md.setMessage("每天最多能分享" + shopCount + "次！");
							md.show();

						}
					}
				});
			}
		}.start();
	}

	/**
	 * 获取分享参数信息
	 */
	private Map<String, String> shareMap;

	private void checkShopShareParams() {
		new Thread(){
			@Override
			public void run() {
				// The settings are fetched off the main thread, and the button is set up through
				// mHandler.post, so it changes on the main thread.
				shareMap = ShopDao.getGoodsParams();
				mHandler.post(new Runnable() {
					public void run() {
						/** 设置分享按钮 */
						setSharedButton();
					}
				});
			}
		}.start();
	}

	// 独立的分享功能
	private void showShare() {
		// Not silent and no fixed platform, so the user picks a platform in the share sheet.
		showShareSDK(false, null, false);
	}

	private String getShareString() {
		StringBuffer sb = new StringBuffer();
		sb.append("讯猫带给你想到即可得到的超爽体验。");
		sb.append("详情：http://zhushou.360.cn/detail/index/soft_id/3294867?recrefer=SE_D_%E8%AE%AF%E7%8C%AB%E4%BE%BF%E5%88%A9%E5%BA%97");
		return sb.toString();
	}

	private void showShareSDK(boolean silent, String platform,
			boolean captureView) {
		// The share object is built on the main thread, handed to a thread that looks up the share
		// group, and shown from the GET_SHARE_GROUP case.
		OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ、QQ空间等平台使用
		oks.setTitle("购物用讯猫便利店，省钱还赚钱。");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://zhushou.360.cn/detail/index/soft_id/3294867?recrefer=SE_D_%E8%AE%AF%E7%8C%AB%E4%BE%BF%E5%88%A9%E5%BA%97");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getShareString());
		// 此处用讯猫的图标
		oks.setImageUrl("http://shop.example/Image/icon.png");
		// 分享链接
		oks.setUrl("http://zhushou.360.cn/detail/index/soft_id/3294867?recrefer=SE_D_%E8%AE%AF%E7%8C%AB%E4%BE%BF%E5%88%A9%E5%BA%97");

		oks.setFilePath("");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://zhushou.360.cn/detail/index/soft_id/3294867?recrefer=SE_D_%E8%AE%AF%E7%8C%AB%E4%BE%BF%E5%88%A9%E5%BA%97");

		oks.setVenueName("讯猫便利店");
		oks.setVenueDescription("讯猫便利店，想到即可得到。");
		// 经纬度信息
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385710f);
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);

		// 为QQ和QQ空间配置自定义分享编辑界面的皮肤样式
		String theme = "classic";
		// theme is the constant "classic", so the result depends only on how the SKYBLUE constant
		// prints in lower case; CLASSIC is the fallback.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// 如果是用户定制分享，可以启动定制页面，如果配置平台参数，可以直接分享
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 调整分享默认视图
		oks.setDialogMode();
		// 禁用SSO方式
		oks.disableSSOWhenAuthorize();

		// 开启子线程
		new Thread() {
			public void run() {
				shareGroupMap = ShopDao.getSharedGroupInfo();

				// With no group, the list holds "null" and "0", so the handler keeps the previous
				// SharedGroupID.
				if (shareGroupMap == null) {
					Message message = new Message();
					List<Object> list = new ArrayList<Object>();
					list.add("null");
					list.add(oks);
					list.add("0");
					message.obj = list;
					message.what = GET_SHARE_GROUP;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					List<Object> list = new ArrayList<Object>();
					list.add(shareGroupMap.get("SharedGroupID").toString());
					list.add(oks);
					list.add("1");
					message.obj = list;
					message.what = GET_SHARE_GROUP;
					mHandler.sendMessage(message);
				}

			};
		}.start();

	}

	// 商品分享群
	// 自定义分享项目组长点击分享按钮事件接口
	private class share2GroupClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// "1" means the last share-group lookup found a group, and SharedGroupID holds its ID.
			if ("1".equals(isIntent)) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						SelectShareMembersActivity.class);
				intent.putExtra("GoodsID", goodsID);
				intent.putExtra("SharedGroupID", SharedGroupID);
				intent.putExtra("ShopID", shopID);
				startActivity(intent);
			} else {
				Toast.makeText(context, "请先创建分享团", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 分享---end;

}
