package com.gardetia.haian.model.main.city.healthrecord;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the follow-up list: a stage name (高血压随访 / 糖尿病随访) and its records, which the
 * detail screen receives as the "followInfo" extra.
 */
public class FollowInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private ArrayList<FollowInfo> followInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FollowInfo> getFollowInfo() {
        return followInfo;
    }

    public void setFollowInfo(ArrayList<FollowInfo> followInfo) {
        this.followInfo = followInfo;
    }
}
