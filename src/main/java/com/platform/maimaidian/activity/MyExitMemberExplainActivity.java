/*
 * Lets the user leave the share circle they joined. initEvent looks up the user's share groups by
 * mobile number. If any exist, it shows the first entry's CardID and the exit button; otherwise it
 * hides the button. ClickExitMember, bound through the ViewInject click attribute, asks UsersDao
 * to leave that group and closes the screen only when Msg equals 退出成功.
 */
package com.platform.maimaidian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MySettings;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyExitMemberExplainActivity extends BaseActivity {
	@ViewInject(id = R.id.user_name_value)
	TextView user_name_value;
	@ViewInject(id = R.id.showsharedgroupid)
	TextView SharedGroupID;
	@ViewInject(id = R.id.exitmember, click = "ClickExitMember")
	Button ExitMember;

	String GroupID;
	List<Map<String, String>> SharedGroups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exit_member_explain);
		initInfo();
		initEvent();
	}

	public void initInfo() {
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("退出分享圈");
		user_name_value.setText(MySettings.user_id);
		context = this;
	}

	public void initEvent() {
		SharedGroups = UsersDao.GetSharedGroupID(MySettings.userMobile, 1);
		if (SharedGroups != null && SharedGroups.size() > 0) {
			// Only the first group is used; GroupID stays unset when the list is empty, and the
			// button is then hidden.
			GroupID = SharedGroups.get(0).get("CardID");
			SharedGroupID.setText("你现在是" + GroupID + "分享圈的成员，如需退出该分享圈，请点击确认！");
			ExitMember.setVisibility(View.VISIBLE);
		} else {
			SharedGroupID.setText("您还未通过其他分享圈的验证，没有可退出的分享圈！");
			ExitMember.setVisibility(View.GONE);
		}
	}

	public void ClickExitMember(View view) {
		Map<String, String> map = UsersDao.ExitSharedGroup(MySettings.userMobile,
				GroupID);
		// Any other reply, including a missing Msg, is shown as a toast and the screen stays open.
		if (map.get("Msg") != null && map.get("Msg").equals("退出成功")) {
			Toast.makeText(context, map.get("Msg"), Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(context, map.get("Msg"), Toast.LENGTH_LONG).show();
		}
	}
}
