/*
 * Wraps the app's HTTP API for the other DAOs. getWebResult posts form parameters to
 * MySettings.REQUESTURI plus an API name and folds the JSON reply's Code, Msg and Result into a
 * WebResult. The other static helpers reshape that WebResult into strings, maps or lists. A
 * network check runs before each post, so an offline call gets a synthetic WebResult instead of an
 * exception. The parsing helpers turn JSON array text into string maps, Category trees or Gson
 * beans, and on malformed input they return what was parsed before the error. getSuccResult also
 * writes the latest reply code into the shared static OrderDao.code.
 */
package com.platform.maimaidian.dao;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.maimaidian.bean.CusCart;
import com.platform.maimaidian.bean.PromotionProductionBean;
import com.platform.maimaidian.bean.WebResult;
import com.platform.maimaidian.utils.Category;
import com.platform.maimaidian.utils.DemoApplication;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.utils.WebUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressWarnings("deprecation")
public class SetParamDao {

    /**
     * Builds
     * {"myparams":{"version":"","format":"","appkey":"","apiname":apiname,"apiparam":userjson}},
     * with userjson handed to JSONStringer.value. It returns null if the stringer throws a
     * JSONException, so callers must check for null.
     */
    public static JSONStringer SetJsonparam(String apiname, JSONStringer userjson) {

        JSONStringer myjsonvalue = null;
        try {
            myjsonvalue = new JSONStringer()
                    .object()
                    .key("myparams")
                    .object()

                    .key("version")
                    .value("")

                    .key("format")
                    .value("")

                    .key("appkey")
                    .value("")

                    .key("apiname")
                    .value(apiname)

                    .key("apiparam")
                    .value(userjson)

                    .endObject()
                    .endObject();

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return myjsonvalue;

    }

    /**
     * Builds the same envelope as SetJsonparam but without the appkey key, so myparams carries
     * only version, format, apiname and apiparam; it returns null on a JSONException.
     */
    public static JSONStringer SetJsonFewParam(String apiname, JSONStringer userjson) {

        JSONStringer myjsonvalue = null;
        try {
            myjsonvalue = new JSONStringer()
                    .object()
                    .key("myparams")
                    .object()

                    .key("version")
                    .value("")

                    .key("format")
                    .value("")

                    .key("apiname")
                    .value(apiname)

                    .key("apiparam")
                    .value(userjson)


                    .endObject()
                    .endObject();


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return myjsonvalue;
    }

    /**
     * Posts to MySettings.REQUESTURI_USER through WebUtils rather than getWebResult, so no network
     * check or Code/Msg handling applies. It returns the top-level "body" value as text, or ""
     * when there is no reply, the reply is not JSON, or body is the string "null" or "".
     */
    public static String SetJsonFewString(List<NameValuePair> params) {

        String body = "";
        String data = WebUtils.postHttpDataJson(MySettings.REQUESTURI_USER, params);

        if (data != null) {
            try {
                JSONObject myobject = new JSONObject(data);
                // get throws a JSONException when "body" is absent, and the catch leaves the
                // default "".
                if (myobject.get("body") != null && !myobject.get("body").equals("null") && !myobject.get("body").equals("")) {
                    body = myobject.get("body").toString();
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        return body;

    }

    /**
     * Returns only the Result text: "" in the offline and no-data cases built by newGetWebResult,
     * and whatever the WebResult holds if the reply could not be parsed.
     */
    public static String SetJsonString(List<NameValuePair> params, String apiname) {

        String result = null;

        WebResult wr = getWebResult(params, apiname);
        if (wr != null) {
            result = wr.getResult();
        }

        return result;

    }


    /**
     * Follows the same steps as SetJsonString: one post through getWebResult, then the Result text
     * is returned.
     */
    public static String SetJsonStringToERP(List<NameValuePair> params, String apiname) {

        String result = null;

        WebResult wr = getWebResult(params, apiname);
        if (wr != null) {
            result = wr.getResult();
        }

        return result;

    }

    /**
     * Returns a map with only the keys "Code" and "Msg"; the Result payload is dropped. For
     * example, an offline call gives {Code="222", Msg=网络连接失败！}.
     */
    public static Map<String, String> getErpResultCode(List<NameValuePair> params, String apiname) {
        Map<String, String> map = new HashMap<String, String>();
        WebResult wr = getWebResult(params, apiname);
        if (wr != null) {
            map.put("Code", wr.getCode());
            map.put("Msg", wr.getMsg());
        }
        return map;
    }

    /**
     * Works like getErpResultCode but also puts "Result", so callers get all three reply fields as
     * strings.
     */
    public static Map<String, String> getResultCode(List<NameValuePair> params, String apiname) {
        Map<String, String> map = new HashMap<String, String>();
        WebResult wr = getWebResult(params, apiname);
        if (wr != null) {
            map.put("Code", wr.getCode());
            map.put("Msg", wr.getMsg());
            map.put("Result", wr.getResult());
        }
        return map;
    }

    /**
     * Returns a one-entry map whose key is the reply Code and whose value is Result parsed by
     * resolveData. For example, Code "200" with Result [{"id":"7"}] gives {"200"=[{id="7"}]}.
     * Offline gives {"222"=[]}, because "" does not parse as an array.
     */
    public static Map<String, List<Map<String, String>>> getJsonResultAndCode(List<NameValuePair> params, String apiname) {
        Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();
        WebResult wr = getWebResult(params, apiname);

        if (wr != null) {
            String code = wr.getCode();
            List<Map<String, String>> list = resolveData(wr.getResult());
            map.put(code, list);
        }
        return map;
    }

    /**
     * 解析JSON tree
     */
    public static List<Category> getTrees(String jsonStr) {

        // Works recursively. Each element becomes a Category with "text" as the label and "id" as
        // the cat_id, and any "children" value is read back as text and parsed by this same
        // method. For example, [{"text":"A","id":"1","children":[{"text":"B","id":"2"}]}] yields A
        // with a one-item list holding B. On a parse error it returns the categories built so far.
        List<Category> categorys = new ArrayList<Category>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                Category category = new Category();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                category.setLabel(jsonObject.optString("text"));
                category.setCat_id(jsonObject.optString("id"));
                if (jsonObject.has("children")) {
                    category.setList(getTrees(jsonObject.optString("children")));
                }
                categorys.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categorys;

    }


    /**
     * Turns a JSON array of objects into one HashMap per object, reading every value through
     * getString so numbers come back as text. For example, [{"id":1}] gives [{id="1"}]. Null input
     * gives an empty list, and malformed input gives the maps finished before the error. Key order
     * in each map is not kept.
     */
    public static List<Map<String, String>> resolveData(String jsonStr) {
        List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
        if (jsonStr == null) {
            return ls;
        }
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    JSONArray nameArr = jsonObject.names();
                    Map<String, String> data = new HashMap<String, String>();

                    for (int j = 0; j < nameArr.length(); j++) {
                        String name = nameArr.getString(j);
                        data.put(name, jsonObject.getString(name));
                    }

                    ls.add(data);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ls;
    }

    /**
     * 获取map
     */
    public static Map<String, String> getJsonMap(String jsonStr) {
        // Reads only the first object of the array into a map of string values. It returns null,
        // not an empty map, when the array is empty or the text is not a JSON array.
        Map<String, String> data = null;
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            if (jsonArr.length() > 0) {
                JSONObject jsonObject = jsonArr.getJSONObject(0);
                data = new HashMap<String, String>();
                data.clear();
                for (Iterator<?> it = jsonObject.keys(); it.hasNext(); ) {
                    String name = it.next().toString();
                    data.put(name, jsonObject.getString(name));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Creates a fresh instance for each call, so requests share no instance state.
     */
    public static WebResult getWebResult(List<NameValuePair> params, String apiname) {

        return new SetParamDao().newGetWebResult(params, apiname);
    }

    // Posts the params to REQUESTURI + apiname and wraps the Code/Msg/Result reply
    private WebResult newGetWebResult(List<NameValuePair> params, String apiname) {
        WebResult wr = new WebResult();
        String data = null;

        // Runs before any request is built: with no network it returns Code "222" and an empty
        // Result without touching the HttpClient.
        if (!NetUtil.isNetworkAvailable(DemoApplication.getInstance())) {
            wr.setCode("222");
            wr.setMsg("网络连接失败！");
            wr.setResult("");
            return wr;
        }

        HttpClient httpclient = WebUtils.getHttpClient();
        HttpPost httpPost = new HttpPost(MySettings.REQUESTURI + apiname);
        try {
            // A null params list sends the POST with no body; otherwise the pairs are form-encoded
            // as UTF-8.
            if (params != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            // Any exception from encoding, executing or reading the entity is only logged and
            // leaves data null, which produces the Code "110" result below.
            HttpResponse response = httpclient.execute(httpPost);
            data = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(MySettings.REQUESTURI + apiname, "UnsupportedEncodingException");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.d(MySettings.REQUESTURI + apiname, "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(MySettings.REQUESTURI + apiname, "IOException");
            e.printStackTrace();
        } catch (Exception ec) {
            ec.printStackTrace();
        }
        // Reads Code, Msg and Result in that order. A non-JSON reply or a missing key stops
        // parsing at that point, so the later fields keep what the new WebResult held.
        if (data != null) {
            try {
                JSONObject myobject = new JSONObject(data);
                wr.setCode(myobject.getString("Code"));
                wr.setMsg(myobject.getString("Msg"));
                wr.setResult(myobject.getString("Result"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            wr.setCode("110");
            wr.setMsg("无返回数据");
            wr.setResult("");
        }

        return wr;
    }

    /**
     * Returns Result only when Code is exactly "200", and null otherwise. In either case a
     * non-null code is copied into the static OrderDao.code, overwriting the previous call's
     * value.
     */
    public static String getSuccResult(List<NameValuePair> params, String apiname) {
        String data = null;
        WebResult wr = getWebResult(params, apiname);
        if (wr.getCode() != null && "200".equals(wr.getCode())) {
            data = wr.getResult();
        }
        if (wr.getCode() != null) {
            OrderDao.code = wr.getCode();
        }
        return data;
    }

    /**
     * Returns the same Code/Msg map as getErpResultCode.
     */
    public static Map<String, String> getWebServiceCode(List<NameValuePair> params, String apiname) {
        Map<String, String> map = new HashMap<String, String>();
        WebResult wr = getWebResult(params, apiname);
        if (wr != null) {
            map.put("Code", wr.getCode());
            map.put("Msg", wr.getMsg());
        }
        return map;
    }

    /**
     * Re-serializes each element and lets Gson map it to className, then casts the bean to
     * CusCart, so className has to be CusCart or a subclass. Malformed text ends the loop, and the
     * beans built so far are returned.
     */
    public static List<Object> getListFromJsonArr(String str, Class className) {
        List<Object> cart = new ArrayList<Object>();
        try {
            JSONArray arr = new JSONArray(str);
            Gson g = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = (JSONObject) arr.get(i);

                CusCart cartBean = (CusCart) g.fromJson(json.toString(), className);

                cart.add(cartBean);

            }

            return cart;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return cart;
    }


    /**
     * Works like getListFromJsonArr but casts to PromotionProductionBean, so className must be
     * that class or a subclass.
     */
    public static List<Object> getListFromJsonArrPromotionProductionBean(String str, Class className) {
        List<Object> cart = new ArrayList<Object>();
        try {
            JSONArray arr = new JSONArray(str);
            Gson g = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = (JSONObject) arr.get(i);

                PromotionProductionBean promotionProductionBean = (PromotionProductionBean) g.fromJson(json.toString(), className);

                cart.add(promotionProductionBean);

            }

            return cart;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return cart;
    }

    /**
     * Parses each element as a CusCart through a TypeToken; a JSONException returns the items
     * parsed so far.
     */
    public static List<Object> getListFromJsonArrPromotion(String str, Class className) {
        List<Object> cart = new ArrayList<Object>();
        try {
            JSONArray arr = new JSONArray(str);
            Gson g = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = (JSONObject) arr.get(i);

                Gson gson = new Gson();
                Type type = new TypeToken<CusCart>() {
                }.getType();
                CusCart cartBean = gson.fromJson(json.toString(), type);

                cart.add(cartBean);

            }

            return cart;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return cart;
    }
}
