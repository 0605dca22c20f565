/*
 * Runs one share at a time through a single shared instance. Each entry point records a mode in
 * index (0 static, 1 uploaded screenshot, 2 NJZX), the share key and the calling activity, then
 * requests the share configuration with code 2907, either at once or when the imgShare view is
 * clicked. MHandler receives the replies: for 2907 it stores title, sharemsg and url, then either
 * shows OnekeyShare directly, uploads the screenshot file and builds the link from the returned
 * picture URL (code 10000), or builds the link from the NJZX fields. A SHAREUTIL_SUCCESS message
 * sends the 2913 score request. All of this is instance state, so a later entry point overwrites
 * the fields a pending reply will read.
 */
package com.ixlavik.intelligenceportal.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.tool.onekeyshare.OnekeyShare;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.net.HttpSubmitForm;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.ixlavik.intelligenceportal.utils.FileOperator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类
 * 
 */
public class ShareUtil {

	private static ShareUtil shareUtil;
	/**
	 * Stays -1 until an entry point runs. With any value other than 0, 1 or 2, a 2907 reply stores
	 * the configuration but shows nothing.
	 */
	private int index = -1;
	private String shareKey;// 分享Key
	private String title;// 分享标题
	private String sharemsg;// 分享文字描述
	private String url;// 分享链接
	/**
	 * The NJZX fields are set only by shareNJZX and read only when index is 2.
	 */
	private String NJZXtitle;
	private String NJZXcontent;
	private String NJZXUrl;
	/**
	 * Used for the HTTP requests and toasts, and its mPopupDialog is dismissed on every handler
	 * message; it is replaced by each entry point.
	 */
	private BaseActivity baseActivity;
	public final static int SHAREUTIL_SUCCESS = 0;

    /**
     * Created on the first call and kept in a static field, so every caller shares the state
     * above.
     */
    public static ShareUtil getInstance() {
		if (shareUtil == null) {
			shareUtil = new ShareUtil();
		}
		return shareUtil;
	}

	public void shareAppOper(BaseActivity baseActivity, String shareKey) {
		index = 0;
		this.shareKey = shareKey;
		this.baseActivity = baseActivity;
		sendQueryShareConfig(shareKey);
	}

	public void shareNJZX(BaseActivity baseActivity, final String shareKey,
			String njzxtitle, String njzxcontent, String njzxurl) {
		NJZXtitle = njzxtitle;
		NJZXcontent = njzxcontent;
		NJZXUrl = njzxurl;
		index = 2;
		this.shareKey = shareKey;
		this.baseActivity = baseActivity;
		sendQueryShareConfig(shareKey);
	}

