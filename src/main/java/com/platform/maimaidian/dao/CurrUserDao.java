/*
 * Stores login records in the local maimaidian.db through FinalDb and reads back the latest one.
 */
package com.platform.maimaidian.dao;

import android.content.Context;

import com.platform.maimaidian.bean.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class CurrUserDao {
	private FinalDb db = null;
	private Class targetClass = User.class;
	private User user;
	private List<User> users;
	public CurrUserDao(Context context) {
		db = FinalDb.create(context, "maimaidian.db");;
	}
	
	public void SetUser(String userName,String userPwd){
		Calendar calendar=Calendar.getInstance();
	    Date nowDate=calendar.getTime();
	    user=new User();
	    user.setUsername(userName);
	    user.setUserpwd(userPwd);
	    user.setLogintime(nowDate.toString());
	    // Every call inserts a new row, so repeated logins add records instead of updating one.
	    db.save(user);	
	}
	@SuppressWarnings("unchecked")
	public User getUserInfo(){
		users = db.findAll(targetClass,"id");
		// Rows come back ordered by id, so the last element is the most recently saved user; an
		// empty table gives null.
		return (users!=null&&users.isEmpty()==false)?users.get(users.size()-1):null;
	}
	
}
