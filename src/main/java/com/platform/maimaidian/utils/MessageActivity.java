/*
 * Shows a short Toast, doing nothing when the context or the text is null.
 */
package com.platform.maimaidian.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短消息提示
 */
public class MessageActivity {

	public static void displyInfo(Context context, String info) {
		if (context == null || info == null) {
			return;
		}
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
