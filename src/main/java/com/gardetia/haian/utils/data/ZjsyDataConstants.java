/*
 * String constants naming stored user profile and session entries, plus two user-type codes; the
 * class holds no logic, and a value written under one of these keys can only be read back with the
 * identical string.
 */
package com.gardetia.haian.utils.data;

/**
 * @describle 数据字典常量标识化
 */

public class ZjsyDataConstants {


    // 普通用户
    public static final String USERTYPE_GUEST = "1";
    // 实名 党员 用户
    public static final String USERTYPE_REALNAMEUSER = "0";


    ////////////////////////////////////////////////////////////////
    public static final String USER_ID = "user_id";
    /**
     * Each key here begins with user_, but the part after it does not always match the constant
     * name: USER_SAVEDACCOUNT is user_account and USER_SAVEDPASSWORD is user_password.
     */
    public static final String USER_NAME = "user_name";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_AVATORURL = "user_avatorurl";

    public static final String USER_EXPIRE = "user_expire";
    /**
     * Keys keep their mixed case, such as user_roleId; SharedPreferences lookups are
     * case-sensitive, so user_roleid would name a different entry.
     */
    public static final String USER_ROLEID = "user_roleId";
    public static final String USER_SAVEDACCOUNT = "user_account";
    public static final String USER_SAVEDPASSWORD = "user_password";
    public static final String USER_TOKENTYPE = "user_tokenType";
    public static final String USER_USERTYPE = "user_userType";
    public static final String USER_ACCESSTOKEN = "user_accessToken"; // 用户token
    /**
     * This value is not a user_ key but a string wrapped in percent signs, distinct from
     * user_accessToken above.
     */
    public static final String TAG_USER_ACCESSTOKEN = "%TAG_USER_ACCESSTOKEN%"; // 用户token
    public static final String USER_REFRESHTOKEN = "user_refreshToken";
    public static final String USER_GESTURECLIPHER = "user_gestureCipher";
    public static final String USER_GESTUREENABLED = "user_gestureEnabled";
    public static final String USER_OPENID = "user_openid";


    public static final String USER_IDCARD = "user_idcard"; // 身份证号
    public static final String USER_department = "user_department"; // 支部编号
    public static final String USER_departmentName = "user_departmentName"; // 支部名称
    public static final String USER_isPm = "user_isPm"; //是否为管理员
    public static final String USER_joinDateTime = "user_joinDateTime"; //入党时间
    public static final String USER_partyAge = "user_partyAge"; // 党龄
    public static final String USER_partyOrganizationName = "user_partyOrganizationName"; //组织名
    public static final String USER_politicsStatus = "user_politicsStatus"; // 政治面貌
    public static final String USER_recommender = "user_recommender"; // 推荐人
    public static final String USER_workUnit = "user_workUnit"; //单位


}
