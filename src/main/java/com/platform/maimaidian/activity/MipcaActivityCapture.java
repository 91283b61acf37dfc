/*
 * Scans barcodes from the camera preview. When the preview surface is created, the camera is
 * opened and asked for a single preview frame, which goes to decodeFrame. A failed decode asks for
 * the next frame, so frames are handled one at a time and never pile up. A successful decode
 * closes the screen and opens SearchShopListActivity with the decoded text. The camera is released
 * when the surface is destroyed.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.platform.maimaidian.utils.MessageActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫一扫：读取相机预览帧中的条码或二维码，识别后按商品条码查找门店（SearchShopListActivity 的 GoodsCodeID）。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	@ViewInject(id = R.id.preview_view)
	SurfaceView previewView;
	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 预览帧按相机传感器的横向排列，横屏时条码方向与画面一致
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_capture);
		super.setTitle();
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("扫一扫");
		btnBack.setVisibility(View.VISIBLE);
		previewView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			Camera.Parameters p = camera.getParameters();
			// Continuous focus is used only when the device lists it; otherwise the default focus
			// mode stays.
			if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(p);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			MessageActivity.displyInfo(context, "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release so no frame is delivered for a released
			// camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// camera is null once the surface is gone, so no new frame is requested after release.
		if (!decodeFrame(data, size.width, size.height) && camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 识别一帧YUV(NV21)预览数据；识别成功则打开门店查询并关闭扫描页。
	 * @return 是否识别出条码
	 */
	public boolean decodeFrame(byte[] data, int width, int height) {
		Result result;
		try {
			// Builds the luminance source over the whole frame: left 0, top 0, full width and
			// height, not mirrored. The NV21 Y plane at the start of data supplies the brightness.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			return false;
		} finally {
			// reset runs after both success and failure, so each frame starts from a fresh reader
			// state.
			reader.reset();
		}
		Intent intent = new Intent(context, SearchShopListActivity.class);
		intent.putExtra("GoodsCodeID", result.getText());
		startActivity(intent);
		finish();
		return true;
	}
}
