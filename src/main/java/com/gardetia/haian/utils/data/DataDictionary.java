/*
 * Keeps string values in the "DataDictionary" SharedPreferences file, through one shared instance
 * that newInstance creates on its first call and returns on every later one.
 */
package com.gardetia.haian.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 数据字典
 */

public class DataDictionary {


    public static final String DataDictionaryName = "DataDictionary";
    public static DataDictionary mDataDictionary;


    /**
     * Later calls ignore their context argument and reuse the instance built with the first one.
     */
    public static DataDictionary newInstance(Context context){

        if (mDataDictionary == null){

            mDataDictionary = new DataDictionary(context);

        }

        return  mDataDictionary;
    }



    private Context mContext;

    public DataDictionary(Context context){

        this.mContext = context;

    }




    public void saveDataDictionary(String identify , String jsonString){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName , 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(identify , jsonString);

        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }


    public String getDataDictionary(String identify){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(this.DataDictionaryName , 0);

        // An unknown key returns "" rather than null.
        String dataString = sharedPreferences.getString(identify , "");

        return dataString;
    }




}
