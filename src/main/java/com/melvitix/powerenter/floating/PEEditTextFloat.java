/*
 * Turns an EditText into a masked input field whose real content is held by a PEJniLib instance
 * and typed only through a floating keyboard dialog managed by PEKbdDialogUtil. initialise must
 * run once, with the keyboard attribute and host Activity, before any other public method does
 * anything. Until then, and again after a successful onDestroy, each accessor logs an error and
 * returns a fixed value (-11, -1, 1 or an empty string) without calling native code. The field
 * blocks long-press and the cut/copy/paste action modes, and keeps the cursor pinned to the end of
 * the text.
 */
package com.melvitix.powerenter.floating;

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

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.listener.PEKeyboardState;

public class PEEditTextFloat extends EditText {
    private PEJniLib jniLib;
    private PEKbdDialogUtil dialogUtil;
    private PEKeyboardAttribute keyboardAttribute;
    private PEKeyboardState keyboardStateListener;
    private Activity mActivity;
    /**
     * Guards every native-backed method; set true only by the first initialise call and reset to
     * false only when onDestroy gets result 0.
     */
    private boolean initialised;

    public PEEditTextFloat(Context context) {
        super(context);
        init();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * dialogUtil is created in every constructor so setKeyboardStateListener can forward a
     * listener before initialise has run.
     */
    private void init() {
        initialised = false;
        dialogUtil = new PEKbdDialogUtil();
    }

    /**
     * mActivity is replaced on every call, but native configuration and dialog attachment happen
     * only while initialised is false. A second call without a successful onDestroy in between
     * just logs an error.
     */
    public void initialise(PEKeyboardAttribute attribute, Activity mActivity) {
        this.mActivity = mActivity;
        if (!initialised) {
            initialised = true;
            this.keyboardAttribute = attribute;
            jniLib = new PEJniLib(attribute.name);
            jniLib.setMaxLength(attribute.maxLength);
            jniLib.setMinLength(attribute.minLength);
            jniLib.setRegexCode(attribute.accept);
            jniLib.setEncryptType(attribute.encryptType);
            jniLib.setKeyboardSequence(attribute.kbdRandom);
            this.setTextColor(attribute.textColor);
            // Attaching the dialog binds focus, click and key listeners onto this field, replacing
            // any set earlier by the host.
            dialogUtil.attach(mActivity, this, attribute);

            // Together with action-mode callbacks whose onCreateActionMode returns false, this
            // stops the selection and insertion menus from appearing. The insertion callback
            // setter exists only from API 23, hence the version check.
            setLongClickable(false);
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
            // Placing the cursor at the end on focus matches the dialog's delete logic, which
            // always removes the character just before the cursor.
            setSelection(getText().length());
            setCursorVisible(true);
        } else
            setCursorVisible(false);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so no text menu is ever
     * shown; the other callbacks are never reached in practice.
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
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
            return -11;
        }
        // Per the doc comment above, 0 means the native content passed validation and a negative
        // value is an error code.
        return jniLib.validityVerify();
    }

    public String getValue(String txId) {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
            return "";
        }
        // txId is passed straight to native code, which produces the returned string.
        return jniLib.getValue(txId);
    }

    public void setDataDictionary(String dictionary) {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
            return;
        }
        jniLib.setDataDictionary(dictionary);
    }

    public void clear() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // Posted to the UI thread because setText must run there, so clear may be called from any
        // thread. Native text and visible mask are cleared in the same runnable so their lengths
        // stay in step.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jniLib.clearText();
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
     * Returns 1 when not initialised, otherwise the native result. -3 is logged as "keyboard
     * showing", and only 0 clears initialised, which allows initialise to run again.
     */
    public int onDestroy() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute yhr destroy operation.");
            return 1;
        }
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

    public void openKeyboard() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // Runs on the calling thread, unlike closeKeyboard, which posts to the UI thread; callers
        // must already be on the UI thread here.
        dialogUtil.openKeyboard();
    }

    public void closeKeyboard() {
        if (!initialised) {
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogUtil.hideKeyboard();
            }
        });
    }

    /**
     * Not guarded by initialised because it only stores the listener and hands it to the dialog
     * helper, which null-checks it before every callback.
     */
    public void setKeyboardStateListener(PEKeyboardState in) {
        keyboardStateListener = in;
        dialogUtil.setPEKeyboardStateListener(in);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Forces any cursor move or selection made by the user back to a collapsed cursor at the
        // end, so mask characters are only ever appended or removed from the tail.
        setSelection(getText().length());
    }
}
