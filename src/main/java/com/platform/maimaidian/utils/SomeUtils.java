/*
 * Parses a money string as a double and passes it to MyTool for formatting; getDouble makes the
 * same call.
 */
package com.platform.maimaidian.utils;

/**
 * 金额格式化为两位小数
 */
public class SomeUtils {

	/** "19.9"得"19.90"；null、空串或不是数字（如"null"）时得"" */
	public static String getFloat(String money) {
		if (money == null) {
			return "";
		}
		try {
			// trim lets padded input such as " 5 " parse.
			return MyTool.getRightMoneyFormat(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static String getDouble(String money) {
		return getFloat(money);
	}
}
