/*
 * Shows a custom keyboard in a full-width Dialog anchored to the bottom of the window, and keeps
 * one PEEditTextFloat in step with a PEJniLib instance. attach builds the dialog, configures the
 * keyboard view once and installs focus, click and back-key listeners on the field, and those
 * listeners call showKeyboard and dismissKeyboard. Keys with codes of 200 and up go to
 * jniLib.keyboardInput and add one mask character to the field. Codes 101 to 103 delete through
 * jniLib and remove one mask character, and other codes swap the keyboard layout. Each hide path
 * reports a reason to the state listener: 0 focus lost, 1 close key or complete button, 2 back key
 * or other dismissal, 3 maximum length reached, 4 hideKeyboard. The hideReported flag stops the
 * dismiss listener from reporting twice.
 */
package com.melvitix.powerenter.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEDialogKeyboardView;
import com.melvitix.powerenter.view.PEKeyboard;

import java.lang.reflect.Method;

public class PEKbdDialogUtil {

    /**
     * Values 0 to 3 are the only types bindEditText keeps; any other configured type is rewritten
     * to KEYBOARD_TYPE_LETTER.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_SYMBOL = 3;

    public static final int KEYBOARD_TYPE_LETTER_2 = 10;
    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;

    private Activity mActivity;

    private View keyboardLayout;
    private Dialog mDialog;
    /**
     * Set by dismissKeyboard just before dismissing, so onDismiss knows the caller reports its own
     * hide reason; onDismiss resets it.
     */
    private boolean hideReported;

    // The keyboard view
    private PEDialogKeyboardView keyboardView;

    private PEJniLib jniLib;

    //The keyboard engine which defines which keyboard will be shown
    private PEKeyboard keyboard;

