/*
 * Shows one placed order's shop, number, amount and payment type, and for online payment types
 * lets the user start a payment for it through AliPayUtil. Construction inflates the layout into
 * this view, binds the child views, then fills them from the first row of the order list; filling
 * the payment type also decides which of the buttons is visible. Tapping the pay button builds the
 * goods name and detail strings, registers failure, success and exception callbacks with
 * AliPayUtil, then starts the payment. The callbacks report through a message dialog, and on
 * success they update the owning activity's paid-online count.
 */
package com.platform.maimaidian.view;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.BuyGoodsSuccessActivity;
import com.platform.maimaidian.activity.MyApliy;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.MySettings;
import com.garderix.maimaidian.pay.AliPayUtil;

import java.util.List;
import java.util.Map;

public class OneSuccOrderView extends LinearLayout{

	private TextView tvOrderId,tvPayMethod,tvOrderMoney,tvShopName;
	private LinearLayout btnsLayout;

	/**
	 * Owning activity, typed concretely because the success path reads and updates its paid-online
	 * counters and title.
	 */
	private BuyGoodsSuccessActivity context;
	private Handler mHandler;
	private List<Map<String, String>>order;
	private String goodsName,goodsDetail;
	private String shopName,orderId,payMethod;
	private double orderMoney;
	private CustomProgressDialog pd;
	/**
	 * Set when a payment starts and cleared in each of the three pay callbacks, so further taps on
	 * the pay button do nothing while a payment is under way.
	 */
	private boolean clickBtn=false;

	public OneSuccOrderView(BuyGoodsSuccessActivity context, Handler _handler, List<Map<String, String>> _order) {
		super(context);
		this.mHandler = _handler;
		this.context = context;
		this.order=_order;
		init();
	}

	private void init(){
		// Order matters: the layout must be inflated into this view before findView can locate the
		// children, and they must be bound before initChildsView writes to them and toggles
		// buttons.
		setView();
		findView();
		initChildsView();
	}

	private void initChildsView() {
		// Only the first map of the list is read; an empty list throws IndexOutOfBoundsException,
		// and a missing key gives null, so toString throws NullPointerException.
		shopName=order.get(0).get("ShopName").toString();
		orderMoney=Double.parseDouble(order.get(0).get("YSMoney").toString());
		// The amount is cut to two decimals through its string form, not rounded: 12.3456 gives
		// "12.3456", dot at index 2, length minus index is 5, which is over 3, so it becomes
		// "12.34"; 12.5 gives 2 and is kept.
		String dbStr = new Double(orderMoney).toString();
		//去除多余的小数位
		if(dbStr.length()-dbStr.indexOf(".")>3){
			dbStr = dbStr.substring(0, dbStr.indexOf(".")+3);
		}
		orderMoney=Double.parseDouble(dbStr);
		orderId=order.get(0).get("OrderID").toString();
		payMethod=order.get(0).get("PaymentType").toString();

		//填充数据
		tvOrderId.setText(orderId);
		tvOrderMoney.setText(new StringBuilder().append(orderMoney).toString());
		// getPayMethodString also shows the matching button as a side effect, so this call decides
		// which action the user sees.
		tvPayMethod.setText(getPayMethodString(payMethod));
		tvShopName.setText(shopName);
	}

