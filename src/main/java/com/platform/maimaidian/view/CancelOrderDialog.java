/*
 * A dialog for choosing a reason to cancel an order (type 0) or return goods (type 1). Building it
 * starts a background load of reasons through OrderDao, and a Handler signals on the constructing
 * thread when the load ends. The spinner can only be filled once both the data has arrived and
 * show() has inflated the views, so setSpinner is called from both paths. A guard on the progress
 * bar makes whichever call comes second do the work. getTypeCode maps the chosen spinner position
 * back to the matching reason record.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.OrderDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CancelOrderDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	/**
	 * Static, so every instance shares it. Each new dialog's load replaces the reasons seen by any
	 * other open dialog.
	 */
	public static List<Map<String, String>> reasonData;
	private Activity context;
	private View.OnClickListener okListener;
	private View rootView;
	/**
	 * 0 selects the cancel texts and 1 the return texts. It is also passed to the reason query.
	 */
	private int type;
	private Button btnOk, btnCancel;
	private Spinner spinner;
	private ProgressBar pb;
	private DisplayMetrics dm;
	private TextView kindlyreminder,showwhere;

	public CancelOrderDialog(Context context) {
		super(context);
		this.context = (Activity) context;
		type = 0;
		init();
	}

	public CancelOrderDialog(Context context, int type) {
		super(context);
		this.context = (Activity) context;
		this.type = type;
		init();
	}

	private void init() {
		this.setCanceledOnTouchOutside(true);
		loadReason();
	}

	/**
	 * Set when the load ends, so initView can fill the spinner if the data arrived before show().
	 */
	private boolean getReasonOk = false;
	private final int GET_REASON_OVER = 0;
	private Handler mHandler;

	private void loadReason() {
		// The handler is created before the thread starts so that the completion message has a
		// target.
		initHandler();
		new Thread() {
			public void run() {
				reasonData = OrderDao.getCancelOrderReason(type);
				mHandler.sendEmptyMessage(GET_REASON_OVER);
			};
		}.start();
	}

	private void initHandler() {
		if (mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case GET_REASON_OVER:
						getReasonOk = true;
						setSpinner();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	protected void setSpinner() {
		// Returns until show() has found the views. A visible progress bar means the spinner has
		// not been filled yet; once it is hidden, later calls do nothing.
		if (spinner == null || pb == null || pb.getVisibility() != View.VISIBLE) {
			return;
		}
		pb.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);
		ArrayList<String> reasonStr = new ArrayList<String>();
		// With no reasons, the spinner gets a single fallback entry, and getTypeCode then returns
		// an empty string.
		if (reasonData == null || reasonData.isEmpty()) {
			reasonStr.add("其他原因");
		}else {
			// Spinner position i matches reasonData index i; getTypeCode relies on this. Each map
			// needs a TypeName entry.
			for (Map map : reasonData) {
				reasonStr.add(map.get("TypeName").toString());
			}
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, reasonStr);
		spinner.setAdapter(aa);
	}

	/**
	 * super.show() must come first so the window exists before its content is replaced. setWidth
	 * needs the layout params that setContentView gives rootView.
	 */
	public void show() {
		super.show();
		rootView = context.getLayoutInflater().inflate(
				R.layout.cancel_order_dialog_msg_content, null);
		this.getWindow().setContentView(rootView);
		setWidth();
		initView();
		initEvent();
	}

	private void initEvent() {
		btnCancel.setOnClickListener(this);
		// The OK button is wired only if setOkListener was called before show(). That listener is
		// responsible for dismissing the dialog.
		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		}
	}

	private void initView() {
		pb = (ProgressBar) rootView.findViewById(R.id.reason_pb);
		spinner = (Spinner) rootView.findViewById(R.id.reason_spinner);
		btnOk = (Button) rootView.findViewById(R.id.btn_ok);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		showwhere = (TextView) rootView.findViewById(R.id.showwhere);
		kindlyreminder = (TextView) rootView.findViewById(R.id.kindlyreminder);
		if (type == 0) {
			showwhere.setText("取消原因");
			kindlyreminder.setText("温馨提示：订单取消后无法恢复");
		}else if(type == 1){
			kindlyreminder.setText("温馨提示：与卖家协调一致后再退货");
			showwhere.setText("退货原因");
		}
		if (getReasonOk) {
			setSpinner();
		}
	}

	private void setWidth() {
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootView
				.getLayoutParams();
		// The dialog takes 80% of the screen width; for example, 1080 px gives 864 px.
		p.width = dm.widthPixels * 80 / 100;
		p.gravity = Gravity.CENTER;
		rootView.setLayoutParams(p);
	}
	public void setOkListener(View.OnClickListener okListener){
		this.okListener = okListener;
	}
	/**
	 * The spinner is found only in show(), so calling this before show() fails on a null spinner.
	 */
	public int getSelectIndex() {
		return spinner.getSelectedItemPosition();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	public String getTypeCode(){
		return reasonData == null || reasonData.isEmpty() ? "" : reasonData.get(getSelectIndex()).get("TypeCode");
	}
}
