/*
 * Fetches shop lists, product lists and product details. Each method passes name-value pairs to
 * SetParamDao.getSuccResult and turns a "200" Result into a list of string maps or, for product
 * detail, a single map. A non-200 reply gives an empty list or map.
 */
package com.platform.maimaidian.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 店铺信息Dao
 */
public class ShopAndGoodsDao {

    /**
     * 店铺列表
     *
     * @return
     */
    public static List<Map<String, String>> getShopList(List<NameValuePair> myjsonvalue, String apiname) {
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        mDataList.clear();
        // The caller's pairs are sent unchanged. A non-200 reply keeps the empty list, and a "200"
        // Result that is not a JSON array also yields an empty list from resolveData.
        String data = SetParamDao.getSuccResult(myjsonvalue, apiname);
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;

    }

    /**
     * 获取商品列表
     */
    public static List<Map<String, String>> getProductByCondition(String apiname, String shopID, String searchText, int pageindex, int pagesize) {
        List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        mDataList.clear();

        // The API name is sent both as a form field and as the URL suffix. Page values go out as
        // decimal strings, so pageindex 2 becomes "2", and Shop_DBUrl is always empty.
        myjsonvalue.add(new BasicNameValuePair("apiname", apiname));
        myjsonvalue.add(new BasicNameValuePair("shop_id", shopID));
        myjsonvalue.add(new BasicNameValuePair("searchText", searchText));
        myjsonvalue.add(new BasicNameValuePair("pageindex", pageindex + ""));
        myjsonvalue.add(new BasicNameValuePair("pagesize", pagesize + ""));
        myjsonvalue.add(new BasicNameValuePair("Shop_DBUrl", ""));

        String data = SetParamDao.getSuccResult(myjsonvalue, apiname);

        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }

        return mDataList;
    }

    /**
     * 获取商品明细内容
     *
     * @return
     */
    public static Map<String, String> getProductDetail(String apiname, String shop_id, String product_id) {
        List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
        Map<String, String> mapList = new HashMap<String, String>();
        mapList.clear();
        myjsonvalue.add(new BasicNameValuePair("apiname", apiname));
        myjsonvalue.add(new BasicNameValuePair("shop_id", shop_id));
        myjsonvalue.add(new BasicNameValuePair("product_id", product_id));
        myjsonvalue.add(new BasicNameValuePair("Shop_DBUrl", ""));

        String data = SetParamDao.getSuccResult(myjsonvalue, apiname);
        // An empty Result keeps the empty map, but an empty-array or non-array Result makes
        // getJsonMap return null, so callers may receive null here.
        if (data != null && !"".equals(data)) {
            mapList = SetParamDao.getJsonMap(data);
        }

        return mapList;

    }


}
