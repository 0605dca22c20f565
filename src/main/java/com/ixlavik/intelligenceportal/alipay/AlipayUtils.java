/*
 * Turns a JSON string of order parameters into an Alipay order string, runs the payment, and
 * reports back to the caller through a Handler. payMoney parses the JSON and checks its sign
 * against the expected sign given at construction. It then builds the quoted key=value order info
 * with getOrderInfo and getSignType, and calls PayTask.pay on a new thread. Outcomes reach the
 * Handler as message what codes: 0 for a JSON parse error, 1 with the payment result string, and 2
 * for a sign mismatch. payMoney reads all four constructor fields, so the instance must come from
 * the four-argument constructor or getInstance.
 */
package com.ixlavik.intelligenceportal.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixlavik.intelligenceportal.activity.newregister.alipay.SignUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayUtils {

	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Holds the most recently created instance; each getInstance call replaces it with a new
	 * object.
	 */
	private static AlipayUtils alipayUtils;
	private String params;
	private String currentRequestPaySign;
	
	/**
	 * Builds an instance with no activity, handler or params, suited only to the helpers that
	 * don't read those fields, such as getOrderInfo, getOutTradeNo, getSignType, sign and
	 * hasApplication.
	 */
	public static AlipayUtils getInstance() {
		alipayUtils = new AlipayUtils();
		return alipayUtils;
	}
	
	public static AlipayUtils getInstance(Activity mActivity,Handler hanlder,String params,String currentRequestPaySign) {
		alipayUtils = new AlipayUtils(mActivity, hanlder, params, currentRequestPaySign);
		return alipayUtils;
	}

	public AlipayUtils() {

	}

	public AlipayUtils(Activity mActivity,Handler hanlder,String params,String currentRequestPaySign) {
		this.mActivity = mActivity;
		this.mHandler = hanlder;
		this.params = params;
		this.currentRequestPaySign = currentRequestPaySign;
	}

	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	public void payMoney() {
		try {
			JSONObject json = new JSONObject(params);
			String sign = json.optString("sign");
			
			String partner = json.optString("partner"); //合作者身份ID
			String body = json.optString("body"); //商品的描述
			String inputCharset = json.optString("input_charset"); //商户网站使用的编码格式 
			String itbPay = json.optString("it_b_pay"); //未付款交易的超时时间
			String totalFee = json.optString("total_fee"); //商品的总价格
			String subject = json.optString("subject"); //商品的标题/交易标题/订单标题/订单关键字等。
			String service = json.optString("service"); //接口名称 
			String notifyUrl = json.optString("notifyURL"); //服务器通知页面路径
			String sellerId = json.optString("seller_id"); //签约支付宝账号或卖家支付宝用户号
			String outTradeNo = json.optString("out_trade_no"); //商户网站唯一订单号
			String paymentType = json.optString("payment_type"); //支付类型 
			String signType = json.optString("sign_type"); //签名方式 
			
			// A sign that differs from the one supplied at construction stops the flow before any
			// payment starts and reports what code 2.
			if (!currentRequestPaySign.equals(sign)) {
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
				return;
			}
			
			
			
			// 判断partner或seller为空
			if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(sellerId)) {
				// A missing partner or seller shows an alert instead of paying; confirming it
				// finishes the activity, and no message goes to the handler.
				new AlertDialog.Builder(mActivity)
						.setTitle("警告")
						.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										mActivity.finish();
									}
								}).show();
				return;
			}

			// The JSON key total_fee arrives here as price, and input_charset is emitted as
			// _input_charset in the order string.
			String orderInfo = getOrderInfo(partner, sellerId,
					outTradeNo, subject, body, totalFee, notifyUrl, service, paymentType, inputCharset, itbPay);

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType(signType);

			// PayTask.pay blocks until the payment flow returns, so it runs on its own thread; the
			// handler then delivers the result on its own looper.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
			// Only JSON parse failures are caught here; the handler gets what code 0 with a fixed
			// error text.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "参数解析报错";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public String getOrderInfo(String partner, String seller, String out_trade_no, String subject, String body,
			String price, String notifyUrl, String serviceStr, String paymentType, String inputCharset, String itbPay) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称
		orderInfo += "&service=" + "\"" + serviceStr + "\"";

		// 支付类型
		orderInfo += "&payment_type=" + "\"" + paymentType + "\"";

		// 参数编码
		orderInfo += "&_input_charset=" + "\"" + inputCharset + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + itbPay + "\"";

		// Every value is wrapped in double quotes and joined with &, so partner p and seller s
		// begin the string as partner="p"&seller_id="s".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 *
	 */
	public String getOutTradeNo() {
		// The ten date digits MMddHHmmss are followed by a random int and cut to 15 characters, so
		// 0315142530 plus 1234567890 gives 031514253012345; a negative int puts '-' as the
		// eleventh character.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		System.out.println("OutTradeNo = " + key);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, String privateKey) {
		// Signing is delegated to SignUtils with the given key; payMoney does not call this method
		// and uses the sign taken from the JSON instead.
		return SignUtils.sign(content, privateKey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	public String getSignType(String signType) {
		// Produces the trailing sign_type pair that payMoney appends after the sign, in the same
		// quoted format as getOrderInfo.
		return "sign_type=" + "\"" + signType + "\"";
	}

	/**
	 * 判断设备是否安装了支付宝，安装了支付宝才能调用支付宝支付。
	 *
	 * @param mActivity
	 */
	public boolean hasApplication(Context mActivity) {
		PackageManager manager = mActivity.getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		// A null or empty list means nothing handles the scheme, so the method returns false.
		if (list != null && list.size() > 0) {
			return true;
		}

		return false;
	}

}
