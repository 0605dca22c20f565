/*
 * Sends text, image and webpage messages to WeChat through the OpenSDK IWXAPI created in the
 * constructor. Webpage shares either go straight to shareUrl with a scene (chat, moments or
 * favorites), or go through the private wxShare. That method stores the data in instance fields
 * and starts SharePlatformActivity, after which wxShareWechat, wxShareWechatMoments or
 * wxShareWechatFavorite send the stored data. shareUrl gets or scales a thumbnail on an AsyncTask
 * and reports failures through onShareFinish, which fires and then clears the two static
 * listeners. shareToWechat writes a bitmap into app-specific external storage and hands WeChat a
 * FileProvider URI with read permission granted.
 */
package com.gardetia.wxshare;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardetia.wxshare.ui.SharePlatformActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 微信分享类
 */

public class ZjsyWxShare {

    /**
     * Used for activity launches, resources and the WeChat API; when this object is the singleton,
     * the static field keeps it for the process lifetime.
     */
    private Context mContext;
    /**
     * OpenSDK handle bound to the app id given to the constructor; every send goes through it.
     */
    private IWXAPI api;
    /** 事务类型：文字 */
    public static String TRANSACTION_TYPE_TEXT = "text";
    /** 事务类型：图片 */
    public static String TRANSACTION_TYPE_IMG = "img";
    /** 事务类型：链接 */
    public static String TRANSACTION_TYPE_WEBPAGE = "webpage";

    /**
     * Created by getInstance; the three wxShareWechat* methods send through this instance rather
     * than through this.
     */
    private static ZjsyWxShare sZjsyWxShare;
    /**
     * Static so the static onShareFinish can reach it; set by wxShare, and by shareUrl when given
     * a non-null listener, then cleared after it fires once.
     */
    private static ShareListener mShareListener; //分享结果 回调
    /**
     * Icon bitmap stored by wxShare for the later wxShareWechat* call; null when an icon URL is
     * used instead.
     */
    private Bitmap mImageData;
    //目标场景 微信：默认为0  会话；朋友圈1；收藏2
    private int mTargetScene = 0;

    /**
     * Title, description, link and icon URL stored by wxShare and read back by the wxShareWechat*
     * methods; they keep the last values until the next wxShare call.
     */
    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mIconUrl;

    /**
     * Set through setmPlatformShareListener; onShareFinish fires it after mShareListener and then
     * clears it, so it must be set again for each share.
     */
    private static ShareListener mPlatformShareListener; //弹窗分享监听

    /**
     * Edge length in pixels of the square thumbnail; createScaledBitmap stretches to 150x150
     * whatever the source aspect ratio.
     */
    public static final int THUMB_SIZE = 150;
    /**
     * Built by the constructor as the package name plus a fixed suffix; FileProvider.getUriForFile
     * throws unless a provider with exactly this authority is declared for the app.
     */
    private String fileProviderAuthority = "";
    /**
     * Subdirectory under the app-specific external files directory where shareToWechat writes its
     * image.
     */
    public static final String SHARE_PATH = "shareData_znmh_wx";


    public static final int MSG_SHARE_SUCCESS = 0;
    public static final int MSG_SHARE_FAIL = 1;


    /**
     * Also overwrites the static WxConstants.APP_ID, so that field holds the app id of the most
     * recently constructed instance; the true argument asks the SDK to check the app signature.
     */
    public ZjsyWxShare(Context context, String appId) {
        mContext = context;
        WxConstants.APP_ID = appId;
        api = WXAPIFactory.createWXAPI(mContext, appId, true);
        fileProviderAuthority = context.getPackageName() + ".znmhsharefileprovider";
    }

    /**
     * Creates the shared instance on the first call only; later calls return it unchanged and
     * ignore their context and appId.
     */
    public static ZjsyWxShare getInstance(Context context, String appId) {
        if (sZjsyWxShare == null) {
            sZjsyWxShare = new ZjsyWxShare(context, appId);
        }
        return sZjsyWxShare;
    }

    public static ZjsyWxShare getsZjsyWxShare() {
        return sZjsyWxShare;
    }

    public static ShareListener getmPlatformShareListener() {
        return mPlatformShareListener;
    }

    public static void setmPlatformShareListener(ShareListener mPlatformShareListener) {
        ZjsyWxShare.mPlatformShareListener = mPlatformShareListener;
    }

    /**
     * Receives whether the share succeeded and, on failure, a message; onShareFinish invokes it.
     */
    public interface ShareListener {
        public void onShare(boolean isSuccess, String errorMsg);
    }

