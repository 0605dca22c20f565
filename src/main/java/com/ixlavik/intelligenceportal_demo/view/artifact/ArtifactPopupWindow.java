/*
 * Full-screen popup menu drawn over a blurred screenshot of the calling activity. The constructor
 * runs init, which sizes the window to the display and reads the status bar height. showMoreWindow
 * then inflates the layout, blurs the background and reveals each menu item in a staggered
 * slide-up with a kick-back overshoot. closeAnimation runs the same cascade in reverse and
 * schedules dismiss() from the item whose id is lastDissId. Both animations walk linearShow, so
 * closeAnimation needs showMoreWindow to have run first, and menu item clicks are routed by view
 * id through onClick.
 */
package com.ixlavik.intelligenceportal_demo.view.artifact;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.personalcenter.PersonalCenterActivity;
import com.ixlavik.intelligenceportal.share.ScreenShot;
import com.ixlavik.intelligenceportal.share.ShareUtil;
import com.ixlavik.intelligenceportal_demo.util.BlurEffect;
import com.gardetia.haian.R;

/**
* @ClassName: ArtifactPopupWindow
* @Description: 带模糊背景和弹跳动画的全屏菜单窗口
*/
public class ArtifactPopupWindow extends PopupWindow implements View.OnClickListener {
	private String TAG = ArtifactPopupWindow.class.getSimpleName();
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	/**
	 * Bound to the Looper of the constructing thread; all staggered reveal, exit and dismiss steps
	 * are posted here, so the window must be built on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private int mWidth;
	private int mHeight;
	private LinearLayout linearShow;
	private int statusBarHeight;
	/**
	 * Stagger step in milliseconds between consecutive menu items in both cascades.
	 */
	private int delayTime = 50;
	/**
	 * closeAnimation posts dismiss() only when it meets a child with this id, so if linearShow
	 * holds no such child the window stays open after the items leave.
	 */
	private int lastDissId = R.id.linearScan;
	BaseActivity mContext;

	public ArtifactPopupWindow(BaseActivity context) {
		this.mContext = context;
		init();
	}

	public void init() {
		/** 获取状态栏高度 **/
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and later passed as the y
		// offset to showAtLocation.
		statusBarHeight = frame.top;
		/** 获取屏幕的宽高 **/
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		// The popup covers the whole display in raw pixels.
		setWidth(mWidth);
		setHeight(mHeight);
	}

