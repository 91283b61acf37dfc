/*
 * Builds a form of repeating member rows, each with a remark-name field, a phone field and error
 * labels, and submits all rows in one request. AddOneView inflates a row and adds it to both the
 * Members layout and the Views list, so every loop over Views follows the rows on screen. On
 * submit, Verification stores a Boolean pass flag in each EditText's tag. The click listener reads
 * those tags, turns the rows into a JSON array and posts it from a worker thread. AddHandler
 * handles the reply on the main thread: it either offers verification or shows per-row reasons for
 * rejected phones.
 */
package com.platform.maimaidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.SetParamDao;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 新增分享成员
 */
public class MemberAddActivity extends BaseActivity
{

	@ViewInject(id = R.id.user_name_value)
	TextView UserName;

	@ViewInject(id = R.id.addone, click = "AddOne")
	LinearLayout AddOne;

	@ViewInject(id = R.id.addmemeber_btn)
	Button AddMembers;

	@ViewInject(id = R.id.memberaddsv)
	ScrollView AddMemberScrollView;

	@ViewInject(id = R.id.members)
	LinearLayout Members;

	/**
	 * Ends true only when the last submitted batch had exactly one row; the OK button then opens
	 * Verification_Member for that row instead of the member list.
	 */
	private boolean ToVerification = false;
	List<View> Views;

	// 需要上传的字符串
	String myjson;

	// 要跳转到验证页的信息
	String name;
	String phone;

	private Context context;
	/**
	 * Widgets of the row whose contact button was pressed last; onActivityResult writes the picked
	 * contact into them.
	 */
	EditText ShowName;
	EditText ShowPhone;

	TextView shownamemsg;
	TextView showphonemsg;

	View.OnClickListener AddMemberListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			// 做验证
			Verification();

			// 有未通过验证的输入时，清空上传字符串并不提交
			StringBuffer sb = new StringBuffer();
			// Rows are read in Views order. The first failing row clears myjson and returns before
			// any dialog or thread starts.
			for (int i = 0; i < Views.size(); i++)
			{
				View view = Views.get(i);
				EditText nameET = (EditText) view.findViewById(R.id.remarks_et);
				EditText phoneET = (EditText) view.findViewById(R.id.new_phone);

				if (!(Boolean) phoneET.getTag() || !(Boolean) nameET.getTag())
				{
					myjson = "";
					return;
				}
				// name and phone are taken from row 0 only. ToVerification is reset on every later
				// row, so rows A and B leave it false, while A alone leaves it true.
				if (i == 0)
				{
					sb.append("[");
					ToVerification = true;
					name = nameET.getText().toString();
					phone = phoneET.getText().toString();
				} else
				{
					ToVerification = false;
				}
				// Each row becomes one object followed by a comma. Only MemberName passes through
				// JSONObject.quote; the other values are appended as typed.
				sb.append("{\"HeadquartersID\":\"").append(MySettings.HeadquartersID);
				sb.append("\",\"CardID\":\"").append(MySettings.user_id);
				sb.append("\",\"MemberName\":").append(JSONObject.quote(nameET.getText().toString()));
				sb.append(",\"Mobile\":\"").append(phoneET.getText().toString());
				sb.append("\"},");
				// On the last row the trailing comma is cut and the array is closed, so two rows
				// give [{...},{...}].
				if (i == Views.size() - 1)
				{
					myjson = sb.substring(0, sb.lastIndexOf(","));
					myjson += "]";
				}

			}

