package com.ixlavik.intelligenceportal_demo.util;

import android.content.Context;

import com.ixlavik.intelligenceportal.IpApplication;

/**
 * 数据字典：在 com.gardetia.haian.utils.data.DataDictionary（文件 "DataDictionary"）之上增加按用户保存的数据。
 * *User 方法的键带当前用户id，每个用户的模板、菜单等互不覆盖；未登录时用户id为空串。
 */
public class DataDictionary extends com.gardetia.haian.utils.data.DataDictionary {

    private static DataDictionary instance;

    /**
     * 第一次调用时创建，之后返回同一实例
     */
    public static DataDictionary newInstance(Context context) {
        if (instance == null) {
            instance = new DataDictionary(context.getApplicationContext());
        }
        return instance;
    }

    public DataDictionary(Context context) {
        super(context);
    }

    /**
     * 保存当前用户的数据
     */
    public void saveDataDictionaryUser(String identify, String jsonString) {
        saveDataDictionary(userKey(identify), jsonString);
    }

    /**
     * 读取当前用户的数据，没有时返回""
     */
    public String getDataDictionaryUser(String identify) {
        return getDataDictionary(userKey(identify));
    }

    private static String userKey(String identify) {
        return IpApplication.getInstance().getUserId_2() + "_" + identify;
    }
}
