/*
 * Gson helpers that turn JSON text into beans, lists and maps and back, sharing one static Gson
 * and one Gson JsonParser. parse falls back to an error bean built by createT on a null result or
 * any exception, while jsonToObject returns null on failure.
 */
package com.lorvalio.utils.httputil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonParser {

    public static Gson gson = new Gson();
    public static com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();

    public static <T> T parse(String str, Class<T> t) {
        try {
            // Gson returns null for null or empty input, and that also leads to the error bean.
            T temp = gson.fromJson(str, t);
            return temp == null ? createT(str, t) : temp;
        } catch (Exception e) {
            T temp = createT(str, t);
            e.printStackTrace();
            return temp;
        }
    }

    private static <T> T createT(String str, Class<T> t) {
        T temp = null;
        try {
            // Needs public setC(String) and setM(String) on t. C becomes "-1", and M gets the
            // timeout message when the raw text contains "Timeout", else the network-error
            // message. If either method is missing, or str is null, the catch returns a fresh
            // instance with nothing set.
            temp = t.newInstance();
            Method methodsetC = t.getMethod("setC", String.class);
            methodsetC.invoke(temp, "-1");
            Method methodsetM = t.getMethod("setM", String.class);
            if (str.contains("Timeout")) {
                methodsetM.invoke(temp, "网络超时");
            } else {
                methodsetM.invoke(temp, "网络错误");
            }
        } catch (Exception e) {
            try {
                temp = t.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return temp;
    }

    public static <T> T jsonToObject(String str, Class<T> t) {
        try {
            return gson.fromJson(str, t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> changeGsonToList(String json, Class<T> clazz) {

        List<T> list = new ArrayList<T>();
        // Not caught here: text that is not a JSON array throws to the caller; each element is
        // converted on its own into clazz.
        JsonArray array = jsonParser.parse(json).getAsJsonArray();

        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }

        return list;

    }

    public static String toJsonStr(Object o) {
        return gson.toJson(o);
    }

    /**
     * T is erased at runtime, so the TypeToken fixes only the List and Map shape, and values come
     * back as Gson's default types, such as Double for numbers.
     */
    public static <T> List<Map<String, T>> changeGsonToListMaps(String gsonString) {
        return gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
        }.getType());
    }

    public static <T> Map<String, T> changeGsonToMaps(String gsonString) {
        return gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
        }.getType());
    }

}
