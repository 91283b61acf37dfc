/*
 * Wraps the sign-in and points calls: fetching sign-in info, saving a sign-in, the ToProze request
 * and a paged record list. All of them are keyed by MySettings.user_id and most also by
 * MySettings.HeadquartersID, and each is sent through SetParamDao with a fixed action name. A
 * missing reply gives null rather than an empty result, so callers must check for null.
 */
package com.platform.maimaidian.dao;

import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到送积分dao
 */
public class QiandaoGetScoreDao {

	// 获取签到信息
	public static Map<String, String> getQiandaoDetail(String time) {
		Map<String, String> rsMap = null;

		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("signedTime", time));

		String rsStr = SetParamDao.getSuccResult(myjsonvalue, "GetCurrentCusSignInfo");
		// Only null is screened out; an empty string still goes to getJsonMap.
		if (rsStr != null) {
			rsMap = SetParamDao.getJsonMap(rsStr);
		}
		return rsMap;

	}
	/**签到*/
	public static String saveQiandaoMsg(String shopID){
		
		String rsStr="";
		JSONObject params = new JSONObject();
		try {
		  params.put("CardID", MySettings.user_id);
		  params.put("HeadquartersID", MySettings.HeadquartersID);
		  params.put("ShopID", shopID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSONObject is flattened by MyTool.getParams before sending, and the raw reply is
		// returned unchecked.
		rsStr = SetParamDao.getSuccResult(MyTool.getParams(params),
				"SaveSignRecords");
		    return rsStr;
	}
	
	/**玩转赚积分 返回map*/
	public static Map<String, String> ToProze(){
		
		Map<String, String>	rsMap =null;

		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));

		String rsStr = SetParamDao.getSuccResult(myjsonvalue, "ToProze");
		// As in getQiandaoDetail, rsMap stays null when no reply string comes back.
		if (rsStr != null) {
			rsMap = SetParamDao.getJsonMap(rsStr);
		}
		
		
		return rsMap;

	
	}
	
	public static List<Map<String,String>> GetProzeRecordList(int Pageindex,int Pagesize){
		List<Map<String, String>> mDataList = null;

		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		// Paging values go out as strings, so Pageindex 1 and Pagesize 20 are sent as "1" and
		// "20".
		myjsonvalue.add(new BasicNameValuePair("Pageindex",	Pageindex+""));
		myjsonvalue.add(new BasicNameValuePair("Pagesize",	Pagesize+""));
		Map<String, String> data = SetParamDao.getResultCode(myjsonvalue,
				"GetProzeRecordList");

		// data must hold a Code entry, since equals is called on it. A list is built only when
		// Code is "200" and Result is non-empty; otherwise the method returns null.
		if (data.get("Code").equals("200")
				&& (data.get("Result") != null && !data.get("Result").equals("")))
			mDataList = SetParamDao.resolveData(data.get("Result"));

		return mDataList;
	}
	
	
}
