/*
 * Shares the page currently shown in a WebView. share copies the page URL to the clipboard, pulls
 * a content id out of the URL and starts an HTTP request for share details. The reply reaches
 * MHandler, which opens the one-key share panel through showShare, but only when the JSON holds
 * both weburl and imgurl. URLs that yield no id go to shareOnServer instead, mostly with a toast.
 * getInstance hands every caller one shared instance; shareWX and getExceptionString are
 * standalone static helpers.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.tool.onekeyshare.OnekeyShare;
import com.ixlavik.intelligenceportal.net.HttpSubmitGynj;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class GynjUtil {

    //声明Gynjutil			
    private static GynjUtil gynjUtil;
    //声明Context		
    private final Context mContext;

    public GynjUtil(Context mContext) {
        this.mContext = mContext;
    }

    //实例化gynjutil的方法		
    public static GynjUtil getInstance(Context context) {
        // The instance is created with the first context ever passed in. Later calls ignore their
        // argument and return that same object, so mContext stays the first caller's context.
        if (gynjUtil == null) {
            gynjUtil = new GynjUtil(context);
        }
        return gynjUtil;
    }

    //生成截屏缓存，复制当前URL，并按URL向后台请求分享信息
    public void share(WebView webView) {
        //截屏
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        webView.getDrawingCache();

        //取URL
        String urlCur = webView.getUrl();
        // The current page URL is put on the clipboard before any parsing, so it is copied even
        // when the share later fails.
        ClipboardManager clip = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(urlCur);
        urlCur = webView.getUrl();

        //后台请求
        if (urlCur.contains("type=jpg")) {
            // Image URLs carry the id after "id=". For example, ".../view?type=jpg&id=42" splits
            // into ["…type=jpg&", "42"], and "42" is sent. Everything after the first "id=" is
            // taken up to the next "id=", so any trailing parameters go along with it.
            String[] id = urlCur.split("id=");
            if (id.length >= 2) {
                new HttpSubmitGynj(mContext, MHandler, "http://gynj.example:8081/12345/GynjAppInterface?id=" + urlCur.split("id=")[1], 12).start();
            } else {
                // This failure branch only records the failure through shareOnServer; unlike the
                // two below, it shows no toast.
                shareOnServer(urlCur, "", 0, "", 1, "分享失败，url 格式不合法");
            }
        } else if (urlCur.contains("_ext")) {
            // For "_ext" pages the id is the part after the first underscore in the last path
            // segment before "_ext". For example, ".../content/news_123_ext.html" gives
            // "news_123", which splits into ["news", "123"], so "123" is sent. A segment with no
            // underscore goes to the failure branch.
            String[] id = urlCur.split("_ext")[0].split("/");
            if (id[id.length - 1].split("_").length > 1) {
                new HttpSubmitGynj(mContext, MHandler, "http://gynj.example:8081/12345/GynjAppInterface?id=" + id[id.length - 1].split("_")[1], 12).start();
            } else {
                shareOnServer(urlCur, "", 0, "", 1, "分享失败，url 格式不合法");
                Toast.makeText(mContext, "分享失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        } else {
            shareOnServer(urlCur, "", 0, "", 1, "分享失败，url 格式不合法");
            Toast.makeText(mContext, "分享失败，请稍后再试！", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 后台分享统计，当前为空实现
     *
     * @param webUrl     原内容链接
     * @param webLink    内容id
     * @param webId      内容编号
     * @param webName    名称
     * @param sharetype  分享类型
     * @param failreason 分享失败的原因
     */
    public static void shareOnServer(String webUrl, String webLink, int webId, String webName, int sharetype, String failreason) {
    }

    //分享到指定平台（网页类型）
    public static void shareWX(String title, String content, String platformName, String url, String imageUrl) {
        // Share type 4 is the web-page type. Title, text, link and image URL are all taken from
        // the arguments. The platform is looked up by name through ShareSDK, and the share starts
        // straight away, with no UI.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        //网页分享类型
        sp.setShareType(4);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.share(sp);
    }

    //显示分享bar
    public static void showShare(Context context, boolean silent, String title, String text, String platform, String url, String imageUrl) {
        // Builds and opens the OnekeyShare panel. setPlatform is called only when a name is given;
        // MHandler always passes null here.
        final OnekeyShare oks = new OnekeyShare();

// 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon, "我的南京");
// address是接收分享的地址
        oks.setAddress("12345678901");
// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=mqq&actionFlag=0&params=pname=com.ixlavik.intelligenceportal&versioncode=31&actionflag=0&channelid=");
// text是分享文本，所有平台都需要这个字段
        oks.setText(text);
// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath("/storage/sdcard0/DCIM/Carmera/1410908702381.jpg");
// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(imageUrl);
// url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        oks.setLatitude(23.056082f);
        oks.setLongitude(113.385710f);
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
// 启动分享GUI
        oks.show(context);
    }

    /**
     * 后台请求返回后的回调handler
     */
    Handler MHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds GynjUtil. Code 5
        // carries the reply body as a JSON string in obj, code 6 marks a failed request, and any
        // other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5://http请求成功后回调
                    String title_url = (String) msg.obj;
                    JSONObject download;
                    try {
                        download = new JSONObject(title_url);
                        // optString returns "" for a missing key, so a reply that lacks weburl or
                        // imgurl falls through to the error toast. The "discription" field is used
                        // as both the share title and the share text.
                        if ((!"".equals(download.optString("weburl")))
                                && (!"".equals(download.optString("imgurl")))) {
                            showShare(mContext, false, download.optString("discription"),
                                    download.optString("discription"),
                                    null, download.optString("weburl"),
                                    download.optString("imgurl"));
                        } else {
                            Toast.makeText(mContext, "服务器返回异常", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mContext, "服务器返回异常", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    Toast.makeText(mContext, "图片信息获取失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 返回异常信息
     */
    public static String getExceptionString(Exception e) {
        // Returns null when given null; otherwise it returns the full stack trace as text, as
        // printStackTrace would print it.
        String exception = null;
        if (null != e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            exception = stringWriter.toString();
        }
        return exception;
    }


}
