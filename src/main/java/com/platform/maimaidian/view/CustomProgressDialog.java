/*
 * Dialog that shows an image resource and a message; when the image is a frame animation it plays
 * only between onStart and onStop, that is, while the dialog is showing.
 */
package com.platform.maimaidian.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.maimaidian.activity.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {

	private ImageView loadingIv;
	private TextView loadingTv;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.progress_dialog);
		// A touch outside does not dismiss it; the back key keeps Dialog's default handling.
		setCanceledOnTouchOutside(false);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingTv = (TextView) findViewById(R.id.loadingTv);
		// The spinner moves only if animRes is an animation-list drawable; any other drawable is
		// shown still.
		loadingIv.setImageResource(animRes);
		setMessage(message);
	}

	public void setMessage(String message) {
		loadingTv.setText(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Drawable d = loadingIv.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Drawable d = loadingIv.getDrawable();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
	}
}
