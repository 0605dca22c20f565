/*
 * Uploads one file as a multipart POST on its own thread and reports the result to an Android
 * Handler. run builds the form from the file, the given string fields, the device id and a fixed
 * device type. It sends the form with 20-second connect and read timeouts and then checks
 * retStatus in the JSON header of the reply. It ends by sending one Message whose what is 10000 on
 * success, 10003 on a connect timeout and 10001 on any other caught failure. The message's obj is
 * the reply text when it was read, otherwise null.
 */
package com.ixlavik.intelligenceportal.net;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSubmitForm extends Thread {
	private final String url;
	private final Handler handler;
	private final String filepath;
	private final String fkid;
	private final String userid;
	private final String uploadtype;
	private final String module;
	/**
	 * Every field is final and set only here; one instance performs one upload when started.
	 */
	public HttpSubmitForm(Handler handler,String url,String filepath,String fkid,String userid,String uploadtype,String module){
		super();
		this.handler=handler;
		this.url=url;
		this.filepath=filepath;
		this.fkid=fkid;
		this.userid=userid;
		this.uploadtype=uploadtype;
		this.module = module;
	}
	@Override
	public void run() {
		super.run();
		String result =null;
		// Starts as the success code and is overwritten on each failure path.
		int resultCode =10000;

		long fileLength = 0;

		try {
			// Used only in log text; File.length() gives 0 for a missing file.
			fileLength = new File(filepath).length();

			HttpPost post = new HttpPost(url);
			FileBody fileBody =new FileBody(new File(filepath));
	        // Only fkid gets an explicit UTF-8 charset; the other text parts use the StringBody
	        // default.
	        StringBody sfkid =new StringBody(fkid, Charset.forName( "UTF-8" ));
			StringBody suserid=new StringBody(userid);
			StringBody suploadtype=new StringBody(uploadtype);
			StringBody smodule=new StringBody(module);
			StringBody sdevId = new StringBody(IpApplication.getInstance().getDeviceId_2());
			StringBody sdevType = new StringBody("1");
			MultipartEntity entity=new MultipartEntity();
			entity.addPart("image",fileBody);
			entity.addPart("fkid", sfkid);
			entity.addPart("userid",suserid);
			entity.addPart("uploadtype", suploadtype);
			entity.addPart("module", smodule);
			entity.addPart("devId", sdevId);
			entity.addPart("devType", sdevType);
			post.setEntity(entity);
			HttpClient client=new DefaultHttpClient();
			//设置client超时时间
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
			HttpResponse response=client.execute(post);
			// On a status other than 200, result stays null, the entity is consumed and the
			// connection manager is shut down.
			if(response.getStatusLine().getStatusCode()!=200){
				String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
				ErrorTracker.e(new Exception("HTTP STATUAS CODE ERROR STATUSCODE:"+response.getStatusLine().getStatusCode()), HttpSubmitForm.class, errorMsg);
				resultCode = 10001;
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				client.getConnectionManager().shutdown();
			}else{
				// A missing header makes getJSONObject throw a JSONException, which gives 10001.
				// optInt returns 0 for a missing retStatus, so that case counts as success.
				result = EntityUtils.toString(response.getEntity());

				System.out.println("strResult = "+result);
				JSONObject jsonObject=new JSONObject(result);
				JSONObject header = jsonObject.getJSONObject("header");
				int retStatus = header.optInt("retStatus");
				if(retStatus==0) {
					String msg = "Update load File MODULEmoduleTYPE:"
							+ filepath + "URL:" + url + "FILE SIZE:" + fileLength;
					ErrorTracker.i("FILEUPLOAD SUCCESS",HttpSubmitForm.class,msg);
					resultCode = 10000;
				}else{
					String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
					ErrorTracker.e(new Exception("retStatus ERROR retStatus:" + retStatus),HttpSubmitForm.class,errorMsg);
					resultCode = 10001;
				}
			}
		} catch(JSONException e){
			String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
			ErrorTracker.e(e, HttpSubmitForm.class, errorMsg);
			resultCode = 10001;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
			ErrorTracker.e(e, HttpSubmitForm.class, errorMsg);
			e.printStackTrace();
			resultCode = 10001;
			result = null;
		} catch (ConnectTimeoutException e) {
			String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
			ErrorTracker.e(e, HttpSubmitForm.class, errorMsg);
			resultCode = 10003;
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			String errorMsg = "Image upload error JSONError" + " MODULE:"+ module + " FILEPATH:"+  filepath + " URL:" + url + "FILE SIZE:" + fileLength;
			ErrorTracker.e(e, HttpSubmitForm.class, errorMsg);
			e.printStackTrace();
			resultCode = 10001;
		}
		handler.obtainMessage(resultCode);
		// A new Message carries the code in what and the reply text or null in obj; sendMessage
		// queues it for the handler's thread.
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = result;

		handler.sendMessage(msg);
	}
}
