/*
 * Builds the labelled rows for a map point's detail page from one CommonBean, and the numeric type
 * picks the field set: 0 for a business, 1 for a tax service hall and 2 for a gymnasium. getData
 * asks getInfo to wrap each title, value and display mark in a DetailBean and returns the rows in
 * display order. In each of the three layouts the phone number is the last row.
 */
package com.gardetia.haian.activities.common;

import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.model.main.city.DetailBean;

import java.util.ArrayList;
import java.util.List;

/*****
 *公共的数据展示工具类
 ****/
public class CommonDataUtil {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares one
     * instance and its list field.
     */
    private static CommonDataUtil instance;
    private static final int BUSINESS = 0;
    private static final int TAXRUNMAP = 1;
    private static final int GYMNASIUM=2;
    /**
     * The detail adapter tests for 0 directly: rows with this mark are drawn as a star rating, and
     * rows with any other mark show their text.
     */
    private static final int XY_MARK = 0;//说明展示的是带星的
    private static final int COMMON_MARK = 1000;//普通
    private List<DetailBean> detailBeanList;

    public static CommonDataUtil getInstance() {
        if (instance == null) {
            instance = new CommonDataUtil();
        }
        return instance;
    }

    public List<DetailBean> getData(int type, CommonBean commonBean) {
        // Each call builds a new list, so a list returned earlier is not changed by a later call.
        // Any type other than 0, 1 or 2 gives an empty list, and for those three types commonBean
        // must not be null.
        detailBeanList = new ArrayList<>();
        if (type == BUSINESS) {
            detailBeanList.add(getInfo("商家名称", commonBean.getName(), COMMON_MARK));
            detailBeanList.add(getInfo("地址", commonBean.getAddress(), COMMON_MARK));
            detailBeanList.add(getInfo("商家类型", commonBean.getType(), COMMON_MARK));
            detailBeanList.add(getInfo("服务内容", commonBean.getContent(), COMMON_MARK));
            detailBeanList.add(getInfo("商家资质", commonBean.getQualification(), COMMON_MARK));
            // For type 0 this is row 5 of 7 (zero-based), and its content is read as a star count
            // rather than shown as text.
            detailBeanList.add(getInfo("商家信誉", commonBean.getReputation(), XY_MARK));
            detailBeanList.add(getInfo("服务电话", commonBean.getTel(), COMMON_MARK));
        } else if (type == TAXRUNMAP) {
            detailBeanList.add(getInfo("办税服务厅名称", commonBean.getName(), COMMON_MARK));
            detailBeanList.add(getInfo("办税服务厅地址", commonBean.getAddress(), COMMON_MARK));
            detailBeanList.add(getInfo("业务范围", commonBean.getBusinessScope(), COMMON_MARK));
            detailBeanList.add(getInfo("管辖范围", commonBean.getJurisdiction(), COMMON_MARK));
            detailBeanList.add(getInfo("办公时间", commonBean.getOpenTime(), COMMON_MARK));
            detailBeanList.add(getInfo("服务电话", commonBean.getTel(), COMMON_MARK));
        }else if(type == GYMNASIUM){
            detailBeanList.add(getInfo("名称", commonBean.getName(), COMMON_MARK));
            detailBeanList.add(getInfo("地址", commonBean.getAddress(), COMMON_MARK));
            detailBeanList.add(getInfo("开馆时间", commonBean.getOpenTime(), COMMON_MARK));
            detailBeanList.add(getInfo("收费标准", commonBean.getCharge(), COMMON_MARK));
            detailBeanList.add(getInfo("经营项目", commonBean.getOperatingProject(), COMMON_MARK));
            detailBeanList.add(getInfo("服务电话", commonBean.getTel(), COMMON_MARK));
        }
        return detailBeanList;
    }

    private DetailBean getInfo(String title, String content, int mark) {
        DetailBean detailBean = new DetailBean();
        detailBean.setTitle(title);
        detailBean.setContent(content);
        detailBean.setMark(mark);
        return detailBean;
    }
}
