package com.gardetia.haian.activities.msg;

import java.io.Serializable;

/**
 * A pushed message as the message lists receive it (Gson from allMsgList / readMsgList).
 * msgType is the push type that IntentActivityUtil.openJPushHistoryActivity routes on; msgStatus
 * "0" marks an offline message and "1" a pushed one, which are marked read in different ways.
 */
public class MsgInfo implements Serializable {

    private String id;
    private String msgId;
    private String title;
    private String context;
    private String pushTime;
    private String msgType;
    private String msgStatus;
    private String moudleKey;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMoudleKey() {
        return moudleKey;
    }

    public void setMoudleKey(String moudleKey) {
        this.moudleKey = moudleKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
