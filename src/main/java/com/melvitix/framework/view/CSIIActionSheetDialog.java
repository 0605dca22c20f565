/*
 * Builds a bottom sheet entirely in code: a grey root holds a scrolling column of item rows and,
 * below it, a fixed cancel row, all inside a title-less Dialog that is pinned to the bottom of the
 * screen and stretched to its width. The constructor builds the layout once. addSheetItems appends
 * rows to itemsLayout and can be called again to add more, and show then displays the sheet. Every
 * row, item or cancel, closes the dialog when tapped.
 */
package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A sheet of choices sliding up from the bottom, with a cancel row under them. Built in code.
 */
public class CSIIActionSheetDialog {

	private final Context context;
	private final Dialog dialog;
	/**
	 * Column inside the ScrollView that holds only the item rows, so a long list scrolls while the
	 * cancel row stays in view.
	 */
	private final LinearLayout itemsLayout;

	public CSIIActionSheetDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#F2F2F2"));

		ScrollView scrollView = new ScrollView(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(itemsLayout);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = createRow("取消");
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(48));
		// The 8dp gap lets the grey root background show as a band between the items and the
		// cancel row.
		cancelParams.topMargin = dp(8);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel, cancelParams);

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background leaves only the root's own colours visible, and
			// MATCH_PARENT width with bottom gravity makes the sheet span the bottom edge of the
			// screen.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	/**
	 * Adds one row per item; a tap closes the sheet and reports the item's position.
	 */
	public CSIIActionSheetDialog addSheetItems(String[] items, final ItemsClickListener listener) {
		if (items == null) {
			return this;
		}
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so that each listener reports its own index: the third
			// item reports 2.
			final int which = i;
			TextView row = createRow(items[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(which);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
			// One raw pixel, not dp, between rows, through which the grey root shows as a divider
			// line.
			params.bottomMargin = 1;
			itemsLayout.addView(row, params);
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private TextView createRow(String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		row.setTextColor(Color.parseColor("#333333"));
		row.setBackgroundColor(Color.WHITE);
		return row;
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to the nearest whole pixel: 8dp at density 1.33 gives
		// 10.64 + 0.5 = 11.14, which the cast turns into 11.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface ItemsClickListener {
		public void onClick(int which);
	}
}
