/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (ShareSDK Wechat platform, not
 * on Maven Central): the app-extend media object, carrying the app's own extInfo string.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
    public byte[] fileData;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo, String filePath) {
        this.extInfo = extInfo;
        this.filePath = filePath;
    }
}
