/*
 * Sends one HTTP request per call on a background AsyncTask and hands the reply to
 * ZjsyParseResponse. sendRequest turns a method name into a RequestMethod, builds a Task and
 * queues it on one of two ExecutorUtil pools. Task.doInBackground picks a branch by that enum.
 * Each branch opens an HttpURLConnection, sets the shared client headers and writes the body as
 * form-encoded text, an encrypted JSON envelope or a multipart file. It then reads the reply,
 * tries to AES-decrypt it with Constants.NET_KEY and falls back to the raw text when decryption
 * yields null. Every path ends in ZjsyParseResponse.successResponse or errorResponse, carrying the
 * handler, request type, HttpManager, body and uuid.
 */
package com.gardetia.haian.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.utils.ExecutorUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 
 * HTTP网络请求
 *
 */
public class RestClient {


	/**
	 * Selects the branch in doInBackground; POST_UPLOAD is chosen by the method string
	 * "POST_UPLOADFILE", and DBOPERATE has no branch of its own, so it reaches the default case.
	 */
	enum RequestMethod {
		GET, POST, DBOPERATE, POST_UPLOAD, PUT
	}

	/**
	 * Replaced on every sendRequest call, so it refers only to the most recently started task.
	 */
	private Task mTask;
	private Context mContext;

