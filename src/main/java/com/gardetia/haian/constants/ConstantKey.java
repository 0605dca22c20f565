/*
 * Holds string keys with the "ha_" prefix that name city service entries, home items and other
 * sections. Each constant is a public static final String, so callers compare or store the value,
 * not the name. Several names end in short codes that are not expanded here.
 */
package com.gardetia.haian.constants;

public class ConstantKey {

    public final static String HA_CITY_NEWS = "ha_city_news";
    public final static String HA_CITY_XXXX = "ha_city_xxxx";
    public final static String HA_CITY_TCC = "ha_city_tcc";
    public final static String HA_CITY_YBYP = "ha_city_ybyp";
    public final static String HA_CITY_MORE = "ha_city_more";
    public final static String HA_CITY_BMSJ = "ha_city_bmsj";
    public final static String HA_CITY_BSDT = "ha_city_bsdt";
    public final static String HA_CITY_SFJN = "ha_city_sfjn";
    public final static String HA_CITY_BANNER = "ha_city_banner";
    public final static String HA_CITY_YLFW = "ha_city_ylfw";
    public final static String HA_CITY_YYGH = "ha_city_yygh";
    public final static String HA_CITY_JKDA = "ha_city_jkda";
    public final static String HA_CITY_TYCG = "ha_city_tycg";
    /**
     * The constant names and their values do not always match: this one holds "ha_city_ybddcx",
     * and HA_CITY_SHPD holds "ha_city_spd".
     */
    public final static String HA_CITY_YBDD = "ha_city_ybddcx";
    public final static String HA_CITY_ZGC = "ha_city_zgc";
    public final static String HA_CITY_BDTQ = "ha_city_bdtq";
    public final static String HA_CITY_SHPD = "ha_city_spd";
    public final static String HA_CITY_SNWWIFI = "ha_city_snwwifi";
    public final static String HA_HOME_SZ= "ha_home_sz";
    public final static String HA_GXPT="ha_gxpt";
    public final static String HA_HOME_XXZX="ha_home_xxzx";
    public final static String HA_YHA="ha_yha";
    public final static String HA_CITY_ALL="ha_city_all";

}
