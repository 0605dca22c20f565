/*
 * Describes one registration or verification option (id constant, drawable, label, description and
 * recommend flag) and builds the list of options offered. getList reads flags from
 * IpApplication.configMap to decide which of five configurable options to include, then always
 * appends three fixed ones, so the returned list holds three to eight items in insertion order.
 * getYiDongFlow reads another config entry and returns it as a string.
 */
package com.ixlavik.intelligenceportal.activity.newregister.entity;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

public class TypeItem {

    /**
     * Ids 0 to 12 name the registration methods; getList stores some of them as an item's id, and
     * callers can compare getId against these constants.
     */
    public static final int REGISTER_unionpay = 0;// 银联

    public static final int REGISTER_chinaunicon = 1;// 联通

    public static final int REGISTER_pic = 2;// 照片认证

    public static final int REGISTER_citizen = 3;// 市民认证

    public static final int REGISTER_invi = 4;// 邀请码验证

    public static final int REGISTER_underline = 5;// 线下注册

    public static final int REGISTER_social = 6;// 社保注册

    public static final int REGISTER_fund = 7;// 公积金注册

    public static final int REGISTER_telecom = 8;// 电信注册

    public static final int REGISTER_Alipay = 9;// 支付宝注册

    public static final int REGISTER_yidong = 10;// 中国移动注册

    public static final int REGISTER_ZMXY = 11;// 芝麻信用注册

    public static final int REGISTER_PHONE = 12;// 手机号认证

    private final int id;

    private final int imgId;

    private final String type;

    private final String describe;

    /**
     * Kept as a string; getList passes "0", "1" or "2" here.
     */
    private final String isRecommend;

    /**
     * 构造函数
     */
    public TypeItem(int id, int imgId, String type, String describe, String isRecommend) {
        this.id = id;
        this.imgId = imgId;
        this.type = type;
        this.describe = describe;
        this.isRecommend = isRecommend;
    }

    public int getId() {
        return id;
    }

    public int getImgId() {
        return imgId;
    }

    public String getType() {
        return type;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    /**
     * 获取list
     */
    public static List<TypeItem> getList() {
        // A new list is built on each call, so config changes made since the last call show up in
        // the result.
        List<TypeItem> list = new ArrayList<TypeItem>();

        // An option is left out only when its key exists and its value is exactly "1"; a missing
        // key, another value or a null value includes it. For example is_gjj_good = "0" adds the
        // fund item, and is_gjj_good = "1" skips it.
        if(!IpApplication.configMap.containsKey("is_gjj_good") || !"1".equals(IpApplication.configMap.get("is_gjj_good").getValue())) {  //启用
            list.add(new TypeItem(REGISTER_fund, R.drawable.register_fund, "公积金帐号认证", "", "1"));
        }

        if(!IpApplication.configMap.containsKey("is_mobileReg_good") || !"1".equals(IpApplication.configMap.get("is_mobileReg_good").getValue())) {  //启用
            list.add(new TypeItem(REGISTER_PHONE, R.drawable.register_phone, "手机实名认证", "", "2"));
        }

        if(!IpApplication.configMap.containsKey("is_alipay_good") || !"1".equals(IpApplication.configMap.get("is_alipay_good").getValue())) {  //启用
            list.add(new TypeItem(REGISTER_Alipay, R.drawable.register_alipay, "支付宝认证", "", "0"));
        }

        if(!IpApplication.configMap.containsKey("is_faceRec_good") || !"1".equals(IpApplication.configMap.get("is_faceRec_good").getValue())) {  //启用
            list.add(new TypeItem(REGISTER_ZMXY, R.drawable.register_face, "人脸识别认证", "", "2"));
        }

        if(!IpApplication.configMap.containsKey("is_bank_good") || !"1".equals(IpApplication.configMap.get("is_bank_good").getValue())) {  //启用
            list.add(new TypeItem(REGISTER_unionpay, R.drawable.register_unionpay, "银联卡实名认证", "", "0"));
        }

        // These three are added unconditionally, so the list is never empty.
        list.add(new TypeItem(REGISTER_pic, R.drawable.register_pic, "手持身份证照片认证", "", "1"));
        list.add(new TypeItem(REGISTER_invi, R.drawable.register_invi, "邀请码认证","适用于已收到邀请码的用户" , "1"));
        list.add(new TypeItem(REGISTER_underline, R.drawable.register_underline, "线下窗口认证", "", "1"));
        return list;
    }

    private static String getYiDongFlow(){
        // Returns "" unless china_mobile_flow is present with a non-null, non-empty value, so
        // callers never receive null.
        String flowStr = "";
        if (IpApplication.configMap.containsKey("china_mobile_flow") && null != IpApplication.configMap.get("china_mobile_flow").getValue() && !"".equals(IpApplication.configMap.get("china_mobile_flow").getValue())) {
            flowStr = IpApplication.configMap.get("china_mobile_flow").getValue();
        }
        return flowStr;
    }
}
