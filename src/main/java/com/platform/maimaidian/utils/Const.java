/*
 * Holds the shared-preference key string that other code reads and writes.
 */
package com.platform.maimaidian.utils;

public class Const {

	/** share_db_maimaidian中的键：是否首次使用（需复制地区数据库） */
	public static final String isFirstTimeToUse = "isFirstTimeToUse";
}
