/*
 * Holds a menu list with a version string. Both getMenuList/setMenuList and
 * getZjsyCityModuleEntities/setZjsyCityModuleEntities read and write the one menuList field, so a
 * list set through either pair is what the other pair returns.
 */
package com.gardetia.haian.model.main.city;

import java.util.List;

public class MenuBean {

    private List<ZjsyCityModuleEntity> menuList;
    private String menuVersion;

    public String getMenuVersion() {
        return menuVersion;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public List<ZjsyCityModuleEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<ZjsyCityModuleEntity> menuList) {
        this.menuList = menuList;
    }

    public List<ZjsyCityModuleEntity> getZjsyCityModuleEntities() {
        return menuList;
    }

    public void setZjsyCityModuleEntities(List<ZjsyCityModuleEntity> menuList) {
        this.menuList = menuList;
    }
}
