/*
 * Carries one goods record as plain strings: audit opinion, release date, release type, status,
 * tags, title, id, head icon and a supplyPlatformInfo text. Each field has only a getter and a
 * setter, with no parsing, checking or defaults, so every value stays exactly as set and is null
 * until then.
 */
package com.gardetia.haian.model.main.city;

public class SupplyPlatform {
    // 商品审核意见
    private String goodsAuditOpinion;
    // 商品发布时间
    private String goodsReleaseDate;
    // 商品发布类型
    private String goodsReleaseType;
    // 商品状态
    private String goodsStatus;
    // 商品标签
    private String goodsTags;
    // 商品标题
    private String goodsTitle;
    // 商品ID
    private String id;
    // 商品头像
    private String headIcon;
    /**
     * Stored and returned unchanged like the other fields; nothing here ties its content to the
     * goods fields above.
     */
    private String supplyPlatformInfo;

    public String getGoodsAuditOpinion() {
        return goodsAuditOpinion;
    }

    public void setGoodsAuditOpinion(String goodsAuditOpinion) {
        this.goodsAuditOpinion = goodsAuditOpinion;
    }

    /**
     * The release date is kept as text, so any formatting or date parsing is left to the caller.
     */
    public String getGoodsReleaseDate() {
        return goodsReleaseDate;
    }

    public void setGoodsReleaseDate(String goodsReleaseDate) {
        this.goodsReleaseDate = goodsReleaseDate;
    }

    public String getGoodsReleaseType() {
        return goodsReleaseType;
    }

    public void setGoodsReleaseType(String goodsReleaseType) {
        this.goodsReleaseType = goodsReleaseType;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getGoodsTags() {
        return goodsTags;
    }

    public void setGoodsTags(String goodsTags) {
        this.goodsTags = goodsTags;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    /**
     * The id is a String, so comparing two records by id needs equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSupplyPlatformInfo() {
        return supplyPlatformInfo;
    }

    public void setSupplyPlatformInfo(String supplyPlatformInfo) {
        this.supplyPlatformInfo = supplyPlatformInfo;
    }
}
