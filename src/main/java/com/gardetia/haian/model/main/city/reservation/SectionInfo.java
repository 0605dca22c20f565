package com.gardetia.haian.model.main.city.reservation;

import java.io.Serializable;
import java.util.List;

/**
 * 一家医院的一类科室 (one entry of sectionInfo, 100060): the class name and its sections. Lists of
 * it travel between the hospital screens as the "sectionInfoList" extra.
 */
public class SectionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 科室分类 */
    private String classify;
    private List<Section> sectionList;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    /** 科室 (one entry of section[]): its id, name and registration fee in 元 */
    public static class Section implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
