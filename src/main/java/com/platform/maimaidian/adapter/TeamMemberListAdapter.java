/*
 * Lists share-team members in one of two row layouts, chosen by the checked string given at
 * construction. With "0", a row shows the name and phone. With "1", it shows the name, the order
 * and income amounts, and a tappable message area. In both layouts a checkbox reflects and edits
 * the static MySharedTeamActivity.deleteMemberList of MemberID strings. That list is state shared
 * with the activity, so ticks survive rows being made again. In "1", tapping the message area
 * starts MemberEditActivity for a result with the row's fields. addMoreData and ResetData change
 * the backing list and call notifyDataSetChanged.
 */
package com.platform.maimaidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.MemberEditActivity;
import com.platform.maimaidian.activity.MySharedTeamActivity;
import com.platform.maimaidian.activity.R;

import java.util.List;
import java.util.Map;

/**
 * @description 设置分享团队成员列表适配器
 */
public class TeamMemberListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> memberList;
    /**
     * getView calls equals on this value, so it must not be null; only "0" and "1" produce a row.
     */
    private String checked;// 是否选择删除(0,1)

    public TeamMemberListAdapter() {
    }

    /**
     * @param context
     * @param memberList
     * @param checked  是否选择在adapter里
     */
    public TeamMemberListAdapter(Context context,
                                 List<Map<String, String>> memberList, String checked) {
        super();
        this.context = context;
        this.memberList = memberList;
        this.checked = checked;
    }


    /**
     * An empty list returns 0, the same as size, so the count always equals memberList.size().
     */
    @Override
    public int getCount() {
        int result = 0;
        if (memberList.size() > 0) {
            result = memberList.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param moreStatus
     * @description 添加更多
     */
    public void addMoreData(List<Map<String, String>> moreStatus) {
        // Appends into the caller's own list object, so the caller sees the new entries as well.
        memberList.addAll(moreStatus);
        notifyDataSetChanged();
    }

    /**
     * @param moreStatus
     * @description 重置数据
     */
    public void ResetData(List<Map<String, String>> moreStatus) {
        // Replaces the reference. IDs already in deleteMemberList stay there, so a ticked MemberID
        // still shows ticked if it comes back.
        memberList = moreStatus;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 每次都重新创建条目视图，不复用convertView
        View view = null;
        // Example: checked "0" inflates team_member_list_item with name and phone; "1" takes the
        // next branch.
        if (checked.equals("0")) {
            // 设置是否选择，并且带电话号码
            view = LayoutInflater.from(context).inflate(
                    R.layout.team_member_list_item, null);
            holder = new ViewHolder();
            holder.ckbDelete = (CheckBox) view
                    .findViewById(R.id.ckb_delete);
            holder.memberName = (TextView) view
                    .findViewById(R.id.txt_member_name);
            holder.memberPhone = (TextView) view
                    .findViewById(R.id.txt_member_phone);
            view.setTag(holder);
            holder.memberName.setText(memberList.get(position).get("MemberName"));
            // The MemberID is stored as the name view's tag; the phone is shown as plain text.
            holder.memberName.setTag(memberList.get(position).get("MemberID"));
            holder.memberPhone.setText(memberList.get(position).get("Mobile"));

            // The box shows whether this MemberID is in deleteMemberList, so a row made again keeps
            // its tick. The listener is attached after that, so only user toggles add or remove it.
            holder.ckbDelete.setChecked(MySharedTeamActivity.deleteMemberList.contains(memberList.get(position).get("MemberID")));
            holder.ckbDelete
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The ID is read from memberList at the captured position when the box
                            // is toggled, not when the row was built.
                            if (isChecked == true) {
                                // 添加id到删除列表中
                                MySharedTeamActivity.deleteMemberList.add(memberList.get(position).get("MemberID"));
                            } else {
                                // Unticking removes that MemberID, so the selection follows the
                                // member rather than the row position.
                                MySharedTeamActivity.deleteMemberList.remove(memberList.get(position).get("MemberID"));
                            }
                        }
                    });
        } else if (checked.equals("1")) {
            // 设置是否选择不带电话号码
            view = LayoutInflater.from(context).inflate(R.layout.is_team_member_list_item, null);
            // This layout has no phone view; the phone is kept as a tag on the order amount view
            // instead.
            holder = new ViewHolder();
            holder.memberName = (TextView) view
                    .findViewById(R.id.txt_member_name);
            holder.orderMoney = (TextView) view
                    .findViewById(R.id.txt_order_money);
            holder.rewardMoney = (TextView) view
                    .findViewById(R.id.txt_reward);
            holder.ckbDelete = (CheckBox) view
                    .findViewById(R.id.ckb_delete);
            holder.llMessage = (LinearLayout) view
                    .findViewById(R.id.ll_message);
            view.setTag(holder);
            holder.memberName.setText(memberList.get(position).get("MemberName"));
            holder.memberName.setTag(memberList.get(position).get("MemberID"));
            holder.orderMoney.setText(memberList.get(position)
                    .get("OrderTotalMoney"));
            // The Mobile string is stored as the order amount view's tag.
            holder.orderMoney.setTag(memberList.get(position).get("Mobile"));
            holder.rewardMoney.setText(memberList.get(position).get(
                    "IncomeTotalMoney"));
            // As in the "0" layout, the box is set from deleteMemberList before its listener is
            // attached, so this call never adds or removes an ID.
            holder.ckbDelete.setChecked(MySharedTeamActivity.deleteMemberList.contains(memberList.get(position).get("MemberID")));
            holder.ckbDelete
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked == true) {
                                // 添加id到删除列表中
                                MySharedTeamActivity.deleteMemberList.add(memberList.get(position).get("MemberID"));
                            } else {
                                MySharedTeamActivity.deleteMemberList.remove(memberList.get(position).get("MemberID"));
                            }
                        }
                    });
            // Only the "1" layout has this message area, so only that mode can open the edit
            // screen.
            holder.llMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity and request code 0 is used, so the hosting
                    // Activity receives the result through onActivityResult.
                    Intent intent = new Intent(context,
                            MemberEditActivity.class);
                    intent.putExtra("MemberName", memberList.get(position).get(
                            "MemberName"));
                    intent.putExtra("MemberID", memberList.get(position)
                            .get("MemberID"));
                    intent.putExtra("Mobile", memberList.get(position)
                            .get("Mobile"));
                    intent.putExtra("OrderTotalMoney", memberList.get(position)
                            .get("OrderTotalMoney"));
                    intent.putExtra("IncomeTotalMoney", memberList.get(position).get(
                            "IncomeTotalMoney"));
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            });
        }

        // If checked is neither "0" nor "1", no branch runs and null is returned.
        return view;
    }

    /**
     * memberPhone is filled only in the "0" layout; orderMoney, rewardMoney and llMessage are
     * filled only in "1".
     */
    private class ViewHolder {
        public TextView memberName;
        public TextView memberPhone;
        public TextView orderMoney;
        public TextView rewardMoney;

        public CheckBox ckbDelete;
        public LinearLayout llMessage;
    }
}
