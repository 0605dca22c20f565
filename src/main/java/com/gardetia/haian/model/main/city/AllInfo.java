package com.gardetia.haian.model.main.city;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the "all services" screens: its title, classify code, icon and image, and the
 * modules shown in its grid (empty until set: the all-services screen pads a new group's grid
 * before any module is known).
 */
public class AllInfo {

    private String title;
    private String classify;
    private String icon;
    private String image;
    private List<ZjsyCityMainName> gridModuleList = new ArrayList<ZjsyCityMainName>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ZjsyCityMainName> getGridModuleList() {
        return gridModuleList;
    }

    public void setGridModuleList(List<ZjsyCityMainName> gridModuleList) {
        this.gridModuleList = gridModuleList;
    }
}
