/*
 * Holds one menu module entirely as strings, stored and returned exactly as set. menuHref keeps
 * its encrypted form, and menuType and isPassword keep their flag strings, so nothing in this
 * class decodes, parses or interprets them.
 */
package com.gardetia.haian.model.main.city;

/**
 * One module of the server menu (menuList of 100031). Gson fills it by field name; ZjsyApplication
 * keeps the entries in moduleMap under their menuCode.
 */
public class ZjsyCityModuleEntity {

    /**
     * Separate from menuCode, which is the key moduleMap uses.
     */
    private String id;
    private String menuCode;//模块key
    private String menuName;//模块名称
    /**
     * Nothing in this class decrypts it; getMenuHref returns the stored text unchanged.
     */
    private String menuHref;//模块链接（AES加密）
    /**
     * A string flag, so "0" must be compared with equals, not as a number.
     */
    private String menuType;//模块类型，"0"为H5
    private String androidIcon;//模块图标
    private String androidNav;//导航图标
    private String backIcon;//横向背景图
    private String backIcon2;//纵向背景图
    /**
     * Under the rule in this comment, any other value, including null when the key is missing,
     * means no verification.
     */
    private String isPassword;//"1"为需要验证

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuHref() {
        return menuHref;
    }

    public void setMenuHref(String menuHref) {
        this.menuHref = menuHref;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getAndroidIcon() {
        return androidIcon;
    }

    public void setAndroidIcon(String androidIcon) {
        this.androidIcon = androidIcon;
    }

    public String getAndroidNav() {
        return androidNav;
    }

    public void setAndroidNav(String androidNav) {
        this.androidNav = androidNav;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(String backIcon) {
        this.backIcon = backIcon;
    }

    public String getBackIcon2() {
        return backIcon2;
    }

    public void setBackIcon2(String backIcon2) {
        this.backIcon2 = backIcon2;
    }

    public String getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }
}
