/*
 * Stores typed lists as JSON strings in a private SharedPreferences file and reads them back, with
 * Gson converting in both directions. The constructor opens the named file and keeps one Editor
 * for every write.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LiveDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public LiveDataSave(Context context, String filename) {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 存储列表数据
     *
     * @param dataList 要存储的数据
     */
    public <T> void setDataList(String key, List<T> dataList) {
        // A null or empty list returns without writing, which leaves whatever was stored before.
        if (null == dataList || dataList.size() <= 0)
            return;
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(dataList);
        // clear() removes every key in the file, not just this one, so after a write the file
        // holds only this list.
        editor.clear();
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * 获取列表数据
     *
     * @param cls 列表元素的类型
     */
    public <T> List<T> getDataList(String key, Class<T> cls) {
        List<T> dataList = new ArrayList<T>();
        String strJson = preferences.getString(key, null);
        // A missing key yields a new empty list, never null.
        if (strJson == null)
            return dataList;
        Gson gson = new Gson();
        // getParameterized builds List<cls> at runtime. Without it, type erasure would leave Gson
        // producing maps instead of cls objects.
        dataList = gson.fromJson(strJson, TypeToken.getParameterized(List.class, cls).getType());
        return dataList;
    }

}
