/*
 * Static helpers that store and read int and String values in the private SharedPreferences file
 * named by GlobalConstants.SP_NAME. Each call looks up the file again from the given Context and
 * overwrites the shared static sp and editor fields, so those fields hold only the objects of the
 * most recent call.
 */
package com.bravonor.wealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravonor.wealth.global.GlobalConstants;

/**
 * SharePreference工具类
 */
public class sharePreference {

    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * 往SharePreferences配置文件里存值
     * @param key
     * @param value
     */
    public static void putIntSharePreferences(Context context,String key, int value){
        sp = context.getSharedPreferences(GlobalConstants.SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored.
        editor.commit();
    }
    public static void putStringSharePreferences(Context context,String key, String value){
        sp = context.getSharedPreferences(GlobalConstants.SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * 获取SharePreferences配置文件里的值
     * @param key
     * @return
     */
    public static int getIntSharePreferences(Context context,String key){
        sp = context.getSharedPreferences(GlobalConstants.SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return sp.getInt(key, 0);
    }
    public static String getStringSharePreferences(Context context,String key){
        sp = context.getSharedPreferences(GlobalConstants.SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string.
        return sp.getString(key, "");
    }
}
