// Stand-in for the XBanner library's banner data interface (com.stx.xhb.xbanner, not on Maven
// Central). The app's own banner view (com.gardetia.haian.views.banner.XBanner) shows the items.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {

    /** The text shown as the page's title, or null for none. */
    String getXBannerTitle();

    /** The image source of the page, or null when the caller loads the image itself. */
    Object getXBannerUrl();
}
