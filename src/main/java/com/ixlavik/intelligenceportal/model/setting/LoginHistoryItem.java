/*
 * Plain holder for one login entry's device model and time, each a string set by the setters or by
 * the parser.
 */
package com.ixlavik.intelligenceportal.model.setting;

/**
 * 文件名：LoginHistoryItem
 * <p/>
 * 描述：一条登录记录, 字段名与服务端 logList 中的键相同(gson 解析)
 */

public class LoginHistoryItem {
    /** 登录设备型号 */
    private String devModel;
    /** 登录时间 */
    private String operateTime;

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    /**
     * operateTime is kept as text and never parsed, so its format is whatever was set.
     */
    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

}
