/*
 * Drives a custom in-app keyboard for one PEEditText at a time: attach marks the window secure,
 * inflates the keyboard container once and binds the field, after which focus, click and back-key
 * listeners show or hide it. Shown means the container has a parent: showKeyboard adds it to the
 * activity's content frame and hideKeyboardView removes it. Character keys go to PEJniLib, which
 * returns the current input length, while the field only receives mask characters kept in step
 * with that count. Opening can scroll the content up if the keyboard would cover the field;
 * editTextBottom and keyboardTop are saved so hiding can scroll back. attach must run before
 * anything else, since it sets the activity, jniLib, attribute and editText that every listener
 * uses.
 */
package com.melvitix.powerenter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyboardContainer;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.lang.reflect.Method;

public class PEKeyBoardUtil {
    /**
     * Layout codes with the same values as PEKeyboardAttribute; bindEditText rewrites any other
     * value to KEYBOARD_TYPE_LETTER, and types 1, 10 and 12 hide the complete button.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_SYMBOL = 3;
    public static final int KEYBOARD_TYPE_LETTER_2 = 10;
    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;
    /**
     * Replaced on every attach with one built for attribute.name; it holds the typed input, and
     * its getCipherLength result is passed with every hide notification.
     */
    private PEJniLib jniLib;
    private PEEditText editText;
    private PEKeyboardContainer keyboardContainer;
    private PEKeyboardView keyboardView;
    private View shutUpButton;
    private FrameLayout pureNumberBar;
    private PEKeyboard keyboard;
    private PEKeyboardAttribute attribute;
    private FrameLayout completeLayout;
    private PEKeyboardState stateListener;
    /**
     * Copied from the attribute in bindEditText and compared with the length keyboardInput
     * returns.
     */
    private int maxLength;
    private int keyboardType;
    private FrameLayout contentFrame;
    private FrameLayout rootLayout;
    /**
     * Complete button: hides the keyboard and reports reason 1, the same code as key 110.
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboardView();
            if (stateListener != null) {
                stateListener.onKeyboardHided(1, jniLib.getCipherLength());
            }
        }
    };
    private Activity mActivity;
    /**
     * Acts only while the container has no parent, so tapping the field while the keyboard is up
     * does nothing.
     */
    private View.OnClickListener editTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (keyboardContainer.getParent() == null) {
                disableSystemKeyboard(editText);
                editText.setSelection(editText.getText().length());
                showKeyboard();
            }
        }
    };
    /**
     * Gaining focus opens the keyboard with the cursor at the end; losing it closes the keyboard,
     * reporting reason 0 only if it was actually shown.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setSelection(editText.getText().length());
                disableSystemKeyboard(editText);
                if (keyboardContainer.getParent() == null) {
                    showKeyboard();
                }
            } else {
                if (keyboardContainer.getParent() != null) {
                    hideKeyboardView();
                    if (stateListener != null) {
                        stateListener.onKeyboardHided(0, jniLib.getCipherLength());
                    }
                }
            }
        }
    };
    private boolean animationEnabled = true;
    /**
     * Set on the first height report and never reset in this class, so the height callback scrolls
     * at most once per instance.
     */
    private boolean heightNotified = false;
    /**
     * Last values computed by scrollUpIfCovered; both stay 0 if it never ran, and then
     * hideKeyboardView skips the scroll-back because 0 > 0 is false.
     */
    private int keyboardTop;
    private int editTextBottom;

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Action 1 is ACTION_UP, so the back press counts once on release; returning true
            // stops the activity from also handling it, and reason 2 is reported.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardContainer.getParent() != null && event.getAction() == 1) {//KEYCODE_BACK has been consumed by current PEEditText.
                hideKeyboardView();
                if (stateListener != null) {
                    stateListener.onKeyboardHided(2, jniLib.getCipherLength());
                }
                Log.i("PEKeyboardUtil", "KEYCODE_BACK event has been consumed by PEEditText " + attribute.name + ".");
                return true;
            }
            return false;
        }
    };
    private PEKeyboardView.deleteKeyLongTouchLister deleteLongTouchListener = new PEKeyboardView.deleteKeyLongTouchLister() {
        @Override
        public void deleteLongTouchAction(Keyboard.Key key) {
            // Codes 101, 102 and 103 all act as delete; unlike the tap path in onKey, a long press
            // reports only onTextChanged, not onTextDataChanged.
            if (key.codes[0] == 102 || key.codes[0] == 101 || key.codes[0] == 103) {
                int ret = jniLib.keyboardDelete();
                // A negative result from keyboardDelete leaves the field untouched.
                if (ret >= 0) {
                    Editable editable = null;
                    // Moving the cursor to the end first means the character removed is always the
                    // last mask character, matching the native deletion.
                    editText.setSelection(editText.getText().length());
                    editable = editText.getText();
                    int cursorPosition = editText.getSelectionStart();
                    if (cursorPosition != 0) {
                        editable.delete(cursorPosition - 1, cursorPosition);
                    }
                    if (stateListener != null) {
                        stateListener.onTextChanged(ret);
                    }
                }
            }
        }
    };
    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Key codes: 101 to 103 delete, 200 and above are characters, 110 closes, and 104 to
            // 108 switch layouts.
            if (primaryCode == 102 || primaryCode == 101 || primaryCode == 103) {
                if (editText == null) {
                    return;
                }
                int ret = jniLib.keyboardDelete();
                Editable editable = null;
                if (ret >= 0) {
                    editText.setSelection(editText.getText().length());
                    editable = editText.getText();
                    int cursorPosition = editText.getSelectionStart();
                    if (cursorPosition != 0) {
                        editable.delete(cursorPosition - 1, cursorPosition);
                    }
                    if (stateListener != null) {
                        stateListener.onTextChanged(ret);
                        stateListener.onTextDataChanged(editable.toString());
                    }
                }
            } else if (primaryCode >= 200) {

                if (editText == null) {
                    return;
                }
                // The raw key code goes only to native code; the field gets attribute.maskchar, so
                // the EditText holds mask characters, not the typed text.
                int ret = jniLib.keyboardInput(primaryCode);
                Editable editable = null;
                // A result of 0 or less appends nothing, but still reaches the max check below.
                if (ret > 0) {
                    editText.setSelection(editText.getText().length());
                    editable = editText.getText();
                    editable.append(attribute.maskchar);
                    if (stateListener != null) {
                        stateListener.onTextChanged(ret);
                        stateListener.onTextDataChanged(editable.toString());
                    }
                }

                // With maxLength 12, the 12th accepted key returns 12 and, if closeWhenMax is set,
                // hides with reason 3; a -1 result closes the same way without appending.
                if ((ret == maxLength) || (ret == -1)) {
                    if (closeWhenMax) {
                        hideKeyboardView();
                        if (stateListener != null) {
                            stateListener.onKeyboardHided(3, jniLib.getCipherLength());
                        }
                    }
                }
            } else if (primaryCode == 110) {
                hideKeyboardView();
                if (stateListener != null) {
                    stateListener.onKeyboardHided(1, jniLib.getCipherLength());
                }
            } else if (primaryCode == 104) {
                // Layout switches replace only the keyboard and its type in the view; the
                // keyboardType field is unchanged, so the next showKeyboard rebuilds the bound
                // layout.
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == 105) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == 106) {
                keyboard = new PEKeyboard(mActivity, R.xml.number);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_NUMBER);
            } else if (primaryCode == 108) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == 107) {
                keyboard = new PEKeyboard(mActivity, R.xml.symbol);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_SYMBOL);
            }
        }

        @Override
        public void onPress(int primaryCode) {
            // Vibrates for 50 ms on every key press while kbdVibrator is set.
            if (attribute.kbdVibrator) {
                Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {

        }
    };
    private PEKeyboardView.keyboardHeightListener keyboardHeightListener = new PEKeyboardView.keyboardHeightListener() {
        @Override
        public void keyboardHeightHasChanged(int KeyboardViewHeight) {
            // scrollUpIfCovered reads keyboardView.getHeight(), so the covered check runs again
            // once the view reports a height, unless notScrollUp is set.
            if (!heightNotified) {
                if (!attribute.notScrollUp) {
                    scrollUpIfCovered();
                }
                heightNotified = true;
            }
        }
    };
    /**
     * Set in bindEditText and read only when a key reaches the max check.
     */
    private boolean closeWhenMax = false;

    /**
     * May stay null; every notification site checks for null first.
     */
    public void setPeKeyboardStateListener(PEKeyboardState listener) {
        stateListener = listener;
    }

    /**
     * @param activity  keyboard container will show in the view which activity can attach.
     * @param pe        entitle this PEKeybordUtil to listen this PEEditText.
     * @param attribute initialize keyboard state and PEJnilib
     * @return boolean
     */
    public boolean attach(Activity activity, PEEditText pe, PEKeyboardAttribute attribute) {
        // Only the first activity is kept, so later attach calls with another activity still use
        // it. FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays.
        if (mActivity == null) {
            mActivity = activity;
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        //as soon as attach was called, create a KeyboardView.
        if (keyboardContainer == null) {
            // Inflated without attaching; it joins the content frame only in showKeyboard, and its
            // parent then serves as the shown flag.
            rootLayout = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            keyboardContainer = (PEKeyboardContainer) LayoutInflater.from(mActivity).inflate(R.layout.include_pekeyboardview, rootLayout, false);
        }

        if (keyboard == null) {
            // Starting layout only; showKeyboard builds a new keyboard from keyboardType each time
            // it opens.
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
        }

        if (keyboardView == null) {
            // This setup runs once, so later attach calls do not re-run initialisePeJnilib or
            // apply a new textColor or keyboardMode; only jniLib, attribute and the field are
            // replaced.
            keyboardView = (PEKeyboardView) keyboardContainer.findViewById(R.id.pekeyboardview);
            keyboardView.initialisePeJnilib(attribute.name);
            keyboardView.setPEKeyboard(keyboard, attribute.keyboardType);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setOnKeyboardActionListener(keyboardActionListener);
            keyboardView.setDeleteKeyLongTouchLister(deleteLongTouchListener);
            keyboardView.setKeyboardHeightListener(keyboardHeightListener);
            keyboardView.setKeyboardMode(attribute.keyboardMode);
            keyboardView.setTextColor(attribute.textColor);

            pureNumberBar = (FrameLayout) keyboardContainer.findViewById(R.id.pure_number_keyboard_bar);
            completeLayout = (FrameLayout) keyboardContainer.findViewById(R.id.fl_complete);
            completeLayout.setOnClickListener(completeClickListener);

            shutUpButton = keyboardContainer.findViewById(R.id.shut_up);
            shutUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the static timestamp with showKeyboard. With anti_shake_period 500,
                    // opening at 1000 ms makes a tap at 1300 ms do nothing, while a tap at 1600 ms
                    // closes and resets the timestamp.
                    long timestamp = System.currentTimeMillis();
                    if (timestamp - PEKeyboardAttribute.timestamp < PEKeyboardAttribute.anti_shake_period) {
                        return;
                    } else {
                        PEKeyboardAttribute.timestamp = timestamp;
                    }
                    hideKeyboardView();
                    if (stateListener != null) {
                        stateListener.onKeyboardHided(0, jniLib.getCipherLength());
                    }
                }
            });
        }
        jniLib = new PEJniLib(attribute.name);
        this.attribute = attribute;
        // Runs after jniLib and this.attribute are set, because the listeners it installs read
        // both.
        bindEditText(pe, attribute);

        return true;
    }

    /*
    ** After attached by activity, bind an EditText to this keyboard container.
     */
    private void bindEditText(PEEditText pe, PEKeyboardAttribute attribute) {
        editText = pe;

        disableSystemKeyboard(editText);
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.setOnClickListener(editTextClickListener);
        editText.setOnKeyListener(keyListener);
        maxLength = attribute.maxLength;
        closeWhenMax = attribute.whenMaxCloseKbd;
        // Unknown types are written back into the caller's attribute object as well: keyboardType
        // 5 becomes 0 there too.
        if (attribute.keyboardType == KEYBOARD_TYPE_LETTER || attribute.keyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || attribute.keyboardType == KEYBOARD_TYPE_NUMBER || attribute.keyboardType == KEYBOARD_TYPE_SYMBOL
                || attribute.keyboardType == KEYBOARD_TYPE_NUMBER_2 || attribute.keyboardType == KEYBOARD_TYPE_LETTER_2) {
            keyboardType = attribute.keyboardType;
        } else {
            attribute.keyboardType = KEYBOARD_TYPE_LETTER;
            keyboardType = KEYBOARD_TYPE_LETTER;
        }
    }

    private void showKeyboard() {
        // isShown is true only while the container is attached and visible, so a second open is
        // ignored.
        if (keyboardContainer != null && keyboardContainer.isShown()) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // Opens within anti_shake_period of the last open or shut-up close are dropped; the static
        // field spans every instance.
        if (timestamp - PEKeyboardAttribute.timestamp < PEKeyboardAttribute.anti_shake_period) {
            return;
        } else {
            PEKeyboardAttribute.timestamp = timestamp;
        }

        if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER || keyboardType == KEYBOARD_TYPE_LETTER_2 || keyboardType == KEYBOARD_TYPE_NUMBER_2) {
            completeLayout.setVisibility(View.GONE);
        } else {
            completeLayout.setVisibility(View.VISIBLE);
        }
        // Setting a listener makes the bar clickable, so taps on it are consumed rather than
        // passed to views behind it.
        pureNumberBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Builds the layout from keyboardType; anything unmatched falls back to qwerty and resets
        // the type to LETTER.
        if (keyboardType == KEYBOARD_TYPE_LETTER_2) {
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
        } else if (keyboardType == KEYBOARD_TYPE_NUMBER_2) {
            keyboard = new PEKeyboard(mActivity, R.xml.number_2);
        } else if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            keyboard = new PEKeyboard(mActivity, R.xml.number_pure);
        } else if (keyboardType == KEYBOARD_TYPE_SYMBOL) {
            keyboard = new PEKeyboard(mActivity, R.xml.symbol);
        } else if (keyboardType == KEYBOARD_TYPE_NUMBER) {
            keyboard = new PEKeyboard(mActivity, R.xml.number);
        } else {
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
            keyboardType = KEYBOARD_TYPE_LETTER;
        }
        keyboardView.setPEKeyboard(keyboard, keyboardType);

        if (mActivity != null) {
            contentFrame = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (keyboardContainer != null) {
            // runOnUiThread runs the block at once when already on the UI thread, and otherwise
            // posts it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentFrame.addView(keyboardContainer);
                    keyboardContainer.setFocusable(true);
                }
            });
        }

        // Tells the native side the keyboard is open; hideKeyboardView sets it back to false.
        jniLib.setKeyboardState(true);
        // The field is cleared here, and listeners learn of the empty text through
        // onTextDataChanged("") below.
        if (attribute.clearWhenOpenKbd) {
            editText.clear();
        }

        if (!attribute.notScrollUp) {
            scrollUpIfCovered();
        }
        if (animationEnabled) {
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_up);
            this.keyboardContainer.setAnimation(anim);
        }

        if (stateListener != null) {
            stateListener.onKeyboardShowed();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (attribute.clearWhenOpenKbd) {
                        stateListener.onTextDataChanged("");
                    }
                }
            });

        }
    }

    /**
     * With the content frame at y 72 and 1800 tall, a 600-tall keyboard and a hidden bar,
     * keyboardTop = 72 + 1800 - 600 - 0 = 1272; a field bottom at 1400 scrolls the content's first
     * child by 128.
     */
    private void scrollUpIfCovered() {
        int menuBarHeight = 0;
        // The bar height counts only while it is visible.
        if (pureNumberBar.getVisibility() == View.VISIBLE) {
            menuBarHeight = pureNumberBar.getHeight();
        }
        int[] contentLoc = new int[2];
        rootLayout.getLocationInWindow(contentLoc);
        int[] viewLoc = new int[2];
        editText.getLocationOnScreen(viewLoc);
        editTextBottom = viewLoc[1] + editText.getHeight();
        keyboardTop = contentLoc[1] + rootLayout.getHeight() - keyboardView.getHeight() - menuBarHeight;

        if (editTextBottom > keyboardTop) {
            //use animation
            if (animationEnabled) {
                animateScroll(0, editTextBottom - keyboardTop);
            } else {
                rootLayout.getChildAt(0).scrollTo(0, editTextBottom - keyboardTop);
            }
        }
    }

    private void hideKeyboardView() {
        // Does nothing unless the keyboard is shown, so hideKeyboard can still report reason 4
        // when nothing was open.
        if (keyboardContainer != null && keyboardContainer.getParent() != null) {
            if (animationEnabled) {
                Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_down);
                keyboardContainer.setAnimation(anim);
                // Undoes the scroll using the values saved at open time, not the current layout.
                if (editTextBottom > keyboardTop) {
                    animateScroll(editTextBottom - keyboardTop, 0);
                }
            } else {
                if (editTextBottom > keyboardTop) {
                    rootLayout.getChildAt(0).scrollTo(0, 0);
                }
            }
            ViewGroup parent = (ViewGroup) keyboardContainer.getParent();
            // Removing the container clears its parent, which the click, focus and back listeners
            // read as hidden.
            parent.removeView(keyboardContainer);
            jniLib.setKeyboardState(false);

            keyboardView.releaseKeyboard();

        }
    }

    private void animateScroll(int from, int to) {
        // Moves the content frame's first child from one scroll offset to another over 300 ms at
        // constant speed.
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer transferY = (Integer) animation.getAnimatedValue();
                rootLayout.getChildAt(0)
                        .scrollTo(0, transferY);
            }
        });
        animator.start();
    }


    /**
     * Keeps the system soft keyboard from showing for the given field.
     *
     * @param editText
     */
    private void disableSystemKeyboard(EditText editText) {
        // On API 11 and above, calls setShowSoftInputOnFocus(false) through reflection; any
        // exception is printed and ignored, and the hide request below still runs. Older versions
        // use TYPE_NULL instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        // Also dismisses a system keyboard already open for this window.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Controls both the slide animations and whether scrolling is animated or immediate.
     */
    public void setAnimationSwitch(boolean state) {
        animationEnabled = state;
    }

    public void openKeyboard() {
        showKeyboard();
        // Runs even if showKeyboard returned early; because showKeyboard also notifies when it
        // opens, a listener can receive onKeyboardShowed twice.
        if (stateListener != null) {
            stateListener.onKeyboardShowed();
        }
    }

    public void hideKeyboard() {
        hideKeyboardView();
        if (stateListener != null) {
            stateListener.onKeyboardHided(4, jniLib.getCipherLength());
        }
    }
}