	/**
	 * Builds "key=value" pairs joined by "&" in the map's iteration order; for example {a="1 2",
	 * b="x"} gives "a=1+2&b=x", and an empty map gives "".
	 */
	private String convertBody(Map body) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Iterator it = body.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Concatenating with "" turns a null value into the text "null" and any other
				// object into its toString form.
				String value = "" + body.get(key);
				value = replaceTag(value);
				// Only values are URL-encoded; keys are appended unchanged, so they must already
				// be safe for a query or form body.
				value = URLEncoder.encode(value, "utf-8");
				sb.append(key);
				sb.append("=");
				sb.append(value);
				if (it.hasNext()) {
					sb.append("&");
				}
			}
		} catch (Exception e) {
			// An exception part way through, such as a non-String key failing the cast, still
			// returns the pairs built so far.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Replaces a value only when it equals the access-token placeholder exactly; a value that
	 * merely contains the placeholder passes through unchanged.
	 */
	public String replaceTag(String src) {
		String user_accessToken = "%TAG_USER_ACCESSTOKEN%";
		if (src.equals(user_accessToken)) {
			src = ZjsyDataDictionary.getInstance(
					ZjsyApplication.getInstance()).getDataDictionary(
					"user_accessToken");
		}
		return src;
	}

	/**
	 * 发起请求
	 * 
	 * @param handler
	 * @param url
	 * @param method
	 *            "GET", "PUT", "POST", "DBOPERATE" or "POST_UPLOADFILE"
	 * @param body
	 */
	public void sendRequest(int requestType, Handler handler, String url,
			String method, Map body, String uuid, HttpManager mHttpManager) {
		try {
			// The task copies the handler, url, body, uuid and HttpManager, and it reads the
			// stored openid at construction time.
			mTask = new Task(requestType, handler, url, mContext, body, uuid,
					mHttpManager);
			ExecutorUtil.checkQueue();

			// Method names are matched case-insensitively; a name matching none of the branches
			// creates the task but never starts it, so no response callback runs.
			if (method.equalsIgnoreCase("GET")) {
				// From API 11 the pool is chosen explicitly with executeOnExecutor; on older
				// releases execute() is used and the pool choice does not apply.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR,
							RequestMethod.GET);
				} else {
					mTask.execute(RequestMethod.GET);
				}
			} else if (method.equalsIgnoreCase("PUT")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR,
							RequestMethod.PUT);
				} else {
					mTask.execute(RequestMethod.PUT);
				}
			} else if (method.equalsIgnoreCase("POST")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(ExecutorUtil.DEFAULT_EXECUTOR,
							RequestMethod.POST);
				} else {
					mTask.execute(RequestMethod.POST);
				}
			} else if (method.equalsIgnoreCase("DBOPERATE")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// DBOPERATE and file uploads go to DB_EXECUTOR, while GET, PUT and POST share
					// DEFAULT_EXECUTOR.
					mTask.executeOnExecutor(ExecutorUtil.DB_EXECUTOR,
							RequestMethod.DBOPERATE);
				} else {
					mTask.execute(RequestMethod.DBOPERATE);
				}
				
			}else if (method.equalsIgnoreCase("POST_UPLOADFILE")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(ExecutorUtil.DB_EXECUTOR,
							RequestMethod.POST_UPLOAD);
				} else {
					mTask.execute(RequestMethod.POST_UPLOAD);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步请求任务
	 * 
	 *
	 */
	public class Task extends AsyncTask<RequestMethod, Integer, BaseParseResponse> {

		private Handler mHandler;
		private String url;
		private Context context;
		private Message message;
		private Map body;
		private int requestType;
		/**
		 * One connection field shared by the PUT, GET and POST branches; of these, only the POST
		 * branch disconnects it in a finally block.
		 */
		private HttpURLConnection urlConnDownLoad;
		private String uuid;
		private HttpManager httpManager;

		/**
		 * Read once in the constructor, so a token saved after the task is built is not used by
		 * that task.
		 */
		private String openId;

		public Task(int requestType, Handler mHandler, String url,
				Context _context, Map body, String uuid, HttpManager mHttpManager) {
			this.requestType = requestType;
			this.mHandler = mHandler;
			this.url = url;
			this.context = _context;
			this.body = body;
			this.uuid = uuid;
			this.httpManager = mHttpManager;
			 openId = ZjsyDataDictionary.getInstance(
					ZjsyApplication.getInstance()).getDataDictionary(
					"user_openid");

		}

		/**
		 * Runs on a worker thread and returns the ZjsyParseResponse result as the AsyncTask
		 * result. Every branch assigns parseResponse, through its catch block or the default case,
		 * so a result is always returned.
		 */
		@Override
		protected BaseParseResponse doInBackground(RequestMethod... methods) {
			DataOutputStream os;
			InputStream is;
			// sendRequest always passes exactly one enum value, so only the first element is read.
			RequestMethod method = methods[0];
			BaseParseResponse parseResponse;
			switch (method) {
			case PUT:
				try {
					URL url_temp;
					try {
						url_temp = new URL(url);
					} catch (MalformedURLException e) {
						// A malformed URL leaves this null, so the following openConnection throws
						// a NullPointerException; the outer catch turns that into an error
						// response.
						url_temp = null;
					}
					urlConnDownLoad = (HttpURLConnection) url_temp
							.openConnection();
					urlConnDownLoad.setDoOutput(true);
					urlConnDownLoad.setDoInput(true);
					urlConnDownLoad.setRequestMethod("PUT");
					urlConnDownLoad.setUseCaches(false);
					// The same header is set again further down, and the later setRequestProperty
					// call replaces this value.
					urlConnDownLoad.setRequestProperty("Connection",
							"Keep-Alive");
					urlConnDownLoad.setConnectTimeout(20000);
					urlConnDownLoad.setReadTimeout(20000);
					urlConnDownLoad.setInstanceFollowRedirects(true);
					urlConnDownLoad.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnDownLoad.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
					urlConnDownLoad.setRequestProperty("Accept", "*/*");
					urlConnDownLoad.setRequestProperty("Connection", "keep-alive");
					urlConnDownLoad.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersion());
					urlConnDownLoad.setRequestProperty("Device-Id", IpApplication.getInstance().getDeviceId_2());
					urlConnDownLoad.setRequestProperty("Device-Type", "1");
					urlConnDownLoad.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
					// PUT and POST always send an Authorization header, with "Bearer  " and no
					// token when the openid is empty; the GET branch omits the header in that
					// case.
					if(openId != null && !openId.equals("")){
						urlConnDownLoad.setRequestProperty("Authorization", "Bearer  "+openId);
					}else{
						urlConnDownLoad.setRequestProperty("Authorization", "Bearer  ");
					}
					// Headers must be set before connect(); getOutputStream then carries the
					// request body.
					urlConnDownLoad.connect();
					os = new DataOutputStream(urlConnDownLoad.getOutputStream());
					if (body != null) {
						Gson gson = new Gson();
						// writeBytes writes only the low byte of each char; this is enough here
						// because convertBody emits URL-encoded values.
						os.writeBytes(convertBody(body));
					}
					os.flush();
					os.close();
					is = urlConnDownLoad.getInputStream();
					// HttpURLConnection throws an IOException from getInputStream for statuses of
					// 400 and above, so those reach the catch block. Only other statuses besides
					// 200, such as 204, take the else branch.
					int code = urlConnDownLoad.getResponseCode();
					// 请求成功
					if (code == 200) {
						BufferedReader br  = new BufferedReader(new InputStreamReader(is,"UTF-8"));
						String line = br.readLine();
						String responseCon = "";
						// Lines are joined without separators, so any line breaks in the reply are
						// dropped before decryption.
						while (line != null) {
							responseCon += line;
							line = br.readLine();
						}
						// A null from decrypt means the text was not usable as ciphertext, and the
						// raw reply is then passed on unchanged.
						String decryptStr = AesUtil.decrypt(responseCon.toString().trim(), Constants.NET_KEY);
						if (decryptStr == null) {
							decryptStr = responseCon.toString();
						}
						parseResponse = ZjsyParseResponse.successResponse(mHandler,
								requestType, httpManager, decryptStr, body,uuid);
					} else {// 请求失败
						parseResponse = ZjsyParseResponse.errorResponse(mHandler,
								requestType, httpManager, body,uuid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					parseResponse = ZjsyParseResponse.errorResponse(mHandler,
							requestType, httpManager, body,uuid);
				}
				break;
			case GET:
				try {
					String url_str = url;
					if (body != null) {
						String requestParams = convertBody(body);
						if (url.contains("?")) {
							url_str = url + "&" + requestParams;
						} else {
							url_str = url + "?" + requestParams;
						}
					}
					URL url_temp;
					try {
						url_temp = new URL(url_str);
					} catch (MalformedURLException e) {
						url_temp = null;
					}
					urlConnDownLoad = (HttpURLConnection) url_temp
							.openConnection();
					
					urlConnDownLoad.setRequestMethod("GET");
					urlConnDownLoad.setConnectTimeout(20000);
					urlConnDownLoad.setReadTimeout(20000);
					urlConnDownLoad.setRequestProperty("Content-type",
							"application/x-www-form-urlencoded");
					urlConnDownLoad.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersion());
					urlConnDownLoad.setRequestProperty("Device-Id", IpApplication.getInstance().getDeviceId_2());
					urlConnDownLoad.setRequestProperty("Device-Type", "1");
					urlConnDownLoad.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
					urlConnDownLoad.setRequestProperty("User-Agent", "android,mobile");
					// Unlike PUT and POST, a GET with no stored openid sends no Authorization
					// header at all.
					if(openId != null && !openId.equals("")){
						urlConnDownLoad.setRequestProperty("Authorization", "Bearer  "+openId);
					}
					urlConnDownLoad.connect();
					is = urlConnDownLoad.getInputStream();
					int code = urlConnDownLoad.getResponseCode();
					// 请求成功
					if (code == 200) {
						BufferedReader br  = new BufferedReader(new InputStreamReader(is,"UTF-8"));
						String line = br.readLine();
						String responseCon = "";
						while (line != null) {
							responseCon += line;
							line = br.readLine();
						}
						String decryptStr = AesUtil.decrypt(responseCon.toString().trim(), Constants.NET_KEY);
						if (decryptStr == null) {
							decryptStr = responseCon.toString();
						}
						parseResponse = ZjsyParseResponse.successResponse(mHandler,
								requestType, httpManager, decryptStr, body,uuid);
					} else {// 请求失败
						parseResponse = ZjsyParseResponse.errorResponse(mHandler,
								requestType, httpManager, body,uuid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					parseResponse = ZjsyParseResponse.errorResponse(mHandler,
							requestType, httpManager, body,uuid);
				}
				break;
			case POST:
				// Starts empty, so a POST with a null body still writes and sends an empty body.
				String requestParams = "";
				try {
					URL url_temp_post;
					try {
						url_temp_post = new URL(url);
					} catch (MalformedURLException e) {
						url_temp_post = null;
					}
					urlConnDownLoad = (HttpURLConnection) url_temp_post
							.openConnection();

					urlConnDownLoad.setDoOutput(true);
					urlConnDownLoad.setDoInput(true);
					urlConnDownLoad.setRequestMethod("POST");
					urlConnDownLoad.setUseCaches(false);
					urlConnDownLoad.setRequestProperty("Connection",
							"Keep-Alive");
					urlConnDownLoad.setConnectTimeout(20000);
					urlConnDownLoad.setReadTimeout(20000);
					urlConnDownLoad.setInstanceFollowRedirects(true);
					// these request types send an AES-encrypted JSON envelope
					if (requestType == 100104 || requestType == 100103
							|| requestType == 100099 || requestType == 100098
							|| requestType == 100089 || requestType == 100088
							|| requestType == 100087 || requestType == 100086
							|| requestType == 100084 || requestType == 100082
							|| requestType == 100081 || requestType == 100080
							|| requestType == 100079 || requestType == 100078
							|| requestType == 100077 || requestType == 100075
							|| requestType == 100074 || requestType == 100073
							|| requestType == 100072 || requestType == 100071
							|| requestType == 100070 || requestType == 100069
							|| requestType == 100068 || requestType == 100067
							|| requestType == 100066 || requestType == 100065
							|| requestType == 100064 || requestType == 100063
							|| requestType == 100062 || requestType == 100061
							|| requestType == 100060 || requestType == 100059
							|| requestType == 100058 || requestType == 100057
							|| requestType == 100056 || requestType == 100055
							|| requestType == 100054 || requestType == 100053
							|| requestType == 100052 || requestType == 100051
							|| requestType == 100048 || requestType == 100050
							|| requestType == 100046 || requestType == 100045
							|| requestType == 100044 || requestType == 100043
							|| requestType == 100042 || requestType == 100041
							|| requestType == 100040 || requestType == 100039
							|| requestType == 100038 || requestType == 100037
							|| requestType == 100034 || requestType == 100035
							|| requestType == 100036) {
						// Types in this list send JSON text, so they use a different content type
						// from the form-encoded default below.
						urlConnDownLoad.setRequestProperty("Content-type",
								"text/html;charset=UTF-8");
					} else {
						urlConnDownLoad.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					}
					urlConnDownLoad.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
					urlConnDownLoad.setRequestProperty("Accept", "*/*");
					// Replaces the "Keep-Alive" value set above, because setRequestProperty
					// overwrites an existing key.
					urlConnDownLoad.setRequestProperty("Connection", "keep-alive");
					urlConnDownLoad.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersion());
					// request type 100117 is sent without a device id
					if (requestType != 100117) {
						urlConnDownLoad.setRequestProperty("Device-Id", IpApplication.getInstance().getDeviceId_2());
					}
					urlConnDownLoad.setRequestProperty("Device-Type", "1");
					urlConnDownLoad.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
					urlConnDownLoad.setRequestProperty("User-Agent", "android,mobile");
					if(openId != null && !openId.equals("")){
						urlConnDownLoad.setRequestProperty("Authorization", "Bearer  "+openId);
					}else{
						urlConnDownLoad.setRequestProperty("Authorization", "Bearer  ");
					}
					urlConnDownLoad.connect();
					os = new DataOutputStream(urlConnDownLoad.getOutputStream());
					if (body != null) {
						Gson gson = new Gson();
						if (requestType == 100104 || requestType == 100103
								|| requestType == 100099 || requestType == 100098
								|| requestType == 100089 || requestType == 100088
								|| requestType == 100087 || requestType == 100086
								|| requestType == 100084 || requestType == 100082
								|| requestType == 100081 || requestType == 100080
								|| requestType == 100079 || requestType == 100078
								|| requestType == 100077 || requestType == 100075
								|| requestType == 100074 || requestType == 100073
								|| requestType == 100072 || requestType == 100071
								|| requestType == 100070 || requestType == 100069
								|| requestType == 100068 || requestType == 100067
								|| requestType == 100066 || requestType == 100065
								|| requestType == 100064 || requestType == 100063
								|| requestType == 100062 || requestType == 100061
								|| requestType == 100060 || requestType == 100059
								|| requestType == 100058 || requestType == 100057
								|| requestType == 100056 || requestType == 100055
								|| requestType == 100054 || requestType == 100053
								|| requestType == 100052 || requestType == 100051
								|| requestType == 100048 || requestType == 100050
								|| requestType == 100046 || requestType == 100045
								|| requestType == 100044 || requestType == 100043
								|| requestType == 100042 || requestType == 100041
								|| requestType == 100040 || requestType == 100039
								|| requestType == 100038 || requestType == 100037
								|| requestType == 100034 || requestType == 100035
								|| requestType == 100036) {
							// The header part is HttpManager.wrapHeader() serialized as JSON. The
							// body part is the request map serialized with Gson and then
							// encrypted, and the whole envelope is serialized again.
							Map requestBody = new HashMap();
							requestBody.put("header", gson.toJson(httpManager.wrapHeader()));
							requestBody.put("body",  AesUtil.encrypt(gson.toJson(body).toString(), Constants.NET_KEY));
							requestParams = gson.toJson(requestBody);
							// Maps each UTF-8 byte to one char so that writeBytes emits the exact
							// UTF-8 bytes; for example "é" becomes the bytes C3 A9, then the chars
							// U+00C3 and U+00A9, and is written out as C3 A9 again.
							requestParams = new String(requestParams.getBytes("UTF-8"),"ISO-8859-1");
						} else {
							// Request types outside the list send the plain form encoding, which
							// is ASCII after URL encoding.
							requestParams = convertBody(body);
						}
						os.writeBytes(requestParams);
					} else {
						os.writeBytes(requestParams);
					}
					os.flush();
					os.close();
					is = urlConnDownLoad.getInputStream();
					int code = urlConnDownLoad.getResponseCode();
					// 请求成功
					if (code == 200) {
						BufferedReader br  = new BufferedReader(new InputStreamReader(is,"UTF-8"));
						String line = br.readLine();
						String responseCon = "";
						while (line != null) {
							responseCon += line;
							line = br.readLine();
						}
						String decryptStr = AesUtil.decrypt(responseCon.toString().trim(), Constants.NET_KEY);
						if (decryptStr == null) {
							decryptStr = responseCon.toString();
						}
						
						// Prints the URL and the decoded reply to standard output on each 200
						// response.
						System.out.println("---url--put---request-:" + url);
						 System.out.println("---url---put----:"+ url+" :"+decryptStr);
						parseResponse = ZjsyParseResponse.successResponse(mHandler,
								requestType, httpManager,decryptStr, body,uuid);
					} else {// 请求失败
						parseResponse = ZjsyParseResponse.errorResponse(mHandler,
								requestType, httpManager, body,uuid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("---url--put---request-:" + url);
					System.out.println("---url---put----:"+ url +" :"+e);
					parseResponse = ZjsyParseResponse.errorResponse(mHandler,
							requestType, httpManager, body,uuid);
				} finally {
					// Runs on success and failure alike, releasing the connection after the reply
					// has been read or the error handled.
					if (urlConnDownLoad != null) {
						urlConnDownLoad.disconnect();
					}
				}
				break;
			case POST_UPLOAD:
				String result = null;
			    // A fresh random boundary per upload makes a collision with the file bytes
			    // unlikely.
			    String BOUNDARY = "Boundary+" + UUID.randomUUID().toString(); 
			    // Each delimiter starts with CRLF, so the part header follows a blank line, and
			    // the closing delimiter ends the multipart body with "--".
			    String beginBOUNDARY = "\r\n--" + BOUNDARY + "\r\n";
		        String endBOUNDARY = "\r\n--" + BOUNDARY + "--\r\n";
				URL url1 = null;  
				HttpURLConnection connection = null;
				DataOutputStream dataOutputStream = null; 
				FileInputStream fStream = null;
		        DataInputStream inputStream = null;  
		        try {
		        	// An optional "url" entry in the body overrides the target and also overwrites
		        	// the task's url field.
		        	if (body.containsKey("url")) {
		        		url = (String) body.get("url");
					}
		            url1 = new URL(url);  
		            connection = (HttpURLConnection) url1.openConnection();
		            // Uploads use a 5-second connect timeout and a 30-second read timeout instead
		            // of the 20 seconds used elsewhere.
		            connection.setConnectTimeout(5000); 
		            connection.setReadTimeout(30000);
		            connection.setDoOutput(true);  
		            connection.setDoInput(true);  
		            connection.setUseCaches(false);  
		            connection.setRequestMethod("POST");  
		            
		            connection.setRequestProperty("Accept", "*/*");
		            connection.setRequestProperty("Connection", "keep-alive");
		            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		            // Because compressed replies are accepted here, the reply is unwrapped by
		            // Content-Encoding further down.
		            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		            connection.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
		           
		            connection.setRequestProperty("Client-Version", IpApplication.getInstance().getAppVersion());
					connection.setRequestProperty("Device-Id", IpApplication.getInstance().getDeviceId_2());
					connection.setRequestProperty("Device-Type", "1");
					connection.setRequestProperty("Device-Model", IpApplication.getInstance().getDeviceModel());
					if(openId != null && !openId.equals("")){
						connection.setRequestProperty("Authorization", "Bearer  "+openId);
					}else{
						connection.setRequestProperty("Authorization", "Bearer  ");
					}
					
		            dataOutputStream = new DataOutputStream(connection.getOutputStream());
		            	// The body must supply filePath and fileName. A null body or a missing
		            	// filePath throws here, leaving result null, which yields an error
		            	// response.
		            	String filePath = (String) body.get("filePath");
		            	String fileName = (String) body.get("fileName");
			            File file = new File(filePath);  
			           
			            StringBuffer request_content = new StringBuffer();  
			          
			            // Declares a single form field named "file" whose filename is fileName
			            // with ".jpg" appended, sent as image/jpeg.
			            request_content.append(beginBOUNDARY)
			                           .append("Content-Disposition: form-data; name=\"file\"; filename=\""
			                                   + fileName	+ ".jpg\"\r\n")
			                           .append("Content-Type: image/jpeg\r\n\r\n");
			            dataOutputStream.write(request_content.toString().getBytes());
			            fStream = new FileInputStream(file);
			            inputStream = new DataInputStream(fStream); 
			            int bytes = 0;
			            bytes = fStream.available(); 
			            byte[] bufferOut = new byte[1024];  
			            int bytes_read= 0;
			            // Copies the file in 1024-byte chunks until read returns -1 at end of
			            // file.
			            while ((bytes_read = inputStream.read(bufferOut)) != -1) {  
			                    dataOutputStream.write(bufferOut, 0, bytes_read);  
			            }  
			        	inputStream.close();  
			            dataOutputStream.write(endBOUNDARY.getBytes()); 
		            dataOutputStream.flush();
		            dataOutputStream.close();
		            // Nulling the stream after closing it marks the request as fully written
		            // before the reply is read.
		            dataOutputStream = null;
		           
		            StringBuffer responseBuffer = new StringBuffer();  
		            InputStream responseStream = connection.getInputStream();
		            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
		            	responseStream = new GZIPInputStream(responseStream);
		            } else if ("deflate".equalsIgnoreCase(connection.getContentEncoding())) {
		            	responseStream = new InflaterInputStream(responseStream);
		            }
		            BufferedReader responseReader = new BufferedReader(new InputStreamReader(  responseStream) );  
		            String readLine = null;  
		            // Each line gets a trailing "\n"; the final one is removed by trim() before
		            // decryption.
		            while ((readLine = responseReader.readLine()) != null) {  
               
		            	responseBuffer.append(readLine).append("\n");  
		            }  
		            responseReader.close();
		            result = responseBuffer.toString(); 
		            
		        } catch (Exception e){  
		            e.printStackTrace();  
		          
		        } finally{
                // Closes the file stream even when the upload failed before the explicit close
                // above.
                if(fStream != null){
                        try {
                                fStream.close();
                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }
                }
                if(connection != null){
                        connection.disconnect();  
                }
		        	
		        }  
				// result stays null whenever any step of the upload threw, and that case goes to
				// errorResponse.
				if (result != null) {
					String decryptStr = AesUtil.decrypt(result.toString().trim(), Constants.NET_KEY);
					if (decryptStr == null) {
						decryptStr = result.toString();
					}
					 // An exception while parsing a received reply is also reported as an error
					 // response.
					 try {
						 parseResponse = ZjsyParseResponse.successResponse(
									mHandler, requestType, httpManager, decryptStr, body,uuid);
					} catch (Exception e) {
						 parseResponse = ZjsyParseResponse.errorResponse(
									mHandler, requestType, httpManager, body,uuid);
					}
				}else{
					parseResponse = ZjsyParseResponse.errorResponse(mHandler,
							requestType, httpManager, body,uuid);
				}
				
				break;
			// Reached by DBOPERATE, which has no branch of its own, so such requests always
			// produce an error response.
			default:
				parseResponse = ZjsyParseResponse.errorResponse(mHandler,
						requestType, httpManager, body,uuid);
			}

			// The value is returned as the AsyncTask result; the handler was already passed to
			// ZjsyParseResponse inside each branch.
			return parseResponse;
		}

	}
}
