/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (ShareSDK Wechat platform, not on
 * Maven Central): a message WeChat hands to the app, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String mediaTagName;
    public String messageAction;
    public String messageExt;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** 消息中的媒体对象 */
    public interface IMediaObject {
    }
}
