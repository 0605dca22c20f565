/*
 * Reads and writes app configuration strings in the config store of the ZjsyDataDictionary
 * singleton, keyed by the constants below. After every save, the is_gray entry is read back and
 * its result passed to CommonUtil.setIsGray, so the gray flag follows the stored value after any
 * write.
 */
package com.gardetia.haian.utils.data;

import android.content.Context;

import com.gardetia.haian.utils.CommonUtil;

public class ConfigManager {
    public static final String CONFIG_AGREEMENT_URL = "use_agreement_url";
    public static final String CONFIG_PRIVACY_URL = "use_privacy_url";
    public static final String CONFIG_SERVICE_TEL = "service_tel";
    public static final String CONFIG_ABOUT_US_URL = "about_us_url";
    public static final String CONFIG_OFFICIAL_WEBSITE_URL = "official_website_url";
    public static final String CONFIG_COOPERATION_PAGE_URL = "cooperation_page_url";
    public static final String CONFIG_INTRODUTION_PAGE_URL = "introduction_page_url";

    public static final String BANK_SUPPORT_URL = "bank_support_url";
    public static final String SHARE_FRIEND_URL = "share_friend_url";
    public static final String USER_ADDRESS = "my_address";
    public static final String MOBILEREG_TIPS = "mobileReg_tips";
    public static final String ISSHOW_NTBT = "isshow_ntbt";

    public static final String REGISTER_OPERATOR_IS_OPEN = "register_operator_is_open";//运营商是否开启
    public static final String REGISTER_ALIPAY_IS_OPEN = "register_Alipay_is_open";//支付宝是否开启
    public static final String REGISTER_UNIONPAY_IS_OPEN = "register_unionpay_is_open";//银联是否开启
    public static final String REGISTER_FACE_IS_OPEN = "register_face_is_open";//刷脸是否开启
    public static final String REGISTER_PHOTOGRAPH_IS_OPEN = "register_photograph_is_open";//互认开启
    public static final String REGISTER_INVITE_IS_OPEN = "register_invite_is_open";//推荐人开启

    public static final String SCAN_QRCODE = "scan_qrcode";
    public static final String ACCOUNT_CANCELLATION_URL = "account_cancellation_url";//注销账号
    public static final String REGIST_GUIDE = "regist_guide";//互认注册开启

    //是否为灰度服务器
    public static final String IS_GRAY = "is_gray";


    /**
     * Stores val under key, then works out the gray flag from the store rather than from the
     * arguments. Saving key "is_gray" with "true" sets it true. Saving any other key keeps
     * whatever is_gray already holds. Values such as "TRUE" or "1" count as false because the
     * match is exact and case-sensitive.
     */
    public static void saveConfig(Context context, String key, String val) {
        ZjsyDataDictionary.getInstance(context).saveDataDictionaryConfig(key, val);

        // haveConfig first rules out a missing or empty entry, then only the exact string "true"
        // takes the gray branch; anything else, including no entry at all, sets the flag false.
        if (ConfigManager.haveConfig(context, IS_GRAY) && "true".equals(ConfigManager.getConfig(context, IS_GRAY))) {
            //是灰度服务器
            CommonUtil.setIsGray(context, true);
        } else {
            CommonUtil.setIsGray(context, false);
        }

    }

    /**
     * Returns an empty string, never null from the store itself, when the key was never saved,
     * because the store reads with "" as its default.
     */
    public static String getConfig(Context context, String key) {
        return ZjsyDataDictionary.getInstance(context).getDataDictionaryConfig(key);
    }

    /**
     * True only for a non-empty stored value, so a key saved as "" reads the same as one never
     * saved.
     */
    public static boolean haveConfig(Context context, String key) {
        String o = getConfig(context, key);
        if (o == null || o.equals("")) return false;
        return true;
    }

}
