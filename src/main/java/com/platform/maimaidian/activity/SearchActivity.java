/*
 * Lets the user type a keyword and search either shops or goods by opening GoodsListActivity with
 * a type flag, the typed text and the incoming ShopID.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener{

	/**
	 * Filled from the layout by the ViewInject annotation rather than by findViewById.
	 */
	@ViewInject(id = R.id.searchshop_btn)
	Button searchshop_btn;				
	@ViewInject(id = R.id.searchPlatform_btn)
	Button searchPlatform_btn;			
	@ViewInject(id = R.id.search_et)
	EditText search_et;					
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initInfo();
		initEvent();
		
	}

	public void initInfo() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("查询");
		// context is set here because toSearch builds its intent with it.
		context=this;
	}

	public void initEvent() {
		searchshop_btn.setOnClickListener(this);
		searchPlatform_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索-商家
		case R.id.searchshop_btn:
			toSearch(0);
			break;
		// 搜索-商品
		case R.id.searchPlatform_btn:
			toSearch(1);
			break;	
		}
		
	}
	
	
	/**
	 * ShopID is copied from the launching intent and may be null; GoodsName is the trimmed text
	 * and may be empty.
	 */
	public void toSearch(int myType) {
		Intent intent = new Intent(context, GoodsListActivity.class);
		intent.putExtra("ShopID", getIntent().getStringExtra("ShopID"));
		intent.putExtra("type", myType);
		intent.putExtra("GoodsName",search_et.getText().toString().trim());
		startActivity(intent);
	}
}
