/*
 * Runs face liveness detection and then checks the captured face against a name and ID number
 * through a signed HTTP request. name and idCard come from the launching intent in onCreate. When
 * the inherited detector reports OK with a best image, the crops are saved to shared preferences
 * and detective builds and signs the parameter map and sends it with request id 100115. Replies
 * reaching mHandler as ZjsyParseResponse go to onPostHandle. A verified match returns the score
 * with RESULT_OK; any other reply shows a toast and finishes.
 */
package com.gardetia.haian.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import cn.unitid.liveness.FaceLivenessActivity;
import cn.unitid.liveness.FaceStatusEnum;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.logger.Logger;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.gardetia.haian.model.main.city.DetectionResponse;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.SignatureUtil;
import com.gardetia.haian.views.LoadingDiaolog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HaFaceLivenessActivity extends FaceLivenessActivity {
	private Dialog mPopupDialog;
	private HttpManager http;
	private String bestImage;
	private String eyeImage;
	private String mouthImage;
	private String headLORImage;
	private String name;
	private String idCard;
	/**
	 * Only messages whose obj is a ZjsyParseResponse are handled, with msg.what as the request id;
	 * exceptions are printed so the handler never throws.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.obj instanceof ZjsyParseResponse) {
					ZjsyParseResponse response = (ZjsyParseResponse) msg.obj;
					onPostHandle(msg.what, response, response.getCode(), response.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);         //去掉标题栏
		super.onCreate(savedInstanceState);
		NewStatusBarUtil.setStatusBarColor(this, Color.parseColor("#2f2f32"), 0);
		mPopupDialog = new LoadingDiaolog(this);
		http = new HttpManager(this, mHandler);
		// Either value is null if its extra is missing; both are later sent as realname and
		// idcard.
		getParams_2();
	}

	private void showWaitDialog(boolean cancelable) {
		// Skips a dialog that is already showing; taps outside never cancel it, whatever the
		// caller passes.
		if ((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
			this.mPopupDialog.setCancelable(cancelable);
			this.mPopupDialog.setCanceledOnTouchOutside(false);
			this.mPopupDialog.show();
		}
	}

	private void dismissWaitDialog() {
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
	}

	/**
	 * Only request 100115 is handled, and every path in that case calls finish(); only the
	 * incorrect == 100 path sets RESULT_OK, so other outcomes return the default result.
	 */
	protected void onPostHandle(int what, Object response, int code, String msg) {
		switch (what) {
			case 100115:
				dismissWaitDialog();
				try {
					ZjsyParseResponse parResp = (ZjsyParseResponse) response;
					// This code is checked before any parsing and ends the activity straight away.
					if (parResp.getCode() == -100001) {
						Toast.makeText(this, "检测失败", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// The reply's JSON object is serialized and re-parsed by fastjson; cast, null
					// or parse failures fall to the catch below.
					DetectionResponse detectionResponse = JSONObject.parseObject(parResp.getJsonObj().toString(), DetectionResponse.class);
					if (detectionResponse != null) {
						if (detectionResponse.getData() != null) {
							// For example, incorrect 100 with score 0.87 puts 0.87 under the
							// "score" extra.
							if (detectionResponse.getData().getIncorrect() == 100) {
								double score = detectionResponse.getData().getScore();
								Intent intent = new Intent();
								intent.putExtra("score", score);
								this.setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(this, detectionResponse.getData().getMessage(), Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {
							Toast.makeText(this, "" + detectionResponse.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						}
					} else {
						Toast.makeText(this, "检测失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(this, "数据解析错误", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					finish();
				}
				break;

			default:
				break;
		}
	}

	private void getParams_2() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		idCard = intent.getStringExtra("idCard");
	}

	@Override
	public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
		super.onLivenessCompletion(status, message, base64ImageCropMap);
		// The inherited mIsCompletion flag must also be set before the image is used.
		if (status == FaceStatusEnum.OK && mIsCompletion) {
			stopPreview();
			try {
				String bestImage0 = base64ImageCropMap.get("bestImage0");
				// Without bestImage0 nothing is sent and the activity stays open.
				if (bestImage0 != null) {
					bestImage = bestImage0;
					eyeImage = base64ImageCropMap.get("Eye");
					mouthImage = base64ImageCropMap.get("Mouth");
					headLORImage = base64ImageCropMap.get("HeadLeftOrRight");
					// The three crops and the best image are stored under the same keys as the
					// map.
					SharedPreferencesUtils.putString(this, "Eye", eyeImage);
					SharedPreferencesUtils.putString(this, "Mouth", mouthImage);
					SharedPreferencesUtils.putString(this, "HeadLeftOrRight", headLORImage);
					SharedPreferencesUtils.putString(this, "bestImage", bestImage);
					detective("YOUR_APP_KEY", "YOUR_APP_SECRET", name, idCard, bestImage0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (status == FaceStatusEnum.Error_DetectTimeout ||
				status == FaceStatusEnum.Error_LivenessTimeout ||
				status == FaceStatusEnum.Error_Timeout) {
			Toast.makeText(this, "检测超时", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void detective(String appKey_, String appSecret_, String name, String IDNo, String bestImage) {
		// Capacity 12 matches the entries added: eight system, three business and the signature.
		Map<String, String> params = new HashMap<String, String>(12);
		// 1 系统基础参数封装
		params.put("appKey", appKey_);
		params.put("signMethod", "HMAC-SHA256");
		params.put("signVersion", "1");
		params.put("method", "realid.idcard.detectionFace");
		params.put("format", "JSON");
		params.put("timestamp", SignatureUtil.getTime());
		params.put("version", "1");
		// A fresh random nonce on each call keeps repeated requests distinct.
		params.put("nonce", UUID.randomUUID().toString());
		// 2 业务参数封装
		params.put("realname", name);
		params.put("idcard", IDNo);
		params.put("image", bestImage);

        /*
         * 3 生成待签名内容
         */
		String signatureContent = SignatureUtil.getSignatureContent(params);
		// Only the length is logged, since the content holds the ID number and image.
		Logger.d("待签名内容已生成，长度：" + signatureContent.length());

		/*
		 * 4 生成数据摘要及编码
		 */
		String signature = SignatureUtil.computeSignature(appSecret_, signatureContent);
		params.put("sign", signature);
		// The id 100115 must match the case in onPostHandle or the reply is ignored.
		http.httpRequest(100115, params);
		// Shown after dispatch; cancelable so back can close it.
		showWaitDialog(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
