/*
 * Alert dialog configured through chained setters before show(), which inflates its own layout,
 * sizes it to the screen and wires the buttons. Setting a cancel or OK listener switches to the
 * two-button bar; without either, the single button is shown. Any button that has no caller
 * listener just dismisses the dialog. A custom content view replaces the message area and is
 * capped to a share of the screen height.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

/**
 * 自定义对话框 可以自定义内容view,也可以定义一到两个按钮的布局
 * 
 */
public class MyDialog extends AlertDialog implements View.OnClickListener {
	private View rootView;
	private String title;
	private String msg;
	private View myContentView;
	private Button btnOk, btnCancel, btnOk1;// 对话框的按钮

	private Activity context;
	private DisplayMetrics dm;// 当前手机尺寸

	private int contentMaxPercent = 70;// 限制了自定义view的比例,按最大高度的70%进行放置，按照屏幕高度
	private boolean hasTwoBtn = false;// 对话框是否有两个按钮

	// 组件
	private LinearLayout myContentLayout, titleLayout, msgLayout, btnLayout,
			twoLayout, oneLayout;
	private TextView tvTitle, tvMessage;

	// 两个按钮的监听
	private View.OnClickListener cancelListener, okListener;

	// 默认样式的自定义对话框
	public MyDialog(Context context) {
		super(context);
		// An Activity is required, because show() uses its inflater and window manager.
		this.context = (Activity) context;
		init();
	}

	private void init() {
		setCanceledOnTouchOutside(true);
	}

	public MyDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public MyDialog setCancelListener(View.OnClickListener onlistener) {
		this.cancelListener = onlistener;
		// Either listener alone is enough to show both buttons; the other button then falls back
		// to dismissing.
		hasTwoBtn = true;
		return this;
	}

	public MyDialog setOKListener(View.OnClickListener onlistener) {
		this.okListener = onlistener;
		hasTwoBtn = true;
		return this;
	}

	public MyDialog setMessage(String msg) {
		this.msg = msg;
		return this;
	}

	@Override
	public void show() {
		// The window content is replaced after super.show(), so this layout takes the place of
		// whatever the dialog set up while showing.
		super.show();
		rootView = this.context.getLayoutInflater().inflate(
				R.layout.my_dialog, null);
		getWindow().setContentView(rootView);
		// setWidth must run before initView, because it fills dm, which resetMyContentView reads
		// to cap the content height.
		setWidth();

		initView();
		initEvent();
	}

	private void initEvent() {
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		} else {
			btnCancel.setOnClickListener(this);
		}
		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		} else {
			btnOk.setOnClickListener(this);
		}
		btnOk1.setOnClickListener(this);
	}

	/**
	 * 组件初始化
	 */
	private void initView() {
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
		myContentLayout = (LinearLayout) rootView
				.findViewById(R.id.content_layout);
		tvTitle = (TextView) rootView.findViewById(R.id.title);

		// A custom content view replaces the message section. Title and message text are applied
		// only without one; the buttons are set up either way.
		if (myContentView != null) {
			resetMyContentView(myContentView);
		} else {
			msgLayout = (LinearLayout) rootView.findViewById(R.id.msg_layout);
			btnLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout);
			tvMessage = (TextView) rootView.findViewById(R.id.message);
			if (title != null) {
				tvTitle.setText(title);
			}
			if (msg != null) {
				tvMessage.setText(msg);
			}
		}

		btnOk = (Button) rootView.findViewById(R.id.btn_ok);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		twoLayout = (LinearLayout) rootView
				.findViewById(R.id.two_btn_layout);
		oneLayout = (LinearLayout) rootView
				.findViewById(R.id.one_btn_layout);
		btnOk1 = (Button) rootView.findViewById(R.id.btn_ok1);

		// If either bar is missing from the layout, both bars keep their inflated visibility.
		if (twoLayout != null && oneLayout != null) {
			if (hasTwoBtn) {
				twoLayout.setVisibility(LinearLayout.VISIBLE);
				oneLayout.setVisibility(LinearLayout.GONE);
			} else {
				twoLayout.setVisibility(LinearLayout.GONE);
				oneLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	/**
	 * 重置内容view大小
	 * 
	 */
	private void resetMyContentView(View view) {
		if (view != null && myContentLayout != null) {
			// 添加
			myContentLayout.removeAllViews();
			myContentLayout.addView(view);

			view.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int realHeight = view.getMeasuredHeight();// 当前view的真实高度
			
			// 重置高度
			if (realHeight > dm.heightPixels * contentMaxPercent / 100) {
				// The cast holds because addView on the LinearLayout above gave the view
				// LinearLayout parameters.
				LinearLayout.LayoutParams viewP = (LinearLayout.LayoutParams) view
						.getLayoutParams(); // 取内容view当前的布局参数
				viewP.height = dm.heightPixels * contentMaxPercent / 100; // 高度限制为屏幕高度的比例
				view.setLayoutParams(viewP); // 应用布局参数
			}
			
		}
	}

	private void setWidth() {
		// 获取当前手机尺寸
		dm = new DisplayMetrics();
		this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The cast relies on setContentView in show() having placed the root in a FrameLayout.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootView
				.getLayoutParams(); // 取根view当前的布局参数
		// E.g. a 720 px wide screen gives a 576 px dialog.
		p.width = dm.widthPixels * 80 / 100; // 控件的宽度设置成占屏幕的80%
		p.gravity = Gravity.CENTER;
		rootView.setLayoutParams(p); // 应用布局参数
	}

	/**
	 * 添加自定义内容view
	 * 
	 * @param view
	 */
	public void setMyContentView(View view) {
		// Takes effect only at the next show(), which places the view in the content area.
		myContentView = view;
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
