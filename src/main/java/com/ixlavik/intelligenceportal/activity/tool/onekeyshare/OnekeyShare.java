package com.ixlavik.intelligenceportal.activity.tool.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.gardetia.wxshare.WxConstants;
import com.gardetia.wxshare.ZjsyWxShare;

import java.io.File;

/**
 * One-tap share of a titled link. The share goes through the app's WeChat share module: to
 * WeChat friends for platform "Wechat", to moments for "WechatMoments", and through the module's
 * platform picker when no platform is set. A handler given to the constructor receives what 0
 * when the share succeeded and what 1 (error text as obj) when it failed.
 */
public class OnekeyShare {

    public static final String PLATFORM_WECHAT = "Wechat";
    public static final String PLATFORM_WECHAT_MOMENTS = "WechatMoments";

    private final Handler handler;
    private int notificationIcon;
    private String notificationTitle;
    private String address;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private Bitmap imageData;
    private String url;
    private float latitude;
    private float longitude;
    private boolean silent;
    private String platform;
    private boolean disableSSO;

    public OnekeyShare() {
        this(null);
    }

    public OnekeyShare(Handler handler) {
        this.handler = handler;
    }

    /** Icon and title of the notification that reports the outcome. */
    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    /** Receiver address for platforms that send to an address (mail, SMS). */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link behind the title, for platforms that show one. */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A local picture for the share; used as thumbnail when no bitmap is given. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** A picture on the network; used as thumbnail when there is no local picture. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /** Share without an edit page. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Share straight to this platform instead of offering the picker. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Do not authorize through the platform's own app (SSO). */
    public void disableSSOWhenAuthorize() {
        this.disableSSO = true;
    }

    public void show(Context context) {
        ZjsyWxShare share = ZjsyWxShare.getInstance(context, WxConstants.APP_ID);
        ZjsyWxShare.ShareListener listener = new ZjsyWxShare.ShareListener() {
            @Override
            public void onShare(boolean isSuccess, String errorMsg) {
                if (handler != null) {
                    handler.obtainMessage(isSuccess ? 0 : 1, errorMsg).sendToTarget();
                }
            }
        };
        Bitmap icon = imageData;
        if (icon == null && imagePath != null && new File(imagePath).exists()) {
            icon = BitmapFactory.decodeFile(imagePath);
        }
        String iconUrl = imageUrl == null ? "" : imageUrl;
        if (PLATFORM_WECHAT.equals(platform)) {
            if (icon != null) {
                share.shareUrlWeichat(title, text, url, icon, listener);
            } else {
                share.shareUrlWeichat(title, text, url, iconUrl, listener);
            }
        } else if (PLATFORM_WECHAT_MOMENTS.equals(platform)) {
            if (icon != null) {
                share.shareUrlWeichatMoments(title, text, url, icon, listener);
            } else {
                share.shareUrlWeichatMoments(title, text, url, iconUrl, listener);
            }
        } else if (icon != null) {
            share.wxShare(title, text, url, icon, listener);
        } else {
            share.wxShare(title, text, url, iconUrl, listener);
        }
    }
}
