/*
 * Opens a web page inside the app: the title bar shows the title extra, and the WebView loads the
 * urlp extra with JavaScript enabled.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 网页页面：标题取 title，在本页内打开 urlp。
 */
public class MyWebActivity extends BaseActivity {
	@ViewInject(id = R.id.acc_rech_web)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getIntent().getStringExtra("title"));
		btnBack.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks in this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("urlp"));
	}
}
