/*
 * Takes a document address and a title from the starting intent and maps the address to a file in
 * the cache directory. When that file is non-empty it opens in a TbsReaderView at once; otherwise
 * it is downloaded first. The download runs on its own thread and hands its outcome back to the UI
 * thread, where the destroyed flag set in onDestroy keeps it from touching a finished screen. The
 * reader view is created on the first display and then reused.
 */
package com.gardetia.haian.activities.tbs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.TbsReaderView;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a document (Word, Excel, PowerPoint, PDF, text) inside the app with the TBS file reader.
 * The file is first downloaded into the app's cache, then opened; a file already downloaded is
 * opened from the cache at once.
 */
public class FileDisplayActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {

	private static final String EXTRA_PATH = "path";
	private static final String EXTRA_TITLE = "title";

	private RelativeLayout btn_left;
	private TextView text_title;
	private FrameLayout fl_file;
	private TbsReaderView mTbsReaderView;
	private Thread downloadThread;
	/**
	 * Written and read only on the UI thread. It does not stop a running download, only the UI
	 * work that follows it.
	 */
	private boolean destroyed;

	/**
	 * Opens the viewer for the document at the given address under the given title.
	 */
	public static void actionStart(Context context, String path, String title) {
		Intent intent = new Intent(context, FileDisplayActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_display);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);
		fl_file = (FrameLayout) findViewById(R.id.fl_file);
		btn_left.setOnClickListener(this);
		text_title.setText(getIntent().getStringExtra(EXTRA_TITLE));

		String path = getIntent().getStringExtra(EXTRA_PATH);
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, "文件地址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = getCacheFile(path);
		// A zero-length cached file counts as missing and is downloaded again.
		if (file.exists() && file.length() > 0) {
			displayFile(file);
		} else {
			downloadFile(path, file);
		}
	}

	/**
	 * The cached copy ends with the file name of the address, prefixed by a key of the whole
	 * address, so its extension tells the reader the
	 * file type.
	 */
	private File getCacheFile(String path) {
		String name = Uri.parse(path).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			// This fallback name has no dot, so displayFile passes an empty type to the reader.
			name = String.valueOf(path.hashCode());
		}
		File dir = new File(getCacheDir(), "tbsfile");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The hex hash prefix keeps apart addresses that end in the same file name, unless their
		// hashes collide.
		return new File(dir, Integer.toHexString(path.hashCode()) + "_" + name);
	}

	private void downloadFile(final String path, final File target) {
		showWaitDialog(true);
		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(path, target);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the screen was destroyed in the meantime, the result is dropped
						// without touching dialogs or views.
						if (destroyed) {
							return;
						}
						dismissWaitDialog();
						if (ok) {
							displayFile(target);
						} else {
							Toast.makeText(FileDisplayActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		downloadThread.start();
	}

	/**
	 * Writes to a temporary file first, so a broken download never leaves a partial file behind
	 * in the cache.
	 */
	private static boolean download(String path, File target) {
		File temp = new File(target.getPath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any final status other than 200 counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// An empty body counts as failure, and so does a failed rename.
			return temp.length() > 0 && temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// After a successful rename the temporary file no longer exists, so this only removes
			// what a failed attempt left.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private void displayFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The lowercased text after the last dot, or an empty string when there is no dot, goes to
		// preOpen. A false answer from preOpen shows the unsupported-type message.
		String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
		try {
			if (mTbsReaderView == null) {
				mTbsReaderView = new TbsReaderView(this, this);
				fl_file.addView(mTbsReaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (mTbsReaderView.preOpen(ext, false)) {
				Bundle bundle = new Bundle();
				bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
				// The reader gets a separate cache subfolder as its working directory.
				bundle.putString(TbsReaderView.KEY_TEMP_PATH, new File(getCacheDir(), "tbsReaderTemp").getPath());
				mTbsReaderView.openFile(bundle);
			} else {
				Toast.makeText(this, "暂不支持打开该类型文件", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "文件阅读组件不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reader callbacks are ignored.
	 */
	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (mTbsReaderView != null) {
			// The reader is stopped before the superclass tears the activity down.
			mTbsReaderView.onStop();
		}
		super.onDestroy();
	}
}