    // Notify the listener and release the keyboard when the dialog is dismissed
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {
            // Dismissals not started by dismissKeyboard, such as a touch outside the dialog
            // (setCanceledOnTouchOutside is on), are reported here with reason 2.
            if (!hideReported && keyboardStateListener != null)
                keyboardStateListener.onKeyboardHided(2, jniLib.getCipherLength());
            hideReported = false;
            // Native keyboard state and the view are reset on every dismissal, including ones that
            // bypass dismissKeyboard.
            jniLib.setKeyboardState(false);
            keyboardView.releaseKeyboard();
        }
    };

    // Keyboard height changes are ignored
    private PEDialogKeyboardView.keyboardHeightListener keyboardHeightListener = new PEDialogKeyboardView.keyboardHeightListener() {
        @Override
        public void keyboardHeightHasChanged(int KeyboardBottom) {
        }
    };

    // consume the 'Back Button' of different devices and make it close keyboard
    // dialog in our implementation
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only BACK while the dialog is showing is handled; the ACTION_DOWN half returns false
            // and passes through, and ACTION_UP closes the keyboard. After this, onDismiss sees
            // hideReported and does not report a second time.
            if (mDialog != null && mDialog.isShowing()
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && keyboardLayout != null) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismissKeyboard();
                    if (keyboardStateListener != null) {
                        keyboardStateListener.onKeyboardHided(2, jniLib.getCipherLength());
                    }
                    Log.e("PEKbdDialogUtil", "KEYCODE_BACK event has been consumed by PEEditText " + keyboardAttribute.name + ".");
                    return true;
                }
            }
            return false;
        }
    };

    private View.OnClickListener editTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on an already focused field does not fire the focus listener, so this
            // reopens the keyboard after it was closed; the debounce in showKeyboard drops the
            // duplicate when focus and click arrive together.
            hideSystemKeyboard(editText);
            editText.setSelection(editText.getText().length());
            showKeyboard();
        }
    };

    private View.OnFocusChangeListener editTextFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                editText.setSelection(editText.getText().length());
                hideSystemKeyboard(editText);
                showKeyboard();
            } else {
                // Losing focus reports reason 0. Nothing is shown or reported if the dialog was
                // already closed, except this callback.
                dismissKeyboard();
                if (keyboardStateListener != null) {
                    keyboardStateListener.onKeyboardHided(0, jniLib.getCipherLength());
                }
            }
        }
    };

    // define the actions of the keyboard
    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Delete keys: keyboardDelete returns the new native length, and a negative result
            // leaves the field untouched. Example: with the field showing three mask characters,
            // the cursor is moved to 3 and delete(2, 3) leaves two.
            if (primaryCode == 102
                    || primaryCode == 101
                    || primaryCode == 103) {
                if (editText == null)
                    return;
                int textLength = jniLib.keyboardDelete();
                if (textLength >= 0) {
                    editText.setSelection(editText.getText().length());
                    Editable editable = editText.getText();
                    int start = editText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (keyboardStateListener != null) {
                        keyboardStateListener.onTextChanged(textLength);
                        keyboardStateListener.onTextDataChanged(editable.toString());
                    }
                }
            } else if (primaryCode >= 200) {
                // press an input key on keyboard
                if (editText == null)
                    return;
                int textLength = jniLib.keyboardInput(primaryCode);
                // Only a positive length appends a mask character, so the visible text grows by
                // exactly one per accepted key.
                if (textLength > 0) {
                    editText.setSelection(editText.getText().length());
                    Editable editable = editText.getText();
                    editable.append(keyboardAttribute.maskchar);
                    if (keyboardStateListener != null) {
                        keyboardStateListener.onTextChanged(textLength);
                        keyboardStateListener.onTextDataChanged(editable.toString());
                    }
                }
                // Example: maxLength 6 and closeWhenMaxLength on, so the key that makes
                // keyboardInput return 6 closes the keyboard with reason 3. A return of -1
                // triggers the same close.
                if ((textLength == maxLength || textLength == -1)
                        && closeWhenMaxLength) {
                    dismissKeyboard();
                    if (keyboardStateListener != null) {
                        keyboardStateListener.onKeyboardHided(3, jniLib.getCipherLength());
                    }
                }
            } else if (primaryCode == 110) {
                // keyboard close
                dismissKeyboard();
                if (keyboardStateListener != null) {
                    keyboardStateListener.onKeyboardHided(1, jniLib.getCipherLength());
                }
            } else if (primaryCode == 104) {
                // Layout keys replace only the shown keyboard and not keyboardType, so the next
                // showKeyboard starts again from the configured layout.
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
            } else if (primaryCode == 134) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital_2);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER_2);
            } else if (primaryCode == 135) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER_2);
            } else if (primaryCode == 136) {
                keyboard = new PEKeyboard(mActivity, R.xml.number_2);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_NUMBER_2);
            } else if (primaryCode == 138) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_LETTER_2);
            } else if (primaryCode == 107) {
                keyboard = new PEKeyboard(mActivity, R.xml.symbol);
                keyboardView.setPEKeyboard(keyboard, KEYBOARD_TYPE_SYMBOL);
            }
        }

        @Override
        public void onPress(int primaryCode) {
            // Vibrates 50 ms on every key press when the attribute enables it.
            if (keyboardAttribute.kbdVibrator) {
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
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    private PEDialogKeyboardView.deleteKeyLongTouchLister deleteKeyLongTouchListener = new PEDialogKeyboardView.deleteKeyLongTouchLister() {

        @Override
        public void deleteLongTouchAction(Keyboard.Key deleteKey) {
            // Repeats the single-key delete logic for the key's first code while the delete key is
            // held. Unlike onKey there is no null check on editText, which bindEditText sets
            // during attach.
            int primaryCode = deleteKey.codes[0];
            if (primaryCode == 102
                    || primaryCode == 101
                    || primaryCode == 103) {
                int textLength = jniLib.keyboardDelete();
                if (textLength >= 0) {
                    editText.setSelection(editText.getText().length());
                    Editable editable = editText.getText();
                    int start = editText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (keyboardStateListener != null) {
                        keyboardStateListener.onTextChanged(textLength);
                        keyboardStateListener.onTextDataChanged(editable.toString());
                    }
                }
            }
        }
    };

    private PEEditTextFloat editText;
    private PEKeyboardAttribute keyboardAttribute;
    /**
     * maxLength, keyboardType and closeWhenMaxLength are copied from the attribute in bindEditText
     * and read by the key and show handlers.
     */
    private int maxLength;
    private int keyboardType;
    private boolean closeWhenMaxLength;

    private View.OnClickListener completeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissKeyboard();
            if (keyboardStateListener != null)
                keyboardStateListener.onKeyboardHided(1, jniLib.getCipherLength());
        }
    };

    private FrameLayout completeButton;
    private FrameLayout numberKeyboardBar;

    // add keyboard dialog to the PEEditText when it initialised.
    public boolean attach(Activity mActivity, PEEditTextFloat cipherEditText,
                          PEKeyboardAttribute keyboardAttribute) {
        // initialise necessary variables and create dialog
        if (this.mActivity == null)
            this.mActivity = mActivity;
        createDialog();
        if (keyboard == null) {
            keyboard = new PEKeyboard(this.mActivity, R.xml.number_pure);
        }
        if (keyboardView == null) {
            // initialise keyboard view
            keyboardView = (PEDialogKeyboardView) keyboardLayout.findViewById(R.id.pekeyboardview);
            keyboardView.initialisePeJnilib(keyboardAttribute.name);
            // Uses the configured type before bindEditText normalises it; showKeyboard sets the
            // layout again on every open anyway.
            keyboardView.setPEKeyboard(keyboard, keyboardAttribute.keyboardType);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setOnKeyboardActionListener(keyboardActionListener);
            keyboardView.setDeleteKeyLongTouchLister(deleteKeyLongTouchListener);
            keyboardView.setKeyboardMode(keyboardAttribute.keyboardMode);
            keyboardView.setKeyboardHeightListener(keyboardHeightListener);
            keyboardView.setTextColor(keyboardAttribute.textColor);
            numberKeyboardBar = (FrameLayout) keyboardLayout.findViewById(R.id.pure_number_keyboard_bar);
            completeButton = (FrameLayout) keyboardLayout.findViewById(R.id.fl_complete);
            completeButton.setOnClickListener(completeClickListener);
        }

        jniLib = new PEJniLib(keyboardAttribute.name);
        this.keyboardAttribute = keyboardAttribute;
        bindEditText(cipherEditText, keyboardAttribute);
        return true;
    }

    private void createDialog() {
        // The layout is inflated once and reused, so it must be detached from any earlier dialog
        // first; a View with a parent cannot be set as content again.
        if (keyboardLayout == null)
            keyboardLayout = LayoutInflater.from(mActivity).inflate(
                    R.layout.popup_keyboard, null);

        mDialog = new Dialog(mActivity, R.style.main_normalDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = mDialog.getWindow();

        if (keyboardLayout.getParent() instanceof ViewGroup)
            ((ViewGroup) keyboardLayout.getParent()).removeView(keyboardLayout);
        mDialog.setContentView(keyboardLayout);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);

        // FLAG_SECURE keeps the keyboard window out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Stores the field and limits, installs the listeners that drive showing and hiding, and
     * writes the normalised keyboard type back into the shared attribute object.
     */
    private void bindEditText(PEEditTextFloat cipherEditText,
                              PEKeyboardAttribute keyboardAttribute) {
        editText = cipherEditText;
        hideSystemKeyboard(cipherEditText);
        editText.setOnFocusChangeListener(editTextFocusListener);
        editText.setOnClickListener(editTextClickListener);
        editText.setOnKeyListener(keyListener);
        maxLength = keyboardAttribute.maxLength;
        closeWhenMaxLength = keyboardAttribute.whenMaxCloseKbd;
        if (keyboardAttribute.keyboardType == KEYBOARD_TYPE_LETTER
                || keyboardAttribute.keyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || keyboardAttribute.keyboardType == KEYBOARD_TYPE_NUMBER
                || keyboardAttribute.keyboardType == KEYBOARD_TYPE_SYMBOL) {
            keyboardType = keyboardAttribute.keyboardType;
        } else {
            keyboardAttribute.keyboardType = KEYBOARD_TYPE_LETTER;
            keyboardType = KEYBOARD_TYPE_LETTER;
        }
    }

    /**
     * From API 11 the hidden setShowSoftInputOnFocus(false) is called by reflection so the field
     * can take focus without the system keyboard opening, and any failure is only printed. Older
     * versions fall back to TYPE_NULL. Any system keyboard already showing is then hidden.
     */
    private void hideSystemKeyboard(EditText cipherEditText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(cipherEditText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cipherEditText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager inputManager =
                (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(cipherEditText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        long time_stamp = System.currentTimeMillis();
        // Debounce shared by every instance through a static timestamp: a call within
        // anti_shake_period milliseconds of the last accepted one returns without doing anything,
        // and only accepted calls move the timestamp.
        if ((time_stamp - PEKeyboardAttribute.timestamp) < PEKeyboardAttribute.anti_shake_period) return;
        PEKeyboardAttribute.timestamp = time_stamp;
        if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            // The complete button is hidden for the pure-number layout and shown for all others.
            completeButton.setVisibility(View.GONE);
        } else {
            completeButton.setVisibility(View.VISIBLE);
        }
        // The empty click listener makes the bar consume taps instead of letting them fall
        // through.
        numberKeyboardBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing...
            }
        });
        if (keyboardType == KEYBOARD_TYPE_LETTER_2) {
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
        } else if (keyboardType == KEYBOARD_TYPE_NUMBER_2) {
            keyboard = new PEKeyboard(mActivity, R.xml.number_2);
        } else if (keyboardType == KEYBOARD_TYPE_PURE_NUMBER) {//纯数字
            keyboard = new PEKeyboard(mActivity, R.xml.number_pure);
        } else if (keyboardType == KEYBOARD_TYPE_SYMBOL) {
            keyboard = new PEKeyboard(mActivity, R.xml.symbol);
        } else if (keyboardType == KEYBOARD_TYPE_NUMBER) {
            keyboard = new PEKeyboard(mActivity, R.xml.number);
        } else {//默认字母键盘
            keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
            keyboardType = KEYBOARD_TYPE_LETTER;
        }
        keyboardView.setPEKeyboard(keyboard, keyboardType);
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // Native code is told the keyboard is open before the optional clear; the clear itself is
        // posted to the UI thread by the field.
        jniLib.setKeyboardState(true);
        if (keyboardAttribute.clearWhenOpenKbd)
            editText.clear();
        if (keyboardStateListener != null) {
            keyboardStateListener.onKeyboardShowed();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (keyboardAttribute.clearWhenOpenKbd) keyboardStateListener.onTextDataChanged("");
                }
            });
        }
    }

    /**
     * Does nothing when the dialog is absent or hidden, so callers that report a reason afterwards
     * may report even when nothing was closed.
     */
    private void dismissKeyboard() {
        if (mDialog != null && mDialog.isShowing()) {
            hideReported = true;
            mDialog.dismiss();
            mDialog.cancel();
            jniLib.setKeyboardState(false);
            keyboardView.releaseKeyboard();
        }
    }

    /**
     * May be null; every callback site checks it before use.
     */
    private PEKeyboardState keyboardStateListener;

    public void openKeyboard() {
        showKeyboard();
        // showKeyboard already reports onKeyboardShowed.
    }

    /**
     * Reason 4 marks a hide requested through the field's closeKeyboard.
     */
    public void hideKeyboard() {
        dismissKeyboard();
        if (keyboardStateListener != null)
            keyboardStateListener.onKeyboardHided(4, jniLib.getCipherLength());
    }

    public void setPEKeyboardStateListener(PEKeyboardState in) {
        keyboardStateListener = in;
    }
}
