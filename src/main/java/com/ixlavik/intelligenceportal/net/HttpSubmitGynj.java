/*
 * Runs one HTTP job on its own thread and reports the outcome to a Handler as a Message. The type
 * code given at construction picks the job: 10 uploads a local image as multipart/form-data, 11
 * form-posts a JSON string under a key, and 12 posts an empty form to an image-info URL. Success
 * sends what 1, 3 or 5 with the response text in obj, and failure sends 2, 4 or 6; some failure
 * branches also post a Toast through the handler. The first constructor builds the target URL from
 * IpApplication.configMap or a built-in default plus a ServerType query, and the caller must then
 * call start() so run() can dispatch.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.city.newgynj.GynjUtil;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 光影南京http 访问服务器
 */
public class HttpSubmitGynj extends Thread {

	private final Context mContext;
	private final Handler handler;
	/**
	 * Written only by uploadFile, which stores the joined response text here before sending it as
	 * obj.
	 */
	Object responseResult = null;
	private String jsonObject;
	private final int uploadType;
	private String key;// 上传的键
	private String filePath;
	private String url;
	private String imgInfoUrl;
	private static final String CHARSET = "utf-8";
	/**
	 * 10 * 10000 = 100000 ms, so 100 seconds, used for both the connect and read timeouts in
	 * uploadFile; sendInfo sets its own 10000 ms limits instead.
	 */
	private static final int TIME_OUT = 10 * 10000;
	/**
	 * The single Message for this instance; each outcome sets what, and obj on success, before
	 * sending it.
	 */
	private final Message msg = new Message();

	/**
	 * tpyIndex decides both the ServerType suffix added by getUrl and the branch taken in run;
	 * imgFileUrl is the local file path read by uploadFile.
	 */
	public HttpSubmitGynj(Context context, Handler handler, int tpyIndex,
			String key, String jsonObj, String imgFileUrl) {
		super();
		this.mContext = context;
		this.handler = handler;
		this.jsonObject = jsonObj;
		this.uploadType = tpyIndex;
		this.key = key;
		this.filePath = imgFileUrl;
		if (IpApplication.configMap.containsKey("csgynj_andnew_url"))
			url = IpApplication.configMap.get("csgynj_andnew_url")
					.getValue();
		else
			url = "http://upload.example:8081/12345/UploadServlet?";

		// Has to follow the url assignment above, because getUrl appends to whatever url already
		// holds.
		getUrl(tpyIndex);
	}

	/**
	 * Leaves url, key, filePath and jsonObject unset, so it suits uploadType 12, the only branch
	 * of run that reads imgInfoUrl.
	 */
	public HttpSubmitGynj(Context context, Handler handler, String imgInfoUrl,
			int uploadType) {
		super();
		this.mContext = context;
		this.handler = handler;
		this.uploadType = uploadType;
		if(IpApplication.configMap.containsKey("gynj_imginfo_url"))
			IpApplication.configMap.get("gynj_imginfo_url")
					.getValue();

		this.imgInfoUrl = imgInfoUrl;
	}

	/**
	 * Appends the query without adding a separator, so the base must already end where a query can
	 * begin, as the built-in default does with its trailing '?'. 11 gives base +
	 * "ServerType=TextInfo", 10 gives base + "ServerType=Image&userId=" + the user id, and any
	 * other code leaves url unchanged.
	 */
	private void getUrl(int tpyIndex) {
		switch (tpyIndex) {
		case 11:
			url = url + "ServerType=TextInfo";
			break;

		case 10:
			url = url + "ServerType=Image" + "&userId="
					+ IpApplication.getInstance().getUserId_2();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		super.run();
		// Codes other than 10, 11 and 12 do nothing, and no message reaches the handler.
		if (uploadType == 10) {
			uploadFile(new File(filePath));
		} else if (uploadType == 11) {
			sendInfo();
		} else if (uploadType == 12) {
			getImgInfo(imgInfoUrl);
		}
	}

	/**
	 * Form-encodes a single pair, key=jsonObject, in UTF-8 and posts it to url. A 200 response
	 * sends what 3 with the body as a string; any other status or exception sends what 4.
	 */
	private void sendInfo() {
		try {
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(key, jsonObject));
			HttpEntity entity;
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httppost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			// HttpClient parameter keys, with values in milliseconds, giving 10 seconds for
			// connecting and 10 seconds of socket inactivity.
			httpClient.getParams().setParameter("http.connection.timeout",
					10000);
			httpClient.getParams()
					.setParameter("http.socket.timeout", 10000);
			HttpResponse response = httpClient.execute(httppost);

			// Only exactly 200 counts as success, so a 201 or 204 also sends what 4.
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				LogUtil.i("gynj_upload_info", "HttpPost方式请求成功，返回数据如下："
						+ strResult);
				msg.what = 3;
				msg.obj = strResult;
				handler.sendMessage(msg);
			} else {
				msg.what = 4;
				handler.sendMessage(msg);
				// Posting to the handler runs the Toast on the handler's looper thread instead of
				// this worker thread.
				handler.post(() -> Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show());
				LogUtil.i("gynj_upload_info", "光影南京上传信息失败");
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			msg.what = 4;
			handler.sendMessage(msg);
			LogUtil.i("gynj_upload_info", "光影南京上传信息失败");
			handler.post(() -> Toast.makeText(mContext, "服务器异常", Toast.LENGTH_LONG).show());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
            msg.what = 4;
            handler.sendMessage(msg);
            handler.post(() -> Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show());
			LogUtil.i("gynj_upload_info", "光影南京上传信息失败");
		} catch (IOException e) { // 请求失败
			e.printStackTrace();
            msg.what = 4;
            handler.sendMessage(msg);
			LogUtil.i("gynj_upload_info", "光影南京上传信息失败");
		} catch (Exception e) {
			e.printStackTrace();
            msg.what = 4;
            handler.sendMessage(msg);
			LogUtil.i("gynj_upload_info", "光影南京上传信息失败");
		}
	}

