/*
 * Keeps string values in two separate SharedPreferences files, a general one and a _CONFIG one,
 * through a single shared instance. The general save and get methods never touch the config file,
 * and the config ones never touch the general file, so the same key can hold different values in
 * each. Clearing empties only the config file.
 */
package com.gardetia.haian.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 兼容数据字典
 */

public class ZjsyDataDictionary {


    public static final String DataDictionaryName = "ZjsyDataDictionary";
    public static final String DataDictionaryName_CONFIG = "ZjsyDataDictionary_CONFIG";

    public static ZjsyDataDictionary mDataDictionary;


    /**
     * The first caller's context is kept in the shared instance; context arguments on later calls
     * are ignored.
     */
    public static ZjsyDataDictionary getInstance(Context context){

        if (mDataDictionary == null){

            mDataDictionary = new ZjsyDataDictionary(context);

        }

        return  mDataDictionary;
    }



    private Context mContext;

    public ZjsyDataDictionary(Context context){

        this.mContext = context;

    }


    /**
     * 保存json集合
     * @param identify
     * @param jsonString
     */
    public void saveDataDictionary(String identify , String jsonString){

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName , 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(identify , jsonString);

        // commit writes synchronously and blocks the caller until the file is saved; its success
        // flag is discarded here.
        editor.commit();
    }


    /**
     * 获得json集合
     * @param identify
     * @return
     */
    public String getDataDictionary(String identify){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName , 0);

        // An unknown key returns "" instead of null, which ConfigManager.haveConfig treats the
        // same as an empty saved value.
        String dataString = sharedPreferences.getString(identify , "");

        return dataString;
    }


    /**
     * 保存json集合
     * @param identify
     * @param jsonString
     */
    public void saveDataDictionaryConfig(String identify , String jsonString){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName_CONFIG , 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(identify , jsonString);

        editor.commit();
    }

    /**
     * 清空配置
     */
    public void clearDataDictionaryConfig() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName_CONFIG , 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the config file, including any is_gray entry saved through
        // ConfigManager; the gray flag held by CommonUtil is only worked out again on the next
        // ConfigManager.saveConfig.
        editor.clear();
        editor.commit();
    }


    /**
     * 获得json集合
     * @param identify
     * @return
     */
    public String getDataDictionaryConfig(String identify){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName_CONFIG , 0);

        String dataString = sharedPreferences.getString(identify , "");

        return dataString;
    }


}
