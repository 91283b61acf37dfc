/*
 * Lists the device's contacts that have a phone number and hands the chosen name and number back
 * to the caller. initInfor shows a progress dialog and calls doGet. doGet's worker thread walks
 * the contacts provider into contactsList and then posts message 0. mHandler closes the dialog and
 * binds the list to a ContactsListAdapter on the main thread. Tapping a row reads the name and
 * phone from that row's views, sets them as result extras with result code 0, and finishes.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.adapter.ContactsListAdapter;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsListActivity extends BaseActivity {
	
	private ListView lvContactsList;
	private ContactsListAdapter contactsListAdapter;

	/**
	 * Filled only by the worker thread in getContactsList and read by mHandler after message 0
	 * arrives; each entry has the keys name and phoneNumber.
	 */
	private List<Map<String, String>> contactsList = new ArrayList<Map<String, String>>();
	private CustomProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();

		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		titleView.setText("联系人");
		lvContactsList = (ListView) findViewById(R.id.constacts_list);
		doGet();
	}
	
	private void doGet() {
		// A dialog is created and shown only when none is held, so a repeat call does not stack a
		// second one.
		if (pd == null) {
			pd = new CustomProgressDialog(context, "正在加载...",
					R.anim.frame_dialog1);
			pd.show();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				getContactsList();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void getContactsList() {

		// A null projection returns every column; rows are sorted by display name using the
		// locale's collation.
		Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, "display_name COLLATE LOCALIZED ASC");

		// An empty cursor skips the loop, which leaves contactsList empty so mHandler binds no
		// adapter.
		if (cur.moveToFirst()) {

			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// Get the field values
				String contactId = cur.getString(idColumn);
				String displayName = cur.getString(displayNameColumn);
				String phoneNumber = "";
				// HAS_PHONE_NUMBER is 0 or 1; a contact without a number is left out of the list
				// entirely.
				int phoneCount = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				Log.i("username", displayName);

				if (phoneCount > 0) {
					// Queries this contact's phone rows, matched by CONTACT_ID.
					Cursor phones = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null,
									null);

					// Only the first phone row is used.
					if (phones.moveToFirst()) {
						phoneNumber = phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

						phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					}
					phones.close();

					Map<String, String> map = new HashMap<String,String>();

					map.put("name", displayName);
					// Spaces are stripped, so "123 456 789" is stored as "123456789". If the phone
					// query returned no row, the entry keeps an empty number.
					map.put("phoneNumber", phoneNumber.replace(" ", ""));
					contactsList.add(map);

				}
			} while ((cur.moveToNext()));
		}
		cur.close();
	}

   @SuppressLint("HandlerLeak")
   Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled before the switch, so it closes even when no contacts were
			// found.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {

			case 0:
				// With an empty list no adapter is set and the ListView stays blank.
				if (!contactsList.isEmpty()) {
					contactsListAdapter = new ContactsListAdapter(context,contactsList);
					lvContactsList.setAdapter(contactsListAdapter);
				}
				
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 事件处理
	 */
	private void initEvent() {
		lvContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// The name and phone are taken from the tapped row's text views rather than from
				// contactsList, so they are exactly what the adapter displayed.
				String name = ((TextView) view.findViewById(R.id.txt_name))
						.getText().toString();
				String phone = ((TextView) view.findViewById(R.id.txt_phone))
						.getText().toString();
				// This intent is passed to setResult and never started, so it only carries the
				// extras back to whichever activity launched this one.
				Intent intent = new Intent(context,
						AddSharedMemberActivity.class);

				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				setResult(0, intent);
				finish();

			}
		});

	}

	

	
}
