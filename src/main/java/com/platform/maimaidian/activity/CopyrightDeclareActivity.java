package com.platform.maimaidian.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.bean.WebResult;
import com.platform.maimaidian.dao.SetParamDao;
import com.platform.maimaidian.dao.SettingsDAO;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class CopyrightDeclareActivity extends BaseActivity {

	@ViewInject(id=R.id.code_img)
	private ImageView ivCode;
	@ViewInject(id=R.id.app_version)
	private TextView tvVersion;
	@ViewInject(id=R.id.net_address)
	private TextView tvNetAddress;
	@ViewInject(id=R.id.company_declare)
	private TextView tvDeclare;
	/**
	 * Written by the worker thread and read only after GET_DATA_OVER has been handled.
	 */
	private WebResult wr;
	private TextView title;
	private FinalBitmap fb;
	
	private final int GET_DATA_OVER = 0x01;
	private Map<String, String> data;
	private CustomProgressDialog pd;
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_DATA_OVER:
				if(pd != null && pd.isShowing()){
					pd.dismiss();
					pd = null;
				}
				
				// A null wr shows a fixed notice and any code other than "200" shows the server's
				// Msg. A "200" with a null or empty result updates nothing.
				if(null != wr){
					if ("200".equals(wr.getCode())) {
						if(wr.getResult() != null && !"".equals(wr.getResult())){
							data = SetParamDao.getJsonMap(wr.getResult());
							setView();
						}
					} else {
						MessageActivity.displyInfo(CopyrightDeclareActivity.this, wr.getMsg());
					}
				}else{
					MessageActivity.displyInfo(CopyrightDeclareActivity.this, "无信息");
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_copyright_layout);
		initInfor();
		loadInfo();
		
	}
	

	private void loadInfo() {
		
		// An existing dialog is reused; a new one is built only when pd is null.
		if(pd == null)
		{
			pd = new CustomProgressDialog(context, "正在加载...",
					R.anim.frame_dialog1);
		}
		pd.show();
		
		new Thread(){
			public void run() {
				wr = SettingsDAO.getCopyDeclare();
				mHandler.sendEmptyMessage(GET_DATA_OVER);
			};
		}.start();
	}


	private void initInfor() {
		super.setTitle();
		context = this;
		title = titleView;
		title.setVisibility(View.VISIBLE);
		title.setText("版权声明");
		btnBack.setVisibility(View.VISIBLE);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.shop_logo_default);
		// If the package lookup fails, getApkVersionName returns an empty string and this line
		// reads just "Android V ".
		tvVersion.setText("Android V " + getApkVersionName());
	}
	
	//获取版本信息 
	private String getApkVersionName() {  
		String name = "";  
		PackageManager pm = getPackageManager();  
		try {
			// Flags of 0 request only the basic package info, which already includes versionName.
			PackageInfo info =  pm.getPackageInfo(getPackageName(), 0);    

			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}    
		return  name;
	}
	
	protected void setView(){
		// CodeURL is passed through Encoder.encode before loading, and the default shop logo
		// configured in initInfor stands in while the image loads.
		fb.display(ivCode, Encoder.encode(data.get("CodeURL")));
		tvDeclare.setText(data.get("Content"));
		tvNetAddress.setText(data.get("URL"));
	}

}
