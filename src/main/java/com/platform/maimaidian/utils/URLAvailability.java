/*
 * Checks whether a URL answers, in two ways: exists sends a HEAD request and returns true only for
 * a 200 reply, while isNetFileAvailable opens the content stream. Both set the JVM-wide
 * http.keepAlive property to false.
 */
package com.platform.maimaidian.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class URLAvailability {

	private static HttpURLConnection con;
	private static int state = -1;
	private static URL url;
	
	public boolean exists(String URLName){
		boolean ret = false;
	    try {
	        // This setter is static, so it turns off redirects for every HttpURLConnection in the
	        // JVM; a 301 or 302 reply therefore counts as missing.
	        HttpURLConnection.setFollowRedirects(false);
	        HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
	        con.setRequestMethod("HEAD");
	        System.setProperty("http.keepAlive", "false");
	        ret = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	    return ret;
	} 
	
	/**
	 * 判断网络文件是否可用
	 */
	public boolean isNetFileAvailable(String strUrl) {
		InputStream inStream = null;
		URL url;
		try {
			url = new URL(strUrl);
			URLConnection urlConn = url.openConnection();
			System.setProperty("http.keepAlive", "false");
			inStream = urlConn.getInputStream();
			// This checks the stream's class name from toString(): a compressed response returns
			// false, and so does an IOException.
			String str = inStream.toString();
			if (str.indexOf("GZIPInputStream") != -1) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
