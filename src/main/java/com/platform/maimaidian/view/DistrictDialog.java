/*
 * A dialog that lists district names with a parallel list of integer keys. Tapping a row stores
 * that row's name and key and closes the dialog; Cancel stores an empty name and -1. The layout is
 * inflated in the constructor, so the title, message and visibility setters work before show().
 * show() then attaches the layout, fills the list and sizes the window.
 */
package com.platform.maimaidian.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.utils.MyTool;

import java.util.List;

public class DistrictDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private DisplayMetrics dm;
	private View rootView;
	private Activity context;
	private ListView lvDistrict;
	private Button btnCancel;
	/**
	 * Parallel to keyList: the value at index i is shown for the key at index i, so keyList must
	 * be at least as long.
	 */
	private List<String> ValuesList;
	private List<Integer> keyList;
	private int key;
	private String value;
	private TextView txtTitle, txtMessage;
	private ScrollView svMessage;

	public DistrictDialog(Context context, List<Integer> keyList,List<String> ValuesList) {
		super(context);
		this.context = (Activity) context;
		this.keyList = keyList;
		this.ValuesList = ValuesList;
		init();

	}

	/**
	 * Leaves both lists null, so the list stays empty and only the title and message area is of
	 * use.
	 */
	public DistrictDialog(Context context) {
		super(context);
		this.context = (Activity) context;
		init();
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	public void setLVVisible(int visibility) {
		lvDistrict.setVisibility(visibility);
	}

	public void setMessageVisible(int visibility) {
		svMessage.setVisibility(visibility);
	}

	/**
	 * Inflating here, rather than in show(), gives the setters their views as soon as the dialog
	 * is built.
	 */
	private void init() {
		this.setCanceledOnTouchOutside(true);
		rootView = context.getLayoutInflater().inflate(
				R.layout.district_dialog, null);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		lvDistrict = (ListView) rootView.findViewById(R.id.lv_district);
		txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
		txtMessage = (TextView) rootView.findViewById(R.id.txt_message);
		svMessage = (ScrollView) rootView.findViewById(R.id.sv_message);
	}

	public void show() {
		super.show();
		this.getWindow().setContentView(rootView);
		initView();
		setWidth();
		initEvent();
	}

	private void setWidth() {
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i = MyTool.getSize(rootView)[0];
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootView
				.getLayoutParams();
		// 80% of the screen width and the screen height less 300. For example, 1080×1920 gives
		// 864×1620.
		p.width = dm.widthPixels * 80 / 100;
		p.gravity = Gravity.CENTER;
		int screenHeight = MyTool.getHeight(context);
		p.height = screenHeight - 300;
		rootView.setLayoutParams(p);
	}

	private void initView() {
		// No adapter is set when there are no values, so the list shows nothing.
		if (ValuesList != null && !ValuesList.isEmpty()) {
			lvDistrict.setAdapter(new BaseAdapter() {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView txtDistrict = new TextView(context);
					// The key is kept as the row's tag so the click handler can recover it from
					// the view alone.
					txtDistrict.setTag(keyList.get(position));
					txtDistrict.setTextColor(context.getResources().getColor(R.color.dark_grey));
					txtDistrict.setTextSize(20);
					txtDistrict.setPadding(5, 5, 5, 5);
					txtDistrict.setText(ValuesList.get(position));
					return txtDistrict;
				}

				// The row id is the key itself; getItem returns null, so callers must use the key
				// or the text.
				public long getItemId(int position) {
					return keyList.get(position);
				}

				public Object getItem(int position) {
					return null;
				}

				public int getCount() {
					return ValuesList.size();
				}
			});
		}
	}

	private void initEvent() {
		btnCancel.setOnClickListener(this);
		lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads back the shown text and the tag key, then closes. Callers read getValue
				// and getKey after dismissal.
				TextView tv = (TextView) view;
				setValue(tv.getText().toString());
				setKey(Integer.parseInt(tv.getTag().toString()));
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// An empty value and key -1 mark a cancelled choice.
			setValue("");
			setKey(-1);
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}

}
