package com.gardetia.haian.model.main.city;

import java.util.List;

/**
 * One first-level group of the "all services" template ("citygrid"): a classify label with its
 * second-level groups, each of which lists key/name module entries. Parsed with Gson.
 */
public class ALLMoudleInfo {

    private String classify;
    private List<ModuleListBeanX> moduleList;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<ModuleListBeanX> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ModuleListBeanX> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * A second-level group: its classify label and the module entries under it.
     */
    public static class ModuleListBeanX {

        private String classify;
        private List<ModuleListBean> moduleList;

        public String getClassify() {
            return classify;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public List<ModuleListBean> getModuleList() {
            return moduleList;
        }

        public void setModuleList(List<ModuleListBean> moduleList) {
            this.moduleList = moduleList;
        }

        /**
         * A module entry: the menu key and the name shown when the menu does not know the key.
         */
        public static class ModuleListBean {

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