	// 上传图片
	private void uploadFile(File file) {
		// Builds the multipart body by hand: boundary line, part headers, blank line, raw file
		// bytes, CRLF, then the closing boundary. The random UUID boundary has to match the one in
		// the Content-Type header set below.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		try {
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();

			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			// run always passes a new File, so this branch is taken. A path that does not exist
			// fails at FileInputStream with FileNotFoundException, which is an IOException, and
			// ends with what 2.
			if (file != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				OutputStream outputSteam = conn.getOutputStream();

				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的
				 * 比如:abc.png
				 */

				sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				// Copies the file in chunks of up to 1024 bytes; read returns -1 at the end of the
				// file.
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				dos.write(LINE_END.getBytes());
				// The closing delimiter is "--" + boundary + "--" followed by CRLF, which ends the
				// multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				dos.write(end_data);
				dos.flush();
				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				int res = conn.getResponseCode();
				// Called before the status is checked. For statuses of 400 and above,
				// HttpURLConnection throws IOException here, so those end in the IOException
				// branch, which also sends what 2.
				InputStream mInputStream = conn.getInputStream();
				if (res == 200) {
					String line = "";
					StringBuffer responseString = new StringBuffer();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(mInputStream, "UTF-8"));
					// Lines are joined without separators, so any line breaks in the response are
					// dropped from the result.
					line = bufferedReader.readLine();
					while (line != null) {
						responseString.append(line);
						line = bufferedReader.readLine();
					}
					LogUtil.i("gynj_upload_file", responseString.toString());
					responseResult = responseString.toString();
					msg.what = 1;
					msg.obj = responseResult;
					handler.sendMessage(msg);
				} else {
                    LogUtil.i("gynj_upload_file", "上传图片失败");
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.i("gynj_upload_file", "请求失败");
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i("gynj_upload_file", "请求失败");
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("gynj_upload_file", "请求失败");
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts an empty UTF-8 form to the given URL using a default client with no explicit timeouts.
	 * A 200 response sends what 5 with the body; otherwise it sends what 6 and passes the URL and
	 * a failure description to GynjUtil.shareOnServer.
	 */
	private void getImgInfo(String imgInfoUrl) {
		try {
			HttpPost httppost = new HttpPost(imgInfoUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpEntity entity;
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httppost.setEntity(entity);
			HttpResponse response = new DefaultHttpClient()
					.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				LogUtil.i("gynj_img_info", "HttpPost方式请求成功，返回数据如下："
						+ strResult);
				msg.what = 5;
				msg.obj = strResult;
				handler.sendMessage(msg);
			} else {
				msg.what = 6;
				handler.sendMessage(msg);
				// The failure description includes the numeric status code; the exception branches
				// below pass GynjUtil.getExceptionString of the caught exception instead.
				GynjUtil.shareOnServer(imgInfoUrl, "", 0, "", 1, "分享失败，statuscode:"+response.getStatusLine().getStatusCode());
				handler.post(() -> Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show());
				LogUtil.i("gynj_img_info", "光影南京获取图片信息失败");
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
            msg.what = 6;
            handler.sendMessage(msg);
            GynjUtil.shareOnServer(imgInfoUrl, "", 0, "", 1, GynjUtil.getExceptionString(e1));
            LogUtil.i("gynj_img_info", "光影南京获取图片信息失败");
			handler.post(() -> Toast.makeText(mContext, "服务器异常", Toast.LENGTH_LONG).show());
		}catch (ClientProtocolException e) {
			e.printStackTrace();
            msg.what = 6;
            handler.sendMessage(msg);
            GynjUtil.shareOnServer(imgInfoUrl, "", 0, "", 1, GynjUtil.getExceptionString(e));
            handler.post(() -> Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show());
			LogUtil.i("gynj_img_info", "光影南京获取图片信息失败");
		} catch (IOException e) { // 请求失败
			e.printStackTrace();
            msg.what = 6;
            handler.sendMessage(msg);
            GynjUtil.shareOnServer(imgInfoUrl, "", 0, "", 1, GynjUtil.getExceptionString(e));
			LogUtil.i("gynj_img_info", "光影南京获取图片信息失败");
		} catch (Exception e) {
			e.printStackTrace();
            msg.what = 6;
            handler.sendMessage(msg);
            GynjUtil.shareOnServer(imgInfoUrl, "", 0, "", 1, GynjUtil.getExceptionString(e));
			LogUtil.i("gynj_img_info", "光影南京获取图片信息失败");
		}
	}

}
