/*
 * Replaces the system keyboard with an on-screen ID-number pad for each EditText passed to
 * addIdcEditText. One keyboard view is built on the first show, attached at the bottom of the
 * activity's content frame and shared by all registered fields; currentEdit records which field
 * its keys edit. Focus and click listeners show the pad, losing focus or pressing the done bar
 * hides it, and onKey applies each key to the current field's text and selection.
 */
package com.ixlavik.intelligenceportal_demo.idckeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 身份证号输入键盘：数字0-9、X、删除、完成。输入框获得焦点时代替系统键盘显示在屏幕底部。
 */
public class IdcKeyboardUtil {

	private static final int MAX_LENGTH = 18;
	private static final String[][] KEYS = {
			{"1", "2", "3"},
			{"4", "5", "6"},
			{"7", "8", "9"},
			{"X", "0", "删除"}};

	private final Activity mActivity;
	private LinearLayout keyboardView;
	private EditText currentEdit;

	public IdcKeyboardUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 为输入框启用身份证键盘
	 */
	public void addIdcEditText(final EditText editText) {
		if (editText == null) {
			return;
		}
		// Input is capped at 18 characters. setFilters replaces any filters the field already had.
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
		// On API 21 and above, the system keyboard is kept from opening on focus; show also asks
		// the input method to hide it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			editText.setShowSoftInputOnFocus(false);
		}
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					show(editText);
				} else if (currentEdit == editText) {
					hide();
				}
			}
		});
		// Clicking a field that already has focus fires no focus change, so this listener reopens
		// the pad after it was hidden.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(editText);
			}
		});
	}

	private void show(EditText editText) {
		currentEdit = editText;
		hideSystemKeyboard(editText);
		// Built once and reused. Bottom gravity in the content frame pins the pad to the bottom
		// edge.
		if (keyboardView == null) {
			keyboardView = buildKeyboard();
			ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
			if (content == null) {
				return;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM);
			content.addView(keyboardView, params);
		}
		keyboardView.setVisibility(View.VISIBLE);
		// Keeps the pad above any children added to the content frame later.
		keyboardView.bringToFront();
	}

	private void hide() {
		if (keyboardView != null) {
			keyboardView.setVisibility(View.GONE);
		}
	}

	private void hideSystemKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	private LinearLayout buildKeyboard() {
		float density = mActivity.getResources().getDisplayMetrics().density;
		int keyHeight = (int) (48 * density);
		// A 1dp margin around each key lets the grey board background show as grid lines between
		// the white keys.
		int gap = (int) density;

		LinearLayout board = new LinearLayout(mActivity);
		board.setOrientation(LinearLayout.VERTICAL);
		board.setBackgroundColor(Color.parseColor("#D2D5DB"));
		// Clickable so that taps on the gaps between keys are taken by the board and do not reach
		// the views behind it.
		board.setClickable(true);

		Button done = new Button(mActivity);
		done.setText("完成");
		done.setTextColor(Color.parseColor("#2B7BE5"));
		done.setBackgroundColor(Color.parseColor("#F5F5F5"));
		done.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (currentEdit != null) {
					currentEdit.clearFocus();
				}
			}
		});
		board.addView(done, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(mActivity);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (final String key : row) {
				Button button = new Button(mActivity);
				button.setText(key);
				button.setTextSize(20);
				button.setTextColor(Color.BLACK);
				button.setBackgroundColor(Color.WHITE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onKey(key);
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, keyHeight, 1);
				params.setMargins(gap, gap, gap, gap);
				line.addView(button, params);
			}
			board.addView(line, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return board;
	}

	/**
	 * 在光标处插入或删除字符；X只能作为第18位
	 */
	private void onKey(String key) {
		if (currentEdit == null) {
			return;
		}
		Editable editable = currentEdit.getText();
		// Selection indices can be -1 when the field has no cursor, so both are clamped to 0. from
		// and to are ordered because a selection may run backwards.
		int start = Math.max(currentEdit.getSelectionStart(), 0);
		int end = Math.max(currentEdit.getSelectionEnd(), 0);
		int from = Math.min(start, end);
		int to = Math.max(start, end);
		if ("删除".equals(key)) {
			if (from != to) {
				editable.delete(from, to);
			} else if (from > 0) {
				editable.delete(from - 1, from);
			}
			return;
		}
		// X is accepted only as the 18th character, that is, when inserting at index 17.
		if ("X".equals(key) && from != MAX_LENGTH - 1) {
			return;
		}
		// Replaces the selected range, or inserts at the cursor when nothing is selected. The
		// field's length filter still limits the result to 18 characters.
		editable.replace(from, to, key);
	}
}