    public void regiestToWx() {
    }

    /**
     * 分享文本
     */
    public void shareWxText(String text) {
        // Null or empty text returns with no request sent and no listener fired.
        if (text == null || text.length() == 0) {
            return;
        }
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

//用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        msg.mediaTagName = "我是mediaTagName啊";
// 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type prefix plus the current millis, e.g. "text" at 123456 ms
        // gives "text123456".
        req.transaction = buildTransaction(TRANSACTION_TYPE_TEXT);
// transaction字段用于唯一标识一个请求
        req.message = msg;
        // mTargetScene starts at 0, the chat scene.
        req.scene = mTargetScene;
// 调用api接口，发送数据到微信
        api.sendReq(req);
        System.out.println("--------shareWxText------" + text);
    }

    /**
     * 分享一个链接给微信
     *
     * @param iconUrl 链接对应的图标...
     */
    public void wxShare(String title, String content, String url, String iconUrl, ShareListener result) {
        // Passes the icon URL with a null bitmap, so shareUrl later downloads the icon.
        wxShare(title, content, url, iconUrl, null, result);
    }

    /**
     * 分享一个图片链接给微信
     *
     * @param bitIcon 链接对应的图标bitmap数据...
     */
    public void wxShare(String title, String content, String url, Bitmap bitIcon, ShareListener result) {
        // An empty URL makes shareUrl skip the download and use bitIcon directly.
        wxShare(title, content, url, "", bitIcon, result); //不用下载图标，直接用自带的
    }

