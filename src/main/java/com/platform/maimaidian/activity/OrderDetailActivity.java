/*
 * Shows one order's details and its allowed actions. It reads the order fields from the launching
 * Intent, fetches the line items on a worker thread through OrderDao, and posts the result to
 * mHandler, which fills the list. setHeadView then takes the status from the first row and calls
 * setBtnsByStatusAndPaymentType to set the labels and wire the two action buttons. Each action
 * (pay, cancel, confirm receipt, complete, return) runs its DAO call off the main thread and
 * reports back through a message code. The handler compares the static newOrderStatus with the
 * static orderStatus to decide whether a cancel or return worked.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.adapter.OrderDetailAdapter;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CancelOrderDialog;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;
import com.garderix.maimaidian.pay.AliPayUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderDetailActivity extends BaseActivity {
	@ViewInject(click = "IsShow", id = R.id.isshowimg)
	ImageView myimageview;

	@ViewInject(id = R.id.show_order_status)
	LinearLayout ShowOrderStatus;

	/**
	 * One dialog is shared by all actions. The handler dismisses and clears it before handling any
	 * message, and the pay callbacks do the same, so each background task only has to create and
	 * show it.
	 */
	private CustomProgressDialog pd = null;
	private Context context;
	private ListView orderDetailLV;
	private OrderDetailAdapter orderDetailAdapter;
	private Button btnTakeOver,btnTakeOverRight;
	private String strOrderId,strOrderStatus,strOrderDate,strShopID,strShopName,strOrderMoney,strPaymentType,strDispatchingType;//传递进来的订单ID、商铺ID和商铺名称

	private final int ORDER_DETAIL_LIST = 0;// 订单详情页
	private final int ORDER_DETAIL_LIST_EXTRA = 1;// 订单详情页额外数据
	private final int UPDATE_ORDER_STATUS = 2;// 更新 订单状态
	private final int CANCEL_OVER = 3;//取消定单
	private final int CONFIRM_GET_GOODS = 4;// 确认收货
	private final int CANCEL_RETURN = 5;// 退货
	private TextView showwenxin;//温馨提示文字
	/**
	 * The loadList worker thread writes this field and the handler reads it. The handler sets it
	 * back to null only after setHeadView has read the first row.
	 */
	private List<Map<String, String>> orderDetailList = null;
	private Map<String, String> map = null;
	private TextView txtShopName, txtOrderID, txtOrderDate,txtOrderStatu,txtOrderPayment,txtOrderDispatching;
	private LinearLayout layoutBtnStatus;//按钮状态栏
	private View listMore;
	/**
	 * When true, a load shows the progress dialog and its result replaces the list
	 * (ORDER_DETAIL_LIST). When false, the rows are appended instead (ORDER_DETAIL_LIST_EXTRA).
	 */
	private boolean booladd = true;
	private PopupWindow mPopupWindow = null;
	private View pagetitle = null;	
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private int mScreenHeight;
	private int mScreenWidth;
	private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
	public final int REQUEST_CODE = 100;//申请退换货返回的用来判断是否是request的内容
	/**
	 * The cancel worker thread or onActivityResult sets this just before it sends CANCEL_OVER or
	 * CANCEL_RETURN. The handler reads it on the main thread.
	 */
	public  static String newOrderStatus;
	private boolean isShow=true;
	/**
	 * Holds the last status that setBtnsByStatusAndPaymentType drew. The cancel and return results
	 * are judged against it: a new status that differs from this one counts as success.
	 */
	public static String orderStatus = "01";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_detail_list);
		initInfor();
		initEvent();
	}

	/**
	 * Runs on the main thread. It gets the results that worker threads post under the int codes
	 * declared above and turns them into list and dialog updates.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// This runs before the switch, so the loading dialog closes for every result, whether
			// it succeeded or not.
			if(pd!= null){
            	pd.dismiss();
            	pd=null;
            }			
			switch (msg.what) {
			case ORDER_DETAIL_LIST:
				if (orderDetailList != null && orderDetailList.size() > 0) {
					// The old adapter is detached before the new one is built, so a reload after
					// an action replaces the rows instead of keeping stale ones.
					orderDetailLV.setAdapter(null);
					orderDetailAdapter = new OrderDetailAdapter(context,
							orderDetailList,txtShopName,strOrderId);
					orderDetailLV.setAdapter(orderDetailAdapter);
					// setHeadView reads orderDetailList, so it has to run before the next line
					// clears the field.
					setHeadView();
					orderDetailList = null;
				} else {
					Toast.makeText(context, getResources().getString(R.string.prompt_no_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case ORDER_DETAIL_LIST_EXTRA:
				if (orderDetailList != null && orderDetailList.size() > 0) {
					orderDetailAdapter.addMoreData(orderDetailList);
					// A batch smaller than 15 rows, or an empty batch, removes the listMore
					// footer, so no further load is offered.
					if (orderDetailList.size() < 15) {
						orderDetailLV.removeFooterView(listMore);
					}
				} else {
					orderDetailLV.removeFooterView(listMore);
				}
				orderDetailList = null;
				break;
			case CANCEL_OVER://取消定单
				// A cancel counts as successful only if newOrderStatus is non-blank after trimming
				// and differs from orderStatus. For example, orderStatus "01" with a server reply
				// of "07" succeeds and redraws as "已取消" with the buttons hidden. A reply of "01",
				// null or "  " fails.
				MyDialog cancelDialog = new MyDialog(OrderDetailActivity.this);
				//orderStatus订单目前状态
				//strOrderStatus传递进来的状态值
				if(newOrderStatus != null && !("").equals(newOrderStatus) && !("").equals(newOrderStatus.trim())){
					//正常返回的状态值
					// 判断是否状态值有变化,如果有变化,则更改页面内容
					if(!orderStatus.equals(newOrderStatus)){
						// 状态已改变
						cancelDialog.setMessage("取消订单成功！");
						orderStatus = newOrderStatus;
						strOrderStatus = newOrderStatus;
						setBtnsByStatusAndPaymentType();
					}else{
						cancelDialog.setMessage("取消订单失败！");
					}
				}else{
					cancelDialog.setMessage("取消订单失败！");
				}
				
				cancelDialog.show();
				break;
			case CONFIRM_GET_GOODS:// 确认收货
				// Confirm receipt and complete order both report under this code with the same
				// "confirmGetGoods" key. On success, loadList runs again so that the status shown
				// comes from the server.
				boolean flag = msg.getData().getBoolean("confirmGetGoods");
				if(flag){
					MyDialog md = new MyDialog(context);
					md.setTitle("提示");
					md.setMessage("操作成功！");
					md.show();
					loadList();
				}else{
					MyDialog md = new MyDialog(context);
					md.setTitle("提示");
					md.setMessage("操作失败！");
					md.show();
				}
				break;
			case CANCEL_RETURN:// 退货结果
				MyDialog returnDialog = new MyDialog(OrderDetailActivity.this);
				// Follows the same success test as CANCEL_OVER, but newOrderStatus comes from the
				// return/exchange screen through onActivityResult.
				if(newOrderStatus != null && !("").equals(newOrderStatus) && !("").equals(newOrderStatus.trim())){
					// 判断是否状态值有变化,如果有变化,则更改页面内容
					if(!orderStatus.equals(newOrderStatus)){
						// 状态已改变
						returnDialog.setMessage("退货成功！");
						orderStatus = newOrderStatus;
						strOrderStatus = newOrderStatus;
						setBtnsByStatusAndPaymentType();
					}else{
						returnDialog.setMessage("退货失败！");
					}
				}else{
					returnDialog.setMessage("退货失败！");
				}
				returnDialog.show();
				break;
			}
		}
	};
	
	/**
	 * 初始化参数
	 */
	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText("我的订单详情");
		pagetitle = findViewById(R.id.pagetitle);
		// The caller supplies every order field as a String extra. Only the status read later from
		// the server overrides strOrderStatus.
		strOrderId = this.getIntent().getStringExtra("OrderID");
		strOrderStatus = this.getIntent().getStringExtra("OrderStatus");
		strOrderDate = this.getIntent().getStringExtra("OrderDate");
		strShopID = this.getIntent().getStringExtra("ShopID");
		strShopName = this.getIntent().getStringExtra("ShopName");
		strOrderMoney = this.getIntent().getStringExtra("ZFMoney");
		strPaymentType = this.getIntent().getStringExtra("PaymentType");
		strDispatchingType = this.getIntent().getStringExtra("DispatchingType");
		context = this;
		orderDetailLV = (ListView) findViewById(R.id.order_detail_lv);
		txtShopName = (TextView) findViewById(R.id.txt_shop_name);
		txtOrderID = (TextView) findViewById(R.id.txt_order_num);
		txtOrderDate = (TextView) findViewById(R.id.txt_order_date);
		txtOrderStatu = (TextView) findViewById(R.id.txt_order_statu);
		txtOrderPayment = (TextView) findViewById(R.id.txt_order_payment);
		txtOrderDispatching = (TextView) findViewById(R.id.txt_order_dispatching);
		btnTakeOver = (Button) findViewById(R.id.btn_take_over);
		btnTakeOverRight = (Button) findViewById(R.id.btn_take_over1);
		layoutBtnStatus = (LinearLayout) findViewById(R.id.ll_order_btns);
		showwenxin = (TextView) findViewById(R.id.showwenxin);
		txtShopName.setText(strShopName);
		txtShopName.setTag(strShopID); // 保存此订单店铺的ID，以便产品点击时，获取产品所属订单
		txtOrderID.setText(strOrderId);
		txtOrderDate.setText(strOrderDate);
		// The Y offsets are fractions of the view's own height. Show slides it down from -1 (one
		// height above) to 0, and hide slides it from 0 to -1; each takes 500 ms.
		mShowAction=new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		        -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		    
		mHiddenAction=new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		        0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		// booladd is true at this point, so the first load shows the progress dialog and takes the
		// ORDER_DETAIL_LIST path.
		loadList();
	}
	
	/**
	 * 根据订单状态，显示不同的按钮
	 */
	private void setBtnsByStatusAndPaymentType(){
		// Every visibility is reset first, because this method runs again after each status change
		// and a branch only hides what it doesn't need.
		layoutBtnStatus.setVisibility(View.VISIBLE);
		btnTakeOver.setVisibility(View.VISIBLE);
		btnTakeOverRight.setVisibility(View.VISIBLE);
		showwenxin.setVisibility(View.GONE);
		txtOrderPayment.setText(getStringByPayment(strPaymentType));
		txtOrderDispatching.setText(getStringByDispatching(strDispatchingType));
		// The status codes are compared as exact strings, so "10" would not match "010" and would
		// fall through to the "未知错误" branch.
		if(strOrderStatus.equals("01")){
			orderStatus = "01";
			//未付款
			if("1".equals(strPaymentType)){
				txtOrderStatu.setText("未付款");
				btnTakeOver.setText("付款");
				btnTakeOver.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// When MySettings.customer_zfb is null or empty, the MyApliy screen opens
						// instead of payment.
						if(MySettings.customer_zfb== null || "".equals(MySettings.customer_zfb) ){
							Intent intent = new Intent(OrderDetailActivity.this,MyApliy.class);
							startActivity(intent);
						}else{
							// The button stays disabled while payment runs, so a second tap can't
							// start another payment. Each goToPay callback turns it back on.
							btnTakeOver.setEnabled(false);  
							goToPay(); // 去支付
						}
					}
				});
			}else{
				// For any payment type other than "1", status "01" is shown as not yet shipped,
				// and only the cancel button is left.
				btnTakeOver.setVisibility(View.GONE);
				txtOrderStatu.setText("未发货");
			}
			btnTakeOverRight.setText("取消订单");
		}else if(strOrderStatus.equals("02") || strOrderStatus.equals("03") || strOrderStatus.equals("04")){
			//未发货
			txtOrderStatu.setText("未发货");
			orderStatus = strOrderStatus;
			btnTakeOver.setVisibility(View.GONE);
			btnTakeOverRight.setText("取消订单");
		}else if(strOrderStatus.equals("05")){
			//已发货
			txtOrderStatu.setText("已发货");
			showwenxin.setVisibility(View.VISIBLE);
			showwenxin.setText("温馨提示：\n\t\t商家已发货，请买家注意系统自动签收时间。");
			orderStatus = "05";
			btnTakeOver.setText("确认收货");
			btnTakeOver.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					final MyDialog md = new MyDialog(context);
					md.setOKListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							md.dismiss();
							pd = new CustomProgressDialog(context,
									"正在确认收货...", R.anim.frame_dialog1);
							pd.show();
							new Thread() {
								@Override
								public void run() {
									// Runs on a worker thread. On success the status is set to
									// "08" right away, and the reload that the handler starts then
									// replaces it with the server's value.
									boolean confirmGetGoods = OrderDao.ConfirmReceipt(strOrderId);
									if(confirmGetGoods){
										orderStatus = "08";
										strOrderStatus = "08";
									}
									Message msg = mHandler.obtainMessage();
									Bundle data = new Bundle();
									data.putBoolean("confirmGetGoods", confirmGetGoods);
									msg.setData(data);
									msg.what = CONFIRM_GET_GOODS;
									mHandler.sendMessage(msg);
								}
							}.start();
						}
					});
						md.setTitle("提示");
						md.setMessage("确认收货吗？");
						md.show();
					}
			});
			btnTakeOverRight.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("06")){
			//完成
			txtOrderStatu.setText("完成");
			orderStatus = "06";
			// For status "06", "07" and the return/refund states, the whole button bar is hidden,
			// so the listener wiring below is skipped.
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("07")){
			//已取消
			txtOrderStatu.setText("已取消");
			orderStatus = "07";
			btnTakeOver.setText("已取消");
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("08")){
			//已收货
			txtOrderStatu.setText("已收货");
			showwenxin.setVisibility(View.VISIBLE);
			showwenxin.setText("温馨提示：\n\t\t1.完成订单之后不可再进行退货，请谨慎操作。\n\t\t2.确认收货之后有七天的退货期限，七天之后不可进行退货。");
			btnTakeOver.setText("完成");
			btnTakeOver.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final MyDialog md = new MyDialog(context);
					
					md.setOKListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							md.dismiss();
							pd = new CustomProgressDialog(context,
									"正在完成订单...", R.anim.frame_dialog1);
							pd.show();
							new Thread() {

								@Override
								public void run() {
									// The "confirmGetGoods" key and the CONFIRM_GET_GOODS code are
									// reused here, so the handler shows the same dialogs for both
									// actions.
									boolean confirmGetGoods = OrderDao.CompleteOrder(strOrderId);
									Message msg = mHandler.obtainMessage();
									Bundle data = new Bundle();
									data.putBoolean("confirmGetGoods", confirmGetGoods);
									msg.setData(data);
									msg.what = CONFIRM_GET_GOODS;
									mHandler.sendMessage(msg);

								}
							}.start();
						}
					});
					md.setTitle("提示");
					md.setMessage("确认完成订单吗？完成订单之后不可退货，请谨慎操作！");
					md.show();
				}
			});
			orderStatus = "08";
			btnTakeOverRight.setText("申请退换货");
		}else if(strOrderStatus.equals("09")){
			//退货中
			txtOrderStatu.setText("退货中");
			orderStatus = "09";
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("010")){
			//退货完成
			txtOrderStatu.setText("退货完成");
			orderStatus = "010";
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("011")){
			//已退货
			txtOrderStatu.setText("已退货");
			orderStatus = "011";
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("012") || strOrderStatus.equals("015")){
			//退款审核中
			txtOrderStatu.setText("退款审核中");
			// Both "012" and "015" are shown as refund under review, and both are stored as "012".
			orderStatus = "012";
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("013")){
			//退款完成
			txtOrderStatu.setText("退款完成");
			orderStatus = "013";
			layoutBtnStatus.setVisibility(View.GONE);
		}else if(strOrderStatus.equals("014")){
			//已拒签
			txtOrderStatu.setText("已拒签");
			orderStatus = "014";
			layoutBtnStatus.setVisibility(View.GONE);
		}else{
			// An unknown code is kept as it came in, so later comparisons with newOrderStatus
			// still work.
			txtOrderStatu.setText("未知错误");
			orderStatus = strOrderStatus;
			layoutBtnStatus.setVisibility(View.GONE);
		}
		
		// The right button's listener is chosen by its current label. Any label set above must
		// match one of these strings exactly, or the button has no listener set here. Each call
		// replaces the previous listener, so listeners never pile up.
		if(layoutBtnStatus.getVisibility() != View.GONE){
			if(btnTakeOverRight.getText().toString().equals("取消订单")){
				btnTakeOverRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final CancelOrderDialog cd = new CancelOrderDialog(context);
						cd.setOkListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								cd.dismiss();
								pd = new CustomProgressDialog(context,
										"正在取消订单...", R.anim.frame_dialog1);
								pd.show();
								new Thread() {
									@Override
									public void run() {
										String reasonTypeCode = cd.getTypeCode();
										Log.i("info", "取消的原因"+reasonTypeCode);
										// Runs on a worker thread. The reason code from the dialog
										// goes to the server, and the returned status is left in
										// newOrderStatus for the CANCEL_OVER case.
										newOrderStatus = OrderDao.CancelOrderN(strOrderId,reasonTypeCode);
										mHandler.sendEmptyMessage(CANCEL_OVER);
									}
								}.start();
								return;
							}
						});
						cd.show();
					}
				});
			}else if(btnTakeOverRight.getText().toString().equals("申请退换货")){
				//申请退换货
				btnTakeOverRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDetailActivity.this,ChangeOrBackGoodsActivity.class);
						intent.putExtra("ShopID", strShopID); 
						intent.putExtra("OrderID", strOrderId); 
						// Request code 0 is used here, not REQUEST_CODE. The result is picked up
						// by the second check in onActivityResult, which ignores the request code.
						startActivityForResult(intent,0);
					}
				});
			}
		}
	}
	
	private String getStringByDispatching(String strDispatchingType) {
		// A null type gives an empty string. Otherwise the value is trimmed first, so " 31 " gives
		// "店铺加急配送". Any code other than 1, 2, 30 or 31 returns null.
		if(strDispatchingType == null){
			return "";
		}
		strDispatchingType = strDispatchingType.trim();
		if("1".equals(strDispatchingType)){
			//自提
			return "用户自提";
		}else if("2".equals(strDispatchingType)){
			//快递
			return "快递（第三方物流公司配送）";
		}else if("30".equals(strDispatchingType)){
			//普通配送
			return "店铺普通配送";
		}else if("31".equals(strDispatchingType)){
			//加急配送
			return "店铺加急配送";
		}
		return null;
	}

	private String getStringByPayment(String strPaymentType) {
		// No trimming is done here. Any value other than exactly "0" or "1", including null, gives
		// the string "0".
		String str = "0";
		if("0".equals(strPaymentType)){
			str = "货到付款";
		}else if("1".equals(strPaymentType)){
			str = "在线支付";
		}
		return str;
	}

	/**
	 * txt为要显示的内容
	 */
	private void showDialog(String txt) {
		MyDialog md = new MyDialog(context);
		md.setTitle("支付提示");
		md.setMessage(txt);
		md.show();
	}
		
	@SuppressWarnings("deprecation")
	private void setBtnEnableFalse(Button btn){
		// Greys the button out and disables it. The color lookup uses the Resources.getColor
		// overload that takes one argument.
		btn.setBackgroundResource(android.R.drawable.btn_default_small);
		btn.setTextColor(getResources().getColor(R.color.dark_grey));
		btn.setEnabled(false);
	}
	

	/**
	 * 支付
	 */
	private void goToPay() {
		// Three callbacks are registered: one for incomplete payment, one that marks the order
		// paid, and one for a system error. The paid callback sets status "02" and redraws, which
		// removes the pay button.
		AliPayUtil.setPayListener(new AliPayUtil.OnPayReturnResult() {
			public void doResult(String orderID, double money) {
				showDialog("未完成支付！");
				btnTakeOver.setEnabled(true);  
			}
		}, new AliPayUtil.OnPayReturnResult() {
			@Override
			public void doResult(String orderID, double money) {
				// 无论成功与否，都改支付按钮为可点击 
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
				btnTakeOver.setEnabled(true);  
				txtOrderStatu.setText("已付款");
				strOrderStatus = "02";
				orderStatus = "02";
				setBtnsByStatusAndPaymentType();
				showDialog("支付成功！");
			}
		}, new AliPayUtil.OnPayReturnResult() {
			@Override
			public void doResult(String orderID, double money) {
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
				showDialog("系统异常，请联系客服！");
				btnTakeOver.setEnabled(true);  
			}
		});
		
		// 产品名称，使用字符连接，不确定其格式是否正确
		String name = "";
		// 订单详细，使用字符连接，不确定其格式是否正确
		String detail = "";
		// orderDetailAdapter already exists at this point, because the pay button is only wired
		// after a successful load has created it.
		List<Map<String, String>> proList = orderDetailAdapter.getOrderList();
		for (Map<String, String> map : proList) {
			name = name + (map.get("GoodsName")) + "  " ;
			detail = detail + (map.get("Unit")) + "*" + (map.get("BuyAmount")) + "  ";
		}
		// Each part ends with two spaces, but only one character is removed. Items "A" and "B"
		// give "A  B  " and then "A  B ".
		name = cutLastChar(name);
		detail = cutLastChar(detail);
		// strOrderMoney is parsed as a double and rounded half-up to two decimals, so "19.999" is
		// sent as 20.0. A value that isn't a number throws NumberFormatException.
		AliPayUtil.pay(context, mHandler, strOrderId, name, detail,
				new BigDecimal(Double.parseDouble(strOrderMoney)).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue());
	}
	
	/**
	 * 移除掉传入的字符参数的最后一个字符
	 */
	private String cutLastChar(String str) {
		// Null or empty input comes back unchanged. Otherwise exactly one trailing character is
		// dropped.
		if (str == null || "".equals(str))
			return str;
		return str.substring(0, str.length() - 1);
	}

	private void initEvent() {
	}

	private void getPopupWindowInstance() {
		// If a window already exists, this only dismisses it. The field stays set, so
		// initPopupWindow does not run again until onTouchEvent clears it.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

//	初始化PopupWindow对象
	private void initPopupWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupWindow = layoutInflater.inflate(R.layout.take_over_goods, null);
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// The window is as wide as the screen and as tall as its content. Because it is
		// outside-touchable, a touch outside it reaches the activity. Both buttons only dismiss
		// it.
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
//		获得屏幕高宽
		mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		Button confirm=(Button)popupWindow.findViewById(R.id.btn_confirm);
		Button cancel=(Button)popupWindow.findViewById(R.id.btn_cancel);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 mPopupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		
	}

	/**
	 * 当取得订单详细信息后，将各headView的内容带出
	 */
	protected void setHeadView() {
		if (orderDetailList == null || orderDetailList.isEmpty()) {
			return;
		}
		
		strOrderStatus = orderDetailList.get(0).get("OrderStatus");
		
		setBtnsByStatusAndPaymentType();
	}

	private void loadList() {
		if (booladd) {
			pd = new CustomProgressDialog(context, getResources().getString(R.string.message_info),
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				if (booladd) {
					msg.what = ORDER_DETAIL_LIST;
				} else {
					msg.what = ORDER_DETAIL_LIST_EXTRA;
				}
				orderDetailList = OrderDao.getOrderDetail(
						MySettings.HeadquartersID, strOrderId, strShopID);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clearing the field after dismissing it lets getPopupWindowInstance build a new window
		// the next time.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is sent through onTouchEvent before normal dispatch, so a tap anywhere, even
		// on a child view, closes an open popup.
		onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only for request REQUEST_CODE (100) with CustomCommentActivity.RESULT_CODE.
		if(requestCode == REQUEST_CODE && resultCode == CustomCommentActivity.RESULT_CODE){
			booladd = true;
			loadList();
		}
		// This check doesn't test the request code. Any RESULT_OK result whose extras have "from"
		// set to "ChangeOrBackGoodsActivity" passes its OrderStatus to the CANCEL_RETURN handling.
		if (data != null && resultCode == RESULT_OK) {
			Bundle call = data.getExtras();  
            String from = call.getString("from"); 
            if(from!= null && from.equals("ChangeOrBackGoodsActivity")){
            	newOrderStatus = data.getExtras().getString("OrderStatus"); 
            	mHandler.sendEmptyMessage(CANCEL_RETURN);
            }
		}
	}
	
	public void IsShow(View v)
	{
	    // Called through the ViewInject click binding on the arrow image. The visibility changes
	    // at once, while the started animation plays the slide.
	    if (isShow) {
	    	isShow = false;
			ShowOrderStatus.startAnimation(mHiddenAction);// 开始动画效果
			ShowOrderStatus.setVisibility(View.GONE);
		} else {
			isShow = true;
			ShowOrderStatus.startAnimation(mShowAction);// 开始动画效果
			ShowOrderStatus.setVisibility(View.VISIBLE);
		}
	}


	
}
