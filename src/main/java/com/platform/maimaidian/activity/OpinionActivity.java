/*
 * Submits user feedback. CommentAll is bound to the op_comment view by afinal's ViewInject click
 * attribute. When the content is non-empty, it sends the content and contact fields to
 * UsersDao.InsertCusFeedback on a worker thread. The worker stores the result in MapInfo and posts
 * message 1 to MyHandler, which closes the dialog and shows a success or failure toast on the main
 * thread.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 意见反馈
 * 
 * 
 */
public class OpinionActivity extends BaseActivity {
	/**
	 * Assigned in initInfo; the progress dialog and the toasts use it.
	 */
	public Context context;
	@ViewInject(id = R.id.op_content)
	EditText OpinionContent;
	@ViewInject(id = R.id.op_contact)
	EditText OpinionContact;
	@ViewInject(id = R.id.op_comment, click = "CommentAll")
	TextView OpinionComment;
	private Map<String, String> MapInfo;
	private CustomProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
		this.initInfo();
	}

	public void initInfo() {
		super.setTitle();
		super.titleView.setVisibility(View.VISIBLE);
		super.btnBack.setVisibility(View.VISIBLE);
		super.menu.setVisibility(View.VISIBLE);
		super.titleView.setText("意见反馈");
		context = this;
	}

	
	@SuppressLint("ResourceAsColor")
	public void CommentAll(View view) {
		// An empty content field starts no request and only turns its hint red; the contact field
		// may be empty.
		if (!OpinionContent.getText().toString().equals("") && OpinionContent.getText() != null) {
			pd = new CustomProgressDialog(context, "正在提交...", R.anim.frame_dialog1);
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = MyHandler.obtainMessage();
					MapInfo = UsersDao.InsertCusFeedback(OpinionContent.getText().toString(), OpinionContact.getText()
							.toString());
					msg.what = 1;
					MyHandler.sendMessage(msg);
				}
			}).start();
		}else{
			OpinionContent.setHintTextColor(getResources().getColor(R.color.red));
			OpinionContent.setHint("请输入您的宝贵意见，或改进建议 ^_^");
		}
	}

	// 更新UI
	Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 1:
				// Success needs a non-null map whose "Code" is "200"; anything else, including a
				// failed call, shows the failure toast and keeps the typed text.
				if (MapInfo != null && MapInfo.get("Code").equals("200")) {
					Toast.makeText(context, "提交成功，请耐心等待客服处理！", Toast.LENGTH_LONG).show();
					// Both fields are cleared only on success, so a failed submit can be retried
					// without retyping.
					OpinionContent.setText("");
					OpinionContact.setText("");
					OpinionContact.setHintTextColor(OpinionContact.getHintTextColors());

				} else {
					Toast.makeText(context, "提交失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
}
