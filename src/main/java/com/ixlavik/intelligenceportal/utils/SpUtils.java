/*
 * Stores one guide-display string in a "guide" preferences file that does not depend on the user
 * id. getInstance keeps the first instance and its Context for the process and ignores the Context
 * of later calls. getShowGuide returns "IS_UPDATE_FIRST_0" until setShowGuide has written a value.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储数据的管理类
 *
 */
public class SpUtils {

    private final Context mContext;
    private  static SpUtils spUtils;

    public static SpUtils getInstance(Context context){
        if(spUtils==null)
            spUtils=new SpUtils(context);
        return spUtils;
    }

    public SpUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void setShowGuide(String update){
        SharedPreferences sp = this.mContext.getSharedPreferences(
                "guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("IS_UPDATE_FIRST", update);
        editor.commit();
    }

    public String getShowGuide(){
        return mContext.getSharedPreferences("guide",
                Context.MODE_PRIVATE).getString("IS_UPDATE_FIRST",
                "IS_UPDATE_FIRST_0");
    }
}
