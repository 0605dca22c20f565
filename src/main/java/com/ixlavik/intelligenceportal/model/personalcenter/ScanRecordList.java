/*
 * Wraps a list of ScanRecord items in the single property resp, read and written through a plain
 * getter and setter.
 */
package com.ixlavik.intelligenceportal.model.personalcenter;

import java.util.List;

/**
 * 文件名：ScanRecordList
 * <p/>
 * 描述：扫码记录集合实体类
 */

public class ScanRecordList {
    private List<ScanRecord> resp;

    public List<ScanRecord> getResp() {
        return resp;
    }

    public void setResp(List<ScanRecord> resp) {
        this.resp = resp;
    }

}
