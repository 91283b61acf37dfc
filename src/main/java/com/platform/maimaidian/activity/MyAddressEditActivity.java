/*
 * Turns the add-address screen into an editor. After the parent builds the form, the intent extras
 * fill it, including the three district ids, so the form passes validation without a new pick.
 * save is overridden to update the record with this ID. Delete asks for confirmation and then goes
 * through the parent's request and mHandler, so a successful delete also finishes with result code
 * 0.
 */
package com.platform.maimaidian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.platform.maimaidian.dao.UsersDao;

import java.util.Map;

/**
 * 编辑收货地址：由地址列表带入原有内容（Address 为地区，DetailAddress 为详细地址），可修改或删除。
 */
public class MyAddressEditActivity extends MyAddressAddActivity {
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("编辑地址");
		Intent intent = getIntent();
		id = intent.getStringExtra("ID");
		edtName.setText(intent.getStringExtra("ReceivingName"));
		edtPhone.setText(intent.getStringExtra("ReceivingTel"));
		txtAddress.setText(intent.getStringExtra("Address"));
		edtDetail.setText(intent.getStringExtra("DetailAddress"));
		ckbDefault.setChecked("1".equals(intent.getStringExtra("IsDefault")));
		// The old district ids stay unless the user completes a new pick, which replaces all three
		// at once.
		ids = new String[] { intent.getStringExtra("ProvinceID"), intent.getStringExtra("CityID"),
				intent.getStringExtra("CountyID") };
		btnDelete.setVisibility(View.VISIBLE);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确定删除该地址吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								request(new Runnable() {
									public void run() {
										// Delete writes the same result field as save, so the
										// parent handler reports both in the same way.
										result = UsersDao.deleteCusReceivingInfo(id);
										mHandler.sendEmptyMessage(0);
									}
								});
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	protected Map<String, String> save(String name, String tel, String road, String address, String isDefault) {
		return UsersDao.updateCusReceivingInfo(name, tel, ids[0], ids[1], ids[2], road, address, "", isDefault, id);
	}
}
