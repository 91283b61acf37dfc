/*
 * Blocking HTTP helpers on the Apache client. Each call builds a fresh DefaultHttpClient with a 10
 * s connect timeout and a 20 s read timeout, then either posts a form and reads the body as a
 * string or sends a GET and returns the raw content stream. Failures are printed and reported as
 * null, so callers test the result for null rather than catching exceptions.
 */
package com.platform.maimaidian.utils;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求，均在工作线程中调用
 */
@SuppressWarnings("deprecation")
public class WebUtils {

	/**
	 * Milliseconds, as are both timeouts.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int SO_TIMEOUT = 20000;

	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/** 以UTF-8表单提交，返回响应内容，失败时为null */
	public static String postHttpDataJson(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = getHttpClient().execute(post);
			// The body is returned whatever the status code, so an error page also comes back as
			// text.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 取网络资源的输入流，失败或非200时为null */
	public static InputStream getWebInputStream(String url) {
		try {
			HttpResponse response = getHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				// The caller reads and closes this stream.
				return response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
