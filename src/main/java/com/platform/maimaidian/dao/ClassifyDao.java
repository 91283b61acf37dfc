/*
 * Fetches the platform category tree with no request parameters and turns the reply into Category
 * nodes via SetParamDao.getTrees, returning null when the reply is null or empty.
 */
package com.platform.maimaidian.dao;

import com.platform.maimaidian.utils.Category;

import java.util.List;

/**
 * @分类页面数据获取
 */
public class ClassifyDao {
	
	public static List<Category> GetPlatformProductTypeTree(){
		List<Category> list = null;
        String data = SetParamDao.getSuccResult(null, "GetPlatformProductTypeTree");
        if(data!=null && !"".equals(data)){
        	list = SetParamDao.getTrees(data);
        }
        return list;
	}
	
}
