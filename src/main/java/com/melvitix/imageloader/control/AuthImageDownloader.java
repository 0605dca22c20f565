package com.melvitix.imageloader.control;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Image downloader with the given timeouts that also serves images behind HTTP basic
 * authentication: a URL carrying user:password@ sends them as an Authorization header.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection connection = super.createConnection(url, extra);
		String userInfo = new URL(url).getUserInfo();
		if (userInfo != null && userInfo.length() > 0) {
			String credentials = Base64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
			connection.setRequestProperty("Authorization", "Basic " + credentials);
		}
		return connection;
	}
}
