/*
 * Builds full-screen tip popups from several layouts and returns them without showing them, so the
 * caller decides where to show them and keeps the handle to close them. Each method inflates its
 * layout, fills in the text and buttons, and applies the same settings: match-parent width,
 * wrap-content height, focusable, and a dimmed black background. Each also adds a touch listener
 * that dismisses the popup on a release above the pop_layout view. The methods create separate
 * PopupWindow objects and share no state.
 */
package com.ixlavik.intelligenceportal.utils.tipdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class TipPopuWindow extends PopupWindow {

	private static TipPopuWindow tipPopuWindow;

	/**
	 * Returns a new object on every call. The static field only holds the latest one.
	 */
	public static TipPopuWindow getInstance() {
		tipPopuWindow = new TipPopuWindow();
		return tipPopuWindow;
	}

	public PopupWindow TipTwoPopuWindow(Activity c, String tip, String btnName,
			String btnName2, View.OnClickListener listener,
			View.OnClickListener cancelListener) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.res_tip_dialog_two, null);
		// Width and height are first both MATCH_PARENT (-1). The lines below then set width to
		// MATCH_PARENT and height to WRAP_CONTENT (-2).
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		Button btnCancel = (Button) popView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) popView.findViewById(R.id.btnOk);

		btnCancel.setText(btnName2);
		btnOk.setText(btnName);

		textTips.setText(tip);

		// Button clicks run only the caller's listeners. Closing the popup is up to the caller,
		// through the returned window.
		btnCancel.setOnClickListener(cancelListener);
		btnOk.setOnClickListener(listener);

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		// ColorDrawable takes ARGB, so this is black with alpha 0xb0 out of 0xff, which dims
		// whatever lies behind.
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Compares the release point's y with the top offset of pop_layout. For example, a release
		// at y 120 with a top of 300 dismisses, and one at y 400 does not. Returning true consumes
		// every touch that reaches the root, so touches do not fall through.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}

	/**
	 * Single-button variant using the res_tip_dialog_one layout.
	 */
	public PopupWindow TipOnePopuWindow(Activity c, String tip, String btnName,
			View.OnClickListener listener) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.res_tip_dialog_one, null);
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		Button btnOk = (Button) popView.findViewById(R.id.btnOk);

		btnOk.setText(btnName);

		textTips.setText(tip);

		// Without a listener, the button dismisses the popup. A given listener replaces that
		// behaviour.
		if (listener != null) {
			btnOk.setOnClickListener(listener);
		} else {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});

		return pop;
	}

	/**
	 * Uses the union_tip_window layout, where tapping the relateOk area always dismisses and no
	 * caller callback runs.
	 */
	public PopupWindow TipOnePopuWindow(Activity c, String tip) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.union_tip_window, null);
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		RelativeLayout relateOk = (RelativeLayout) popView
				.findViewById(R.id.relateOk);

		textTips.setText(tip);

		relateOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Only this variant sets resize mode, so the window resizes when the soft keyboard opens.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}
	
	/**
	 * Same layout as above, but the caller's listener replaces the dismiss on relateOk and there
	 * is no fallback when it is null.
	 */
	public PopupWindow TipOnePopuWindow(Activity c, String tip, View.OnClickListener listener) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.union_tip_window, null);
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		RelativeLayout relateOk = (RelativeLayout) popView
				.findViewById(R.id.relateOk);

		textTips.setText(tip);

		relateOk.setOnClickListener(listener);

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}

	/**
	 * Same behaviour as TipTwoPopuWindow, built from the app_tip_dialog_two layout.
	 */
	public PopupWindow TipTwo(Activity c, String tip, String btnName,
			String btnName2, View.OnClickListener listener,
			View.OnClickListener cancelListener) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.app_tip_dialog_two, null);
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		Button btnCancel = (Button) popView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) popView.findViewById(R.id.btnOk);

		btnCancel.setText(btnName2);
		btnOk.setText(btnName);

		textTips.setText(tip);

		btnCancel.setOnClickListener(cancelListener);
		btnOk.setOnClickListener(listener);

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}
	
	/**
	 * Same behaviour again, built from the app_tip_dialog_two_new layout.
	 */
	public PopupWindow TipTwoNew(Activity c, String tip, String btnName,
			String btnName2, View.OnClickListener listener,
			View.OnClickListener cancelListener) {

		final View popView = LayoutInflater.from(c).inflate(
				R.layout.app_tip_dialog_two_new, null);
		final PopupWindow pop = new PopupWindow(popView, -1, -1, true);
		pop.setContentView(popView);
		TextView textTips = (TextView) popView.findViewById(R.id.textTips);
		Button btnCancel = (Button) popView.findViewById(R.id.btnCancel);
		Button btnOk = (Button) popView.findViewById(R.id.btnOk);

		btnCancel.setText(btnName2);
		btnOk.setText(btnName);

		textTips.setText(tip);

		btnCancel.setOnClickListener(cancelListener);
		btnOk.setOnClickListener(listener);

		pop.setContentView(popView);
		pop.setWidth(-1);
		pop.setHeight(-2);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}

}