	public void showMoreWindow(View parent) {
		RelativeLayout layout = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.artifact_popupwindow, null);
		setContentView(layout);
		linearShow = (LinearLayout) layout.findViewById(R.id.linearShow);
		ImageView imgClose = (ImageView) layout.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					closeAnimation();
				}
			}
		});
		// Must follow the linearShow lookup, since showAnimation iterates its rows; its reveals
		// are posted, so even the zero-delay item runs after this method returns.
		showAnimation();
		final RelativeLayout whole = (RelativeLayout) layout
				.findViewById(R.id.whole);
		// The screenshot is taken before showAtLocation, so it captures the activity without the
		// menu, then is blurred with radius 15.
		Bitmap bitmap = ScreenShot.takeScreenShot(mContext);
		final Bitmap blurBit = BlurEffect
				.fastblur(mContext, bitmap, 15);
		whole.post(new Runnable() {
			@Override
			public void run() {
				whole.setBackgroundDrawable(new BitmapDrawable(blurBit));
			}
		});
		setOutsideTouchable(true);
		// Focus lets the layout's key listener receive the back key instead of the activity.
		setFocusable(true);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isShowing()) {
						closeAnimation();
					}
					// The back key is consumed even when the window is not showing, so it closes
					// through the exit cascade rather than a plain dismiss.
					return true;
				}
				return false;
			}
		});
		showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
	}

	/**
	 * Each non-close item becomes clickable and hidden, then after (row * itemsPerRow + column) *
	 * delayTime ms slides from 600 px below to its place in 200 ms; with 3 items per row, the item
	 * at row 1, column 2 starts at (1*3+2)*50 = 250 ms.
	 */
	private void showAnimation() {
		/** 菜单项依次弹入，带弹跳动画 **/
		for (int i = 0; i < linearShow.getChildCount(); i++) {
			ViewGroup viewRow = (ViewGroup) linearShow.getChildAt(i);
			for (int j = 0; j < viewRow.getChildCount(); j++) {
				final View child = viewRow.getChildAt(j);
				// The close image is skipped because showMoreWindow gave it its own listener that
				// runs closeAnimation.
				if (child.getId() != R.id.imgClose) {
					child.setOnClickListener(this);
					child.setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							child.setVisibility(View.VISIBLE);
							ValueAnimator bounceAnimator = ObjectAnimator
									.ofFloat(child, "translationY", 600, 0);
							bounceAnimator.setDuration(200);
							KickBackAnimator kickAnimator = new KickBackAnimator();
							// The evaluator divides its duration back out, so this value only
							// needs to be nonzero and does not change timing.
							kickAnimator.setDuration(100);
							bounceAnimator.setEvaluator(kickAnimator);
							bounceAnimator.start();
						}
					}, (i * viewRow.getChildCount() + j) * delayTime);
				}
			}
		}
	}

	/**
	 * Walks rows and items from last to first so the last item leaves first; delays assume every
	 * row has as many children as the current one.
	 */
	public void closeAnimation() {
		/** 菜单项倒序依次退出，带弹跳动画，最后关闭窗口 **/
		for (int m = linearShow.getChildCount() - 1; m >= 0; m--) {
			ViewGroup viewRow = (ViewGroup) linearShow.getChildAt(m);
			for (int n = viewRow.getChildCount() - 1; n >= 0; n--) {
				final View child = viewRow.getChildAt(n);
				if (child.getId() != R.id.imgClose) {
					child.setOnClickListener(this);
					// Delay is (rows * perRow - index - 1) * delayTime: with 2 rows of 3, the item
					// at row 1, column 2 leaves at 0 ms and row 0, column 0 at (6-0-1)*50 = 250
					// ms.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							child.setVisibility(View.VISIBLE);
							ValueAnimator bounceAnimator = ObjectAnimator
									.ofFloat(child, "translationY", 0, 600);
							bounceAnimator.setDuration(200);
							KickBackAnimator kickAnimator = new KickBackAnimator();
							kickAnimator.setDuration(100);
							bounceAnimator.setEvaluator(kickAnimator);
							bounceAnimator.start();
							bounceAnimator.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
								}
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								@Override
								public void onAnimationEnd(Animator animation) {
									// Hidden at the end so the item stays out of view once it has
									// slid 600 px down.
									child.setVisibility(View.INVISIBLE);
								}
								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
						}
					}, (linearShow.getChildCount() * viewRow.getChildCount()
							- (m * viewRow.getChildCount() + n) - 1) * delayTime);
					if (child.getId() == lastDissId) {
						// Fires one delayTime step plus 80 ms after this item's exit starts; for
						// row 0, column 0 with 2 rows of 3 that is (6-0)*50+80 = 380 ms.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						}, (linearShow.getChildCount()
								* viewRow.getChildCount() - (m
								* viewRow.getChildCount() + n))
								* delayTime + 80);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatch by the clicked view id; ids not listed do nothing.
		switch (v.getId()) {
		case R.id.linearScan:
			startQrCodeScan();
			break;
		case R.id.linearBigData:
			intent = new Intent();
			// The target is named by class string, so startActivity throws
			// ActivityNotFoundException if no such component is installed.
			intent.setComponent(new ComponentName(mContext,
					"com.tuhui.fangxun.ParkingActivity"));
			intent.putExtra("userId",
					IpApplication.getInstance().getUserId_2());
			intent.putExtra("token",
					IpApplication.getInstance().getSPData("verifyToken"));
			mContext.startActivity(intent);
			break;
		case R.id.linearErWei:
			intent = new Intent(mContext, PersonalCenterActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.linearShare:
			ShareUtil.getInstance().shareAppOper(mContext, "jia");
			break;
		default:
			break;
		}
	}

	/**
	 * Each non-null bitmap is recycled and its field nulled, so a repeat call does nothing.
	 */
	public void destroy() {
		if (overlay != null) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}

	private void showTrafficNextBus() {
		Intent intent = new Intent();
		// Same launch pattern as the onClick case, adding user name and phone extras.
		intent.setComponent(new ComponentName(mContext,
				"com.morantech.traffic.app.activity.TrafficSearchActivity"));
		intent.putExtra("userId",
				IpApplication.getInstance().getUserId_2());
		intent.putExtra("userName", IpApplication.getInstance().getUserName());
		intent.putExtra("serialNo", IpApplication.getInstance().getTelPhone());
		intent.putExtra("token",
				IpApplication.getInstance().getSPData("verifyToken"));
		mContext.startActivity(intent);
	}

	/** 启动二维码扫描 **/
	public void startQrCodeScan() {
	}
}
