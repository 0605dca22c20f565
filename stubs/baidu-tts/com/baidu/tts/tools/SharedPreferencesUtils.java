// Stand-in for the Baidu speech-synthesis SDK (com.baidu.tts), which Maven Central does not serve.
// Its preference helper stores strings in the app's own SharedPreferences.
package com.baidu.tts.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps strings in the SDK's preference file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "baidu_tts_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
