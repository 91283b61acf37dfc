package com.platform.maimaidian.dao;

import com.platform.maimaidian.bean.WebResult;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class SettingsDAO {

    /**
     * 获取版权申明
     *
     * @return
     */
    public static WebResult getCopyDeclare() {
        // Sends an empty parameter list and returns the whole reply, code included, without
        // filtering on success.
        return SetParamDao.getWebResult(new ArrayList<NameValuePair>(), "GetCopyDeclare");
    }

}
