package com.gardetia.haian.model.main.city.education;

/**
 * One banner page of the education home screen: image address, module key, title and link.
 */
public class NewsEntity {
    private String ImgURL;
    private String Key;
    private String Title;
    private String Url;

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
