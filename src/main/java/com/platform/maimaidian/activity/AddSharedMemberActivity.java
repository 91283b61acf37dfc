/*
 * Adds one member to the user's shared group, using either a typed phone number or a contact
 * picked from ContactsListActivity. Both paths produce a one-element JSON array in myjson with
 * HeadquartersID, CardID (the user id), MemberName and Mobile. insertMember sends it on a worker
 * thread through UsersDao.insertSharedGroupMemberList and stores the reply in map for userHandler.
 * On success the add and from-book buttons are disabled and the continue button is enabled. The
 * continue button reverses this and clears myjson for the next entry.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.maimaidian.dao.SetParamDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AddSharedMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txtUserName, txtPrompt;
	private Button btnAddMember, btnContinueAdd, btnFromBook;
	private EditText edtPhone;
	/**
	 * Reply from the worker thread, assigned before the message is sent, then read by userHandler
	 * on the main thread.
	 */
	private Map<String, String> map;
	// 将json串解析出来的手机联系人放到集合中，list存储Map,一条记录放到Map中
	private List<Map<String, String>> contactsList;
	/**
	 * When non-empty, insertMember sends it unchanged, so a picked contact is sent even if the
	 * phone field was edited afterwards; it is cleared only by the continue button.
	 */
	String myjson = "";
	String name = null;
	String phone = null;
	private CustomProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shared_member_layout);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("添加成员");
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		btnAddMember = (Button) findViewById(R.id.btn_add);
		btnContinueAdd = (Button) findViewById(R.id.btn_continue_add);
		txtPrompt = (TextView) findViewById(R.id.txt_prompt);
		btnFromBook = (Button) findViewById(R.id.btn_from_book);
		// 如果已登录，显示当前用户
		if (MySettings.isLogin) {
			txtUserName.setText(MySettings.user_id);

		}

	}

	private void initEvent() {
		btnAddMember.setOnClickListener(this);
		btnContinueAdd.setOnClickListener(this);
		btnFromBook.setOnClickListener(this);
	}

	private void insertMember() {
		// A dialog is created only when pd is null; the handler nulls it after dismissing it.
		if (pd == null) {
			pd = new CustomProgressDialog(context, "正在添加，耐心等候哦",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The typed path puts the field text into both MemberName and Mobile, e.g. typing
				// 13800000000 gives
				// [{"HeadquartersID":"…","CardID":"…","MemberName":"13800000000","Mobile":"13800000000"}].
				if (myjson == null || myjson.trim().isEmpty()) {
					StringBuffer sb = new StringBuffer();
					sb.append("[{\"HeadquartersID\":\"")
							.append(MySettings.HeadquartersID)
							.append("\",\"CardID\":\"").append(MySettings.user_id)
							.append("\",\"MemberName\":\"")
							.append(edtPhone.getText().toString())
							.append("\",\"Mobile\":\"")
							.append(edtPhone.getText().toString()).append("\"}]");
					myjson = sb.toString();
				}
				// The message is taken from the handler's pool; map is assigned before
				// sendMessage, so the handler sees this reply.
				Message msg = userHandler.obtainMessage();
				msg.what = 1;
				map = UsersDao.insertSharedGroupMemberList(myjson);
				userHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler userHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			switch (msg.what) {
			case 1:
				// A null or empty reply shows a generic notice and leaves the buttons as they
				// were.
				if (map == null || map.isEmpty()) {
					MessageActivity.displyInfo(context, "啥子都木有啊");

				} else {
					if (map.get("Code").equals("200")) {
						txtPrompt.setVisibility(View.VISIBLE);
						txtPrompt.setText(map.get("Msg"));
						// Success switches the screen to its "added" state, which is how the
						// continue button later recognises it (btnAddMember not clickable).
						btnAddMember.setClickable(false);
						btnAddMember.setBackgroundResource(android.R.drawable.btn_default_small);
						btnFromBook.setClickable(false);
						btnFromBook.setBackgroundResource(android.R.drawable.btn_default_small);
						btnContinueAdd.setClickable(true);
						btnContinueAdd.setBackgroundResource(R.drawable.red_button_bg);
					} else {
						MessageActivity.displyInfo(context, map.get("Msg"));

					}

				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the button is handled.
		closeInputMethod();
		switch (v.getId()) {
		case R.id.btn_add:
			// Blank or whitespace-only input sends nothing; the field is cleared and focused, and
			// its hint turns red as a prompt.
			if (edtPhone.getText() == null
					|| edtPhone.getText().toString().trim().isEmpty()) {
				edtPhone.setText("");
				edtPhone.requestFocus();
				edtPhone.setHintTextColor(getResources().getColor(R.color.red));
			} else
				insertMember();
			break;
		case R.id.btn_from_book:
			Intent intent = new Intent(context, ContactsListActivity.class);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_continue_add:
			// Acts only in the added state; it restores the initial buttons and empties myjson, so
			// the next add builds its JSON from the typed text again.
			if (!btnAddMember.isClickable()) {
				myjson = "";
				edtPhone.setText("");
				edtPhone.requestFocus();
				edtPhone.setHintTextColor(getResources().getColor(
						R.color.light_grey));
				txtPrompt.setVisibility(View.GONE);
				btnAddMember.setClickable(true);
				btnAddMember.setBackgroundResource(R.drawable.red_button_bg);
				btnFromBook.setClickable(true);
				btnFromBook.setBackgroundResource(R.drawable.red_button_bg);
				btnContinueAdd.setClickable(false);
				btnContinueAdd.setBackgroundResource(android.R.drawable.btn_default);
			}
			break;
		default:
			break;
		}
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for edtPhone's window only while the input method reports itself
		// active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edtPhone.getWindowToken(), 0);// 隐藏键盘
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every return, including ones rejected by the check below.
		contactsList = new ArrayList<Map<String, String>>();
		// The picker's reply is used only when both request and result codes are 0 and an Intent
		// came back.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			myjson = "[{\"HeadquartersID\":\"" + MySettings.HeadquartersID + "\",\"CardID\":\"" + MySettings.user_id
					+ "\",\"MemberName\":\"" + name + "\",\"Mobile\":\"" + phone + "\"}]";
			// The JSON is parsed back into a list only to build the label; with name Tom and phone
			// 13900000000 the loop yields "Tom(13900000000)".
			contactsList = SetParamDao.resolveData(myjson);
			String text = "";
			for (int i = 0; i < contactsList.size(); i++) {
				text = text + contactsList.get(i).get("MemberName") + "("
						+ contactsList.get(i).get("Mobile") + ")";
			}
			// The label is for display only; because myjson is now non-empty, insertMember sends
			// the picked contact's JSON rather than this text.
			edtPhone.setText(text);

		}
	}
}
