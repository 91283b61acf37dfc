// Stand-in for the Alipay SDK's PayTask: there is no wallet to pay from, so a payment answers
// unpaid (status 6001) unless a test has set the answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
	private static final AtomicReference<String> nextStatus = new AtomicReference<String>();

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay() answers with this resultStatus, e.g. "9000". */
	public static void answerNextPay(String resultStatus) {
		nextStatus.set(resultStatus);
	}

	/** Answers in the form resultStatus={…};memo={…};result={…}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Answers at once, unlike the Alipay SDK's pay(), which blocks until the user leaves the
		// payment screen and must not run on the main thread.
		String status = nextStatus.getAndSet(null);
		if (status == null)
			status = "6001";
		boolean paid = "9000".equals(status);
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "未支付") + "};result={"
				+ (paid ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
