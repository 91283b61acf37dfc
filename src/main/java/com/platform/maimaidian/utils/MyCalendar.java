/*
 * Formats calendar boundaries around the current moment (today, yesterday, tomorrow, week, month,
 * quarter and year edges) as yyyy-MM-dd strings. Each public method builds a fresh Calendar in the
 * default time zone and locale, shifts or sets its fields, and hands the result to print, which
 * keeps only the date. No state is shared between calls.
 */
package com.platform.maimaidian.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyCalendar {
	/**
	 * 当天时间
	 */
	public static String getData(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return print(c.getTime());
	}
	
	/**
	 * 昨天日期
	 * @return 昨天日期
	 */
	public static String getBeforeData(){
		Calendar c = Calendar.getInstance();
		// Adding to DATE carries across month and year ends, so on the first of a month this gives
		// the last day of the previous month.
		c.add(Calendar.DATE,-1);
		return print(c.getTime());
	}
	
	/**
	 * 次日日期
	 * @return 次日日期
	 */
	public static String getAfterData(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return print(c.getTime());
	}
	
	/**
	 * 获取本周起始时间
	 */
	public static String getWeekStart(){
		Calendar cal_week = Calendar.getInstance();
		// The week must start on Monday before DAY_OF_WEEK is set, so that on a Sunday the result
		// is the Monday six days earlier and not the following day.
		cal_week.setFirstDayOfWeek(Calendar.MONDAY);
		cal_week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return print(cal_week.getTime());
	}
	
	/**
	 * 本周结束时间
	 */
	public static String getWeekEnd(){
		Calendar cale_week1 = Calendar.getInstance();
		cale_week1.setFirstDayOfWeek(Calendar.MONDAY);
		// The time fields do not affect the result, because print drops everything but the date.
		cale_week1.set(Calendar.HOUR_OF_DAY, 23);
		cale_week1.set(Calendar.MINUTE, 59);
		cale_week1.set(Calendar.SECOND, 59);
		// With Monday as the first day, Sunday ends the week, so on a Wednesday this gives the
		// coming Sunday.
		cale_week1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return print(cale_week1.getTime());
	}
	
	/**
	 * 获取本月开始时间
	 */
	public static String getStartMonthly(){
		Calendar cal_1 = Calendar.getInstance();
		cal_1.set(Calendar.DAY_OF_MONTH, 1);
		return print(cal_1.getTime());
	}
	
	/**
	 * 获取本月结束时间
	 */
	public static String getEndMonthly(){
		Calendar cale = Calendar.getInstance();
		cale.add(Calendar.MONTH, 1);
		// Lenient day 0 means the last day of the previous month. On the 31st of January, adding a
		// month clamps to the end of February, and day 0 brings it back to the 31st of January.
		cale.set(Calendar.DAY_OF_MONTH, 0);
		return print(cale.getTime());
	}
	
	/**
	 * 获取本季度起始时间
	 */
	public static String getStartQuarter(){
		Calendar cDay = Calendar.getInstance();
		cDay.setTime(new Date());
		int curMonth = cDay.get(Calendar.MONTH);
		// MONTH is zero-based, so each branch snaps the current month to the first month of its
		// quarter; May becomes April.
		if (curMonth >= Calendar.JANUARY && curMonth <= Calendar.MARCH) {
			cDay.set(Calendar.MONTH, Calendar.JANUARY);
		}
		if (curMonth >= Calendar.APRIL && curMonth <= Calendar.JUNE) {
			cDay.set(Calendar.MONTH, Calendar.APRIL);
		}
		if (curMonth >= Calendar.JULY && curMonth <= Calendar.SEPTEMBER) {
			cDay.set(Calendar.MONTH, Calendar.JULY);
		}
		if (curMonth >= Calendar.OCTOBER && curMonth <= Calendar.DECEMBER) {
			cDay.set(Calendar.MONTH, Calendar.OCTOBER);
		}
		// The smallest DAY_OF_MONTH is 1, which makes this the quarter's first day.
		cDay.set(Calendar.DAY_OF_MONTH, cDay.getActualMinimum(Calendar.DAY_OF_MONTH));
		return print(cDay.getTime());
	}
	
	/**
	 * 获取本季度结束时间
	 */
	public static String getEndQuarter(){
		Calendar cDay = Calendar.getInstance();
		cDay.setTime(new Date());
		int curMonth = cDay.get(Calendar.MONTH);
		// 先置为1号，避免切换月份时日期溢出到下个月
		cDay.set(Calendar.DAY_OF_MONTH, 1);
		if (curMonth >= Calendar.JANUARY && curMonth <= Calendar.MARCH) {
			cDay.set(Calendar.MONTH, Calendar.MARCH);
		}
		if (curMonth >= Calendar.APRIL && curMonth <= Calendar.JUNE) {
			cDay.set(Calendar.MONTH, Calendar.JUNE);
		}
		if (curMonth >= Calendar.JULY && curMonth <= Calendar.SEPTEMBER) {
			cDay.set(Calendar.MONTH, Calendar.SEPTEMBER);
		}
		if (curMonth >= Calendar.OCTOBER && curMonth <= Calendar.DECEMBER) {
			cDay.set(Calendar.MONTH, Calendar.DECEMBER);
		}
		// The maximum is read for the quarter's last month: 30 for June and 31 for December.
		cDay.set(Calendar.DAY_OF_MONTH, cDay.getActualMaximum(Calendar.DAY_OF_MONTH));
		return print(cDay.getTime());
	}
	
	/**
	 * 获取本年初时间
	 */
	public static String getStartYear(){
		Calendar cal_1 = Calendar.getInstance();
		// Day 1 of the year is the first of January of the current year.
		cal_1.set(Calendar.DAY_OF_YEAR, 1);
		return print(cal_1.getTime());
	}
	
	/**
	 * 获取去年初时间
	 */
	public static String getStartBeforeYear(){
		Calendar cal_1 = Calendar.getInstance();
		cal_1.add(Calendar.YEAR, -1);
		// The year is moved back before the day is set, so the result is the first of January of
		// the previous year.
		cal_1.set(Calendar.DAY_OF_YEAR, 1);
		return print(cal_1.getTime());
	}
	
	/**
	 * 获取本年结束时间
	 */
	public static String getEndYear(){
		Calendar cale = Calendar.getInstance();
		cale.add(Calendar.YEAR, 1);
		// Day 0 of next year resolves to the 31st of December of this year.
		cale.set(Calendar.DAY_OF_YEAR, 0);
		return print(cale.getTime());
	}
	
	
	private static String print(Date d){
		// A new formatter is made on each call, so calls never share a SimpleDateFormat, which is
		// not thread-safe.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(d);
	}
}
