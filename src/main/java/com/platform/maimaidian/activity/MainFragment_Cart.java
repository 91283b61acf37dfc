/*
 * Shows the shopping cart as a list and sends the selected goods to checkout. Each onStart reloads
 * the cart on a worker thread. A logged-in user gets the remote cart and anyone else the local
 * database. The thread records in shared preferences whether the cart has goods, then posts
 * SHOPPING_CART to tabSCHandler. The handler refreshes the red point, closes the progress dialog
 * and hands the list to ShoppingCartAdapter, whose total-changed listener fills tvSumMoney.
 * Purchase packs the selected rows into two per-shop strings and opens either the login page or
 * BuyGoodsActivity.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.adapter.ShoppingCartAdapter;
import com.platform.maimaidian.bean.CusCart;
import com.platform.maimaidian.dao.CartDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.SomeUtils;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainFragment_Cart extends MyFragment {
	
	private ListView shoppingCartLV;				// 购物车商品列表
	private Button btnDelete;
	private TextView tvSumMoney;					// 总金额;
	private Button btnPurchase;
	private ShoppingCartAdapter shoppingCartAdapter;
	private ExecSql execSqlDao = null;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Toast toast;
	private CustomProgressDialog pd;				// 消息对话框;
	private View view; // Fragment view

	
	/**
	 * Message code that tabSCHandler acts on once a load has finished.
	 */
	private final int SHOPPING_CART = 0;
	private boolean shoppingCartBool = true;
	/**
	 * Written by the loading thread and read by tabSCHandler after the message arrives; it may be
	 * null in between, which the handler turns into an empty list.
	 */
	List<Map<String ,Object>> shoppingCartList = null;
	
	//-----------------------------------------------------------------------------------//
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_cart, null);
		// initInfor must run first: initEvent attaches listeners to the buttons it looks up, and
		// the delete listener uses the adapter built in initListView.
		initInfor();
		initEvent();
		
		return view;
	}

	private void initInfor() {
		
		sp = getActivity().getSharedPreferences("share_db_maimaidian", Context.MODE_PRIVATE);
		editor = sp.edit();
		execSqlDao = ExecSql.getExecSql(getActivity());
		
		btnDelete = (Button) view.findViewById(R.id.btn_delete);
		tvSumMoney = (TextView) view.findViewById(R.id.sum_money);
		btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
		shoppingCartLV = (ListView) view.findViewById(R.id.shopping_cart_lv);
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		initListView();		// 初始化
	}

	private void initEvent() {
		btnPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_purchase_event();
			}
		});
		
		// 删除按钮事件;
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shoppingCartAdapter.deleteSelectedItem(MainFragment_Cart.this);	// 需要参考对象;
			}
		});
		
	}
	
	/**
	 * 删除选中商品后，重新计算金额；购物车为空时更新小红点;
	 */
	public void afterDeleteReCompute() {
		// The total is recomputed by the adapter, and emptiness is read from the adapter's list,
		// not from shoppingCartList.
		shoppingCartAdapter.getSumMoney();							// 重新计算总金额;
		// A null list from the adapter changes nothing; only a list known to be empty clears
		// cart_has_goods, which is committed before the red point is refreshed.
		if(shoppingCartAdapter.getShopingCartList() != null && shoppingCartAdapter.getShopingCartList().isEmpty()){
			editor.putBoolean("cart_has_goods", false);	// 标记购物车无商品;
			editor.commit();
			if (getActivity() != null)
				((MainActivity)getActivity()).setCartRedPoint();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loading here rather than in onCreateView fetches the cart again each time the fragment
		// starts, such as after coming back from another page.
		loadList();
	}
	
	/**
	 * 提示购物车无商品或未选择商品;
	 */
	private void toastNoGoods(){
		// A missing or empty cart gets one hint; a cart with rows but nothing selected gets the
		// other.
		if(shoppingCartList == null || shoppingCartList.isEmpty()){
			MessageActivity.displyInfo(getActivity(), "\u5148\u53bb\u5546\u5e97\u901b\u901b\u5427~");
		}else{
			MessageActivity.displyInfo(getActivity(), "\u8bf7\u9009\u62e9\u8981\u8d2d\u4e70\u7684\u5546\u54c1~");
		}
	}

	/**
	 * 结算按钮事件;
	 * 已登录时携带 GoodsID 与 lstGoodsDetails 跳转到购买页面，未登录时跳转到登录页面;
	 */
	private void btn_purchase_event() {
		// Without an adapter there is nothing to select, so the same hint as for an empty
		// selection is shown.
		if(shoppingCartAdapter != null){
			List<Map<String, Object>> selectedGoods = shoppingCartAdapter.getSelectedList();
			if(selectedGoods.isEmpty()){
				toastNoGoods();
			}else{
				Intent intent = new Intent();
				// Both string builders below need at least one selected row, which the isEmpty
				// check above guarantees.
				String GoodsID = getGoodsString(selectedGoods);
				intent.putExtra("GoodsID", GoodsID);
				intent.putExtra("page", "MainFragment_Cart");
				String lstGoodsDetails = getLstGoodsDetailString(selectedGoods);
				intent.putExtra("lstGoodsDetails", lstGoodsDetails);
				// Without a user id the login page is opened instead; it passes the extras on.
				if (MySettings.user_id == null || MySettings.user_id.equals("")){
					Login.type = 0;
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
				}else{
					intent.setClass(getActivity(), BuyGoodsActivity.class);
					
					startActivity(intent);
				}
			}
		}else{
			toastNoGoods();
		}
	}
	
	/**
	 * 获取商品详情;
	 * @param selectedGoods
	 * @return
	 * 格式：shop_id1@@!GoodsPrice:price1,Count:count1,GoodsID:id1,GoodsType:type1@@GoodsPrice:price2,...##!shop_id2@@!GoodsPrice:price3,...
	 */
	private String getLstGoodsDetailString(List<Map<String, Object>> selectedGoods) {
		String rs ="";
		// Rows are grouped by shop_id through a HashMap key set, so shops come out in hash order,
		// not list order. A promoted row ("1") uses product_standard as its price and a regular
		// row ("0") uses product_price. Example: shop 7 with one regular row of price 9.5, count
		// 2, id 11 and type 3 gives 7@@!GoodsPrice:9.5,Count:2,GoodsID:11,GoodsType:3.
		HashMap<String, String> maps = new HashMap<String, String>();
		
		for (Map map : selectedGoods) {
			maps.put(map.get("shop_id").toString(), "");
		}
		Iterator<String> iterator = maps.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = maps.get(key);
			for (Map<String ,Object> map : selectedGoods) {
				if(key.equals(map.get("shop_id"))){
					if ("1".equals(map.get("is_promotion"))) {
						value += "GoodsPrice:" +  map.get("product_standard")+",";
						value += "Count:" +  map.get("product_amount")+",";
						value += "GoodsID:" +  map.get("product_id")+",";
						value += "GoodsType:" +  map.get("goods_type")+"@@";
					}else if ("0".equals(map.get("is_promotion"))) {
						value += "GoodsPrice:" +  map.get("product_price")+",";
						value += "Count:" +  map.get("product_amount")+",";
						value += "GoodsID:" +  map.get("product_id")+",";
						value += "GoodsType:" +  map.get("goods_type")+"@@";
					}
				}
			}
			// Drops the trailing @@ after the shop's last row and appends ##! as the shop
			// separator.
			rs += key + "@@!" + value.substring(0 , value.length() - 2)+"##!";
			
		}							
		// Removes the final three-character ##! separator.
		return rs.substring(0,rs.length()-3);
	}
	
	/**
	 * 将选中商品进行字符串连接商品id
	 * @param selectedGoods
	 * @return  格式：shop_id1@@!'product_id1','product_id2'##!shop_id2@@!'product_id3'
	 */
	private String getGoodsString(List<Map<String, Object>> selectedGoods) {
		String rs = "";
		ArrayList<String> orders = new ArrayList<String>();
		// Same shop grouping as getLstGoodsDetailString, in HashMap order: shop A with products 1
		// and 2 plus shop B with product 3 gives A@@!'1','2'##!B@@!'3'.
		HashMap<String, String> maps = new HashMap<String, String>();
		//添加key值
		for (Map map : selectedGoods) {
			maps.put(map.get("shop_id").toString(), "");
		}
		//添加value值
		Iterator<String> iterator = maps.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = maps.get(key);
			for (Map<String ,Object> map : selectedGoods) {
				if(key.equals(map.get("shop_id"))){
					value += "'" + map.get("product_id") + "',";
				}
			}
			// Strips the comma after the last quoted id.
			value = value.substring(0, value.length()-1);
			// Replacing the value of a key that already exists is not a structural change, so the
			// keySet iterator stays valid.
			maps.put(key, value);
			orders.add(key+"@@!"+value);			
		}		
		
		for (int i = 0; i < orders.size(); i++) {
			rs += orders.get(i)+"##!";
		}
		
		// Cuts the trailing ##! left by the loop above.
		return rs.substring(0,rs.length()-3);
	}
	
	/*
	 * 加载数据;
	 * */
	private void loadList() {
		// A new dialog is made on every load; closePd dismisses it and clears the field when the
		// handler runs.
		pd = new CustomProgressDialog(getActivity(), getResources().getString(R.string.message_info), R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reset first, so an empty or failed remote query leaves null, which the checks
				// below treat as an empty cart.
				shoppingCartList = null;
				// The remote cart is used only when isLogin is set and user_id is non-empty;
				// otherwise the local cart is read and refreshed.
				if(MySettings.isLogin && MySettings.user_id != null && !"".equals(MySettings.user_id)){
					List<Object> newCartList = UsersDao.queryCusCart();	// 获取远程购物车商品;
					if(newCartList != null && !newCartList.isEmpty()){
						shoppingCartList = changeObjectToMap(newCartList);
					}
				}else{
					shoppingCartList = execSqlDao.getShoppingCart();	// 读取本地购物车;
					if(hasData(shoppingCartList)){
						List<Map<String, String>> newData = CartDao.findNewCartList(shoppingCartList);	// 获取购物车最新数据;

						execSqlDao.updateShoppingCart(newData);		// 更新本地购物车;
						shoppingCartList = execSqlDao.getShoppingCart();	// 重读数据库，统一规则;
					}
					
				}
				
				if(hasData(shoppingCartList)){
					editor.putBoolean("cart_has_goods", true);		// 设置购物车有商品;
				}else{
					editor.putBoolean("cart_has_goods", false);		// 设置购物车无商品;
				}
				// commit finishes before the message is sent, so the flag is already saved when
				// the handler runs.
				editor.commit();
				// Views are touched only once this message reaches tabSCHandler, never on this
				// worker thread.
				tabSCHandler.sendEmptyMessage(SHOPPING_CART);
			}
		}).start();
	}
	
	/*
	 * 将远程购物车商品对象转换为列表数据;
	 * */
	protected List<Map<String, Object>> changeObjectToMap(List<Object> newCartList){
		// Each element is cast to CusCart. The amount is stored as a string and both prices pass
		// through SomeUtils.getFloat.
		List<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
		
		for(int i = 0; i < newCartList.size() ;i++){
			CusCart cc = (CusCart) newCartList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("product_id", cc.getGoodsID());
			map.put("product_name", cc.getGoodsName());
			map.put("product_amount", cc.getBuyAmount()+"");
			map.put("product_price", SomeUtils.getFloat(cc.getMobilePrice()));
			map.put("product_standard", SomeUtils.getFloat(cc.getStandardPrice()));
			map.put("shop_id", cc.getShopID());
			map.put("shop_name", cc.getShopName());
			map.put("product_image", cc.getGoodsSmallPhotoUrl());
			map.put("product_spec", "");
			map.put("goods_type", cc.getGoodsTypeID());
			
			// is_promotion is "0" only when the promotion details are null. An empty list still
			// marks the row as promoted with a blank promotion_name; otherwise the first entry's
			// name is used.
			if(cc.getLstPromotionDetails() == null){
				map.put("is_promotion", "0");
			}else if(cc.getLstPromotionDetails().size() == 0){
				map.put("is_promotion", "1");
				map.put("promotion_name", "");
			}else{
				map.put("is_promotion", "1");
				map.put("promotion_name", cc.getLstPromotionDetails().get(0).getPromotionName().toString());
			}
			
			lists.add(map);
		}
		
		return lists;
	}
	
	/**
	 * @see 关闭加载动画;
	 */
	private void closePd() {
		// Nulling the field makes a second call do nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
	
	private boolean hasData(List data) {
		return data != null && data.size() > 0;
	}

	
	/**
	 * Built with the fragment, so it uses that thread's Looper; the loading thread only posts to
	 * it, and the adapter receives it too.
	 */
	private Handler tabSCHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SHOPPING_CART:
				// A cart left before its load ended has no activity any more, nor a red point.
				if (getActivity() != null)
					((MainActivity)getActivity()).setCartRedPoint();						// 刷新小红点;
				closePd();
				if (!hasData(shoppingCartList)) {
					// Ensures the adapter never receives null.
					shoppingCartList = new ArrayList<Map<String ,Object>>();
				}
				// The shown total is reset before the new rows are handed to the adapter.
				tvSumMoney.setText("0.00");
				shoppingCartAdapter.setData(shoppingCartList);
				
				break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * @name 购物车商品列表;
	 */
	private void initListView() {
		shoppingCartList = new ArrayList<Map<String ,Object>>();
		shoppingCartAdapter = new ShoppingCartAdapter(getActivity(), shoppingCartList, tabSCHandler);
		shoppingCartAdapter.setOnSumMoneyChangedListener(new ShoppingCartAdapter.OnSumMoneyChangedListener() {
			
			@Override
			public void onSumMoneyChanged(float oldSumMoney, float sumMoney) {
				DecimalFormat decimalFormat = new DecimalFormat(
						"#.00");
				String rs = decimalFormat.format(sumMoney);
				// The #.00 pattern omits a zero integer part: 0.5 formats as .50, so a 0 is put in
				// front to show 0.50, while 12.3 gives 12.30 unchanged.
				if (rs.indexOf(".") == 0) {
					rs = "0" + rs;
				}
				tvSumMoney.setText(rs);
			}
		});
		shoppingCartLV.setAdapter(shoppingCartAdapter);
	}

	
	
}
