/*
 * Runs network and local jobs on AsyncTask threads and reports each result to a caller's Handler
 * as a Message whose what field is the request type. Each Send method builds a Task, picks an
 * executor and a RequestMethod, and may pass the task to a ControlcurrentThread so the caller can
 * keep hold of it. Task.doInBackground makes the request: a GET for an image, JSONP or text, a
 * multipart upload, or an HTTPS POST with a per-type timeout. A second switch on the request type
 * then does one of three things: it hands the result to BasePaserMessageUtil, un-gzips it first
 * and then hands it over, or caches it and sends it directly. Tasks read the enclosing CacheMethod
 * when they run, and each send replaces mTask.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.interfaces.ControlcurrentThread;
import com.ixlavik.intelligenceportal.model.BaseParseResponse1;
import com.ixlavik.intelligenceportal.model.BasePaserMessageUtil;
import com.ixlavik.intelligenceportal.model.VoiceTrafficeImage;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.gardetia.haian.utils.ExecutorUtil;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.FileUtils;
import com.ixlavik.intelligenceportal.utils.GZipUtils;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

	private final Context mContext;

	/**
	 * Holds only the most recently started task, because every send method overwrites it.
	 */
	private Task mTask;
	/**
	 * Stays 0 when the one-argument constructor is used. Every Task reads it at run time to tag
	 * response bodies and pass to the parser, and the value 4 turns off caching in the default
	 * branch.
	 */
	int CacheMethod;

	boolean isupdate_cache = true;

	public RestClient(Context context) {
		this.mContext = context;
	}

	public RestClient(Context context, int CacheMethod) {
		this.mContext = context;
		this.CacheMethod = CacheMethod;
	}

	/**
	 * @param requestType
	 *            request name
	 * @param hReadHandle
	 *            the interface to recieve datas
	 * @param url
	 *            get : the url must be include the name of the values name and
	 *            value . post: the url is the service url
	 * @param type
	 *            request method: GET, POST, DBOPERATE or POST_UPLOADFILE
	 * 
	 */
	public void SendRequest(int requestType, Handler hReadHandle, String url, String type, String body,
			ControlcurrentThread control) {

		try {
			mTask = new Task(requestType, hReadHandle, url, mContext, body);
			// The task is created before any executor is chosen, so a type that matches none of
			// the four names still builds a task but never starts it.
			ExecutorUtil.checkQueue();
			if (type.equalsIgnoreCase("GET")) {
				// On API 11 and above, executeOnExecutor picks the pool explicitly. Older
				// platforms only have execute(), which uses the platform's default executor.
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR, RequestMethod.GET);
				} else {
					mTask.execute(RequestMethod.GET);
				}

			} else if (type.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR, RequestMethod.POST);
				} else {
					mTask.execute(RequestMethod.POST);
				}

			} else if (type.equalsIgnoreCase(RequestMethod.DBOPERATE.toString())) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(ExecutorUtil.DB_EXECUTOR, RequestMethod.DBOPERATE);
				}

				else {
					mTask.execute(RequestMethod.DBOPERATE);
				}

			} else if (type.equalsIgnoreCase("POST_UPLOADFILE")) {
				// Uploads started here run on DB_EXECUTOR, while sendUploadRequest runs them on
				// DEFAULT_EXECUTOR.
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(ExecutorUtil.DB_EXECUTOR, RequestMethod.POST_UPLOAD);

				} else {
					mTask.execute(RequestMethod.POST_UPLOAD);
				}

			}
			// The callback gets the task after it has been started. For an unmatched type it gets
			// a task that was never executed.
			if (control != null) {
				control.getControlcurrentThread(mTask);
			}

		} catch (Exception e) {
			// Any exception, such as a null type string, is printed and swallowed, so the handler
			// receives no message at all.
			e.printStackTrace();
		}

	}

	public void sendUploadRequest(int requestType, Handler hReadHandle, String url, String type, String body,
			ControlcurrentThread control, Map<String, Object> dbParams) {

		// dbParams carries the file path and form fields that the POST_UPLOAD branch reads. This
		// method always runs POST_UPLOAD, whatever the type argument says.
		mTask = new Task(requestType, hReadHandle, url, mContext, body, dbParams);
		if (Build.VERSION.SDK_INT >= 11) {
			mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR, RequestMethod.POST_UPLOAD);
		} else {
			mTask.execute(RequestMethod.POST_UPLOAD);
		}

	}

	public void sendDbRequset(int requestType, Handler hReadHandle, String url, String type, String body,
			ControlcurrentThread control, Map<String, Object> dbParams) {

		// A DBOPERATE task returns its still-null message at once in doInBackground, so this class
		// sends nothing to the handler for it.
		mTask = new Task(requestType, hReadHandle, url, mContext, body, dbParams);

		if (Build.VERSION.SDK_INT >= 11) {
			ExecutorUtil.dbSize();
			mTask.executeOnExecutor(ExecutorUtil.DB_EXECUTOR, RequestMethod.DBOPERATE);
		}

		else {
			mTask.execute(RequestMethod.DBOPERATE);
		}

	}

	/**
	 * @param requestType
	 *            request name
	 * @param hReadHandle
	 *            the interface to recieve datas
	 * @param url
	 *            get : the url must be include the name of the values name and
	 *            value . post: the url is the service url
	 * @param type
	 *            request method:get or post
	 * @param indexId
	 *            passed back as arg1 of image messages
	 * 
	 */
	public void SendPicRequest(int requestType, Handler hReadHandle, String url, String type,

	String index, ControlcurrentThread control, int indexId) {

		try {
			// The index argument goes into the body slot of Task, not its index field, and indexId
			// comes back as arg1 on the image message types.
			mTask = new Task(requestType, hReadHandle, url, mContext, index, indexId);

			if (type.equalsIgnoreCase("GET")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.GET);
				} else {
					mTask.execute(RequestMethod.GET);
				}

			} else if (type.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.POST);
				}

				else {
					mTask.execute(RequestMethod.POST);
				}

			}
			if (control != null) {
				control.getControlcurrentThread(mTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * map pic
	 * 
	 * @param requestType
	 *            request name
	 * @param mapHandler
	 *            the interface to recieve datas
	 * @param url
	 *            get : the url must be include the name of the values name and
	 *            value . post: the url is the service url
	 * @param type
	 *            request method:get or post
	 * @param indexId
	 *            passed back as arg1 of image messages
	 * @param controlcurrentThread
	 *            control task
	 */
	public void SendMapRequest(int requestType, Handler mapHandler, String url, String type, String jsonbody,
			ControlcurrentThread controlcurrentThread, int indexId) {
		try {
			// For request type 2304, the GET branch uses jsonbody as the real URL.
			mTask = new Task(requestType, mapHandler, url, mContext, jsonbody, indexId);

			if (type.equalsIgnoreCase("GET")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.GET);
				} else {
					mTask.execute(RequestMethod.GET);
				}

			} else if (type.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.POST);
				}

				else {
					mTask.execute(RequestMethod.POST);
				}

			}
			if (controlcurrentThread != null) {
				controlcurrentThread.getControlcurrentThread(mTask);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param requestType
	 *            request name
	 * @param hReadHandle
	 *            the interface to recieve datas
	 * @param url
	 *            the picture url
	 * @param type
	 *            request method:get or post
	 * @param index
	 *            prefix put before the url stored with the image
	 */
	public void SendImageRequest(int requestType, Handler hReadHandle, String url, String type, String index) {
		LogUtil.d("", "SendImageRequest");
		try {
			// The boolean constructor stores index in the index field, so the GET branch can put
			// it in front of the image's URL. The body stays null and indexId stays 0.
			mTask = new Task(requestType, hReadHandle, url, mContext, index, true);
			if (type.equalsIgnoreCase("GET")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.GET);

				}

				else {
					mTask.execute(RequestMethod.GET);
				}

			} else if (type.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= 11) {

					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RequestMethod.POST);
				}

				else {
					mTask.execute(RequestMethod.POST);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses the branch that doInBackground takes; only the first argument passed to execute is
	 * read.
	 */
	enum RequestMethod {
		GET, POST, DBOPERATE, POST_UPLOAD
	}

	/**
	 * doInBackground itself sends the message with sendToTarget, or hands the result to the
	 * parser, so onPostExecute adds no delivery of its own.
	 */
	public class Task extends AsyncTask<RequestMethod, Integer, Message> {
		private final int requestType;
		private final Handler mHandler;
		/**
		 * Set by the chosen branch. It stays null where a branch sets nothing, such as a non-200
		 * image GET, and then nothing is sent.
		 */
		private Message message;
		private final Context context;

		private String url = "";
		/**
		 * Comes from the upload params, or is decrypted from the userId field in the request
		 * header. It is put into the bundle and passed to the parser and the cache.
		 */
		private String userId;
		private ArrayList<NameValuePair> headers;
		private Map<String, Object> dbParams;
		private String index;
		/**
		 * The request body for POST. For request type 2304 it is the URL to GET.
		 */
		private String jsonObject;
		private int indexId;
		/**
		 * Filled only by the POST branch, so the GET and upload paths reach the type switch with
		 * null here.
		 */
		Object responseResult = null;
		private HttpsURLConnection urlConnDownLoad;

		public Task(int requestType, Handler mHandler, String url, Context context, String jsonObject) {
			this.mHandler = mHandler;
			this.context = context;
			this.requestType = requestType;
			this.url = url;
			this.jsonObject = jsonObject;
		}

		public Task(int requestType, Handler mHandler, String url, Context context, String jsonObject,
				Map<String, Object> dbParams) {
			this.mHandler = mHandler;
			this.context = context;
			this.requestType = requestType;
			this.url = url;
			this.jsonObject = jsonObject;
			this.dbParams = dbParams;
		}

		public Task(int requestType, Handler mHandler, String url, Context context, String jsonObject, int indexId) {
			this.mHandler = mHandler;
			this.context = context;
			this.requestType = requestType;
			this.url = url;
			this.jsonObject = jsonObject;
			this.indexId = indexId;
		}

		/**
		 * The invalidate flag is not stored; it only picks this overload, which sets index instead
		 * of the body.
		 */
		public Task(int requestType, Handler mHandler, String url, Context context, String index, boolean invalidate) {
			this.mHandler = mHandler;
			this.context = context;
			this.requestType = requestType;
			this.url = url;
			this.index = index;
		}

		@Override
		protected Message doInBackground(RequestMethod... params) {

			// A malformed URL leaves urlDownLoad null. Only POST uses it, so there openConnection
			// throws and the POST catch block handles the failure.
			URL urlDownLoad = null;
			try {
				urlDownLoad = new URL(url);
			} catch (MalformedURLException e1) {
			}
			switch (params[0]) {
			case GET:

				try {
					final HttpClient client = new DefaultHttpClient();

					// Only the socket read timeout, 5 seconds, is set here; the connect timeout is
					// left at the client default.
					client.getParams().setIntParameter("http.socket.timeout", 5000);
					// for this request the real url is carried in the body
					if (requestType == 2304) {
						url = jsonObject;
					}
					final HttpGet getRequest = new HttpGet(url);

					HttpResponse response = client.execute(getRequest);
					int responseCode = response.getStatusLine().getStatusCode();
					HttpEntity entity;

					// For 8888, a non-200 status leaves message null, so nothing is sent.
					if (requestType == 8888) {
						if (responseCode == 200) {
							entity = response.getEntity();
							// the response is JSONP: take the JSON between the parentheses
							String[] xx = EntityUtils.toString(entity).split("\\(");
							// For example, cb({"a":1}) splits on "(" into "cb" and {"a":1}), and
							// then on ")" into {"a":1}, which is parsed and sent with indexId as
							// arg1.
							String[] ss = xx[1].split("\\)");
							try {
								JSONObject j = new JSONObject(ss[0]);
								message = mHandler.obtainMessage(requestType, indexId, 0, j);

							} catch (JSONException e) {
								e.printStackTrace();
								message = mHandler.obtainMessage(requestType, indexId, 0, null);
							}

						}

					}

					else if (requestType == 2304) {

						if (responseCode == 200) {

							entity = response.getEntity();
							String result = EntityUtils.toString(entity);
							message = mHandler.obtainMessage(requestType, result);
							System.out.println("---uploadNavigationInfo--" + result);
						} else {
							message = mHandler.obtainMessage(requestType, null);
						}

					} else {
						// Every other GET type decodes the bytes as a Bitmap. With index "3_" and
						// url "img/a.png" the stored URL is "3_img/a.png". A non-200 status leaves
						// message null.
						if (responseCode == 200) {
							entity = response.getEntity();
							byte[] bytes = EntityUtils.toByteArray(entity);
							Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							VoiceTrafficeImage image = new VoiceTrafficeImage();
							image.setB(bm);
							image.setUrl(index + url);
							message = mHandler.obtainMessage(requestType, indexId, 0, image);
						}
					}

				} catch (Exception e) {
					// Any failure, including a network error or a null handler field, turns into a
					// message with a null object.
					message = mHandler.obtainMessage(requestType, null);
				}

				break;

			case POST_UPLOAD:

				try {
					Map<String, Object> map = dbParams;
					// Each value is joined with "", so a missing key becomes the text "null"
					// instead of throwing.
					String path = map.get("filepath") + "";

					File file = new File(path);
					long length = file.length();

					HttpPost pr = new HttpPost(url);
					String fkid = "";
					if (map.containsKey("fkid")) {
						fkid = map.get("fkid") + "";
					}

					userId = map.get("userid") + "";
					String uploadType = map.get("uploadtype") + "";
					String module = map.get("module") + "";

					FileBody fileBody = new FileBody(new File(path));

					// Only fkid is encoded explicitly as UTF-8; the other string parts use
					// StringBody's default charset.
					StringBody fkRidBody = new StringBody(fkid, Charset.forName("UTF-8"));
					StringBody userIdBody = new StringBody(userId);
					StringBody uploadTypeBody = new StringBody(uploadType);
					StringBody moduleBody = new StringBody(module);

					MultipartEntity multipartEntity = new MultipartEntity();
					multipartEntity.addPart("image", fileBody);
					multipartEntity.addPart("fkid", fkRidBody);
					multipartEntity.addPart("userid", userIdBody);
					multipartEntity.addPart("uploadtype", uploadTypeBody);
					multipartEntity.addPart("module", moduleBody);

					pr.setEntity(multipartEntity);

					HttpClient client = new DefaultHttpClient();

					// Uploads get 20-second connect and read timeouts, longer than the GET
					// branch's 5 seconds.
					client.getParams().setParameter("http.connection.timeout", 20000);
					client.getParams().setParameter("http.socket.timeout", 20000);
					HttpResponse response = client.execute(pr);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						String resultString = EntityUtils.toString(response.getEntity());
						// The body must parse as JSON with a header object, or the catch sends
						// null. On success the raw text, not the parsed object, is sent.
						JSONObject result = new JSONObject(resultString);
						JSONObject header = result.getJSONObject("header");
						int error = header.optInt("retStatus");

						message = mHandler.obtainMessage(requestType, resultString);

					} else {

						message = mHandler.obtainMessage(requestType, null);
					}

				} catch (Exception e1) {

					message = mHandler.obtainMessage(requestType, null);
					e1.printStackTrace();
				}
				// The upload path sends its own message and returns here, so the request-type
				// switch below never runs for uploads.
				if (message != null) {

					Bundle bundle = new Bundle();

					bundle.putString("userid", userId);
					bundle.putBoolean("fromcache", false);
					message.setData(bundle);
					message.sendToTarget();

					return message;
				}

				break;

			case POST:

				String jsonString = "";
				if (url != null) {
					try {

						urlConnDownLoad = (HttpsURLConnection) urlDownLoad.openConnection();
						urlConnDownLoad.setDoOutput(true);
						urlConnDownLoad.setDoInput(true);
						// Host names are checked strictly against the certificate.
						urlConnDownLoad.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

						urlConnDownLoad.setRequestMethod("POST");

						urlConnDownLoad.setUseCaches(false);
						// Timeouts in milliseconds are 20000 for 1024, 103 and 501, 50000 for 105,
						// 112 and 2904, 15000 for 2901, and 10000 otherwise. The checks that
						// follow can override these values.
						if (requestType == 1024 || requestType == 103 || requestType == 501) {
							urlConnDownLoad.setConnectTimeout(20000);
							urlConnDownLoad.setReadTimeout(20000);

						} else if (requestType == 105 || requestType == 112 || requestType == 2904) {
							urlConnDownLoad.setConnectTimeout(50000);
							urlConnDownLoad.setReadTimeout(50000);

						} else {
							if (requestType == 2901) {

								urlConnDownLoad.setConnectTimeout(15000);
								urlConnDownLoad.setReadTimeout(15000);
							} else {

								urlConnDownLoad.setConnectTimeout(10000);
								urlConnDownLoad.setReadTimeout(10000);
							}

						}

						// This runs after the chain above, so 2942, which first gets 10000, ends
						// at 30000.
						if (requestType == 2942) {
							urlConnDownLoad.setConnectTimeout(30000);
							urlConnDownLoad.setReadTimeout(30000);
						}

						// the pay result query uses a configurable timeout in seconds
						if (requestType == 2302) {
							String barCodeResultTimerInterval = "7";

							barCodeResultTimerInterval = IpApplication.getInstance()
									.getNetConfig("barCodeResultTimerInterval");
							if (barCodeResultTimerInterval == null || barCodeResultTimerInterval.equals("")) {
								barCodeResultTimerInterval = "7";

							}
							// A config value of "12" gives 12000 ms for both timeouts, and a
							// missing or empty value gives 7000 ms. A non-numeric value throws
							// NumberFormatException, which the outer catch handles.
							int timeout = Integer.parseInt(barCodeResultTimerInterval);
							System.out.println("-queryPayResult---timeOut------" + timeout);

							urlConnDownLoad.setConnectTimeout(timeout * 1000);
							urlConnDownLoad.setReadTimeout(timeout * 1000);

						}

						urlConnDownLoad.setInstanceFollowRedirects(true);
						urlConnDownLoad.setRequestProperty("Content-type", "text/html;charset=UTF-8");
						urlConnDownLoad.connect();
						DataOutputStream dos = new DataOutputStream(urlConnDownLoad.getOutputStream());
						if (jsonObject != null) {
							LogUtil.d("in", jsonObject);

							// writeBytes sends only the low byte of each char. Turning the UTF-8
							// bytes into an ISO-8859-1 string maps each byte to one char, so the
							// UTF-8 bytes go out unchanged.
							dos.writeBytes(new String(jsonObject.getBytes("UTF-8"), "ISO-8859-1"));

						}
						dos.flush();
						dos.close();
						InputStream input = urlConnDownLoad.getInputStream();

						// Reads userId from the request's header field and decrypts it. Any
						// failure leaves userId as it was.
						try {
							JSONObject obj = new JSONObject(jsonObject);
							String header = obj.optString("header");

							JSONObject header_obj = new JSONObject(header);
							String getuserid = header_obj.optString("userId");

							userId = AesUtil.decrypt(getuserid, Constants.NET_KEY);

						} catch (Exception e2) {
						}

						// These types read the stream as an image without checking the status
						// code. Types 99, 330 and 8002 return indexId as arg1, and 80, 100, 660
						// and 121 send only the Bitmap.
						if (requestType == 80) {
							Bitmap bm = BitmapFactory.decodeStream(input);

							message = mHandler.obtainMessage(requestType, bm);

						} else if (requestType == 99) {
							Bitmap bm = BitmapFactory.decodeStream(input);

							message = mHandler.obtainMessage(requestType,
									indexId, 0, bm);

						}

						else if (requestType == 100) {

							Bitmap bm = BitmapFactory.decodeStream(input);
							message = mHandler.obtainMessage(requestType, bm);

						} else if (requestType == 330) {

							Bitmap bm = BitmapFactory.decodeStream(input);
							message = mHandler.obtainMessage(requestType,
									indexId, 0, bm);

						} else if (requestType == 660) {
							Bitmap bm = BitmapFactory.decodeStream(input);

							message = mHandler.obtainMessage(requestType, bm);

						} else if (requestType == 8002) {
							Bitmap bm = BitmapFactory.decodeStream(input);

							message = mHandler.obtainMessage(requestType,
									indexId, 0, bm);

						} else if (requestType == 508) {
							// the response is saved as a .cebx file in a freshly emptied folder
							String rootDir = FileOperator.getBaseFilePath()
									+ "/cebx";
							File f = new File(rootDir);
							f.mkdirs();
							FileUtils.deleteFiles(f);
							String fileName = System.currentTimeMillis() + ".cebx";
							FileOutputStream fos = null;

							try {
								fos = new FileOutputStream(
										FileOperator.getBaseFilePath() + "/cebx/"
												+ fileName);
								byte[] buf = new byte[2048];
								int len = 0;
								while ((len = input.read(buf)) != -1) {
									fos.write(buf, 0, len);
								}
								fos.flush();
								fos.close();

							} catch (Exception e) {
								e.printStackTrace();
								// A write failure sets fileName to null. The finally block then
								// always sets message, carrying null instead of a path.
								fileName = null;
								if (fos != null) {
									try {
										fos.close();
									} catch (Exception e2) {
									}
								}

							} finally {

								message = mHandler.obtainMessage(requestType, fileName == null ? null : f
										.getAbsolutePath() + "/" + fileName);
							}

						} else if (requestType == 121) {
							Bitmap bm = BitmapFactory.decodeStream(input);
							message = mHandler.obtainMessage(requestType, bm);

						} else {
							// For a non-200 status the message carries responseResult, which is
							// still null at this point.
							if (urlConnDownLoad.getResponseCode() == 200) {

								BufferedReader bReader = new BufferedReader(
										new InputStreamReader(input, "UTF-8"));
								String ljstr = bReader.readLine();
								StringBuilder sBuilder = new StringBuilder();

								// Lines are joined without separators, so line breaks in the
								// response are dropped before decryption.
								while (ljstr != null) {

									sBuilder.append(ljstr);
									ljstr = bReader.readLine();
								}

								// Responses for 2942 are kept as raw text and not decrypted.
								if (requestType == 2942) {
									responseResult = sBuilder.toString();
								} else {

									// fall back to the raw text when the response is not encrypted
									responseResult = AesUtil.decrypt(
											sBuilder.toString().trim(), Constants.NET_KEY);
									if (responseResult == null) {
										responseResult = sBuilder.toString();
									}
								}

								try {

									// For JSON responses other than 8000, 2804 and 157, this adds
									// data_type_cache to the body. If the response has no body
									// object, it throws; the error is logged and responseResult
									// keeps the text it had.
									if (requestType != 8000
											&& requestType != 2804
											&& requestType != 157) {
										JSONObject response = new JSONObject(
												(String) responseResult);
										JSONObject body = response
												.getJSONObject("body");
										body.put("data_type_cache",
												BaseParseResponse1.getDataType(
														false, CacheMethod));
										responseResult = response.toString();
									}
								} catch (Exception e1) {

									ErrorTracker.e(e1, RestClient.class,
											"--networkerror--jsonparseerror--requesttype:"
													+ requestType);

								}
								message = mHandler.obtainMessage(requestType,
										responseResult);
							} else {
								message = mHandler.obtainMessage(requestType,
										responseResult);
							}

						}

					} catch (Exception e) {
						try {
							JSONObject obj = new JSONObject(jsonObject);
							jsonString = AesUtil.decrypt(obj.optString("body"),
									Constants.NET_KEY);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Failures are logged with the request type, the request body and any
						// partial result.
						ErrorTracker.e(e, RestClient.class,
								"--networkerror--requesttype: " + requestType
										+ " || " + jsonObject + " result:" + String.valueOf(responseResult)
										+ e.getMessage());
						System.out.println("--networkerror--requesttype: " + requestType
								+ " || " + jsonObject + " result: " + responseResult
								+ e.getMessage());
						e.printStackTrace();

						// For 2942 the parser gets the result, which may be null, and the method
						// returns before the type switch. Every other type falls through with a
						// message carrying responseResult.
						if (requestType == 2942) {
							String body;
							try {
								JSONObject child = new JSONObject(jsonObject);
								body = child.get("body").toString();
							} catch (JSONException e1) {
								ErrorTracker.e(e1, RestClient.class,
										" parse to class json error reqest:" + requestType);
								e1.printStackTrace();
								body = null;
							}
							new BasePaserMessageUtil().parse(requestType, responseResult,
									mHandler, context, url, CacheMethod, true, body, false,
									userId);
							return message;
						}
						message = mHandler.obtainMessage(requestType, responseResult);
					} finally {
						// The connection is closed whether the request succeeded or failed.
						if (urlConnDownLoad != null) {
							urlConnDownLoad.disconnect();
						}
					}
				} else {
					message = mHandler.obtainMessage(requestType, responseResult);
				}

				break;
			case DBOPERATE:
				// Returns the still-null message at once, so DBOPERATE tasks skip the type switch
				// and send nothing.
				return message;
			default:
				message = mHandler.obtainMessage(requestType, responseResult);
				break;
			}

			// Chooses how the result is delivered. The parser cases return without calling
			// sendToTarget on message, so this class does not send it for them.
			switch (requestType) {
			// responses parsed and dispatched by BasePaserMessageUtil
			case 1: case 2: case 3: case 4: case 5: case 7: case 9: case 10:
			case 12: case 13: case 14: case 15: case 16: case 17: case 18:
			case 20: case 21: case 22: case 23: case 24: case 25:
			case 32: case 33: case 49: case 66: case 103:
			case 106: case 107: case 108: case 109: case 110: case 111:
			case 118: case 119:
			case 122: case 123: case 124: case 125:
			case 127: case 128: case 129: case 130:
			case 133: case 134: case 135: case 136: case 137: case 138: case 139: case 140: case 141:
			case 144: case 145: case 146: case 151: case 152: case 153: case 156:
			case 220:
			case 275: case 276: case 277: case 278: case 279: case 280:
			case 288: case 289: case 290: case 294: case 295:
			case 305: case 306: case 308:
			case 509: case 512: case 513: case 514:
			case 800: case 1024:
			case 1500: case 1501: case 1502: case 1503: case 1504:
			case 2048:
			case 2600: case 2601: case 2602: case 2603: case 2604: case 2605: case 2606: case 2607: case 2608: case 2609:
			case 2612: case 2613:
			case 2622: case 2623: case 2624: case 2625: case 2626: case 2627: case 2628: case 2629: case 2630:
			case 2700: case 2701: case 2703:
			case 2808: case 2809: case 2810: case 2811: case 2812: case 2813:
			case 2820: case 2821:
			case 2903: case 2908:
			case 2914: case 2915: case 2916: case 2917:
			case 2922: case 2923: case 2924:
			case 2927: case 2928: case 2929: case 2930:
			case 2933: case 2937: case 2938:
			case 2943: case 2944: case 2946: case 2947: case 2949:
			case 2952: case 2955: case 2956: case 2960:
			case 2982: case 2983:
			case 4097: case 4098: case 4099: case 4100: case 4101: case 4102: case 4103: case 4104: case 4105:
			case 4112: case 4113: case 4114: case 4131:
			case 4352: case 4353:
			case 7777: case 7778: case 7779:
			case 65539:
			case 100001: case 100002:
			case 1000000: case 1000001: case 1000002: case 1000003: case 1000004: case 1000005: case 1000008: {
				// The request body is decrypted so the parser gets the original request along with
				// the response. If the request does not parse as JSON, the parser gets null
				// instead.
				String body;
				try {
					JSONObject obj = new JSONObject(jsonObject);
					body = obj.get("body").toString();
					body = AesUtil.decrypt(body, Constants.NET_KEY);

				} catch (JSONException e1) {
					ErrorTracker.e(e1, RestClient.class,
							(" parse to class json error reqest:" + requestType));
					e1.printStackTrace();
					body = null;
				}
				new BasePaserMessageUtil().parse(requestType, responseResult,
						mHandler, context, url, CacheMethod, true, body, false,
						userId);
				return message;
			}

			// gzip-compressed response
			case 2804: {
				// A failed request skips decompression and sends a plain null message through the
				// common code at the end.
				if (responseResult == null) {
					message = mHandler.obtainMessage(requestType, null);
					break;
				}
				// The response is un-gzipped before parsing, and for this type the parser gets
				// false as its seventh argument.
				String result = GZipUtils.deCompressStr(responseResult.toString());
				String body;
				try {
					JSONObject obj = new JSONObject(jsonObject);
					body = AesUtil.decrypt(obj.get("body").toString(), Constants.NET_KEY);
				} catch (JSONException e1) {
					ErrorTracker.e(e1, RestClient.class,
							(" parse to class json error reqest:" + requestType));
					e1.printStackTrace();
					body = null;
				}
				new BasePaserMessageUtil().parse(requestType, result,
						mHandler, context, url, CacheMethod, false, body, false,
						userId);
				System.out.println("----" + result);
				return message;
			}

			// gzip-compressed response
			case 2940:
			case 2973:
			case 8000: {
				String body;
				try {
					JSONObject obj = new JSONObject(jsonObject);
					body = AesUtil.decrypt(obj.get("body").toString(), Constants.NET_KEY);
				} catch (JSONException e1) {
					ErrorTracker.e(e1, RestClient.class, "city public bike parse json error");
					e1.printStackTrace();
					body = null;
				}
				// A null result is passed to the parser as null instead of being decompressed.
				String result = responseResult != null ? GZipUtils
						.deCompressStr(responseResult.toString()) : null;
				new BasePaserMessageUtil().parse(requestType, result,
						mHandler, context, url, CacheMethod, true, body, false,
						userId);
				return message;
			}

			case 2942: {
				String body;
				try {
					JSONObject obj = new JSONObject(jsonObject);
					body = AesUtil.decrypt(obj.get("body").toString(), Constants.NET_KEY);
				} catch (JSONException e1) {
					ErrorTracker.e(e1, RestClient.class,
							(" parse to class json error reqest:" + requestType));
					e1.printStackTrace();
					body = null;
				}
				// Reached only when the POST succeeded, because the failure path for 2942 has
				// already returned. The parser gets the raw, undecrypted response text.
				new BasePaserMessageUtil().parse(requestType, responseResult,
						mHandler, context, url, CacheMethod, true, body, false,
						userId);
				return message;
			}

			// any other response is cached and sent as it is
			default:
				// CacheMethod 4 or a null result skips caching. Otherwise the entry is keyed by
				// request type, URL, decrypted request body and userId, and the message is still
				// sent even if caching fails.
				if (CacheMethod != 4 && responseResult != null) {

					try {
						JSONObject obj = new JSONObject(jsonObject);
						String body = obj.get("body").toString();
						body = AesUtil.decrypt(body, Constants.NET_KEY);
						CacheManager
								.getInstance()
								.createOrUpdateCache(requestType, url, body,
										responseResult, null, userId);

					} catch (Exception e1) {
						ErrorTracker.e(e1, RestClient.class,
								("cache update  error reqest:" + requestType));

						e1.printStackTrace();
					}

				}
				break;

			}

			if (message != null) {

				// The bundle tells the receiver which user the response belongs to and that it
				// came from the network, not the cache.
				Bundle bundle = new Bundle();

				bundle.putString("userid", userId);
				bundle.putBoolean("fromcache", false);
				message.setData(bundle);
				message.sendToTarget();

			}

			return message;

		}

		/**
		 * Adds nothing to AsyncTask's default, because delivery already happened on the background
		 * thread.
		 */
		@Override
		protected void onPostExecute(Message result) {

			super.onPostExecute(result);

		}

	}

}