			// The dialog is created only when none is open. AddHandler cancels and nulls it, so
			// one dialog spans one request.
			if (pd == null)
			{
				pd = new CustomProgressDialog(context, "正在添加...", R.anim.frame_dialog1);
				pd.show();
			}
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					// The network call runs off the main thread. MapInfo is the shared slot that
					// the handler reads once message 0 arrives.
					MapInfo = UsersDao.insertSharedGroupMemberList(myjson);
					AddHandler.sendEmptyMessage(0);
				}
			}).start();

		}
	};

	Handler AddHandler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (pd != null)
			{
				pd.cancel();
				pd = null;
			}
			switch (msg.what)
			{
			case 0:
				// Code "200" shows the success dialog. It then resets the form to one empty row,
				// while name, phone and ToVerification keep their values for the OK listener.
				if (MapInfo.get("Code").equals("200"))
				{
					MyDialog md = new MyDialog(context);
					md.setOKListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							md.dismiss();
							// 该用户点了确定之后的逻辑
							if (ToVerification)
							{
								Intent intent = new Intent(context, Verification_Member.class);
								intent.putExtra("Mobile", phone);
								intent.putExtra("MemberName", name);
								startActivity(intent);
							} else
							{
								Intent intent = new Intent(context, MyMemberShowActivity.class);
								startActivity(intent);
							}
						}
					});
					md.setTitle("提示");
					md.setMessage("添加成员成功，去验证吗?");
					md.show();
					Members.removeAllViews();
					Views.clear();
					AddOneView();
				} else if (MapInfo.get("Code").equals("203"))
				{

					// A 203 reply carries a Result payload that SetParamDao.resolveData turns into
					// maps with mobile and because keys. Each row's message is hidden first, then
					// shown with the because text of any entry whose mobile equals that row's
					// phone.
					List<Map<String, String>> showMsg = SetParamDao.resolveData(MapInfo.get("Result"));
					for (int i = 0; i < Views.size(); i++)
					{
						View view = Views.get(i);
						EditText phone = (EditText) view.findViewById(R.id.new_phone);
						TextView showmsg = (TextView) view.findViewById(R.id.showmsg);
						showmsg.setVisibility(View.GONE);
						for (int j = 0; j < showMsg.size(); j++)
						{
							if (showMsg.get(j).get("mobile").equals(phone.getText().toString()))
							{
								showmsg.setText(showMsg.get(j).get("because"));
								showmsg.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;

			}
		}

	};
	private CustomProgressDialog pd;
	private Map<String, String> MapInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_add);
		initInfor();

	}

	public void initInfor()
	{
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("新增成员");
		UserName.setText(MySettings.user_id);
		AddMembers.setOnClickListener(AddMemberListener);
		context = this;
		Views = new ArrayList<View>();
		AddOneView();

	}

	/**
	 * 添加一个成员输入框
	 * 
	 * @param view
	 */
	public void AddOne(View view)
	{
		AddOneView();
	}

	public void AddOneView()
	{
		// The row is kept in Members and Views together, and its delete button removes it from
		// both, which keeps the two in step.
		final View One = LayoutInflater.from(context).inflate(R.layout.member_add_item, null);
		Members.addView(One);
		Views.add(One);
		final EditText RemarksET = (EditText) One.findViewById(R.id.remarks_et);
		final EditText newPhone = (EditText) One.findViewById(R.id.new_phone);

		// Both tags start true; Verification rewrites them before the submit loop casts them to
		// Boolean.
		newPhone.setTag(true);
		RemarksET.setTag(true);
		// 获取输入备注的焦点
		RemarksET.setFocusable(true);
		RemarksET.setFocusableInTouchMode(true);
		RemarksET.requestFocus();

		// The scroll is posted rather than run now, so it happens on a later turn of the main
		// message loop, after the new row has joined the layout.
		Handler handler = new Handler();
		handler.post(new Runnable()
		{

			public void run()
			{
				AddMemberScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		Button DelMember = (Button) One.findViewById(R.id.btn_delmember);

		DelMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// At least one row always remains, so this button never empties Views.
				if (Views.size() > 1)
				{
					Members.removeView(One);
					Views.remove(One);
				} else
				{
					Toast.makeText(context, "请保留一个输入框！！", Toast.LENGTH_LONG).show();
				}
			}
		});

		Button ToCode = (Button) One.findViewById(R.id.btn_to_code);
		ToCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Remembers this row's widgets so that the result of ContactsListActivity, started
				// with request code 0, fills this row.
				ShowName = (EditText) One.findViewById(R.id.remarks_et);
				ShowPhone = (EditText) One.findViewById(R.id.new_phone);
				shownamemsg = (TextView) One.findViewById(R.id.shownamemsg);
				showphonemsg = (TextView) One.findViewById(R.id.showmsg);

				Intent intent = new Intent(context, ContactsListActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with result code 0 and non-null data is used. The picked values also
		// overwrite name and phone, which the success dialog's OK listener reads.
		if (requestCode == 0 && resultCode == 0 && data != null)
		{
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			ShowName.setText(name);
			ShowPhone.setText(phone);

		}
	}

	/**
	 * 验证 按拨出成员验证规则 添加重复手机号给出提示
	 * 
	 */
	public void Verification()
	{
		for (int i = 0; i < Views.size(); i++)
		{
			// 获取某个View对象
			View view = Views.get(i);

			// A remark must be non-blank after trimming and at most 6 characters, counted
			// untrimmed, so "  abcde" (7 characters) fails. The tags record each outcome for the
			// submit loop.
			EditText name = (EditText) view.findViewById(R.id.remarks_et);
			EditText phone = (EditText) view.findViewById(R.id.new_phone);
			TextView shownamemsg = (TextView) view.findViewById(R.id.shownamemsg);
			TextView showmsgtv = (TextView) view.findViewById(R.id.showmsg);

			// 先判断备注姓名是否为空
			if (name.getText().toString().trim().equals(""))
			{
				name.setTag(false);
				shownamemsg.setText("请您输入成员备注！");
				shownamemsg.setVisibility(View.VISIBLE);
			} else if (name.getText().toString().length() > 6)
			{
				name.setTag(false);
				shownamemsg.setText("成员备注不能超过六个字符！");
				shownamemsg.setVisibility(View.VISIBLE);
			} else
			{
				name.setTag(true);
				shownamemsg.setVisibility(View.GONE);
			}

			// 再判断手机号是否符合规则
			if (!MyTool.isPhoneNum(phone.getText().toString()))
			{
				// Format is checked with MyTool.isPhoneNum before duplicates, so a malformed
				// number shows only the format message.
				phone.setTag(false);
				showmsgtv.setVisibility(View.VISIBLE);

				showmsgtv.setText("请您输入正确的手机号码！");
			} else if (phoneIsexist(phone.getText().toString(), i))
			{
				phone.setTag(false);
				showmsgtv.setVisibility(View.VISIBLE);

				showmsgtv.setText("您输入了重复的手机号码！");
			} else
			{
				phone.setTag(true);
				showmsgtv.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 用来判断手机号是否已经存在于View中
	 */
	public boolean phoneIsexist(String phone, int rowIndex)
	{
		// Linear scan over Views with exact string equality, stopping at the first match. "138
		// 0000 0000" and "13800000000" therefore do not count as equal.
		boolean isexist = false;
		for (int i = 0; i < Views.size(); i++)
		{
			// 获取某个View对象
			View one = Views.get(i);
			// 既然是重复，肯定不能是自己,并且判断手机号是否存在

			EditText phoneET = (EditText) one.findViewById(R.id.new_phone);

			String phoneView = phoneET.getText().toString();

			// rowIndex is the index of the row being checked, so it never matches itself. Two equal
			// phones mark both rows as duplicates.
			if (phoneView.equals(phone) && rowIndex != i)
			{
				isexist = true;
				break;
			}

		}
		return isexist;
	}
}
