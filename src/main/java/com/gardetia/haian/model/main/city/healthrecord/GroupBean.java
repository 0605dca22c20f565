/*
 * Pairs a group name with its child rows for an expandable list; the constructor and setChildren
 * keep the caller's list itself, not a copy, so later changes to that list show through
 * getChildren.
 */
package com.gardetia.haian.model.main.city.healthrecord;

import java.util.List;

/**
 * One expandable health group: its name and its rows.
 */
public class GroupBean {
    private String groupName;
    private List<ChildBean> children;

    public GroupBean(String groupName, List<ChildBean> children) {
        this.groupName = groupName;
        this.children = children;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildBean> children) {
        this.children = children;
    }
}
