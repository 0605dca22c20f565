/*
 * Describes a layout template made of several named sections: navigation and personal center
 * entries, grouped home entries, central area links, a city section and grouped "more" modules.
 * Every nested type is a non-static inner class, so each instance is tied to an enclosing
 * instance, and code outside must create one as outer.new Inner(). The leaf entries mostly share a
 * key and name pair, yet LT, Myhome and MoreMoudleList are separate types and cannot be swapped
 * for one another. Nothing here fills or checks the lists, and each stays null until its setter is
 * called.
 */
package com.gardetia.haian.model.main.city;

import com.gardetia.haian.adapters.main.MoudleTypeInfo;

import java.io.Serializable;
import java.util.List;

public class TempBean {

    private List<MoreTemp> moretemp;
    /**
     * A list of lists, so home entries come grouped, with each inner list holding one group of
     * Myhome items.
     */
    private List<List<Myhome>> myhome;
    /**
     * Navigation and the personal center both reuse City's LT entry type rather than a type of
     * their own.
     */
    private List<City.LT> navigation;
    private CityTemp citytemp;
    private List<City.LT> personalcenter;
    private List<Centralarea> centralarea;


    public List<MoreTemp> getMoretemp() {
        return moretemp;
    }

    public void setMoretemp(List<MoreTemp> moretemp) {
        this.moretemp = moretemp;
    }

    public List<List<Myhome>> getMyhome() {
        return myhome;
    }

    public void setMyhome(List<List<Myhome>> myhome) {
        this.myhome = myhome;
    }

    public List<City.LT> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<City.LT> navigation) {
        this.navigation = navigation;
    }

    public CityTemp getCitytemp() {
        return citytemp;
    }

    public void setCitytemp(CityTemp citytemp) {
        this.citytemp = citytemp;
    }

    public List<City.LT> getPersonalcenter() {
        return personalcenter;
    }

    public void setPersonalcenter(List<City.LT> personalcenter) {
        this.personalcenter = personalcenter;
    }

    public List<Centralarea> getCentralarea() {
        return centralarea;
    }

    public void setCentralarea(List<Centralarea> centralarea) {
        this.centralarea = centralarea;
    }

    /**
     * Pairs a module string with its list of key and name entries.
     */
    public class City {
        private String module;
        private List<LT> list;


        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public List<LT> getList() {
            return list;
        }

        public void setList(List<LT> list) {
            this.list = list;
        }

        /**
         * LT is nested inside City, which is itself inner to TempBean, so creating an LT needs a
         * City instance, which in turn needs a TempBean.
         */
        public class LT {
            private String key;
            private String name;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
    /**
     * 我的家园
     */
    public class Myhome {

        private String key;
        private String name;


        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }

    /**
     * Three levels deep: a MoreTemp holds MoreMoudle groups, and each MoreMoudle holds
     * MoreMoudleList entries. The top two levels share the same classify plus moduleList shape but
     * are distinct types.
     */
    public class MoreTemp{
        private String classify;
        private List<MoreMoudle> moduleList;

        public String getClassify() {
            return classify;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public List<MoreMoudle> getModuleList() {
            return moduleList;
        }

        public void setModuleList(List<MoreMoudle> moduleList) {
            this.moduleList = moduleList;
        }

        public class MoreMoudle {
            private String classify;
            private List<MoreMoudleList> moduleList;

            public String getClassify() {
                return classify;
            }

            public void setClassify(String classify) {
                this.classify = classify;
            }

            public List<MoreMoudleList> getModuleList() {
                return moduleList;
            }

            public void setModuleList(List<MoreMoudleList> moduleList) {
                this.moduleList = moduleList;
            }

            public class MoreMoudleList {


                private String key;
                private String name;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
    /**
     * 城市最新
     */
    public class CityTemp {

        private String classify;
        /**
         * Entries are MoudleTypeInfo objects from the adapters package, so this model depends on
         * that adapter type.
         */
        private List<MoudleTypeInfo> vpList;

        public String getClassify() {
            return classify;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public List<MoudleTypeInfo> getVpList() {
            return vpList;
        }

        public void setVpList(List<MoudleTypeInfo> vpList) {
            this.vpList = vpList;
        }
        /**
         * Pairs a module type string with a list of MoudleTypeInfo.ModuleListBean entries, and is
         * marked Serializable.
         */
        public class VpModuleListBean implements Serializable{

            private String moudleType;
            private List<MoudleTypeInfo.ModuleListBean> moduleList;

            public String getMoudleType() {
                return moudleType;
            }

            public void setMoudleType(String moudleType) {
                this.moudleType = moudleType;
            }

            public List<MoudleTypeInfo.ModuleListBean> getModuleList() {
                return moduleList;
            }

            public void setModuleList(List<MoudleTypeInfo.ModuleListBean> moduleList) {
                this.moduleList = moduleList;
            }

        }
    }

    /**
     * Unlike the other key and name entries, a central area item also carries a url string.
     */
    public class Centralarea{

        private String key;
        private String name;
        private String url;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
