/*
 * Builds a request listing each cart entry's shop and goods identifiers, sends it as
 * GetProductsInfo through SetParamDao, and returns the parsed rows, or null when the call yields
 * no result.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.platform.maimaidian.utils.MyTool;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @发送url,获取结果集中间类
 */
public class CartDao {
	
	/**
	 * 
	 * @获取商品最新信息列表
	 * @param data
	 * @return
	 */
	public static List<Map<String, String>>  findNewCartList(List<Map<String, Object>> data){
		List<Map<String, String>> listRs = null;
		JSONArray arr = new JSONArray();
		try {
			// A null list or a failing put lands in the catch below, and whatever was added to arr
			// so far is still sent.
			for(Map<String,Object> goods : data)
			{
				JSONObject item = new JSONObject();
				item.put("ShopID", goods.get("shop_id"));
				item.put("GoodsID", goods.get("product_id"));
				arr.put(item);
			}
		} catch (Exception e) {
			Log.i("info", "CartDAO,异常，行数"+"- 34:"+e.getMessage());
		}
		String rs=SetParamDao.getSuccResult(MyTool.getParams(arr), "GetProductsInfo");
		if(rs!=null){
			listRs = SetParamDao.resolveData(rs);
		}
		return listRs;
	}
	
}