	/**
	 * 显示btn
	 * @param num
	 */
	private void displayButton(int num){
		// Every child of btnsLayout is cast to Button; the one at index num is shown and all
		// others are hidden, so a num outside the child range hides them all.
		for (int i = 0; i < btnsLayout.getChildCount(); i++) {
			Button b=(Button) btnsLayout.getChildAt(i);
			if(num==i){
				b.setVisibility(View.VISIBLE);
			}else{
				b.setVisibility(View.GONE);
			}
			// The listener is attached to the third button on every call, replacing the earlier
			// one; this is the pay button shown for online payment codes.
			if(i==2){
				b.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!clickBtn){
							// When MySettings.customer_zfb is null or empty, MyApliy is opened
							// instead and no payment starts, so clickBtn stays false.
							if(MySettings.customer_zfb==null||"".equals(MySettings.customer_zfb)){//未绑定支付宝
								Intent intent=new Intent(context,MyApliy.class);
								context.startActivity(intent);
							}else{
								//支付
								clickBtn=true;
								// The goods strings must be built before goToPay, which passes
								// them to AliPayUtil.pay.
								setPayParams();
								goToPay();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Registers the three result callbacks before calling pay, so that a result can reach them;
	 * all three reset clickBtn so the pay button works again.
	 */
	private void goToPay(){
		//设置回调
		AliPayUtil.setPayListener(
				new AliPayUtil.OnPayReturnResult() {//支付失败
					@Override
					public void doResult(String orderID, double money) {
						clickBtn=false;
						showDialogAndGoMyOrder("支付未完成！",false);
					}
				}, 
				new AliPayUtil.OnPayReturnResult() {//支付成功
					@Override
					public void doResult(String orderID, double money) {
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
							pd=null;
						}
						clickBtn=false;
						setCompletePage(orderID,money);
					}
				}, 
				new AliPayUtil.OnPayReturnResult() {//发生异常
					@Override
					public void doResult(String orderID, double money) {
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
							pd=null;
						}
						clickBtn=false;
						showDialogAndGoMyOrder("系统繁忙！请联系客服！",false);
						// After a server-side error the pay button is swapped for button 1,
						// relabelled to say payment went through but the server failed, and set to
						// wrap its content so the longer text fits.
						displayButton(1);
						Button b=(Button) btnsLayout.getChildAt(1);
						b.setText("已付款，但服务端异常");
						LinearLayout.LayoutParams p=(android.widget.LinearLayout.LayoutParams) b.getLayoutParams();
						p.width=LayoutParams.WRAP_CONTENT;
						b.setLayoutParams(p);
					}
				});
		//支付
		AliPayUtil.pay(context, mHandler,orderId, goodsName, goodsDetail, orderMoney);
	}

	/**
	 * Each entry ends in two spaces and cutLastChar drops only one, so "A  B  " becomes "A  B ".
	 */
	private void setPayParams() {
		goodsName="";
		goodsDetail="";
		for (Map<String, String> good : order) {
			goodsName+=good.get("GoodsName")+"  ";
			goodsDetail+=good.get("Unit")+"*"+good.get("BuyAmount")+"  ";
		}
		goodsName=cutLastChar(goodsName);
		goodsDetail=cutLastChar(goodsDetail);
	}

	/**
	 * Each successful order adds one to the activity's paid-online count; only when that count
	 * equals the activity's total does the page title switch to success.
	 */
	private void setCompletePage(String orderID, double money) {
		showDialogAndGoMyOrder("支付成功！",false);
		displayButton(1);
		context.setHasPayOnline(context.getHasPayOnline()+1);
		if(context.getHasPayOnline()==context.getSumPayOnline()){
			context.setTvTitleInfo("订单支付成功！");
		}
	}

	/**
	 * Maps the server's payment code to a label; codes other than 0, 1, 4 and 5 return null and
	 * leave the buttons as inflated.
	 */
	private String getPayMethodString(String code){
		String label=null;
		if("0".equals(code)){
			label="货到付款";
			displayButton(0);
		}else if("1".equals(code)){
			label="在线支付";
			displayButton(2);
		}else if("4".equals(code)){
			label="用户自提-在线支付";
			displayButton(2);
		}else if("5".equals(code)){
			label="用户自提-到店支付";
			displayButton(0);
		}
		return label;
	}

	private void findView() {
		tvOrderId=(TextView) findViewById(R.id.order_id);
		tvShopName=(TextView) findViewById(R.id.shop_name);
		tvOrderMoney=(TextView) findViewById(R.id.order_money);
		tvPayMethod=(TextView) findViewById(R.id.pay_method);
		btnsLayout=(LinearLayout) findViewById(R.id.one_succ_order_button_layout);
	}

	private void setView(){
		LayoutInflater mInflater = context.getLayoutInflater();
		// Inflating with this view as parent attaches the result, so the layout's children become
		// children of this LinearLayout.
		mInflater.inflate(R.layout.one_succ_order, this);
	}

	private void showDialogAndGoMyOrder(String msg, boolean flag) {
		// A new MyDialog is built for each message, always with the same title.
		final MyDialog md=new MyDialog(context);
		md.setTitle("支付提示");
		md.setMessage(msg);
		md.show();
	}

	//去除最后一个字符
	private String cutLastChar(String text){
		// Null and empty input are returned unchanged; otherwise exactly one trailing character is
		// dropped.
		if(text==null||"".equals(text))return text;
		return text.substring(0, text.length()-1);
	}
	
}