	// 静态画面分享 传入空view,分享app的logo_image
	public void shareStaticOper(BaseActivity mActivity, final String shareKey) {
		// Only sets up the imgShare button; the query is sent on click and then reads index and
		// baseActivity as they are at that moment.
		index = 0;
		this.shareKey = shareKey;
		this.baseActivity = mActivity;
		ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgShare);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendQueryShareConfig(shareKey);
			}
		});

	}

	// 动态画面分享
	public void shareDynamicOper(final BaseActivity mActivity,
			final View[] mView, final String shareKey) {
		index = 1;
		this.shareKey = shareKey;
		this.baseActivity = mActivity;
		ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgShare);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The masked screenshot is written to its file before the query, so the file
				// exists when the 2907 reply triggers uploadPic.
				ScreenShot.takeScreenShot(mActivity, mView);
				sendQueryShareConfig(shareKey);
			}
		});
	}

	// 动态画面分享
	public void shareDynamicOperDown(final BaseActivity mActivity,
			final View[] mView, final String shareKey, final View[] mViewDown) {
		index = 1;
		this.shareKey = shareKey;
		this.baseActivity = mActivity;
		ImageView imageView = (ImageView) mActivity.findViewById(R.id.imgShare);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenShot.takeScreenShotDown(mActivity, mView, mViewDown);
				sendQueryShareConfig(shareKey);
			}
		});
	}

	// 静态分享，用于其他App跳转携带分享Key的情况,传入空view,分享app的logo_image
	public void shareStaticOtherApp(BaseActivity activity, String shareKey) {
		// A null or empty key does nothing and leaves the previous state unchanged.
		if (shareKey != null && !shareKey.equals("")) {
			index = 0;
			this.shareKey = shareKey;
			this.baseActivity = activity;
			sendQueryShareConfig(shareKey);
		}
	}

	// 组装分享参数
	public void showShare(Context context, boolean silent, String messageTitle,
			String messageContent, String platform, String messageUrl,
			String filePath) {
		// MHandler is handed to OnekeyShare; its SHAREUTIL_SUCCESS case is where a finished share
		// is handled.
		OnekeyShare oks = new OnekeyShare(MHandler);
		// 封装分享通知
		oks.setNotification(R.drawable.icon, "我的海安");
		oks.setAddress("12345678901");
		// 标题
		oks.setTitle(messageTitle);
		oks.setText(messageContent);
		// 设置图片
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_share);
		oks.setImageData(bitmap);
		oks.setUrl(messageUrl);

		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385710f);
		oks.setSilent(silent);
		// The platform is set only when non-null; every call in this class passes null.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();
		// 显示分享编辑菜单
		oks.show(context);
	}

	/** 上传图片 **/
	private void uploadPic() {
		// Uploads the file named FileOperator.fileScreenShotName, the same name ScreenShot writes,
		// and reports the result to MHandler as code 10000 or 10001.
		HttpSubmitForm submitForm = new HttpSubmitForm(MHandler,
				Constants.UPLOAD_PIC_URL_UNDERLINE,
				FileOperator.fileScreenShotName, "", "", "0", "8");
		submitForm.start();
	}

	/***
	 * 查询分享
	 * 
	 * @param shareKey
	 *            分享key
	 */
	private void sendQueryShareConfig(String shareKey) {
		// The reply arrives in MHandler with what set to 2907.
		HttpManger hlc = new HttpManger(baseActivity, MHandler);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("sharekey", shareKey);
		hlc.httpRequest(2907, body);
	}

	/***
	 * 完成分享
	 */
	private void sendAddShareScore() {
		HttpManger hlc = new HttpManger(baseActivity, MHandler);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("shareKey", shareKey);
		hlc.httpRequest(2913, body);
	}

	Handler MHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the activity's popup dialog if it is showing. Errors
			// here are printed, so the switch still runs.
			try {
				if (baseActivity != null) {
					if (baseActivity.mPopupDialog != null) {
						if (baseActivity.mPopupDialog
								.isShowing()) {
							baseActivity.mPopupDialog
									.dismiss();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {

			case SHAREUTIL_SUCCESS:// 分享成功回调
				// 加分操作
				String realNameState = IpApplication.getInstance()
						.getRealNameState();
				// The score request is sent only when the real-name state equals "0"; null or any
				// other value skips it.
				if ("0".equals(realNameState)) {
					sendAddShareScore();
				}

				break;
			case 10000:// 上传图片成功
				try {
					// msg.obj holds the upload reply as a JSON string. If the "body" object is
					// missing, the user sees a failure toast and no share runs.
					JSONObject object = new JSONObject((String) msg.obj);
					JSONObject jsonObject = object.optJSONObject("body");
					if (jsonObject == null) {
						Toast.makeText(baseActivity, "分享失败，请检查您的网络！",
								Toast.LENGTH_LONG).show();
						break;
					}
					String sharePicUrl = jsonObject.optString("sharePicUrl");
					// 编码图片url
					String encodeICO = URLEncoder.encode(sharePicUrl, "UTF-8");
					// 编码遍历参数
					String encodeMsg = URLEncoder.encode(sharemsg, "UTF-8");

					String imgURL = "?imgURL=" + encodeICO;
					String parameter = "&text=" + encodeMsg;
					// The configured url becomes the base. For example, url "u" gives
					// "u?imgURL=a+b%2Fc&text=" followed by the encoded message.
					String shareUrl = url + imgURL + parameter;

					// 调用分享
					showShare(baseActivity, false, title, sharemsg, null,
							shareUrl, null);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case 10003:// 连接服务器失败Handler消息
				Toast.makeText(baseActivity, "亲，网络不给力，请再试一次！",
						Toast.LENGTH_LONG).show();
				break;
			case 10001:// 上传失败
				Toast.makeText(baseActivity, "分享失败，请检查您的网络！",
						Toast.LENGTH_LONG).show();
				break;
			case 2907:// 查询分享配置返回
				int retStatus;
				String retMessage;
				// Any exception in this block, including parse or encoding failures, goes to
				// ErrorTracker tagged with the message code, and handling ends with return.
				try {
					ParseResponse response = new BaseParseResponse()
							.parseResponse(msg.obj);
					retStatus = response.getHeader().getRetStatus();
					retMessage = response.getHeader().getRetMessage();
					// A retStatus of 0 means success; any other value shows retMessage in a toast.
					if (retStatus == 0) {
						// 操作业务
						JSONObject body = response.getBody();
						// optString returns "" for missing keys, so these fields are non-null
						// after a successful reply.
						title = body.optString("title");
						sharemsg = body.optString("sharemsg");
						url = body.optString("url");
						if (index == 0) {
							// 静态分享
							showShare(baseActivity, false, title, sharemsg,
									null, url, null);
						} else if (index == 1) {
							// 动态分享
							uploadPic();
						} else if (index == 2) {

							// imgURL is left empty for NJZX. For example, content "hi there" and
							// url "x/y" give url + "?imgURL=&text=hi+there&contentURL=x%2Fy".
							String imgURL = "?imgURL=";
							String text = "&text="
									+ URLEncoder.encode(NJZXcontent, "UTF-8");
							String contentURL = "&contentURL="
									+ URLEncoder.encode(NJZXUrl, "UTF-8");
							String shareUrl = url + imgURL + text + contentURL;
							showShare(baseActivity, false, NJZXtitle,
									NJZXcontent, null, shareUrl, null);
						}
					} else {
						Toast.makeText(baseActivity, retMessage,
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception ex) {
					// 对可预见错误进行集中跟踪
					ErrorTracker.e(ex, BaseActivity.class,
							"parse erro in activity request:" + msg.what);
					ex.printStackTrace();
					return;
				}
				break;
			default:
				break;
			}
		};
	};
}
