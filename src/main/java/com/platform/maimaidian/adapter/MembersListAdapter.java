/*
 * Shows a list of members with a tick image on each row and records which ones are picked, keeping
 * the picks in static state that every instance shares. getView applies the global select-all flag
 * to rows drawn for the first time. For rows drawn again it applies that flag, a forced clear or
 * the stored pick, depending on caseType. A tap on a row starts a thread that posts a message to
 * smHandler, which flips the row's pick and tells SelectShareMembersActivity whether every row
 * seen so far is picked. getAllSelected reads the same static table to build the result string.
 */
package com.platform.maimaidian.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.activity.SelectShareMembersActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MembersListAdapter extends BaseAdapter {

	SelectShareMembersActivity context;

	private List<Map<String, String>> membersList;

	/**
	 * Global select-all flag, set through setIsSelected together with caseType.
	 */
	private static boolean isSelected = true;
	/**
	 * Pick table indexed by position: column 0 holds "1" or "0" and column 1 holds the picked
	 * Mobile or "". Positions index it directly, so only positions below 10000 fit.
	 */
	private static String arrSel[][] = new String[10000][2];
	/**
	 * Highest position drawn so far, or -1 before any row is drawn; the counting and joining loops
	 * scan only 0..BigPosition.
	 */
	private static int BigPosition = -1;
	/**
	 * When isSelected is false, "0" makes redrawn rows clear their pick and any other value keeps
	 * the stored pick; a tap resets it to "".
	 */
	private static String caseType = "";

	private int selectedNum = 0;
	private int xunhuanV = 0;
	private String isDeal = "0";

	public MembersListAdapter() {

	}

	public MembersListAdapter(SelectShareMembersActivity context,
			List<Map<String, String>> membersList, Handler mHandler) {
		super();
		this.context = context;
		this.membersList = membersList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (membersList.size() > 0) {
			count = membersList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return membersList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Appends to the list object the adapter holds, which is the caller's own list, so the caller
	 * sees the new items too.
	 */
	public void addMoreData(List<Map<String, String>> moreStatus) {
		membersList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps in the new list object but leaves the static pick table as it is, so picks stay tied
	 * to positions.
	 */
	public void ResetData(List<Map<String, String>> moreStatus) {
		membersList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final MemberViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_share_members_item, null);
			holder = new MemberViewHolder();
			holder.memberPhone = (TextView) convertView
					.findViewById(R.id.member_phone);
			holder.memberNickName = (TextView) convertView
					.findViewById(R.id.member_nickname);
			holder.imgSelectImg = (ImageView) convertView
					.findViewById(R.id.imgSelect);
			holder.checkLl = (LinearLayout) convertView
					.findViewById(R.id.check_ll);

			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		// A position drawn for the first time becomes the new highest, and its pick comes straight
		// from the global flag without checking caseType. Example: with BigPosition 4, drawing row
		// 5 sets it to 5 and, if isSelected is true, stores "1" and that row's Mobile.
		if (getBigPosition() < position) {
			setBigPosition(position);

			if (isSelected()) {
				holder.imgSelectImg
						.setBackgroundResource(R.drawable.selected_img);
				holder.imgSelectImg
						.setTag(membersList.get(position).get("Mobile"));
				getArrSel()[position][0] = "1";
				getArrSel()[position][1] = membersList.get(position).get(
						"Mobile");

			} else {
				holder.imgSelectImg
						.setBackgroundResource(R.drawable.unseleced_img);
				holder.imgSelectImg.setTag("");
				getArrSel()[position][0] = "0";
				getArrSel()[position][1] = "";

			}
		} else {
			// The row was drawn before, and select-all still forces a pick.
			if (isSelected()) {
				holder.imgSelectImg
						.setBackgroundResource(R.drawable.selected_img);
				holder.imgSelectImg
						.setTag(membersList.get(position).get("Mobile"));
				getArrSel()[position][0] = "1";
				getArrSel()[position][1] = membersList.get(position).get(
						"Mobile");

			} else {
				// With select-all off and caseType "0", as after setIsSelected(false, "0"), every
				// redrawn row is cleared.
				if ("0".equals(getCaseType())) {
					holder.imgSelectImg
							.setBackgroundResource(R.drawable.unseleced_img);
					holder.imgSelectImg.setTag("");
					getArrSel()[position][0] = "0";
					getArrSel()[position][1] = "";

				} else {
					// Otherwise the row keeps the pick stored in the table, such as one made by a
					// tap.
					if ("1".equals(getArrSel()[position][0])) {
						holder.imgSelectImg
								.setBackgroundResource(R.drawable.selected_img);
						holder.imgSelectImg.setTag(membersList.get(position)
								.get("Mobile"));
						arrSel[position][0] = "1";
						arrSel[position][1] = membersList.get(position).get(
								"Mobile");
					} else {
						holder.imgSelectImg
								.setBackgroundResource(R.drawable.unseleced_img);
						holder.imgSelectImg.setTag("");
						arrSel[position][0] = "0";
						arrSel[position][1] = "";

					}

				}
			}
		}

		holder.memberPhone.setText(membersList.get(position).get("Mobile"));
		holder.memberNickName.setText(membersList.get(position).get(
				"MemberName"));

		// The listener is set again on each bind so that it carries this call's position and
		// holder.
		setClick(holder, position);

		return convertView;

	}

	private void setClick(final MemberViewHolder holder, final int position) {
		holder.checkLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The tap does no UI work on this thread; it wraps the holder in a list and passes
				// it with the position to smHandler, which runs handleMessage on the thread whose
				// Looper it was built with.
				new Thread() {
					public void run() {
						Message msg = new Message();
						List<Object> list = new ArrayList<Object>();
						list.add(holder);
						msg.obj = list;
						msg.what = 0;
						msg.arg1 = position;

						smHandler.sendMessage(msg);
					}
				}.start();
			}
		});

	}

	Handler smHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Object> list = (List<Object>) msg.obj;
				MemberViewHolder dealHolder = (MemberViewHolder) list.get(0);
				// An unpicked row becomes picked, then the picks in 0..BigPosition are counted,
				// and if all are picked the activity gets status "1". Example: BigPosition 2, rows
				// 0 and 1 already "1", and a tap on row 2 gives selectedCount 3, which equals 2 +
				// 1.
				if ("0".equals(getArrSel()[msg.arg1][0])) {
					dealHolder.imgSelectImg
							.setBackgroundResource(R.drawable.selected_img);
					dealHolder.imgSelectImg.setTag(membersList.get(msg.arg1)
							.get("Mobile"));
					arrSel[msg.arg1][0] = "1";
					arrSel[msg.arg1][1] = membersList.get(msg.arg1)
							.get("Mobile");
					
					int selectedCount = 0;
					for (int i = 0; i <= getBigPosition(); i++) {
						if("1".equals(getArrSel()[i][0])){
							selectedCount++;
						}
						
					}
					// Clearing caseType makes later redraws keep the stored picks instead of
					// forcing a clear.
					setCaseType("");
					if(selectedCount == getBigPosition() + 1){
						SelectShareMembersActivity.updateStatus("1");
					}
					
				} else {
		

					// A picked row becomes unpicked, so not every row is picked any more and
					// status "0" is sent.
					dealHolder.imgSelectImg
							.setBackgroundResource(R.drawable.unseleced_img);
					dealHolder.imgSelectImg.setTag("");
					arrSel[msg.arg1][0] = "0";
					arrSel[msg.arg1][1] = "";
					
					SelectShareMembersActivity.updateStatus("0");
				}

				break;

			}
		}
	};

	/**
	 * Sets the select-all flag and the redraw mode in one call.
	 */
	public static void setIsSelected(boolean flag, String TYPE) {
		setSelected(flag);
		setCaseType(TYPE);

	}

	public static String getAllSelected() {
		String selectedMobiles = "";
		for (int i = 0; i <= getBigPosition(); i++) {
			if ("1".equals(getArrSel()[i][0])) {

				String mobile = getArrSel()[i][1];
				if (selectedMobiles.indexOf(mobile) <= -1) {
					selectedMobiles += mobile + "@@";
				}
			}
		}

		if (!"".equals(selectedMobiles)) {
			selectedMobiles = selectedMobiles.substring(0, selectedMobiles.length() - 2);
		}

		return selectedMobiles;
	}

	public static boolean isSelected() {
		return isSelected;
	}

	public static void setSelected(boolean isSelected) {
		MembersListAdapter.isSelected = isSelected;
	}

	public static String[][] getArrSel() {
		return arrSel;
	}

	public static void setArrSel(String[][] arrSel) {
		MembersListAdapter.arrSel = arrSel;
	}

	public static int getBigPosition() {
		return BigPosition;
	}

	public static void setBigPosition(int bigPosition) {
		BigPosition = bigPosition;
	}

	public static String getCaseType() {
		return caseType;
	}

	public static void setCaseType(String caseType) {
		MembersListAdapter.caseType = caseType;
	}

	/**
	 * Holds a row's views; it also travels in the Message so that the handler updates these same
	 * views.
	 */
	public class MemberViewHolder {
		TextView memberPhone;
		TextView memberNickName;
		ImageView imgSelectImg;
		LinearLayout checkLl;
	}

}
