/*
 * Shows the static cooperation screen: it inflates the layout, then initInfor sets up the shared
 * title bar with its title text and a back button.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.platform.maimaidian.R;

public class CooperationActivity extends BaseActivity {
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperation);
		initInfor();
		
	}
	private void initInfor() {
		super.setTitle();
		context = this;
		title = titleView;
		title.setVisibility(View.VISIBLE);
		title.setText("招商合作");
		btnBack.setVisibility(View.VISIBLE);
	}
}
