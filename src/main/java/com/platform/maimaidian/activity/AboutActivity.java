/*
 * Shows the About screen: the shared BaseActivity title bar with a back button, and the
 * versionName of this app's own package.
 */
package com.platform.maimaidian.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于页面：显示当前版本。
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(id = R.id.about_version_code)
	TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("关于我们");
		btnBack.setVisibility(View.VISIBLE);
		try {
			// If the lookup fails, the exception is only logged and the label keeps whatever text
			// the layout gives it.
			versionView.setText("版本号：V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
