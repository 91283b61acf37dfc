/*
 * Asks the server for auto-update version data, sending an empty parameter object, and returns the
 * reply as a string map.
 */
package com.platform.maimaidian.dao;

import com.platform.maimaidian.utils.MyTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 调用接口，获取版本信息
 */
public class GetVersionDao {

    private static Map<String, String> mData = null;

    private static List<NameValuePair> listNameValuePairs;

    private SetParamDao mydao = new SetParamDao();

    public Map<String, String> GetVersion() {
        // mData is static and shared by every instance, so each call starts it afresh; a null or
        // empty reply then leaves an empty map, not null.
        mData = new HashMap<String, String>();
        mData.clear();
        getdata();
        return mData;
    }

    private void getdata() {
    	JSONObject params = new JSONObject();
    	String strData = SetParamDao.getSuccResult(MyTool.getParams(params), "GetAutoUpdateVersion");
        if (strData != null && !"".equals(strData)) {
            // The reply is wrapped in brackets so getJsonMap receives it as a one-element array.
            mData = SetParamDao.getJsonMap("[" + strData + "]");
        }
    }
}
