/*
 * Keeps search history as one string in the share_db_maimaidian preferences, with entries joined
 * by "@#!" in insertion order. Reads split that string into the history field, newest first;
 * writes append to or cut the string and commit at once. insertIntoHistory checks for duplicates
 * against the history field, which only findAll or findByStr fill, so one of them must run before
 * it.
 */
package com.platform.maimaidian.dao;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchHistoryDao {
	private ArrayList<String> history;  
    private SharedPreferences sp;  
    private SharedPreferences.Editor editor;  
    private final String DIVIDER_STR = "@#!";  
    private final String HISTORY = "history";  
    
    /** 
     * 构造函数  
     *  
     * @param context 上下文对象 
     */  
    public SearchHistoryDao(Activity context){  
    	if (sp == null || editor == sp) {  
    		sp = context.getSharedPreferences("share_db_maimaidian", Activity.MODE_PRIVATE);  
    		editor = sp.edit();  
    	}  
    } 
    
    /** 
     * 初始化历史记录 
     */  
    private void setHistory(){  
        history = new ArrayList<String>();  
        // The default "" means a missing key reads as an empty history.
        String historyString = sp.getString(HISTORY, "");  
          
        if(historyString.length() == 0){  
            history.clear();  
        }else{  
            // The divider contains no regex metacharacters, so split matches it literally. Looping
            // backward puts the newest entry first: "a@#!b@#!c" becomes [c, b, a].
            String[] rs=historyString.split(DIVIDER_STR);  
            for (int i=rs.length-1;i>=0;i--) {
            	history.add(rs[i]);
			}
        }  
    } 
    
    /** 
     * 向历史记录中插入一条新的历史记录 
     *  
     * @param str  要插入的记录 
     */  
    public void insertIntoHistory(String str) {  
        // Blank or whitespace-only input is ignored; a null string would throw here.
        if(str.trim().length() == 0) return;
        boolean flag = false; 
        // Duplicates are judged against the list cached by the last read, not the stored string,
        // and only exact matches count.
        for (int i = 0; i < history.size(); i++) {
        	if(history.get(i).equals(str)){
        		flag = true;   
        	}
		}  
        if(!flag){  
            String historyString = sp.getString(HISTORY, "");  
              
            if(historyString.length() == 0){  
                historyString += str;  
            }else{  
                historyString += (DIVIDER_STR+str);  
            }  
            editor.putString(HISTORY, historyString);  
            editor.commit();  
        }  
    } 
    /** 
     * 删除全部历史记录 
     */  
    public void deleteAll(){  
          
        editor.putString(HISTORY, "");  
        editor.commit();  
    } 
    /** 
     * 根据传入的字符串查找历史记录 
     *  
     * @param str 要查找的字符串 
     * @return 符合该字符串（s＝“”则为所有）的历史记录列表 
     */  
    public ArrayList<String> findByStr(String str){
        setHistory();  
          
        ArrayList<String> rs = new ArrayList<String>();  
          
        String strHead = str;  
        ArrayList<String> displayHistory = new ArrayList<String>();  
        for (int i = 0; i < history.size(); i++){
        	// With an empty query every entry is kept. Otherwise an entry is kept if it contains
        	// the query anywhere, case-sensitive, so "ph" keeps both "iphone" and "phone".
        	if(strHead.length() == 0){  
                displayHistory.add(history.get(i));  
            }else{  
                if(history.get(i).indexOf(strHead) > -1){  
                    displayHistory.add(history.get(i));  
                }  
            }  
        }
        
        rs = displayHistory;  
          
        return rs;  
    } 
    /** 
     * 获得全部历史记录 
     *  
     * @return 历史记录列表 
     */  
    public ArrayList<String> findAll(){
    	setHistory();  
          
        // Returns the field itself; the next setHistory call swaps in a new list, leaving the
        // caller's list detached.
        return history; 
    } 
    
    /** 
     * 删除指定的历史记录 
     *  
     * @param str 要删除的记录 
     */  
    public void delete(String str) {  
        String rs = sp.getString(HISTORY, "");  
          
        // 记录按原文匹配，不作为正则表达式
        if (rs.indexOf(DIVIDER_STR) > -1) {  
            if(rs.startsWith(str + DIVIDER_STR)){  
                rs = rs.replaceFirst(Pattern.quote(str+DIVIDER_STR), "");  
            }else{  
                // Padding a divider onto the end lets the last entry match the same
                // divider-name-divider pattern. Deleting "c" from "a@#!b@#!c" gives
                // "a@#!b@#!c@#!", then "a@#!b@#!", and the trim leaves "a@#!b".
                rs = (rs + DIVIDER_STR).replaceFirst(Pattern.quote(DIVIDER_STR + str + DIVIDER_STR), DIVIDER_STR);  
                rs = rs.substring(0, rs.length() - DIVIDER_STR.length());  
            }  
        } else {  
            // With no divider there is at most one entry, and the first literal occurrence of str
            // is removed from it.
            rs = rs.replaceFirst(Pattern.quote(str), "");  
        }  
          
        editor.putString(HISTORY, rs);  
        editor.commit();  
    }
}
