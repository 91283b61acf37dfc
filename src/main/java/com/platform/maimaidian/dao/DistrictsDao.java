/*
 * Looks up Districts rows in the local maimaidian.db through FinalDb by id, parent id, level or
 * partial name, building each query as a where-clause string.
 */
package com.platform.maimaidian.dao;

import android.content.Context;

import com.platform.maimaidian.bean.Districts;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DistrictsDao {
	private FinalDb db = null;
	private Class targetClass = Districts.class;
	private Districts district;
	private List<Districts> districts;
	public DistrictsDao(Context context) {
		db = FinalDb.create(context, "maimaidian.db");;
	}
	
	@SuppressWarnings("unchecked")
	public Districts findById(int id){	
		return (Districts)db.findById(id, targetClass);
	}
	
	@SuppressWarnings("unchecked")
	public List<Districts> findByUpid(int upid){
		// The int argument is concatenated directly, so the clause is a plain number comparison,
		// for example upid=12.
		return db.findAllByWhere(targetClass, "upid="+upid);
	}
	//模糊查询
	@SuppressWarnings("unchecked")
	public List<Districts> findByName(String name){
		// 转义单引号，防止拼接进 SQL 时被注入
		String safeName = name == null ? null : name.replace("'", "''");
		// The percent signs on both sides match the text anywhere in the name, so ab matches every
		// name containing ab.
		return db.findAllByWhere(targetClass, "name like '%"+safeName+"%'");
	}
	
	@SuppressWarnings("unchecked")
	public List<Districts> findByLevel(int level){
		return db.findAllByWhere(targetClass, "level="+level);
	}
}
