package com.gardetia.haian.adapters.main;

import java.io.Serializable;
import java.util.List;

/**
 * One module block of a home template: its classify label, its display type ("A" to "D", read by
 * MoudleTempFragment and NewMoudleTempFragment) and its modules. Passed between fragments as a
 * Serializable argument, so the nested entries are Serializable too.
 */
public class MoudleTypeInfo implements Serializable {

    private String classify;
    private String moudleType;
    private List<ModuleListBean> moduleList;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getMoudleType() {
        return moudleType;
    }

    public void setMoudleType(String moudleType) {
        this.moudleType = moudleType;
    }

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ModuleListBean> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * A module of the block: menu key, name and a short description line.
     */
    public static class ModuleListBean implements Serializable {

        private String key;
        private String name;
        private String content;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
