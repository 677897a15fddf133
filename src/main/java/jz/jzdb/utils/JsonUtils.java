/*
 * Converts JSON text into Java objects using one Gson instance, built lazily on the first
 * conversion. It also reads single string fields from the first element of a JSON array using
 * org.json. The conversions swallow parse errors and return null. The field readers return a fixed
 * fallback text instead.
 */
package jz.jzdb.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static JsonUtils mUtils = new JsonUtils();

    private Gson mGson = null;

    public static JsonUtils getInstance() {
        // mUtils is set at class load, so this returns the shared instance. A new, unshared
        // instance would appear only if the field were null.
        return mUtils == null ? new JsonUtils() :mUtils;
    }
    /**
     * 将json格式转换成java对象
     *
     * @param jsonString json格式数据
     * @param cls        需要转换成的实体
     * @return 返回一个Object
     */
    public  <T> T jsonToObject(String jsonString, Class<T> cls) {
        //去掉括号
        T t = null;
        // Removes every square bracket, including any inside string values, so a one-element array
        // such as [{"a":1}] becomes {"a":1}. Several objects become comma-joined text that Gson
        // rejects, so the result is null. A null jsonString throws here, before the try.
        String content = jsonString.replace("[", "").replace("]", "");
        System.out.println(content);
        try {
            if (mGson == null) {
                mGson = new GsonBuilder().serializeNulls()
                        .create();
            }
            t = mGson.fromJson(content, cls);
        } catch (Exception e) {
            System.err.println("报错信息" + e.getMessage());
        }
        return t;
    }

    /**
     * Same conversion, but the text is left unchanged and errors are dropped silently.
     */
    public  <T> T jsonToObjectk(String jsonString, Class<T> cls) {
        T t = null;
        try {
            if (mGson == null) {
                mGson = new GsonBuilder().serializeNulls()
                        .create();
            }
            t = mGson.fromJson(jsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * 将json转换成List<T>对象<br>
     *
     * @param json
     * @param classOfT
     * @return
     */
    public  <T> ArrayList<T> jsonToList(String json, Class<T> classOfT) {
        ArrayList<T> list = null;
        try {
            if (mGson == null) {
                mGson = new GsonBuilder().serializeNulls()
                        .create();
            }
            // The anonymous subclass keeps the generic type, so Gson first parses a list of
            // JsonObject and each element is then converted to classOfT separately.
            Type type = new TypeToken<ArrayList<JsonObject>>()
            {
            }.getType();
            ArrayList<JsonObject> jsonObjs = mGson.fromJson(
                    json, type);

            list = new ArrayList<T>();
            for (JsonObject jsonObj : jsonObjs) {
                list.add(mGson.fromJson(jsonObj, classOfT));
            }
            // An empty array gives an empty list.
            if (!list.isEmpty()) {
                LogUtils.d("//**--//"+list.get(0).toString());
            }
        } catch (Exception e) {
            // Any failure, including non-array or null json, discards the partial list and returns
            // null.
            LogUtils.d("json格式有误！");
            list = null;
        }
        return list;
    }

    /**
     * 判断返回状态
     *
     * @param jsonStr
     * @return
     */
    public String getNetStat(String jsonStr) {
        try {
            // Only the first element is read. An empty array, non-array text or a missing key
            // throws JSONException and yields the fallback.
            JSONArray tempArray = new JSONArray(jsonStr);
            JSONObject tempJsonObject = tempArray.getJSONObject(0);
            return tempJsonObject.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "异常";
    }
    public String getNetStat(String jsonStr,String key) {
        try {
            JSONArray tempArray = new JSONArray(jsonStr);
            JSONObject tempJsonObject = tempArray.getJSONObject(0);
            return tempJsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "异常";
    }
}
