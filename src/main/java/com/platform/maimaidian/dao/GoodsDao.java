/*
 * Gathers the goods-related server calls behind one pattern. Each method fills a JSONObject with
 * its arguments plus the shared MySettings.HeadquartersID and turns it into a request with
 * MyTool.getParams. It then sends the request under a method name through
 * SetParamDao.getSuccResult and parses the reply text with resolveData for lists or getJsonMap for
 * single records. A JSONException while filling parameters is only printed, so the request still
 * goes out with the keys added so far. On a null reply most methods return an empty list or map,
 * but getRatingList, getProductRatingNum and getMorePictures return null, so callers must check
 * per method.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.platform.maimaidian.bean.WebResult;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @商品及类型数据获取
 */
public class GoodsDao {
	
	/**
	 * 获取商品类型
	 * @param parentTypeID--父类型ID
	 * @return
	 * List<Map<String, String>>
	 */
	public static List<Map<String, String>>  getPlatformProductType(String parentTypeID){
		// Starts as an empty list so a null reply still reaches changeToShopType and comes back as
		// an empty list, not null.
		List<Map<String, String>> rsList=new ArrayList<Map<String, String>>();
		JSONObject params = new JSONObject();
		try {
			params.put("PlatformParentTypeID", parentTypeID);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		String rsStr=SetParamDao.getSuccResult(MyTool.getParams(params), "GetPlatformProductType");
		if(rsStr!=null){
			rsList=SetParamDao.resolveData(rsStr);
		}
		return changeToShopType(rsList);
	}
	public static List<Map<String, String>>  getSimilarProduct(final String ShopID, final String customerPrice){
		// Always asks for five similar products; the page size is not a parameter.
		final int pagesize = 5;
		List<Map<String, String>> rsList=new ArrayList<Map<String, String>>();
		JSONObject params = new JSONObject();
		try {
			params.put("Pagesize", pagesize);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("CustomerPrice", customerPrice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rsStr=SetParamDao.getSuccResult(MyTool.getParams(params), "GetSimilarProduct");
		if(rsStr!=null){
			rsList=SetParamDao.resolveData(rsStr);
		}
		return rsList;
	}
	//获取商品明细
	public static Map<String, String> getProductDetail(String ShopID, String goodsID){
		Map<String, String> rsMap = new HashMap<String, String>();
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("GoodsID", goodsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is parsed as a single map; a null reply leaves the empty HashMap created
		// above.
		String rsStr=SetParamDao.getSuccResult(MyTool.getParams(params), "GetProductDetail");
		if(rsStr!=null){
			rsMap=SetParamDao.getJsonMap(rsStr);
		}
		return rsMap;
	}
	public static String[] getMorePictures(String ShopID, String goodsID){
		String[] picList = null;
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("GoodsID", goodsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rsStr=SetParamDao.getSuccResult(MyTool.getParams(params), "GetMorePictures");
		// The reply is read as a JSON array of strings. picList stays null when the reply is null
		// or cannot be parsed as an array, and otherwise holds one entry per element.
		if(rsStr!=null){
			try {
				JSONArray arr = new JSONArray(rsStr);
				picList = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					picList[i] = arr.getString(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return picList;
	}
	public static List<Map<String, String>> getProductProperties(String shopID, String goodsID){
		List<Map<String, String>> rsList=new ArrayList<Map<String, String>>();
		JSONObject params = new JSONObject();
		try {
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", shopID);
			params.put("GoodsID", goodsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rsStr=SetParamDao.getSuccResult(MyTool.getParams(params), "GetProductProperties");
		if(rsStr!=null){
			rsList=SetParamDao.resolveData(rsStr);
		}
		return rsList;
	}
	public static List<Map<String, String>> getRatingList(int pageindex,int pagesize, String goodsID, String ShopID, int condition)
    {
        List<Map<String, String>> data = null;

        JSONObject params = new JSONObject();
        try {
			params.put("Pagesize", pagesize);
			params.put("Pageindex", pageindex);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("GoodsID", goodsID);
			params.put("Condition", condition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String rs = SetParamDao.getSuccResult(MyTool.getParams(params), "GetRatingList");
        // Unlike most methods here, a null or empty reply leaves data as null, so callers must
        // check for null before iterating.
        if(rs!=null&&!"".equals(rs))
        {
            data = SetParamDao.resolveData(rs);
        }
        return data;
    }
	public static Map<String, String> getProductRatingNum(String goodsID, String ShopID)
    {
        Map<String, String> data = null;

        JSONObject params = new JSONObject();
        try {
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("GoodsID", goodsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String rs = SetParamDao.getSuccResult(MyTool.getParams(params), "GetProductRatingNum");
        // A null or empty reply returns null rather than an empty map.
        if (rs != null && !"".equals(rs))
        {
            data = SetParamDao.getJsonMap(rs);
        }
        return data;
    }
	/**
     * @param typeID
     * @param TypeIsParent 1:非一级分类，0:一级分类
     * 根据条件获取product
     * @return
     */
    public static List<Map<String, String>> getProductByCondition(int pageindex,int pagesize,String ShopID,String goodsName,String typeID,String TypeIsParent,int orderBy,boolean ByGoodsName)
    {
        List<Map<String, String>> rsList=new ArrayList<Map<String, String>>();
        JSONObject params = new JSONObject();
        try {
			params.put("Pagesize", pagesize);
			params.put("Pageindex", pageindex);
			params.put("HeadquartersID", MySettings.HeadquartersID);
			params.put("ShopID", ShopID);
			params.put("GoodsName", goodsName);
			params.put("GoodsTypeID", typeID);
			params.put("TypeIsParent", TypeIsParent);
			params.put("OrderBy", orderBy);
			// The flag is sent as a number, so true becomes 1 and false becomes 0.
			params.put("ByGoodsName", (ByGoodsName==true?1:0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Log.i("info", MyTool.getParams(params)+"");
        // The card identifier is passed as a separate pair through getParamsOthers rather than
        // inside the JSON parameters. The array holds exactly one pair, row 0, with the key in
        // column 0 and the value in column 1.
        String[][] arrCard = new String[1][2];
		arrCard[0][0] = "CardID";
        arrCard[0][1] = MySettings.user_id;
		
		String rsStr =SetParamDao.getSuccResult(MyTool.getParamsOthers(params, arrCard), "GetProductByConditionNPlatform");
        if (rsStr != null && !"".equals(rsStr))
        {
        	rsList=SetParamDao.resolveData(rsStr);
        }
        return rsList;
    }
    /**
     * Copies each row into a new map keyed TypeID and TypeName, taken from PlatformTypeID and
     * PlatformTypeName. A row missing either key gets a null value, and a null input list would
     * throw.
     */
    private static List<Map<String, String>> changeToShopType(List<Map<String, String>> maps) {
    	List<Map<String, String>> type = new ArrayList<Map<String,String>>();
    	for(Map<String,String> map : maps){
    		HashMap<String, String> newType = new HashMap<String, String>();
    		newType.put("TypeID", map.get("PlatformTypeID"));
    		newType.put("TypeName", map.get("PlatformTypeName"));
    		type.add(newType);
    	}
    	return type;
    }
    
    /**
     * 获取商品的全部促销信息
     * @param ShopID
     * @param goodsID
     * @return
     */
    public static Map<String, String> GetAllPromotionsByProduction(String ShopID, String goodsID){
		Map<String, String> rsMap = new HashMap<String, String>();
		// This call sends plain name/value pairs through getWebResult instead of a JSON body, and
		// returns the raw Code, Msg and Result strings rather than parsed rows.
		List<NameValuePair> myjsonvalue = new ArrayList<NameValuePair>();
		myjsonvalue.add(new BasicNameValuePair("HeadquartersID", MySettings.HeadquartersID));
		myjsonvalue.add(new BasicNameValuePair("ShopID", ShopID));
		myjsonvalue.add(new BasicNameValuePair("CardID", MySettings.user_id));
		myjsonvalue.add(new BasicNameValuePair("GoodsID", goodsID));
		WebResult wr = SetParamDao.getWebResult(myjsonvalue, "GetAllPromotionsByProduction");
		if(wr!=null){
			rsMap.put("Code", wr.getCode());
			rsMap.put("Msg", wr.getMsg());
			rsMap.put("Result", wr.getResult());
		}
		// A null WebResult gives an empty map, so a missing Code key means the call produced
		// nothing.
		return rsMap;
	}
}
