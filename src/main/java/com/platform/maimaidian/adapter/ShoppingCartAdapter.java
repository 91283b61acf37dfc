/*
 * Backs a shopping-cart list view in which each row is a map of product fields, plus a "checked"
 * flag that the adapter adds itself. Ticking a row or changing its amount rebuilds the total of
 * the ticked rows and reports it through OnSumMoneyChangedListener. When a user is logged in,
 * amount changes and deletions go to the server through UsersDao; otherwise they go to the local
 * SQLite cart through ExecSql. Server calls run on worker threads, and their results come back
 * through the Handler passed in, which then edits the shared row list and the total.
 */
package com.platform.maimaidian.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.Login;
import com.platform.maimaidian.activity.MainFragment_Cart;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.GoodsDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingCartAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Map key under which each row stores its Boolean selection; setData guarantees it exists, so
	 * the casts that read it never meet null.
	 */
	private final String CHECKED = "checked";
	/**
	 * Adapter-owned list that setData refills; it holds the caller's row maps themselves, so flags
	 * put into them are visible to the caller too.
	 */
	private List<Map<String, Object>> shopingCartList;
	/**
	 * Caller's handler; background results are posted here and then touch views and the list, so
	 * it is expected to run on the UI thread.
	 */
	private Handler mHandler;
	private float sumMoney;// 选中商品总价
	private FinalBitmap fb;
	private OnSumMoneyChangedListener mListener;
	/**
	 * Written by getAllPromotions from its worker thread: "0" when the lookup returns the text
	 * "null", "1" otherwise.
	 */
	String isPromotion = "";
	private final int GET_PROMOTIONS_SUCCESS = 6;

	/**
	 * Fired from getSumMoney only when the rebuilt total differs exactly from the previous one.
	 */
	public interface OnSumMoneyChangedListener { // 总价变化时的回调接口
		public void onSumMoneyChanged(float oldMoney, float newMoney);
	}

	/**
	 * Returns the adapter's own list rather than a copy, so edits made through it change the rows
	 * shown.
	 */
	public List<Map<String, Object>> getShopingCartList() {
		return shopingCartList;
	}

	/**
	 * 计算选中商品的结算价格
	 */
	public float getSumMoney() {
		float oldSumMoney = sumMoney;
		sumMoney = 0f;
		float moneyItem;
		// The total is rebuilt from zero on every call rather than adjusted, so it stays correct
		// after any mix of toggles, count changes or deletions. The old value is kept in
		// oldSumMoney so the listener gets both totals.
		for (Map<String, Object> map : shopingCartList) {
			// Unticked rows add nothing, so a cart with no ticked rows totals 0.
			if ((Boolean) map.get(CHECKED) == true) { // 获取单个购物车商品的CHECK状态，true时才计算
				// 结算价格
				// 购物车商品单个结算价格 = 单价(product_price/product_standard) * 本产品数量(product_amount)
				moneyItem = 0f;
				// The amount may be stored as text like "2.0"; it is parsed as a float and
				// truncated, so "2.7" counts as 2.
				int saleNum = (int) Float
						.parseFloat(map.get("product_amount").toString());
				// is_promotion "0" prices at product_price and "1" at product_standard; any other
				// value leaves moneyItem at 0, so the row adds nothing.
				if ("0".equals(map.get("is_promotion").toString())) {
					moneyItem = Float.parseFloat(map.get(
							"product_price").toString());
				} else if ("1".equals(map.get("is_promotion")
						.toString())) {
					moneyItem = Float.parseFloat(map.get(
							"product_standard").toString());
				}
				// Example: amount "3.0", is_promotion "1", product_standard "9.5" adds 3 × 9.5 =
				// 28.5.
				sumMoney += saleNum * moneyItem;
			}
		}
		if (oldSumMoney != sumMoney && mListener != null)
			mListener.onSumMoneyChanged(oldSumMoney, sumMoney);
		return sumMoney;
	}

	// 设置总价变化接口 OnSumMoneyChangedListener 的监听对象
	public void setOnSumMoneyChangedListener(OnSumMoneyChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Leaves context, list and handler unset; getCount then reports 0 because the list is null.
	 */
	public ShoppingCartAdapter() {
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.shop_logo_default);
	}

	/**
	 * setData runs first; since the list is still null there, it skips notifyDataSetChanged.
	 */
	public ShoppingCartAdapter(Context context,
			List<Map<String, Object>> shopingCartList, Handler mHandler) {
		this.context = context;
		setData(shopingCartList); // CHECKED状态没有时，添加
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.shop_logo_default);
		this.mHandler = mHandler;
	}

	/**
	 * Replaces the rows with the given list's maps and gives any map without a "checked" entry the
	 * value false, so rows start unticked but keep an earlier selection.
	 */
	public void setData(List<Map<String, Object>> shopingCartList) {
		boolean first = false;
		if (this.shopingCartList == null) {
			this.shopingCartList = new ArrayList<Map<String, Object>>();
			first = true;
		}
		this.shopingCartList.clear();
		this.shopingCartList.addAll(shopingCartList);

		for (Map<String, Object> map : this.shopingCartList) {
			if (map.get(CHECKED) == null) {
				map.put(CHECKED, false);// 标记被选中的项 ,这里要判断CHECKED是否存在
			}
		}
		if (!first) {// 仅仅不是第一次绑定数据时，要更新显示
			// The total is zeroed without calling the listener, so the next getSumMoney reports a
			// change from 0.
			sumMoney = 0f;// 总价格
			notifyDataSetChanged();// 更新显示
		}
	}

	@Override
	public int getCount() {
		return shopingCartList == null ? 0 : shopingCartList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopingCartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are removed.
		return position;
	}

	/**
	 * Shows a progress dialog, then saves the new amount on a worker thread, to the server when
	 * logged in and to the local cart otherwise. Only on success does it update the TextView, the
	 * row map and, for a ticked row, the total.
	 */
	private void setGoodsCount(final int position, final int count,
			final TextView tv) {

		final ProgressDialog pd = ProgressDialog.show(context, null, context
				.getResources().getString(R.string.message_info));
		// The count is parked on the view's tag, and on success the text is read back from that
		// tag.
		tv.setTag(Integer.valueOf(count));
		new Thread() {
			public void run() {
				boolean flag = false;
				if (MySettings.isLogin && MySettings.user_id != null
						&& !"".equals(MySettings.user_id)) {
					List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("shop_id",
							shopingCartList.get(position).get("shop_id"));
					map.put("product_id",
							shopingCartList.get(position).get("product_id"));
					map.put("product_amount", count);
					maps.add(map);
					flag = UsersDao.updateCusCart(maps);
				} else {
					flag = ExecSql
							.getExecSql(context)
							.setBuyGoodsAmount(
									shopingCartList.get(position)
											.get("product_id").toString(),
									shopingCartList.get(position)
											.get("shop_id").toString(), count);
				}
				final boolean rs = flag;
				// The outcome is handed to mHandler so that dismissing the dialog and editing
				// views happen on the handler's thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (pd != null && pd.isShowing())
							pd.dismiss();
						if (!rs) {
							MessageActivity.displyInfo(context, "修改失败，可能超出库存量！");
						} else {
							tv.setText(((Integer) tv.getTag()).toString());
							shopingCartList.get(position).put("product_amount",
									count);

							// An unticked row's amount does not affect the total, so the recount
							// is skipped for it.
							if ((Boolean) shopingCartList.get(position).get(
									CHECKED))
								getSumMoney();
						}
					}
				});
			}
		}.start();

	}

	/**
	 * 选中项
	 */
	public List<Map<String, Object>> getSelectedList() {
		// Returns the same row maps, in list order, not copies.
		List<Map<String, Object>> selectedList = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : shopingCartList) {
			if ((Boolean) map.get(CHECKED) == true) {
				selectedList.add(map);
			}
		}
		return selectedList;
	}

	/**
	 * Removes every ticked row and returns how many were found. When logged in, the rows are
	 * deleted on the server in one call, and the list changes only after it succeeds. Otherwise
	 * each row is deleted from the local cart and removed at once.
	 */
	public int deleteSelectedItem(final MainFragment_Cart cart) {
		int count = 0;
		if (MySettings.isLogin && MySettings.user_id != null
				&& !"".equals(MySettings.user_id)) {
			final List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
			final ArrayList<Integer> indexes = new ArrayList<Integer>();
			// Walks from the end so the collected indexes run in descending order.
			for (int i = shopingCartList.size() - 1; i >= 0; i--) {
				if ((Boolean) shopingCartList.get(i).get(CHECKED) == true) {
					final String strProductId = shopingCartList.get(i)
							.get("product_id").toString();
					final String strShopId = shopingCartList.get(i)
							.get("shop_id").toString();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("shop_id", strShopId);
					map.put("product_id", strProductId);
					maps.add(map);
					indexes.add(i);
					count++;
				}
			}
			if (count > 0) {
				new Thread() {
					public void run() {
						final boolean flag = UsersDao.deleteCusCart(maps);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (flag) {
									// Descending order means each removal leaves the smaller
									// indexes still to be removed pointing at the same rows; the
									// unboxed int picks remove-by-index.
									for (final int i : indexes) {
										shopingCartList.remove(i);
									}
									notifyDataSetChanged();
									cart.afterDeleteReCompute();
								} else {
									MessageActivity.displyInfo(context, "删除失败！");
								}

							}
						});
					};
				}.start();

			}
			// The count is returned before the server answers, so it counts the ticked rows, not
			// confirmed deletions.
			return count;
		} else {
			ExecSql execSql = new ExecSql(context);
			for (int i = shopingCartList.size() - 1; i >= 0; i--) {
				if ((Boolean) shopingCartList.get(i).get(CHECKED) == true) {
					final String strProductId = shopingCartList.get(i)
							.get("product_id").toString();
					final String strShopId = shopingCartList.get(i)
							.get("shop_id").toString();
					// Rows with an empty product or shop id are still dropped from the list, just
					// without a database call.
					if (!"".equals(strProductId) && strProductId != null
							&& !"".equals(strShopId) && strShopId != null) {
						execSql.delGoodsFromCart2(strProductId, strShopId);
					}
					shopingCartList.remove(i);

					count++;
				}
			}
			if (count > 0) {
				this.notifyDataSetChanged();
			}
			// Runs even when nothing was ticked, so the cart screen recomputes in every case.
			cart.afterDeleteReCompute();
			return count;
		}
	}

	/**
	 * Opens the product's detail screen, passing its product and shop ids as text extras.
	 */
	private void findProducts(int position) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("GoodsID", shopingCartList.get(position)
				.get("product_id").toString());
		intent.putExtra("ShopID", shopingCartList.get(position).get("shop_id")
				.toString());
		context.startActivity(intent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_cart_lv_item, null);
			holder = new ViewHolder();

			holder.tvShopName = ((TextView) convertView
					.findViewById(R.id.shop_name));
			holder.cbGoodsCheck = ((CheckBox) convertView
					.findViewById(R.id.goods_cb));
			holder.ivGoodsImage = ((ImageView) convertView
					.findViewById(R.id.goods_image));
			holder.tvGoodsName = ((TextView) convertView
					.findViewById(R.id.goods_name));
			holder.tvGoodsSpec = ((TextView) convertView
					.findViewById(R.id.goods_spec));
			holder.btnMinus = ((Button) convertView.findViewById(R.id.btn_minus));
			holder.btnAdd = ((Button) convertView.findViewById(R.id.btn_add));
			holder.etBuyCount = ((TextView) convertView
					.findViewById(R.id.buy_amount));
			holder.tvStandardPrice = ((TextView) convertView
					.findViewById(R.id.standard_price));
			holder.tvCustomerPrice = ((TextView) convertView
					.findViewById(R.id.customer_price));
			holder.customerLl = (LinearLayout) convertView
					.findViewById(R.id.customer_ll);
			holder.standpriceLl = (LinearLayout) convertView
					.findViewById(R.id.standprice_ll);
			holder.promotionTv = (TextView) convertView
					.findViewById(R.id.promotion_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder secondHolder = holder;
		// 取消 CheckBox 的OnCheckedChangeListener 初始时选中状态设置会触发回调
		// 选中状态变化时触发 OnCheckedChangeListener 回调
		holder.cbGoodsCheck.setOnCheckedChangeListener(null);
		// 状态绑定
		boolean selected = (Boolean) shopingCartList.get(position)
				.get(CHECKED);
		holder.cbGoodsCheck.setChecked(selected);
		// 重设一个 OnCheckedChangeListener 回调
		holder.cbGoodsCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Flips the stored flag instead of copying isChecked; detaching the
						// listener during rebinding keeps each flip tied to a user tap. When not
						// logged in, the stored flag is unchanged and the login screen opens.
						if (MySettings.isLogin) {
							shopingCartList.get(position).put(
									CHECKED,
									!(Boolean) shopingCartList.get(position)
											.get(CHECKED));
							getSumMoney();
						} else {
							Toast.makeText(context, "请先登录", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent();
							intent.setClass(context, Login.class);
							Login.type = 7;
							context.startActivity(intent);
						}
					}
				});
		holder.tvShopName.setText(shopingCartList.get(position)
				.get("shop_name").toString());
		// Logged-in rows hold an image URL that FinalBitmap loads, with the default logo while
		// loading; rows from the local cart hold a Drawable directly.
		if (MySettings.isLogin && MySettings.user_id != null
				&& !"".equals(MySettings.user_id)) {
			fb.display(holder.ivGoodsImage,
					(String) shopingCartList.get(position).get("product_image"));
		} else {
			holder.ivGoodsImage
					.setImageDrawable((Drawable) shopingCartList.get(position)
							.get("product_image"));
		}

		holder.ivGoodsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findProducts(position);
			}
		});
		holder.tvGoodsName.setText(shopingCartList.get(position)
				.get("product_name").toString());
		String amount = shopingCartList.get(position).get("product_amount")
				.toString();
		// Shows the amount as a whole number, so "4.0" appears as 4; the plus and minus handlers
		// parse this text back.
		holder.etBuyCount.setText(""
				+ (int) Float.parseFloat(amount));
		holder.etBuyCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("修改数量");
				final EditText et = new EditText(context);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				builder.setView(et);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = et.getText().toString().trim();
						// Empty input and input starting with '0' are ignored, which rules out a
						// zero count. A count too long for an int fails as a count above the stock
						// does.
						if (!"".equals(value) && '0' != value.charAt(0)) {
							try {
								setGoodsCount(position, Integer.parseInt(value),
										secondHolder.etBuyCount);
							} catch (NumberFormatException e) {
								MessageActivity.displyInfo(context, "修改失败，可能超出库存量！");
							}
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();

			}
		});

		holder.tvStandardPrice.setText(shopingCartList.get(position)
				.get("product_standard").toString());
		holder.tvCustomerPrice.setText(shopingCartList.get(position)
				.get("product_price").toString());
		// The raw map value is compared, so these branches apply only when is_promotion is the
		// String "0" or "1"; otherwise the recycled row keeps its previous visibility.
		if ("0".equals(shopingCartList.get(position).get("is_promotion"))) {

			holder.promotionTv.setVisibility(View.GONE);
			holder.standpriceLl.setVisibility(View.VISIBLE);
			holder.customerLl.setVisibility(View.VISIBLE);
		} else if ("1".equals(shopingCartList.get(position).get("is_promotion"))) {
			// With a promotion flag but an empty name, the promotion area is shown blank and only
			// the standard price stays visible.
			if ("".equals(shopingCartList.get(position).get("promotion_name"))) {

				holder.promotionTv.setText("");
				holder.promotionTv.setVisibility(View.VISIBLE);
				holder.standpriceLl.setVisibility(View.VISIBLE);
				holder.customerLl.setVisibility(View.GONE);
			} else {
				holder.customerLl.setVisibility(View.GONE);
				holder.standpriceLl.setVisibility(View.VISIBLE);
				holder.promotionTv.setVisibility(View.VISIBLE);
				holder.promotionTv
						.setText("\n促销活动:\n    "
								+ shopingCartList.get(position).get(
										"promotion_name"));

			}

		}

		// An empty amount counts as 0, so "+" then requests 1; otherwise it requests the shown
		// amount plus one.
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = secondHolder.etBuyCount.getText().toString()
						.trim();
				if ("".equals(value)) {
					value = "0";
				}
				int count = Integer.parseInt(value) + 1;
				setGoodsCount(position, count, secondHolder.etBuyCount);
			}
		});
		holder.btnMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = secondHolder.etBuyCount.getText().toString()
						.trim();
				if ("".equals(value)) {
					value = "0";
				}
				// Minus never goes below 1: "3" requests 2, while "1" or an empty amount requests
				// 1.
				int count = Integer.parseInt(value) - 1 > 0 ? Integer
						.parseInt(value) - 1 : 1;
				setGoodsCount(position, count, secondHolder.etBuyCount);
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tvShopName;// 商铺名
		CheckBox cbGoodsCheck;// 产品前的选择框
		ImageView ivGoodsImage;// 产品logo
		TextView tvGoodsName;// 产品名
		TextView tvGoodsSpec;// 产品规格
		Button btnMinus;// 减号
		TextView etBuyCount;// 购买数量
		Button btnAdd;// 加号
		TextView tvStandardPrice;// 标准价格
		TextView tvCustomerPrice;// 顾客价格
		LinearLayout customerLl;// 顾客价格
		LinearLayout standpriceLl;// 标准价格
		TextView promotionTv;// 促销活动
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler nmHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// obj is a list of [ViewHolder, text]; arg1 1 shows the text with the standard price,
			// 0 shows an empty promotion area, and 2 hides it and shows both prices.
			case 1:// 显示所有适应的活动
				List<Object> list = (List<Object>) msg.obj;
				ViewHolder holder = (ViewHolder) list.get(0);
				if (msg.arg1 == 1) {
					holder.customerLl.setVisibility(View.GONE);
					holder.standpriceLl.setVisibility(View.VISIBLE);
					holder.promotionTv.setVisibility(View.VISIBLE);
					holder.promotionTv.setText((String) list.get(1));
				} else if (msg.arg1 == 0) {
					holder.promotionTv.setVisibility(View.VISIBLE);
					holder.standpriceLl.setVisibility(View.VISIBLE);
					holder.customerLl.setVisibility(View.GONE);

				} else if (msg.arg1 == 2) {
					holder.promotionTv.setVisibility(View.GONE);
					holder.standpriceLl.setVisibility(View.VISIBLE);
					holder.customerLl.setVisibility(View.VISIBLE);

				}

			}
		}
	};
	/**
	 * Fetches a product's promotions on a worker thread and posts the display mode and numbered
	 * text to nmHandler for the given holder.
	 */
	@SuppressWarnings("unchecked")
	private void getAllPromotions(final String shopId, final String goodsID,
			final ViewHolder holder) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> all = GoodsDao.GetAllPromotionsByProduction(
						shopId, goodsID);

				String rs = all.get("Result").toString();
				String result = "";
				// The service reports no promotions as the text "null", which leads to arg1 2.
				if ("null".equals(rs)) {
					isPromotion = "0";
					Message message = new Message();
					List<Object> list = new ArrayList<Object>();
					list.add(holder);
					list.add(result);
					message.obj = list;
					message.arg1 = 2;
					message.what = 1;
					nmHandler.sendMessage(message);
				} else {
					isPromotion = "1";
					try {

						JSONArray jsonArr = new JSONArray(rs);
						int arrLen = jsonArr.length();
						if (arrLen != 0) {
							// Every name but the last is followed by a line break and indent, so
							// they line up under the heading.
							for (int i = 0; i < arrLen - 1; i++) {
								result += (i + 1) + "、"
										+ jsonArr.getJSONObject(i)
												.getString("PromotionName")
										+ "\n    ";
							}
							// Example: names "A" and "B" give "1、A\n    2、B", then the heading is
							// put in front.
							result += arrLen
									+ "、"
									+ jsonArr.getJSONObject(arrLen - 1)
											.getString("PromotionName");
							result = "\n促销活动:\n    " + result;
							if (!"".equals(result)) {
								Message message = new Message();
								List<Object> list = new ArrayList<Object>();
								list.add(holder);
								list.add(result);
								message.obj = list;
								message.what = 1;
								message.arg1 = 1;
								nmHandler.sendMessage(message);
							}

						} else {
							Message message = new Message();
							List<Object> list = new ArrayList<Object>();
							list.add(holder);
							list.add(result);
							message.obj = list;
							message.what = 1;
							message.arg1 = 0;
							nmHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();

	}
}