    /**
     * 保存分享内容，并打开分享平台选择界面
     */
    private void wxShare(String title, String content, String url, String iconUrl, Bitmap bitIcon, ShareListener result) {
        // Stores every argument in fields, replacing any previous share, because the send happens
        // later through a wxShareWechat* call.
        mTitle = title;
        mContent = content;
        mUrl = url;
        mIconUrl = iconUrl;
        mShareListener = result;
        this.mImageData = bitIcon;
        Intent intent = new Intent(mContext, SharePlatformActivity.class);
        // NEW_TASK is needed when mContext is not an Activity; starting an activity from such a
        // context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Sends the stored data to the chat scene. The null listener leaves the one stored by wxShare
     * in place, because shareUrl only replaces it when non-null. Does nothing if getInstance has
     * never run.
     */
    public void wxShareWechat() {
        if (sZjsyWxShare != null) {
            sZjsyWxShare.shareUrl(SendMessageToWX.Req.WXSceneSession, mTitle, mContent, mUrl, mIconUrl, mImageData, null);
        }
    }

    /**
     * Same as wxShareWechat but targets moments.
     */
    public void wxShareWechatMoments() {
        if (sZjsyWxShare != null) {
            sZjsyWxShare.shareUrl(SendMessageToWX.Req.WXSceneTimeline, mTitle, mContent, mUrl, mIconUrl, mImageData, null);
        }
    }

    /**
     * Same as wxShareWechat but targets favorites.
     */
    public void wxShareWechatFavorite() {
        if (sZjsyWxShare != null) {
            sZjsyWxShare.shareUrl(SendMessageToWX.Req.WXSceneFavorite, mTitle, mContent, mUrl, mIconUrl, mImageData, null);
        }
    }

    /**
     * Builds a fixed webpage message with the bundled WeChat logo as thumbnail, then logs whether
     * sendReq accepted it and whether WeChat is installed.
     */
    public void shareUrlTest() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.qq.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "分享标题";
        msg.description = "分享内容";

        Resources rs = mContext.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(rs, R.mipmap.znmhshare_logo_wechat);
        Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The original is recycled right after scaling because only the 150x150 copy is sent.
        bmp.recycle();

        msg.thumbData = WxUtil.bmpToByteArray(resizeBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(TRANSACTION_TYPE_WEBPAGE);
        req.message = msg;
        req.scene = mTargetScene;
        boolean result = api.sendReq(req);
        System.out.println("----wx---share--send---" + req.transaction);
        System.out.println("-----shareUrlTest----result--" + result + "|" + api.isWXAppInstalled());;

    }

    /**
     * 分享链接给好友
     *
     * @param bitIcon 图标
     * @param listener
     */
    public void shareUrlWeichat(String title, String content, String url, Bitmap bitIcon, ShareListener listener) {
        // An empty icon URL plus a bitmap makes the thumbnail come from bitIcon.
        shareUrl(SendMessageToWX.Req.WXSceneSession, title, content, url, "", bitIcon, listener);
    }

    /**
     * 分享链接给朋友圈
     *
     * @param bitIcon 图标
     * @param listener
     */
    public void shareUrlWeichatMoments(String title, String content, String url, Bitmap bitIcon, ShareListener listener) {
        shareUrl(SendMessageToWX.Req.WXSceneTimeline, title, content, url, "", bitIcon, listener);
    }

    /**
     * 分享链接给收藏
     *
     * @param bitIcon 图标
     * @param listener
     */
    public void shareUrlWeichatFavorite(String title, String content, String url, Bitmap bitIcon, ShareListener listener) {
        shareUrl(SendMessageToWX.Req.WXSceneFavorite, title, content, url, "", bitIcon, listener);
    }

    /**
     * 分享一个链接给微信 或者朋友圈 或者收藏
     *
     * @param scene
     * @param title
     * @param content
     * @param url
     * @param bitIcon 链接对应的图标bitmap数据...
     */
    public void shareUrl(int scene, String title, String content, String url, Bitmap bitIcon) {
        // No listener is passed, so failures go to whatever mShareListener already holds.
        shareUrl(scene, title, content, url, "", bitIcon, null);
    }

    /**
     * 分享链接给好友
     *
     * @param title
     * @param content
     * @param url
     * @param iconUrl 图标对应的url
     * @param listener
     */
    public void shareUrlWeichat(String title, String content, String url, String iconUrl, ShareListener listener) {
        // A null bitmap plus an icon URL makes shareUrl download the thumbnail off the main
        // thread.
        shareUrl(SendMessageToWX.Req.WXSceneSession, title, content, url, iconUrl, null, listener);
    }

    /**
     * 分享链接给朋友圈
     *
     * @param title
     * @param content
     * @param url
     * @param iconUrl 图标对应的url
     * @param listener
     */
    public void shareUrlWeichatMoments(String title, String content, String url, String iconUrl, ShareListener listener) {
        shareUrl(SendMessageToWX.Req.WXSceneTimeline, title, content, url, iconUrl, null, listener);
    }

    /**
     * 分享链接给收藏
     *
     * @param title
     * @param content
     * @param url
     * @param iconUrl 图标对应的url
     * @param listener
     */
    public void shareUrlWeichatFavorite(String title, String content, String url, String iconUrl, ShareListener listener) {
        shareUrl(SendMessageToWX.Req.WXSceneFavorite, title, content, url, iconUrl, null, listener);
    }

    /**
     * 分享一个链接给微信 或者朋友圈 或者收藏
     *
     * @param scene    目标场景，0：好友、1：朋友圈、2：收藏
     * @param title
     * @param content
     * @param url
     * @param iconUrl  图标对应的url
     * @param bitIcon  链接对应的图标bitmap数据...
     * @param listener
     */
    public void shareUrl(final int scene, final String title, final String content, final String url, final String iconUrl, final Bitmap bitIcon, final ShareListener listener) {
        // A null listener keeps the previous one, so a listener left from an earlier wxShare still
        // receives this share's failures.
        if (listener != null) {
            mShareListener = listener;
        }
        //url 转成bitmap
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                Bitmap bitmap = null;
                // A non-empty iconUrl wins over bitIcon; with neither, null is returned and
                // onPostExecute reports the missing icon.
                if (iconUrl == null || iconUrl.equals("")) {
                    if (bitIcon == null) {
                        return null;
                    } else {
                        bitmap = bitIcon;
                    }
                } else {
                    bitmap = ImageUtils.getThumbImage(iconUrl);
                    System.out.println("-----bitmap----" + bitmap + "|" + iconUrl);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                Bitmap bitmap = null;
                // Repeats the doInBackground test instead of trusting o, so a null o means "no
                // icon" in this branch and "download failed" in the else branch.
                if (iconUrl == null || iconUrl.equals("")) { //不下载图标
                    if (bitIcon == null) { //缺少图标
                        onShareFinish(false, "缺少图标");
                        return;
                    } else {
                        //图片大小 要求
                        bitmap = Bitmap.createScaledBitmap(bitIcon, THUMB_SIZE, THUMB_SIZE, true);
                    }
                } else {
                    if (o == null) { //下载失败
                        onShareFinish(false, "图标下载失败");
                        return;
                    }
                    // The downloaded bitmap is used as is; only bitIcon is scaled to THUMB_SIZE
                    // above.
                    bitmap = (Bitmap) o;
                }
                //再次判断是否安装微信
                if (!api.isWXAppInstalled()) {
                    onShareFinish(false, "微信没有安装");
                    return;
                }
                // Reaching here means an icon exists and WeChat is installed; a successful send
                // fires no listener in this method.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(TRANSACTION_TYPE_WEBPAGE);
                // 初始化一个WXWebpageObject，填写url
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = title;
                msg.description = content;
                msg.thumbData = WxUtil.bmpToByteArray(bitmap, true);
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        }.execute(new String[0]);
    }

    /**
     * 分享图片
     */
    public void shareWxBitmap(Bitmap bitmap) {
        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // The full bitmap goes into the image object, and a stretched 150x150 copy becomes the
        // thumbnail.
        msg.thumbData = WxUtil.bmpToByteArray(thumb, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(TRANSACTION_TYPE_IMG);
        req.message = msg;
        req.scene = mTargetScene;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * A null type yields just the millis; two calls with the same type in the same millisecond
     * give equal ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param context 当前activity对象
     */
    public void shareToWechat(Context context) {
        // Any failure, whether a null external files directory, a write error or a URI error, is
        // caught and printed, and nothing is sent.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.znmhshare_logo_wechat);
            //外置存储的 路径
            String dirPath = context.getExternalFilesDir(SHARE_PATH).getAbsolutePath();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = dirPath + "/" + "test.png";
            File file0 = new File(path);
            // Deleting first makes each call start from a new empty file at the same path.
            if (file0.exists()) {
                file0.delete();
            }
            file0.createNewFile();
            FileOutputStream out = new FileOutputStream(file0);
            try {
                // Writes JPEG data at quality 10; WeChat gets the image by path, not by bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
            } finally {
                // finally closes the stream even if compress throws.
                out.close();
            }
            //Uri.toString
            String fileUriStr = getFileUri(context, file0);

            // 初始化WXImageObject和WXMediaMessage对象
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = fileUriStr;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // 设置缩略图
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // The thumbnail comes from the in-memory logo, not from the compressed file.
            msg.thumbData = WxUtil.bmpToByteArray(thumb, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(TRANSACTION_TYPE_IMG);
            req.message = msg;
            req.scene = mTargetScene;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过fileprovider 获取文件的uri，并授予微信读取权限
     *
     * @param context
     * @param file
     * @return
     */
    public String getFileUri(Context context, File file) {
        // Returns null when the file is null or missing, without touching FileProvider.
        String uri = null;
        if (file != null && file.exists()) {
            // Read access is granted to the WeChat app's package for this URI only; getUriForFile
            // throws if the file lies outside the provider's configured paths.
            Uri uriForFile = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            //授予读取URI指定的访问权限 到其他  允许访问的应用
            context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = uriForFile.toString();
        }
        return uri;
    }

    /***
     * 拷贝文件，将源文件copy到目标文件
     * @param source
     * @param target
     * @return true 表示复制成功，false表示复制失败
     */
    public boolean copyFile(String source, String target) {
        // Starts true and is cleared by any exception while opening, copying, flushing or closing,
        // so a failed close also reports false.
        boolean result = true;
        FileInputStream inputSteam = null;
        FileOutputStream outputSteam = null;
        try {
            File sou = new File(source);
            inputSteam = new FileInputStream(sou);
            File tar = new File(target);
            // FileOutputStream truncates an existing target; a missing parent directory makes
            // createNewFile throw and the copy fail.
            if (!tar.exists()) {
                tar.createNewFile();
            }
            outputSteam = new FileOutputStream(tar);
            int len = 0;
            // Copies in 2048-byte chunks until read returns -1, e.g. a 5000-byte file is written
            // as 2048, 2048 and 904 bytes.
            byte[] buf = new byte[2048];
            while ((len = inputSteam.read(buf, 0, 2048)) != -1) {
                outputSteam.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Output is closed before input; each close has its own try so one failure does not
            // skip the other.
            if (outputSteam != null) {
                try {
                    outputSteam.flush();
                    outputSteam.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Fires mShareListener, then mPlatformShareListener, each at most once, and nulls each after
     * it runs so a later call reaches only newly set listeners. It runs on the caller's thread,
     * which is the main thread when shareUrl's onPostExecute calls it.
     */
    public static void onShareFinish(final boolean isSuccess, String errorMsg) {
        if (mShareListener != null) {
            mShareListener.onShare(isSuccess, errorMsg);
            mShareListener = null;
        }
        if (mPlatformShareListener != null) {
            mPlatformShareListener.onShare(isSuccess, errorMsg);
            mPlatformShareListener = null;
        }
    }
}
