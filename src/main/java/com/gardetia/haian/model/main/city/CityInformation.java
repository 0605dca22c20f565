package com.gardetia.haian.model.main.city;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The news list of a 100004 reply (querySource.do): the "data" array, one item per news entry,
 * in the order the server sends them.
 */
public class CityInformation {
    private List<CityInfomationItem> informationList;

    public List<CityInfomationItem> getInformationList() {
        return informationList;
    }

    public void setInformationList(List<CityInfomationItem> informationList) {
        this.informationList = informationList;
    }

    /**
     * Rebuilds the list from a JSONArray. Each element is parsed on its own with Gson. Anything
     * other than a JSONArray leaves an empty list.
     */
    public void load(Object obj) {
        informationList = new ArrayList<CityInfomationItem>();
        if (!(obj instanceof JSONArray)) {
            return;
        }
        JSONArray jsonArray = (JSONArray) obj;
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            informationList.add(gson.fromJson(jsonArray.optString(i), CityInfomationItem.class));
        }
    }

    public static class CityInfomationItem {

        /**
         * url : 新闻链接
         * sourceLabel : 新闻标题
         * createTime : yyyy-MM-dd HH:mm:ss
         */

        private String url;
        private String sourceLabel;
        private String createTime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSourceLabel() {
            return sourceLabel;
        }

        public void setSourceLabel(String sourceLabel) {
            this.sourceLabel = sourceLabel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
