/*
 * Builds the password popup shown before the card's online account is queried, and keeps one
 * shared instance that remembers the text field of the most recently built popup. PasPopuWindow
 * inflates a fresh popup on each call and points the shared field at it. The caller then shows the
 * returned window, reads the entry through getPassword in its confirm listener, and dismisses the
 * window itself.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 刷一刷: 查询卡片在线账户前输入账户密码的弹出框. 确定时回调调用方的监听(弹框不关闭,
 * 由调用方在查询成功后关闭), 调用方用 getPassword 取输入的密码.
 */
public class PasswordPopuWindow {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PasswordPopuWindow instance;
    private EditText editPassword;

    private PasswordPopuWindow() {
    }

    public static PasswordPopuWindow getInstance() {
        if (instance == null) {
            instance = new PasswordPopuWindow();
        }
        return instance;
    }

    public PopupWindow PasPopuWindow(Activity activity, final View.OnClickListener okListener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_psw, null);
        final PopupWindow window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        final EditText edit = (EditText) v.findViewById(R.id.login_psw);
        // Each call replaces the remembered field, so getPassword reads the newest popup even
        // while an older one is still open.
        editPassword = edit;
        // Numeric password input: the keyboard offers digits and the text is masked as typed.
        editPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        tvTitle.setText("在线账户查询");
        tvMsg.setText("请输入市民卡账户密码");
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        // Confirm only forwards to the caller's listener; it neither reads the password nor closes
        // the window.
        tvConfirm.setOnClickListener(okListener);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        // The window must be focusable for the EditText inside it to receive soft keyboard input.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field only while it still belongs to this popup; if a newer popup was
                // built in the meantime, its field is kept.
                if (editPassword == edit) {
                    editPassword = null;
                }
            }
        });
        return window;
    }

    /**
     * 最近一次弹出框中输入的密码
     */
    public String getPassword() {
        // Before any popup was built, or after the latest one was dismissed, the password is "".
        if (editPassword == null) {
            return "";
        }
        return editPassword.getText().toString();
    }
}
