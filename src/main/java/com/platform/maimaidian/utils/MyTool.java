/*
 * Static helpers for an Android client. They cover screen and view sizes, banner scaling, money
 * and template formatting, and phone-number checks. They also build form parameter lists in which
 * the payload travels as JSON text under the "myparams" key. getParamsFromStr chains
 * getJsonObjectFromStr into that format, and getUserName reads the stored user row through
 * ExecSql. The only shared state is the static display field, which each size call overwrites.
 */
package com.platform.maimaidian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.platform.maimaidian.sqlite.ExecSql;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTool {

	private static Display display;

	// 获取当前分辨率,宽
	public static int getWidth(Context context) {
		// 480 is returned when the context is null or is not an Activity, since the failed cast is
		// caught.
		int rs = 480;
		if (context != null) {
			try {
				display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				rs = display.getWidth();
			} catch (Exception e) {
			}
		}
		return rs;
	}

	// 获取当前分辨率,高
	public static int getHeight(Context context) {
		// 850 is the fallback height under the same conditions as the width.
		int rs = 850;
		if (context != null) {
			try {
				display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				rs = display.getHeight();
			} catch (Exception e) {

			}
		}
		return rs;
	}

	/**
	 * String转String[] 以,分开
	 */
	public static String[] stringToStringArray(String s) {
		// A null or empty string gives null, not an empty array. split keeps inner empty items but
		// drops trailing ones, so "a,,b," gives ["a","","b"].
		if (s != null && !s.equals("")) {
			String[] a_s = s.split(",");
			return a_s;
		} else {
			return null;
		}
	}

	/**
	 * 根据屏幕大小自适应图片大小
	 */
	public static void setImgSize(ImageView imageViewBanner, int drawable_id,
			Resources res) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(res, drawable_id, opts);

		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;

		BitmapFactory.decodeResource(res, drawable_id, opts);

		ViewGroup.LayoutParams para;
		para = imageViewBanner.getLayoutParams();
		// Height keeps the image's aspect ratio at full screen width. For example, a 720x240 image
		// with screenW 1080 gives 240*1080/720 = 360. The resource must decode, because a zero
		// outWidth throws ArithmeticException.
		para.height = opts.outHeight * DemoApplication.screenW / opts.outWidth;
		para.width = DemoApplication.screenW;
		imageViewBanner.setLayoutParams(para);
	}

	/**
	 * 获取用户名称
	 */
	public static String getUserName(Context c) {
		String rs = null;
		Map<String, String> map = ExecSql.getExecSql(c).getUserInfo();
		// Returns null when there is no stored user row or it has no "username" entry.
		if (map != null && map.size() > 0) {
			rs = map.get("username");
		}
		return rs;
	}

	// 获得正确格式的金额
	public static String getRightMoneyFormat(double money) {
		DecimalFormat df = new DecimalFormat("#.00");
		String rs = df.format(money);
		// "#.00" writes no leading zero below one, so 0.5 formats as ".50" and becomes "0.50".
		if (rs.indexOf(".") == 0) {
			rs = "0" + rs;
		}

		return rs;
	}

	/**
	 * 生成接口要提交的参数
	 */
	public static List<NameValuePair> getParams(Object params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The payload is sent as its toString text, so a JSONObject arrives as JSON, and a null
		// params throws.
		list.add(new BasicNameValuePair("myparams", params.toString()));
		return list;
	}

	/**
	 * 生成接口要提交的参数并加上其他参数
	 * 
	 * @param arrOthers 其他参数，每项为 {键, 值}
	 */
	public static List<NameValuePair> getParamsOthers(Object params,
			String[][] arrOthers) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("myparams", params.toString()));

		int len = arrOthers.length;
		// Each inner array needs at least two items, a key and a value, and any extra items are
		// ignored.
		for (int len_i = 0; len_i < len; len_i++) {
			list.add(new BasicNameValuePair(arrOthers[len_i][0],
					arrOthers[len_i][1]));
		}
		return list;
	}

	/**
	 * 生成合并的参数
	 */
	public static List<NameValuePair> getMergeParams(Object params,
			Object Nparams) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("sharedGoodsParams", params.toString()));
		list.add(new BasicNameValuePair("sharedDetailParams", Nparams
				.toString()));
		return list;
	}

	/**
	 * 获得View的宽度与高度 width rs[0] height rs[1]
	 */

	public static int[] getSize(View v) {
		// UNSPECIFIED specs let the view report its own preferred size without a parent limit, so
		// this works before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		int[] rs = { v.getMeasuredWidth(), v.getMeasuredHeight() };
		return rs;
	}

	/**
	 * 检测是否有sd卡
	 */
	public static boolean checkSDCard() {
		boolean rs = false;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Log.i("info", "sd 可用");
			rs = true;
		} else {
			Log.i("info", "不可用 sd,bendiFile:");
			rs = false;
		}
		return rs;
	}

	/**
	 * 参数验证 - 判断手机号
	 * 
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isPhoneNum(String mobiles) {
		// Accepts 11 digits starting with 13, 15 or 18, or with 145, 147, 170, 176, 177 or 178.
		String telRegex = "[1][358]\\d{9}|[1][4][57]\\d{8}|[1][7][0678]\\d{8}";
		return mobiles.matches(telRegex);
	}

	/**
	 * @method formatStr 将传进来的String通过{}中的序号通过args中相对应的数来替换 
	 * @param str
	 * @param args
	 * @return 替换后的String
	 */
	public static String formatStr(String str, String... args) {
		String newStr = str;
		for (int i = 0; i < args.length; i++) {
			// Arguments go in as regex replacements, so "$" and "\" in an argument have special
			// meaning. "{0} of {1}" with "a","b" gives "a of b", and placeholders without an
			// argument are left as is.
			newStr = newStr.replaceAll("\\{" + i + "\\}", args[i]);
		}
		return newStr;
	}

	/**
	 * @method getJsonObjectFromStr
	 * @param strs 要加入json的字符串数组，注意格式:键和值交错。如：["a","1","b","2"]->{"a":"1","b":"2"}
	 * @return JSONObject
	 */
	public static JSONObject getJsonObjectFromStr(String[] strs) {
		JSONObject json = new JSONObject();
		// The array must have even length, or strs[i + 1] throws, and only JSONException is
		// caught. A repeated key keeps its last value.
		for (int i = 0; i < strs.length; i += 2) {
			try {
				json.put(strs[i], strs[i + 1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * @method getParamsFromStr 获取以网络请求格式存储的字符串
	 * @param strs
	 * @return List<NameValuePair>
	 */
	public static List<NameValuePair> getParamsFromStr(String[] strs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Yields a single "myparams" entry holding the JSON, as getParams does.
		list.add(new BasicNameValuePair("myparams",
				getJsonObjectFromStr(strs).toString()));
		return list;
	}
}
