/*
 * Fragment base whose startActivity and startActivityForResult launch only when
 * NetUtil.statusNetWorket reports true for the host activity, otherwise silently dropping the
 * call.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.platform.maimaidian.utils.NetUtil;

public class MyFragment extends Fragment {
	@Override
	public void startActivity(Intent intent) {
		if (NetUtil.statusNetWorket(getActivity())) {
			super.startActivity(intent);
		}

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (NetUtil.statusNetWorket(getActivity())) {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
