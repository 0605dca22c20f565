/*
 * Holds login history entries as an ArrayList of LoginHistoryItem in the historys property, with a
 * getter and setter and no other logic.
 */
package com.ixlavik.intelligenceportal.model.setting;

import java.util.ArrayList;

/**
 * 文件名：LoginHistoryList
 * <p/>
 * 描述：登入历史列表
 */

public class LoginHistoryList {
    private ArrayList<LoginHistoryItem> historys;

    public ArrayList<LoginHistoryItem> getHistorys() {
        return historys;
    }

    public void setHistorys(ArrayList<LoginHistoryItem> historys) {
        this.historys = historys;
    }

}
