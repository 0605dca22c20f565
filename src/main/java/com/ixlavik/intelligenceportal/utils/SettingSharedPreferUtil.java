/*
 * Persists per-user app settings in SharedPreferences and keeps checkbox images in step with them.
 * Every reader and writer opens a file named from FILE_NAME, an underscore and the user id from
 * IpApplication, so each user id gets its own settings and one user never sees another's. setParam
 * writes a value by its runtime type and getParam reads one back, with a default for missing keys.
 * setCheckImageView uses both to keep a "0"/"1" string flag matched to an ImageView. The public
 * constants are the key names callers pass in.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

public class SettingSharedPreferUtil {

    public static final String ISREMEMBER = "isRemember";

    public static final String  ISMSG="isMsg";
    public static final String  ISMIDNIGHT="isMidNight";
    public static final String  ISNEXT="isNext";
    public static final String  ISGRID="isGrid";
    public static final String  ISCONFIGLOADED="isConfigLoaded";
    public static final String  ISSHOWWINDOW="isShowWindow";

    public static final String  ISRING="is_ring";
    public static final String  ISVIBRATE="isvibrate";


	public static final String FUNDBALANCE = "fundBalance";

    public static final String VerifyType = "VerifyType";

    public static final String ACCUM_FUNDS_BIND = "Accum_Funds_Bind";

    /**
     * This is only the base name; the real file name adds "_" and the user id, e.g.
     * "setting_date_42" for user id 42.
     */
    private static final String FILE_NAME = "setting_date";

    public static final String SOCIAL_SECURITY_BIND = "Social_Security_Bind";
    public static final String CAR_BIND = "Car_Bind";
    public static final String ELECTRIC_BIND = "Electric_Bind";
    public static final String GAS_BIND = "Gas_Bind";
    public static final String WATER_BIND = "Water_Bind";
    public static final String INCOME_TAX_BIND = "Income_Tax_Bind";
    public static final String DRIVING_LICENSE_LBIND = "Driving_License";

    public static final String USER_NAME = "userName";
    
    public static final String DOUBAN_SOCIALBIND = "Douban";
    public static final String GOOGLE_SOCIALBIND = "Google";
    public static final String TAOBAO_SOCIALBIND = "Taobao";
    public static final String TENCENT_SOCIALBIND = "Tencent";
    public static final String WEIXIN_SOCIALBIND = "WeiXin";
    public static final String SINA_SOCIALBIND = "Sina_SocialBind";

    /**登录相关*/
    public static final String IS_REGISTER_LOGIN = "is_register_login";

    public static final String IS_REGISTER_LOGIN_0 = "is_register_login_0";

    public static final String IS_REGISTER_LOGIN_1 = "is_register_login_1";

    /**罚单相关*/
    public static final String PECCANCY_COUNT = "peccancy_count";

    public static final String PECCANCT_LASTUPDATETIME = "peccancy_lastupdatetime";

    /**第一次更新相关*/
    public static final String IS_UPDATE_FIRST = "IS_UPDATE_FIRST";

    /**
     * The same string is the default SpUtils.getShowGuide returns, but SpUtils reads its own
     * "guide" file, not this per-user one.
     */
    public static final String IS_UPDATE_FIRST_0 = "IS_UPDATE_FIRST_0";

    public static final String IS_UPDATE_FIRST_1 = "IS_UPDATE_FIRST_1";


    public static final String IS_DISPLAY_NOTICE = "is_display_notice";

    public static final String IS_DISPLAY_LIGHT = "is_display_light";

    public static final String IS_ABOUT_FAMILY = "is_about_family";

    public static final String IS_ABOUT_ME = "is_about_me";

    public static final String IS_ABOUT_CITY = "is_about_city";

    public static final String MAIN_TAB = "main_tab";

    /**
     * 缴费信息相关
     */
    /**缓存水电气结果条数*/
    public static final String ELECACCOUNTS = "elec_accounts";
    public static final String GASACCOUNTS = "gas_accounts";
    public static final String WATERACCOUNTS = "water_accounts";

    public static final String ELEC_FEE_PRE_ = "elec_fee_pre_";
    public static final String WATER_FEE_PRE_ = "water_fee_pre_";
    public static final String GAS_FEE_PRE_ = "gas_fee_pre_";

    /**
     * 保存信息
     *
     * @param key    保存的key
     * @param object 保存的value
     */
    public static void setParam(Context context, String key, Object object) {

        // The branch is chosen by the value's runtime class name, so a null object throws
        // NullPointerException here. A type outside the five handled ones writes nothing, though
        // commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(
                FILE_NAME + "_"
                        + IpApplication.getInstance().getUserId_2(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously, so the value is saved before setParam returns.
        editor.commit();
    }

    /**
     * 获取保存信息
     *
     * @param dataType 其类名决定读取的类型
     * @param key      保存的key
     */
    public static Object getParam(Context context, String dataType, String key) {

        String type = dataType.getClass().getSimpleName();

        SharedPreferences sp = context.getSharedPreferences(
                FILE_NAME + "_"
                        + IpApplication.getInstance().getUserId_2(), Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            // Missing keys yield "", 0, false, 0f or 0L, so a stored default can't be told from an
            // absent key; hasKey answers that from the same per-user file.
            return sp.getString(key, "");
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, 0);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, false);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, 0);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, 0l);
        }

        return null;
    }

    /**
     * 判断是否有此key
     */
    public static boolean hasKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                FILE_NAME + "_"
                        + IpApplication.getInstance().getUserId_2(), Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * A null argument throws NullPointerException, so callers must pass a string; the "" that
     * getParam returns for an unset key counts as null here.
     */
    public static boolean isNull(String string) {
        // 验证字符串有效性
        return string.isEmpty() || string.equals("");
    }

    /**
     * With flag true this only shows the stored state; with flag false it flips the stored flag
     * and shows the new state. Any stored value other than "1" counts as unchecked, so toggling
     * from e.g. "x" writes "1".
     */
    public static void setCheckImageView(Context context,ImageView iv,String key,boolean flag){
        // A key that was never written reads back as "", so first use stores "0" and shows the
        // unchecked image, whatever flag is.
        if (isNull((String) getParam(context, "String", key))) {
            setParam(context, key, "0");
            iv.setBackgroundResource(R.drawable.check_out);
        } else {
            if(flag) {
                if (((String) getParam(context, "String", key)).equals("1")) {
                    iv.setBackgroundResource(R.drawable.check_orange);
                } else {
                    iv.setBackgroundResource(R.drawable.check_out);
                }
            }else{
                if (((String) getParam(context, "String", key)).equals("1")) {
                    // E.g. stored "1" with flag false writes "0" and shows check_out; the next
                    // call with false writes "1" back.
                    setParam(context, key, "0");
                    iv.setBackgroundResource(R.drawable.check_out);
                } else {
                    setParam(context, key, "1");
                    iv.setBackgroundResource(R.drawable.check_orange);
                }
            }

        }

    }

}
