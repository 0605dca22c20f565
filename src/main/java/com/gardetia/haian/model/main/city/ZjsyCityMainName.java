/*
 * Describes one module entry on the main city screen: a key, name and picture id set by the
 * constructor, plus optional type, link, icon, download address, city id, pinyin, password flag
 * and styled home text. At creation only the constructor's three values and the two initialized
 * fields have values; the rest stay null until set.
 */
package com.gardetia.haian.model.main.city;

import android.text.SpannableString;

public class ZjsyCityMainName {

    private String key;//模块key
    /**
     * Defaults to the string "1", and line defaults to false, so an entry built only through the
     * constructor already has these two values.
     */
    private String moudleType = "1";//模块类型
    private String moudleUrl;//模块链接
    private String moudlePic;//模块图标
    private String moudlePicUrl;//模块下载地址
    private String cityClassid;//接口对应的城市ID
    private boolean line = false;//是否显示横线

    private String pinyin;
    /**
     * A plain int that only the constructor and setPicId set.
     */
    private int picId;
    private String name;
    private String isPassword;
    /**
     * An Android SpannableString, so this text can carry styling spans, unlike the plain string
     * fields.
     */
    private SpannableString homeInfo;

    public ZjsyCityMainName(String key, int picId, String name) {
        this.key = key;
        this.picId = picId;
        this.name = name;
    }

    public SpannableString getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(SpannableString homeInfo) {
        this.homeInfo = homeInfo;
    }

    /**
     * isPassword is a String, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    public String getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    public int getPicId() {
        return picId;
    }

    public String getName() {
        return name;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMoudleType() {
        return moudleType;
    }

    public void setMoudleType(String moudleType) {
        this.moudleType = moudleType;
    }

    public String getMoudleUrl() {
        return moudleUrl;
    }

    public void setMoudleUrl(String moudleUrl) {
        this.moudleUrl = moudleUrl;
    }

    public String getMoudlePic() {
        return moudlePic;
    }

    public void setMoudlePic(String moudlePic) {
        this.moudlePic = moudlePic;
    }

    public String getMoudlePicUrl() {
        return moudlePicUrl;
    }

    public void setMoudlePicUrl(String moudlePicUrl) {
        this.moudlePicUrl = moudlePicUrl;
    }

    public String getCityClassid() {
        return cityClassid;
    }

    public void setCityClassid(String cityClassid) {
        this.cityClassid = cityClassid;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }
}
