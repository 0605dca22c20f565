/*
 * Turns a JSON array of banner entries into a list ordered by each entry's sort number. load casts
 * its argument to an org.json JSONArray and reads every element back as JSON text. Gson builds a
 * CityBannerItem from each one, and the items are sorted and copied into bannerItemList. The
 * getter and setter expose that same field, so a call to load replaces any list set before.
 * CityBannerItem implements the XBanner library's BaseBannerInfo so the entries can be handed to
 * that banner view.
 */
package com.gardetia.haian.model.main.city;

import com.google.gson.Gson;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class CityBanner {
    private List<CityBannerItem> bannerItemList;

    public List<CityBannerItem> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<CityBannerItem> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    /**
     * The argument must be a JSONArray or the cast throws, and an empty array yields an empty
     * list. Gson matches JSON keys to field names, so keys such as image_url and menu_key fill the
     * fields of the same name.
     */
    public  void load(Object obj) {
        JSONArray jsonArray = (JSONArray) obj;
        bannerItemList = new ArrayList<CityBanner.CityBannerItem>();
        String json;
        CityBannerItem[] cityBannerItems= new CityBannerItem[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            json = jsonArray.optString(i);
            cityBannerItems[i] = new Gson().fromJson(json, CityBannerItem.class);
        }
        // Arrays.sort on objects is stable, so entries with equal sort values keep their array
        // order; sort values 3, 1, 2 come out as 1, 2, 3.
        Arrays.sort(cityBannerItems, new Comparator<CityBannerItem>() {
            @Override
            public int compare(CityBannerItem item1, CityBannerItem item2) {
                // 升序
                return item1.sort - item2.sort;
            }
        });
        for (int i = 0; i < cityBannerItems.length; i++) {
            bannerItemList.add(cityBannerItems[i]);
        }
        System.out.println("-----obj-----");
    }

    public class CityBannerItem implements BaseBannerInfo {

        /**
         * title : 左图右文1
         * sort : 1
         * menu_key : BANNER1
         */

        private String title;
        private String image_url;
        private String redirect_url;
        private int sort;
        private String menu_key;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getMenu_key() {
            return menu_key;
        }

        public void setMenu_key(String menu_key) {
            this.menu_key = menu_key;
        }

        @Override
        public String getXBannerTitle() {
            return null;
        }

        @Override
        public Object getXBannerUrl() {
            return null;
        }
    }
}
