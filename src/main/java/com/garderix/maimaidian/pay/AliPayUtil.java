/*
 * Starts an Alipay mobile payment on a worker thread and routes the outcome to caller-supplied
 * callbacks. pay saves the activity, Handler, order ids and amount in static fields that payResult
 * and checkOrderSucc read later, so a second pay call before the first finishes overwrites them;
 * setPayListener should be called first. The order string from getNewOrderInfo is signed through
 * OrderDao.signRsa, and the SDK's result is posted back to the Handler. Status 9000 leads to up to
 * five server confirmations behind a progress dialog, ending in the success or check-failure
 * listener; any other status goes to the pay-failure listener.
 */
package com.garderix.maimaidian.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.OrderDao;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.net.URLEncoder;

public class AliPayUtil {

    public static final int CHECK_ORDER_SUCC = 0x7fff;
    public static final int CHECK_ORDER_FAIL = 0x7ffe;

    /**
     * 支付完成|验证成功-回调
     */
    public static interface OnPayReturnResult {

        /**
         * Receives the ids and amount saved by pay, and runs on the thread of the Handler passed
         * to pay.
         */
        void doResult(String orderIDs, double ysMoney);
    }

    /**
     * Stores the three callbacks in static fields, where they stay for later payments until
     * replaced; a null one only skips its own outcome.
     */
    public static void setPayListener(OnPayReturnResult failPayListener,
                                      OnPayReturnResult succCheckListener, OnPayReturnResult failCheckListener) {
        AliPayUtil.failPayListener = failPayListener;
        AliPayUtil.succCheckListener = succCheckListener;
        AliPayUtil.failCheckListener = failCheckListener;
    }

    private static OnPayReturnResult failPayListener;

    /**
     * 验证成功回调
     */
    static OnPayReturnResult succCheckListener;

    /**
     * 验证失败回调
     */
    static OnPayReturnResult failCheckListener;

    /**
     * 页面中，用于显示对话框etc
     */
    static Activity context;

    public static String orderIDS;

    /**
     * 实际付款
     */
    public static double YSMoney;

    /**
     * 回调，作用于主线程
     */
    static Handler mHandler;

    /**
     * Only logs and prints a stack trace when a listener is missing; pay goes on regardless.
     */
    private static void checkListener() {
        if (failPayListener == null || succCheckListener == null || failCheckListener == null) {
            try {
                throw new Exception("警告，支付监听未设置完整，支付完成后，可能导致无法正常处理结果！");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("info", "警告，支付监听未设置完整，支付完成后，可能导致无法正常处理结果！");
            }
        }
    }

    /**
     * 发起支付
     *
     * @param context     当前activity，用于显示对话框etc
     * @param mHandler    回调，作用于主线程
     * @param orderIDS    订单ID
     * @param goodsName   商品名称
     * @param goodsDetail 商品说明
     * @param YSMoney     实际付款
     */

    public static void pay(Context context, Handler mHandler, final String orderIDS,
                           final String goodsName, final String goodsDetail, final double YSMoney) {

        checkListener();

        // The cast needs an Activity; any other Context throws ClassCastException here, outside
        // the try below, so no thread starts.
        AliPayUtil.context = (Activity) context;
        AliPayUtil.mHandler = mHandler;
        AliPayUtil.orderIDS = orderIDS;
        AliPayUtil.YSMoney = YSMoney;

        // This try covers only creating and starting the thread; exceptions thrown inside run()
        // are not caught by it.
        try {
            // Android支付
            new Thread() {
                public void run() {
                    String orderInfo = getNewOrderInfo(orderIDS, goodsName, goodsDetail, YSMoney);

                    // The signature covers the unsigned order string; it is URL-encoded and then
                    // appended together with sign_type, so neither is part of the signed text.
                    String sign = OrderDao.signRsa(orderInfo);
                    sign = URLEncoder.encode(sign);
                    orderInfo += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

                    // PayTask.pay blocks until the SDK returns, which is why it runs on this
                    // worker thread rather than the main thread.
                    PayTask alipay = new PayTask(AliPayUtil.context);
                    // 调用支付接口
                    final String result = alipay.pay(orderInfo, true);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            payResult(result);
                        }
                    });

                }
            }.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("info", "Failure calling remote service");
        }
    }

    /**
     * 处理结果,执行不同的业务逻辑
     */
    public static void payResult(String result) {
        // Only the status string decides the branch: exactly 9000 goes to confirmation, and
        // anything else, including a null status, reaches the pay-failure listener.
        PayResult payResult = new PayResult(result);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        payResult.parseResult();

        if (TextUtils.equals(resultStatus, "9000")) {
            checkOrderSucc();
        } else {
            if (failPayListener != null) {
                failPayListener.doResult(orderIDS, YSMoney);
            }
        }
    }

    /**
     * 处理成功结果
     */
    private static void checkOrderSucc() {
        // Created on the Handler's thread, since payResult is posted there; both the success and
        // the failure path below dismiss it.
        final CustomProgressDialog pd = new CustomProgressDialog(context, "正在处理数据，请稍后...",
                R.anim.frame_dialog1);
        pd.show();
        new Thread() {
            public void run() {
                // 循环验证，最多5次
                boolean flag = false;
                // If confirmOrders first returns true on the third call, two one-second sleeps
                // pass first; if it never does, five calls and five sleeps pass, about five
                // seconds, before the failure path.
                for (int i = 0; i < 5; i++) {
                    flag = OrderDao.confirmOrders(orderIDS);
                    if (flag == true) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                pd.dismiss();
                                // 验证成功，执行操作
                                if (succCheckListener != null) {
                                    succCheckListener.doResult(orderIDS, YSMoney);
                                }
                            }
                        });
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (flag == false) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            // 验证失败，执行操作
                            if (failCheckListener != null) {
                                failCheckListener.doResult(orderIDS, YSMoney);
                            }
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * create the order info. 创建订单信息
     *
     * @param orderID 订单ID
     * @param goods   商品名称
     * @param explain 商品说明
     * @param YSMoney 金额
     */
    static String getNewOrderInfo(String orderID, String goods, String explain, double YSMoney) {
        // Builds key="value" pairs joined by &; for orderID A1 and amount 12.5 it begins
        // partner="..."&out_trade_no="A1" and holds total_fee="12.5", the double's default string
        // form.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(Keys.DEFAULT_PARTNER);
        sb.append("\"&out_trade_no=\"");
        sb.append(orderID);
        sb.append("\"&subject=\"");
        sb.append(goods);
        sb.append("\"&body=\"");
        sb.append(explain);
        sb.append("\"&total_fee=\"");
        sb.append(YSMoney);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        sb.append(URLEncoder
                .encode("http://pay.shop.example/AlipayServer/notify_url.aspx"));
        // Each append from here starts with the closing quote of the previous value, and the final
        // append closes the last one.
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"utf-8");
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append(Keys.DEFAULT_SELLER);

        sb.append("\"&it_b_pay=\"5m");
        sb.append("\"");
        return new String(sb);
    }

}
