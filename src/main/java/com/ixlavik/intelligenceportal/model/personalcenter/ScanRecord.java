/*
 * Plain holder for one scan record's description and time, with getters and setters that do no
 * checks.
 */
package com.ixlavik.intelligenceportal.model.personalcenter;

/**
 * 文件名：ScanRecord
 * <p/>
 * 描述：一条扫码记录(二维码被使用的说明与时间)
 */

public class ScanRecord {
    /** 使用说明 */
    private String useDesc;
    /** 使用时间 */
    private String createTime;

    public String getUseDesc() {
        return useDesc;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }

    /**
     * createTime is a string; no format is enforced here, so sorting or parsing it is up to
     * callers.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
