/*
 * Shows one group member's remark name and phone, plus order and reward totals when supplied, all
 * read from Intent extras, and lets the user change only the remark name. A submit click validates
 * the name. updateMemberName then sends the name with the phone from a worker thread, and
 * userHandler finishes the screen with result 0 once a non-empty reply arrives.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

public class MemberEditActivity extends BaseActivity implements View.OnClickListener
{

	private String memberID;
	private String memberName;
	private String memberPhone;
	private String orderMoney;
	private String rewardMoney;

	private EditText edtMemberName;
	private TextView txtMemberPhone;
	private TextView txtRewardMoney;
	private TextView txtOrderMoney;
	private Button btnSubmit;

	private CustomProgressDialog pd;
	private Map<String, String> map;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edit_layout);
		initInfor();
		initEvent();
	}

	private void initInfor()
	{
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("编辑");
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		edtMemberName = (EditText) findViewById(R.id.edt_member_name);
		txtMemberPhone = (TextView) findViewById(R.id.txt_member_phone);
		txtOrderMoney = (TextView) findViewById(R.id.txt_order_money);
		txtRewardMoney = (TextView) findViewById(R.id.txt_reward_money);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		Intent intent = getIntent();
		if (intent != null)
		{
			memberName = intent.getStringExtra("MemberName");
			memberPhone = intent.getStringExtra("Mobile");
			orderMoney = intent.getStringExtra("OrderTotalMoney");
			rewardMoney = intent.getStringExtra("IncomeTotalMoney");
		}
		edtMemberName.setText(memberName);
		txtMemberPhone.setText(memberPhone);
		// A missing or empty order total hides both amounts and their titles. The reward total is
		// not checked on its own, so it shows only alongside the order total.
		if (orderMoney == null || orderMoney.equals(""))
		{
			txtOrderMoney.setVisibility(View.GONE);
			txtRewardMoney.setVisibility(View.GONE);
			findViewById(R.id.txt_reward_money_title).setVisibility(View.GONE);
			findViewById(R.id.txt_order_money_title).setVisibility(View.GONE);
		} else
		{
			txtOrderMoney.setText("¥" + orderMoney);
			txtRewardMoney.setText("¥" + rewardMoney);
		}
	}

	private void initEvent()
	{
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * 修改成员备注
	 */
	private void updateMemberName()
	{
		// The dialog is shared with userHandler, which cancels and clears it when the reply
		// message arrives.
		pd = new CustomProgressDialog(context, "正在提交...", R.anim.frame_dialog1);
		pd.show();
		new Thread(new Runnable()
		{
			@Override public void run()
			{
				// The phone identifies the member. The edited name is read from the field inside
				// the worker thread.
				map = UsersDao.UpdateGroupMemberInfo(edtMemberName.getText().toString(), memberPhone);
				userHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler userHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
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
				// A null or empty reply leaves the screen open with the dialog already closed.
				// Otherwise its Msg is shown and result 0 goes back to the caller.
				if (map == null || map.isEmpty())
				{
					return;
				}
				MessageActivity.displyInfo(context, map.get("Msg"));
				setResult(0);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override protected void onResume()
	{
		super.onResume();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			// Checks run in order and stop at the first failure: blank after trimming, then longer
			// than 6 characters, then a space after the first character. For example, "ab c" gives
			// index 2 and is rejected.
			if (edtMemberName.getText() == null || edtMemberName.getText().toString().trim().equals(""))
			{
				MessageActivity.displyInfo(this, "请输入备注姓名");
				return;
			}
			if (edtMemberName.getText().toString().length() > 6)
			{
				MessageActivity.displyInfo(this, "备注姓名不能超过6个字!");
				return;
			}
			if (edtMemberName.getText().toString().indexOf(" ") > 0)
			{
				MessageActivity.displyInfo(this, "备注姓名不能输入空格");
				return;
			}
			updateMemberName();
			break;
		}
	}

}
