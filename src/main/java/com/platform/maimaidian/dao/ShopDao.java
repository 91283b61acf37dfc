/*
 * Gathers shop, product, category, payment, banner and promotion data, with most requests carrying
 * MySettings.HeadquartersID. Some methods put their fields into a JSONObject and pass it through
 * MyTool.getParams; the rest build BasicNameValuePair lists directly. Every request then goes
 * through SetParamDao.getSuccResult, which yields data only for Code "200" and updates
 * OrderDao.code. Results come back as lists via resolveData or as single maps via getJsonMap.
 * Location queries either take coordinates from the caller or read GetPositionService's static
 * latitude and longitude at call time.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息Dao
 */
public class ShopDao {


    /**
     * 获取最近的Shop
     */
    public static Map<String, String> getNearestShop(double longitude, double latitude) {
        // Returns the first shop in the reply as a map. An empty map means a non-200 reply; null
        // means the Result was an empty array or not an array.
        Map<String, String> mapList = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put throws on NaN or infinite doubles, and the catch then skips the later
            // keys. For example, a NaN latitude also leaves UserLongitude out.
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("UserLatitude", latitude);
            params.put("UserLongitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetNearestShop");
        if (data != null) {
            mapList = SetParamDao.getJsonMap(data);
        }
        return mapList;
    }

