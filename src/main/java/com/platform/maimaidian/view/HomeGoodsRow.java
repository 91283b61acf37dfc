/*
 * Builds a vertical stack of two-column product rows from a list of product maps. It inflates one
 * row layout for each pair of entries. Each filled cell shows the product's photo, name and price,
 * and carries its list index as a tag. The shared click handler reads that tag back, looks the map
 * up again and opens the goods detail screen with the product's ID and the shop ID. The list and
 * shop ID are fixed at construction, since init() runs from the constructor.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.SomeUtils;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/*
 * 两列布局 商品列表
 */
public class HomeGoodsRow extends LinearLayout implements View.OnClickListener {

	private Activity context;
	private List<Map<String, String>> productsList;
	// 商品列表
	private String shopID;// 商家ID
	private FinalBitmap fb;

	public HomeGoodsRow(Context context, List<Map<String, String>> productsList,
			String shopID) {
		super(context);
		this.productsList = productsList;
		// The context must be an Activity: the cast throws otherwise, and both the layout inflater
		// and startActivity are taken from it.
		this.context = (Activity) context;
		this.shopID = shopID;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.shop_logo_default);
		init();
	}

	/**
	 * 初始化,根据商品信息集合填充一行的商品
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Steps by two so that entry i fills the left cell and i + 1 the right one. With 5
		// products the loop builds rows for 0-1, 2-3 and 4 alone, and it skips a row whose pair
		// are both null.
		for (int i = 0; i < productsList.size(); i += 2) {
			Map<String, String> leftMap = getMapByIndex(i);
			Map<String, String> rightMap = getMapByIndex(i + 1);
			if (leftMap == null && rightMap == null) {
				continue;
			}
			final LinearLayout row = (LinearLayout) context.getLayoutInflater()
					.inflate(R.layout.main_tab_home_products_one_row, null);
			View left = row.findViewById(R.id.leftView);
			View right = row.findViewById(R.id.rightView);
			ImageView img = (ImageView) row
					.findViewById(R.id.main_tab_home_products_item_img);
			TextView name = (TextView) row
					.findViewById(R.id.main_tab_home_products_item_name);
			TextView moneyCode = (TextView) row
					.findViewById(R.id.main_tab_home_products_item_moneyCode);
			TextView price = (TextView) row
					.findViewById(R.id.main_tab_home_products_item_price);
			if (leftMap == null) {
				img.setVisibility(GONE);
				name.setVisibility(GONE);
				price.setVisibility(GONE);
				moneyCode.setVisibility(GONE);
			} else {
				// 左侧有商品
				fb.display(img,
						Encoder.encode(leftMap.get("GoodsSmallPhotoUrl")
								.toString()));
				name.setText(leftMap.get("GoodsName").toString());
				price.setText(SomeUtils
						.getFloat(leftMap.get("MobilePrice").toString()));
				left.setOnClickListener(this);
				// The tag is the index into productsList, so onClick can find the same map again.
				left.setTag(i);
			}
			// The right cell is shown only when both entries exist, so a null left entry hides the
			// right cell too, even when it holds a product.
			if (leftMap == null || rightMap == null) {
				right.setVisibility(LinearLayout.GONE);
			} else {
				right.setVisibility(LinearLayout.VISIBLE);
				ImageView img1 = (ImageView) row
						.findViewById(R.id.main_tab_home_products_item_img1);
				TextView name1 = (TextView) row
						.findViewById(R.id.main_tab_home_products_item_name1);
				TextView moneyCode1 = (TextView) row
						.findViewById(R.id.main_tab_home_products_item_moneyCode1);
				TextView price1 = (TextView) row
						.findViewById(R.id.main_tab_home_products_item_price1);
				fb.display(
						img1,
						Encoder.encode(rightMap.get("GoodsSmallPhotoUrl")
								.toString()));
				name1.setText(rightMap.get("GoodsName").toString());
				price1.setText(SomeUtils.getFloat(rightMap.get("MobilePrice")
						.toString()));

				// IsPromotionGoods "1" swaps the right price to StandardPrice and "0" keeps
				// MobilePrice. Any other value leaves the MobilePrice set just above.
				if ("1".equals(rightMap.get("IsPromotionGoods").toString())) {
					price1.setText(SomeUtils.getFloat(rightMap
							.get("StandardPrice").toString()));
				} else if ("0".equals(rightMap.get("IsPromotionGoods")
						.toString())) {
					price1.setText(SomeUtils.getFloat(rightMap
							.get("MobilePrice").toString()));
				}

				right.setOnClickListener(this);
				right.setTag(i + 1);
			}

			addView(row);
		}
	}

	/**
	 * 根据索引获得map<string,string>
	 * 
	 * @param i
	 * @return
	 */
	private Map<String, String> getMapByIndex(int i) {
		Map<String, String> map = null;
		if (i < productsList.size()) {
			if (productsList.get(i) != null) {
				map = productsList.get(i);
			}
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		// Parsing the tag assumes only tagged cells reach here, which init() ensures by attaching
		// this listener only next to setTag.
		int index = Integer.parseInt(v.getTag().toString());
		Intent it = new Intent(context, GoodsDetailActivity.class);
		it.putExtra("GoodsID", getMapByIndex(index).get("GoodsID"));
		it.putExtra("ShopID", shopID);
		context.startActivity(it);
	}

}
