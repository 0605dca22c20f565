/*
 * Builds a loading dialog in code: a spinning ring drawn over a background image, with a caption
 * under it, on a clear window over a half-dimmed backdrop. An optional timeout works like this:
 * onStart schedules a java.util.Timer task, the task posts a message to mHandler, and the handler
 * calls the listener and then closes the dialog. Both dismiss and onStop cancel the timer and
 * clear it, so a new one is made on each start. The static image ids set through setRoundSource
 * are read in onCreate, so they affect dialogs built after the call.
 */
package com.melvitix.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.interf.OnTimeOutListener;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.Util;

import java.util.Timer;

public class AlertDialog extends Dialog {

	private String mTitleStr;
	private OnTimeOutListener mTimeOutListener;
	private Context context;
	private ImageView load;
	private RotateAnimation animation;
	private TextView title;
	/**
	 * Static ids shared by every instance, where -1 means the asset images are used instead. They
	 * are read only in onCreate.
	 */
	private static int ImageRoundId = -1;
	private static int ImageBgId = -1;
	/**
	 * The delay in milliseconds that is passed to Timer.schedule. A value of 0 means onStart
	 * schedules nothing.
	 */
	private long mTimeOut = 0;
	/**
	 * This is non-null only between onStart and the next dismiss or onStop.
	 */
	private Timer mTimer;
	private AlertDialog dialog;

	public AlertDialog(Context context, String mTitle) {
		super(context);
		mTimeOutListener = null;
		mTimer = null;
		// Only this constructor removes the title bar. The themed constructor leaves that to the
		// theme.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		mTitleStr = mTitle;
	}

	public AlertDialog(Context context, int theme, String mTitle) {
		super(context, theme);
		mTimeOutListener = null;
		mTimer = null;
		this.context = context;
		mTitleStr = mTitle;
	}

	/**
	 * A null listener keeps any listener set earlier, while the timeout still changes. With no
	 * listener, the timeout just dismisses the dialog.
	 */
	public void setTimeOut(long timeOut, OnTimeOutListener listener) {
		mTimeOut = timeOut;
		if (listener != null)
			mTimeOutListener = listener;
	}

	/**
	 * The timer is cancelled before closing, so a pending timeout does not fire after a manual
	 * close. The isShowing check makes repeated calls harmless.
	 */
	public void dismiss() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (isShowing()) {
			super.dismiss();
		}
	}
	/*************************************Java 层创建ProgressDialog的UI**************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp_layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		RelativeLayout imgView = new RelativeLayout(context);
		// Both images are 50 dp square. For example, at density 2.0 this gives 50 * 2 + 0.5 =
		// 100.5, which truncates to 100 px.
		LinearLayout.LayoutParams lp_imgView = new LinearLayout.LayoutParams(
				dip2px(context, 50), dip2px(context, 50));
		imgView.setLayoutParams(lp_imgView);
		Drawable bg;
		// A resource id set through setRoundSource wins. Otherwise the bitmap is loaded from the
		// assets path below.
		if (ImageBgId != -1) {
			bg = context.getResources().getDrawable(ImageBgId);
		} else {
			bg = new BitmapDrawable(context.getResources(),
					Util.getImageFromAssets(context, "image/loading/progress_icon_bg.png"));
		}
		imgView.setBackgroundDrawable(bg);

		load = new ImageView(context);
		LinearLayout.LayoutParams lp_load = new LinearLayout.LayoutParams(
				dip2px(context, 50), dip2px(context, 50));
		load.setLayoutParams(lp_load);
		Drawable round;
		if (ImageRoundId != -1) {
			round = context.getResources().getDrawable(ImageRoundId);
		} else {
			round = new BitmapDrawable(context.getResources(), Util.getImageFromAssets(context, "image/loading/progress_icon_round.png"));
		}
		load.setBackgroundDrawable(round);
		// The ring sits inside the background layout at the same size, so it is drawn on top of
		// the background.
		imgView.addView(load);


		title = new TextView(context);
		LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(lp_title);
		title.setTextColor(Color.parseColor("#eeeeee"));
		// This default caption is replaced below only when mTitleStr is non-null and not empty.
		title.setText("正在加载中...");
		title.setPadding(0, 20, 0, 0);

		layout.addView(imgView);
		layout.addView(title);
		setContentView(layout);

		if (mTitleStr != null && !"".equals(mTitleStr)) {
			title.setText(mTitleStr);
		}

		// The ring turns a full 360 degrees about its own centre (pivots at 0.5 of its size). It
		// takes 1000 ms per turn at constant speed and repeats without end.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		animation.setStartOffset(-1);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		load.startAnimation(animation);

		// The area behind the dialog is darkened at half strength.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		// A fully transparent window background leaves only the ring and caption visible.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#00000000"));
		getWindow().setBackgroundDrawable(drawable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * The spin is restarted on each re-show, because onCreate, which starts it the first time,
	 * does not run again for the same dialog.
	 */
	public void show() {
		if (!isShowing()) {
			super.show();
			if (load != null && animation != null) {
				load.startAnimation(animation);
			}
		}
	}

	/**
	 * This runs on every start, so each showing gets a fresh one-shot timer. The task runs on the
	 * timer's own thread, so it only posts a message and leaves the UI work to mHandler.
	 */
	public void onStart() {
		super.onStart();
		if (mTimeOut != 0L) {
			mTimer = new Timer();
			java.util.TimerTask mTimerTask = new java.util.TimerTask() {
				@Override
				public void run() {

					// Any message triggers the timeout, because handleMessage does not look at its
					// content.
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, mTimeOut);
		}
	}

	/**
	 * A timeout of 0 leaves no timer. The dialog cannot be cancelled with the back key or by
	 * touching outside it, so it closes only through dismiss or the timeout.
	 */
	public static AlertDialog createAlertDialog(Context context,
			String title, long timeout, OnTimeOutListener listener) {
		AlertDialog dialog = new AlertDialog(context, title);
		if (timeout != 0L) {
			dialog.setTimeOut(timeout, listener);
		}
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * This is built with no Looper argument, so it is bound to the looper of the thread that
	 * constructs the dialog, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("AlertDialog", "dialog---timeout:" + mTimeOut);
			// If the dialog was closed before the message arrived, nothing happens. Otherwise the
			// listener runs first, and the dialog is dismissed either way.
			if (AlertDialog.this.isShowing()) {

				if (mTimeOutListener != null) {
					mTimeOutListener.onTimeOut(AlertDialog.this);
					AlertDialog.this.dismiss();
				} else {
					AlertDialog.this.dismiss();
				}
			}
		}

	};

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel. For example, 50 dp at density 1.5
	 * gives 75.5, which becomes 75.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 提供动态设置图片方法
	public static void setRoundSource(int roundId, int bgId) {
		// Passing -1 for either id sends that image back to its asset file.
		ImageRoundId = roundId;
		ImageBgId = bgId;
	}
	/*************************************Java 层创建ProgressDialog的UI**************************************/
}
