/*
 * Collects a new delivery address: name, phone, a province, city and county picked step by step
 * from the local Districts data, detail text and a default flag. On save, checkInfor validates the
 * fields and request starts a worker thread. That thread calls save and stores the returned map in
 * result. mHandler then closes the progress dialog and either finishes with result code 0 or shows
 * the server message. MyAddressEditActivity reuses the form, request and handler and overrides
 * only save.
 */
package com.platform.maimaidian.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.maimaidian.bean.Districts;
import com.platform.maimaidian.dao.DistrictsDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.DistrictDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新增收货地址。省、市、区县从本地地区库选择；详细地址作为 Road 保存，
 * 地区加详细地址作为完整的 ReceivingAddress。返回码 0 让地址管理页重新加载。
 */
public class MyAddressAddActivity extends BaseActivity {
	protected EditText edtName, edtPhone, edtDetail;
	protected TextView txtAddress;
	protected CheckBox ckbDefault;
	protected Button btnDelete;
	/** 省、市、区县的ID；选择中的ID和名称 */
	protected String[] ids = { "", "", "" };
	/**
	 * Choices of a pick in progress, indexed by step 0 to 2.
	 */
	private String[] pickIds = new String[3];
	private String[] pickNames = new String[3];
	private DistrictsDao districtsDao;
	private CustomProgressDialog pd = null;
	protected Map<String, String> result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_edit_layout);
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("新增地址");
		btnBack.setVisibility(View.VISIBLE);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		edtDetail = (EditText) findViewById(R.id.edt_address_detail);
		ckbDefault = (CheckBox) findViewById(R.id.ckb_default);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		txtAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickDistrict(0, 0);
			}
		});
		menu.setVisibility(View.VISIBLE);
		menu.setBackgroundResource(R.color.transparent);
		menu.setText("保存");
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkInfor()) {
					final String name = edtName.getText().toString().trim();
					final String tel = edtPhone.getText().toString().trim();
					final String road = edtDetail.getText().toString().trim();
					// The full address is the district names shown in txtAddress followed by the
					// detail text. E.g. picks A, B, C with detail "No. 5" give "ABCNo. 5", while
					// road alone is "No. 5".
					final String address = txtAddress.getText().toString() + road;
					final String isDefault = ckbDefault.isChecked() ? "1" : "0";
					request(new Runnable() {
						public void run() {
							result = save(name, tel, road, address, isDefault);
							mHandler.sendEmptyMessage(0);
						}
					});
				}
			}
		});
		districtsDao = new DistrictsDao(this);
	}

	protected Map<String, String> save(String name, String tel, String road, String address, String isDefault) {
		return UsersDao.insertCusReceivingInfo(name, tel, ids[0], ids[1], ids[2], road, address, "", isDefault);
	}

	private boolean checkInfor() {
		if ("".equals(edtName.getText().toString().trim())) {
			MessageActivity.displyInfo(context, "请输入收货人姓名");
		} else if (!MyTool.isPhoneNum(edtPhone.getText().toString().trim())) {
			MessageActivity.displyInfo(context, "请输入正确的手机号码");
		} else if ("".equals(ids[2])) {
			MessageActivity.displyInfo(context, "请选择省、市、区县");
		} else if ("".equals(edtDetail.getText().toString().trim())) {
			MessageActivity.displyInfo(context, "请输入详细地址");
		} else {
			return true;
		}
		return false;
	}

	/** 依次选择省(level 1)、市、区县，取消则保留原来的地址 */
	private void pickDistrict(final int step, int upid) {
		// Step 0 lists the level-1 districts. Later steps list the districts whose upid is the id
		// chosen at the step before.
		List<Districts> list = step == 0 ? districtsDao.findByLevel(1) : districtsDao.findByUpid(upid);
		List<Integer> keys = new ArrayList<Integer>();
		List<String> values = new ArrayList<String>();
		for (Districts d : list) {
			keys.add(d.getId());
			values.add(d.getName());
		}
		final DistrictDialog dialog = new DistrictDialog(context, keys, values);
		dialog.setTitle(step == 0 ? "选择省份" : step == 1 ? "选择城市" : "选择区县");
		dialog.setMessageVisible(View.GONE);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// A key of 0 or below stops the chain. ids and the shown text change only after
				// the last step, so the earlier address stays.
				if (dialog.getKey() <= 0) {
					return;
				}
				pickIds[step] = dialog.getKey() + "";
				pickNames[step] = dialog.getValue();
				if (step < 2) {
					pickDistrict(step + 1, dialog.getKey());
				} else {
					// Cloned so that a later pick, which writes pickIds step by step, cannot
					// change ids until it is complete.
					ids = pickIds.clone();
					txtAddress.setText(pickNames[0] + pickNames[1] + pickNames[2]);
				}
			}
		});
		dialog.show();
	}

	protected void request(Runnable work) {
		// Only one progress dialog exists at a time; a second request while it is open reuses it.
		if (pd == null) {
			pd = new CustomProgressDialog(context, "提交中...", R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(work).start();
	}

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			// Code 200 counts as success. A null result only closes the progress dialog and leaves
			// the form open for another try.
			if (result != null && "200".equals(result.get("Code"))) {
				MessageActivity.displyInfo(context, "操作成功");
				setResult(0);
				finish();
			} else if (result != null) {
				MessageActivity.displyInfo(context, result.get("Msg"));
			}
		}
	};
}
