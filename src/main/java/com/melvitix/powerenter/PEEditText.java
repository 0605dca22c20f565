/*
 * Keeps the real input out of the widget: all input work goes through a PEJniLib that initialise
 * creates and configures from the PEKeyboardAttribute, and PEKeyBoardUtil is attached to this view
 * at the same point. Each public method except initialise and setKeyboardStateListener first
 * checks the initialised flag, then either logs and returns a fixed value (empty string, -1, -11
 * or 1) or does nothing, so initialise must come first. Keyboard and text changes run on the UI
 * thread, through the activity or through the view's own queue. onDestroy ends the cycle only when
 * the native result is 0. The selection and action-mode overrides pin the cursor to the end and
 * stop text menus from opening.
 */
package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melvitix.powerenter.listener.PEKeyboardState;

/**
 * EditText whose visible text is only mask characters; the real input is held by PEJniLib and
 * typed on the secure keyboard that PEKeyBoardUtil shows in the page's content frame.
 */
public class PEEditText extends EditText {
    /**
     * Null until the first initialise; a successful onDestroy leaves it in place but clears the
     * flag, and the next initialise replaces it with a new instance.
     */
    private PEJniLib jniLib;
    private PEKeyBoardUtil keyboardUtil;
    private PEKeyboardAttribute keyboardAttribute;
    /**
     * Kept so that initialise can pass a listener set before initialisation to keyboardUtil again,
     * after attach.
     */
    private PEKeyboardState keyboardStateListener;
    /**
     * Target of runOnUiThread in clear, openKeyboard and closeKeyboard; those methods return
     * before using it while the field is not initialised.
     */
    private Activity mActivity;
    private boolean initialised;

    public PEEditText(Context context) {
        super(context);
        init();
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PEEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so keyboardUtil exists before initialise and
     * setKeyboardStateListener can be called at any time.
     */
    private void init() {
        initialised = false;
        keyboardUtil = new PEKeyBoardUtil();
    }

    /**
     * Only the first call takes effect; later calls just log. A successful onDestroy resets the
     * flag so the field can be initialised again.
     */
    public void initialise(PEKeyboardAttribute attribute, Activity mActivity) {
        // Assigned before the flag check, so even a rejected second call changes the activity that
        // later UI-thread work is posted to.
        this.mActivity = mActivity;
        if (!initialised) {
            initialised = true;
            this.keyboardAttribute = attribute;
            // The same name is logged by onDestroy when native teardown succeeds.
            jniLib = new PEJniLib(attribute.name);
            jniLib.setMaxLength(attribute.maxLength);
            jniLib.setMinLength(attribute.minLength);
            jniLib.setRegexCode(attribute.accept);
            jniLib.setEncryptType(attribute.encryptType);
            jniLib.setKeyboardSequence(attribute.kbdRandom);
            this.setTextColor(attribute.textColor);
            // Attach comes after the native object and text colour are set up, and the stored
            // listener is applied only after attach.
            keyboardUtil.attach(mActivity, this, attribute);
            if (keyboardStateListener != null) {
                keyboardUtil.setPeKeyboardStateListener(keyboardStateListener);
            }

            // No copy, cut or paste menu opens on the masked text.
            setLongClickable(false);
            // Both callbacks return false from onCreateActionMode, which cancels the mode; the
            // insertion callback setter exists only from API 23 (M), hence the version check.
            setCustomSelectionActionModeCallback(new customActionMode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                setCustomInsertionActionModeCallback(new customActionMode());
        } else {
            Log.e("PEEditText", "initialise: this PEEditText has been registered and initialised failed.");
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            // The cursor shows only while focused, and each gain of focus starts it at the end of
            // the mask text.
            setSelection(getText().length());
            setCursorVisible(true);
        } else
            setCursorVisible(false);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Returning false from onCreateActionMode stops the mode from starting, so no copy, cut or
     * paste menu is shown; the other methods are never reached in that case.
     */
    private class customActionMode implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    /**
     * 对PEEditText的"密文"进行校验
     *
     * @return 0: 通过，负数：出错
     */
    public int cipherValidityVerify() {
        // Before initialise this returns -11 without calling native code.
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
            return -11;
        }
        return jniLib.validityVerify();
    }

    public String getValue(String txId) {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
            return "";
        }
        return jniLib.getValue(txId);
    }

    public void setDataDictionary(String dictionary) {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
            return;
        }
        jniLib.setDataDictionary(dictionary);
    }

    /**
     * Empties the input and the masked text, on the UI thread.
     */
    public void clear() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // Captured in a final local so the Runnable, which may run later, clears the instance
        // present at call time even if a later onDestroy and initialise replace jniLib.
        final PEJniLib lib = jniLib;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Native input and mask text are emptied in the same UI-thread run, so neither is
                // left holding characters the other has lost.
                lib.clearText();
                setText("");
            }
        });
    }

    public String getMd5Hash() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getMd5();
    }

    public int getLength() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return jniLib.getCipherLength();
    }

    /**
     * Returns 1 when not initialised, otherwise the native code. Only 0 clears the flag; -3 means
     * the keyboard is still showing.
     */
    public int onDestroy() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute the destroy operation.");
            return 1;
        }
        // Only 0 clears the flag; -3 and any other code leave the field initialised, so onDestroy
        // can be called again, for example after the keyboard is closed.
        int resultCode = jniLib.onDestroy();
        if (resultCode == -3)
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed when the keyboard is showing.");
        else if (resultCode == 0) {
            Log.i("PEEditText", "PEEditText " + keyboardAttribute.name + " destroys successful.");
            initialised = false;
        } else
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed, because of some errors of handle in JNI..");
        return resultCode;
    }

    public void setPublicKey(String publicKey) {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        jniLib.setPublicKey(publicKey);
    }

    public int getCipherContentType() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return jniLib.getContentType();
    }

    public String getCipherContentDegree() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getContentDegree();
    }

    /**
     * Shows the secure keyboard for this field.
     */
    public void openKeyboard() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardUtil.openKeyboard();
            }
        });
    }

    /**
     * Focuses the field and shows its keyboard once the page is laid out, so it can be called
     * from onCreate.
     */
    public void openPEKbd() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // The flag is checked again inside the Runnable because onDestroy may succeed between
        // posting and running.
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialised) {
                    return;
                }
                // Gaining focus opens the keyboard through PEKeyBoardUtil's focus listener; a
                // field that already has focus, or cannot take it, opens it directly.
                if (hasFocus() || !requestFocus()) {
                    keyboardUtil.openKeyboard();
                }
            }
        });
    }

    public void closeKeyboard() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardUtil.hideKeyboard();
            }
        });
    }

    /**
     * Hands the listener to keyboardUtil at once and also stores it, so initialise applies it
     * again after attaching the keyboard.
     */
    public void setKeyboardStateListener(PEKeyboardState in) {
        keyboardStateListener = in;
        keyboardUtil.setPeKeyboardStateListener(in);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection collapses to the end, so deletion always removes the last mask character.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }
}
