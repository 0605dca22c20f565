package com.ixlavik.intelligenceportal.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.R;

/**
 * When the SMS store changes, reads the newest unread inbox message from each of two configured
 * numbers and posts its body to the handler with what = 1.
 */
public class SmsContent extends ContentObserver {

	private final Activity mActivity;
	private final Handler handler;
	private Cursor cursor = null;

	public SmsContent(Activity activity, Handler handler) {
		super(handler);
		this.handler = handler;
		mActivity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Both numbers are checked on every change, so one change can post two messages.
		getMessage(mActivity.getResources().getString(R.string.smsphonenumber));
		getMessage(mActivity.getResources().getString(R.string.smsphonenumber_yidong));
	}

	/**
	 * 读取指定号码最新一条未读短信，并通过handler发出
	 *
	 * @param phoneNumber 发信号码
	 */
	private void getMessage(String phoneNumber) {
		String body;
		Message msg;
		// Any failure in the query is swallowed, and nothing is posted.
		try {

			cursor = mActivity.getBaseContext().getContentResolver()
					.query(Uri.parse("content://sms/inbox"), new String[] {
							"_id", "address", "read", "body" },
							" address=? and read=?",
							new String[] { phoneNumber, "0" }, "date desc");

			if (cursor != null && cursor.getCount() != 0) {
				// Rows are sorted by date descending, so the first row is the newest unread
				// message.
				cursor.moveToFirst();

				body = cursor.getString(cursor.getColumnIndex("body"));
				msg = new Message();
				msg.obj = body;
				msg.what = 1;
				handler.sendMessage(msg);

				LogUtil.d("body", body);

				cursor.close();
			}

		} catch (Exception e) {
		}

	}

}