    /**
     * 获取主推产品列表
     *
     * @return
     */
    public static List<Map<String, String>> getMainProducts(String departmentID) {
        // Sent under DisplayNum as the string "4".
        int maxNum = 4;
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();
        try {
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("ShopID", departmentID);
            params.put("DisplayNum", maxNum + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Holds a single name/value row, CardID paired with the current MySettings.user_id, which
        // is handed to MyTool.getParamsOthers along with the JSON fields.
        String[][] arrCard = new String[1][2];
        arrCard[0][0] = "CardID";
        arrCard[0][1] = MySettings.user_id;
        String data = SetParamDao.getSuccResult(MyTool.getParamsOthers(params, arrCard), "GetMainProductsN");
        Log.i("info", "data:" + data);
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;
    }


    /**
     * 接口名称：GetHomeProductByPlatformType
     * 功能描述：获取首页主推产品
     */
    public static List<Map<String, String>> GetHomeProductByPlatformType(String shopid) {
        // Returns null, not an empty list, for a non-200 reply or for any exception while building
        // or sending the request, so callers must check for null.
        try {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
            p.add(new BasicNameValuePair("CardID", MySettings.user_id));
            p.add(new BasicNameValuePair("ShopID", shopid));
            String data = SetParamDao.getSuccResult(p, "GetHomeProductByPlatformType");
            if (data != null) {
                return SetParamDao.resolveData(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取分类
     *
     * @return
     */
    public static List<Map<String, String>> getProductType(String shopID, String parentTypeID) {
        // Sends ShopID and ParentTypeID as given; the list stays empty on a non-200 reply.
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();
        try {
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("ShopID", shopID);
            params.put("ParentTypeID", parentTypeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetProductType");
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;
    }

    /**
     * 获取店铺统计列表
     *
     * @return
     */
    public static List<Map<String, String>> getShopList(int pageindex, int pagesize, double userLongitude, double userLatitude) {
        // Unlike getShopListByCondition, the coordinates come from the caller rather than
        // GetPositionService, and the page values go in as JSON numbers.
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();
        try {
            params.put("Pageindex", pageindex);
            params.put("Pagesize", pagesize);
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("UserLatitude", userLatitude);
            params.put("UserLongitude", userLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetShopList");
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;
    }


    public static List<Map<String, String>> getShopListByCondition(int pageindex, int pagesize, String condition, String distance, String district, int districtIsParent, String typeID, boolean ByGoodsName) {
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();

        // Position is read from GetPositionService's static fields as they stand at this moment,
        // and ByGoodsName is sent as 1 or 0. MyTool.getParams runs twice: once for the log line
        // and once for the request.
        try {
            params.put("Pageindex", pageindex);
            params.put("Pagesize", pagesize);
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("Condition", condition);
            params.put("UserLatitude", GetPositionService.latitude);
            params.put("UserLongitude", GetPositionService.longitude);
            params.put("Distance", distance);
            params.put("District", district);
            params.put("DistrictIsParent", districtIsParent);
            params.put("PlatformTypeID", typeID);
            params.put("ByGoodsName", ByGoodsName ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("info", "getShopListByCondition-params:" + MyTool.getParams(params));
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetShopListByCondition");
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;
    }

    /**
     * 获取商品所在店铺列表
     *
     * @return
     */
    public static List<Map<String, String>> getProductShopList(int pageindex, int pagesize, String goodsID, String shopID) {
        // Sends the same paging and position fields as getShopListByCondition, plus GoodsID and
        // ShopID.
        List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();
        try {
            params.put("Pageindex", pageindex);
            params.put("Pagesize", pagesize);
            params.put("HeadquartersID", MySettings.HeadquartersID);
            params.put("GoodsID", goodsID);
            params.put("ShopID", shopID);
            params.put("UserLatitude", GetPositionService.latitude);
            params.put("UserLongitude", GetPositionService.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetProductShopList");
        if (data != null) {
            mDataList = SetParamDao.resolveData(data);
        }
        return mDataList;
    }

    /**
     * 获取门店支付列表
     *
     * @return
     */
    public static Map<String, String> getShopPaymentType(String shopID) {
        // Sends only ShopID. The map is empty for a non-200 reply and null if getJsonMap finds no
        // array element.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            params.put("ShopID", shopID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetShopPaymentType");
        if (data != null) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }

    public static Map<String, String> getShopDispatchingType(String shopID) {
        // Follows the same flow as getShopPaymentType, but against GetShopDispatchingType.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            params.put("ShopID", shopID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetShopDispatchingType");
        if (data != null) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }

    public static List<Map<String, String>> GetPromotionLogo(String shopID) {
        // Like GetHomeProductByPlatformType, returns null rather than an empty list on a non-200
        // reply or an exception.
        try {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            p.add(new BasicNameValuePair("ShopID", shopID));
            p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
            String data = SetParamDao.getSuccResult(p, "GetPromotionLogo");
            if (data != null) {
                return SetParamDao.resolveData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, String> getMMDShop(String shopID) {
        // Starts as null, so both a non-200 reply and an empty Result give null. Otherwise it
        // returns the first element of the array in the reply.
        Map<String, String> map = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
        params.add(new BasicNameValuePair("ShopID", shopID));
        String data = SetParamDao.getSuccResult(params, "GetShopInfoList");
        if (data != null && !"".equals(data)) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }


    /**
     * 获取门店联系方式
     *
     * @param shopID
     * @return
     */
    public static Map<String, String> getShopContact(String shopID) {
        // Follows the same null-on-failure pattern as getMMDShop, sending only ShopID.
        Map<String, String> map = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ShopID", shopID));
        String data = SetParamDao.getSuccResult(params, "GetShopContact");
        if (data != null && !"".equals(data)) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }

    public static Map<String, String> getGoodsParams() {
        // Sends only HeadquartersID, and the result stays null unless a "200" Result is a
        // non-empty JSON array.
        Map<String, String> map = null;
        JSONObject params = new JSONObject();
        try {
            params.put("HeadquartersID", MySettings.HeadquartersID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = SetParamDao.getSuccResult(MyTool.getParams(params), "GetGoodsParams");
        if (data != null && !"".equals(data)) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }

    /**
     * 获取拼团商品
     *
     * @return
     */
    public static Map<String, String> getSharedGroupInfo() {
        // Sends the current MySettings.user_id as CardID. The result is null unless a "200" reply
        // carries a non-empty array.
        Map<String, String> map = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
        params.add(new BasicNameValuePair("CardID", MySettings.user_id));
        String data = SetParamDao.getSuccResult(params, "GetSharedGroup");
        if (data != null && !"".equals(data)) {
            map = SetParamDao.getJsonMap(data);
        }
        return map;
    }

    /**
     * 随机推荐商品
     *
     * @param shopID  当前 ShopID
     * @param getType 拉取的商品类型
     * @return
     */
    public static Map<String, String> getRandomProducts(String shopID, String getType) {
        // Returns an empty map on a non-200 reply, though getJsonMap can still replace it with
        // null.
        Map<String, String> rsMap = new HashMap<String, String>();
        List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
        myjsonvalue.add(new BasicNameValuePair("ShopID", shopID));
        myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
        myjsonvalue.add(new BasicNameValuePair("type", getType));

        String rsStr = SetParamDao.getSuccResult(myjsonvalue, "GetRandomGoodsInfo");
        if (rsStr != null) {
            rsMap = SetParamDao.getJsonMap(rsStr);
        }
        return rsMap;
    }

    /**
     * 获取轮播广告
     *
     * @return
     */
    public static List<Map<String, String>> getBanner() {
        // Returns null when Code is not "200" or on an exception; otherwise one map per array
        // element.
        try {
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            p.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
            String data = SetParamDao.getSuccResult(p, "GetHomePageImg");
            if (data != null) {
                return SetParamDao.resolveData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
