/*
 * Shows a small menu as its own activity, with four rows that return to MainActivity at a chosen
 * tab and then close it. A touch that the rows do not consume closes the menu without navigating.
 */
package com.platform.maimaidian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MainTopRightDialog extends Activity implements View.OnClickListener {
	private LinearLayout main;
	private LinearLayout cart;
	private LinearLayout order;
	private LinearLayout user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_top_right_dialog);
		initWidget();
		initListener();
	}
	private void initWidget() {
		main = (LinearLayout) this.findViewById(R.id.main);
		cart = (LinearLayout) this.findViewById(R.id.cart);
		order = (LinearLayout) this.findViewById(R.id.order);
		user = (LinearLayout) this.findViewById(R.id.user);
	}
	private void initListener() {
		main.setOnClickListener(this);
		cart.setOnClickListener(this);
		order.setOnClickListener(this);
		user.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task has the activities
		// above it finished and receives this intent. pageIndex is MainActivity's tab (0 home,
		// 3 cart, 4 user); an unmatched id sends no pageIndex.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (v.getId()) {
		case R.id.main:
			intent.putExtra("pageIndex", 0);
			break;
		case R.id.cart:
			intent.putExtra("pageIndex", 3);
			break;
		case R.id.order:
			intent.putExtra("pageIndex", 3);
			break;
		case R.id.user:
			intent.putExtra("pageIndex", 4);
			break;
		}
		// Calling finish() after starting MainActivity takes this menu off the back stack, so Back
		// does not return to it.
		this.startActivity(intent);
		this.finish();
	}
}
