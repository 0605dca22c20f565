/*
 * Asks for the login password in a title-less dialog fragment that only its own buttons can close.
 * The account name is carried in the fragment arguments. Confirm stores the entry, calls the
 * caller's CustomDialogListener, and closes the dialog only when something was typed. This lets
 * the listener read getLogin_psw and warn about an empty entry while the dialog stays up.
 */
package com.ixlavik.intelligenceportal.components;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;

/**
 * 登录密码确认框: 显示当前账号, 输入登录密码后点确定回调 setOkListener 设置的监听,
 * 调用方用 getLogin_psw 取输入的密码. 密码为空时不关闭, 由调用方提示.
 */
public class ConfirmLoginDialog extends DialogFragment {
    private static final String ARG_USER = "user";

    private EditText login_psw;
    /**
     * The entry captured when confirm was clicked; null until then.
     */
    private String password;
    private CustomDialogListener okListener;

    /**
     * The account is passed through arguments so that it survives the system recreating the
     * fragment.
     */
    public static ConfirmLoginDialog newInstance(String user) {
        ConfirmLoginDialog dialog = new ConfirmLoginDialog();
        Bundle args = new Bundle();
        args.putString(ARG_USER, user);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) disables both the back key and touches outside, so the two buttons
        // are the only way to close the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PswDialogStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A second guard against a title bar, in addition to STYLE_NO_TITLE.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View contentView = inflater.inflate(R.layout.dialog_psw, container, false);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        login_psw = (EditText) contentView.findViewById(R.id.login_psw);
        // Text password input: any characters are accepted and masked as typed.
        login_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        String user = getArguments() != null ? getArguments().getString(ARG_USER) : null;
        tvTitle.setText("验证登录密码");
        // Example: user "u01" gives "请输入账号 u01 的登录密码"; a null or "" user gives the generic prompt.
        tvMsg.setText(user == null || "".equals(user) ? "请输入登录密码" : "请输入账号 " + user + " 的登录密码");
        tvConfirm.setText("确定");
        tvCancel.setText("取消");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the listener runs, so the listener gets the same text whichever
                // way it reads it.
                password = login_psw.getText().toString();
                if (okListener != null) {
                    okListener.Onclick();
                }
                // An empty entry keeps the dialog open; the listener has already been called and
                // shows the hint.
                if (password != null && !"".equals(password)) {
                    // The state-loss variant avoids an exception if the click arrives after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return contentView;
    }

    public void setOkListener(CustomDialogListener listener) {
        this.okListener = listener;
    }

    /**
     * 输入的密码; 输入框已显示时取当前内容, 否则取确定时记下的内容(可能为 null)
     */
    public String getLogin_psw() {
        // The field reference is kept after dismissal, so once the view has been created this
        // reads the field's current text, not the stored copy.
        if (login_psw != null) {
            return login_psw.getText().toString();
        }
        return password;
    }
}
