/*
 * Shows a confirmation dialog whose title, message and button labels come from the fragment
 * arguments set in newInstance. The confirm button calls the ok listener and then closes the
 * dialog. The cancel button hands control to the cancel listener, which must then close the dialog
 * itself. When no cancel listener is set, the cancel button closes the dialog directly.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;

/**
 * 确认提示框：标题、提示内容、确定与取消按钮（布局 confirm_tip_dialog，同 ExitActivity：left_btn 确定，right_btn 取消）。
 * 点确定回调 setOkListener 的监听后关闭；点取消回调 setCancelListener 的监听，未设置时直接关闭。
 */
public class ConfirmTipDialog extends DialogFragment {
    /**
     * Argument keys. All four values are read back through getArg, which turns a missing value
     * into "".
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_OK = "ok";

    /**
     * The listeners are kept only in fields, not in the arguments, so they must be set again if
     * the fragment is recreated.
     */
    private CustomDialogListener okListener;
    private CustomDialogListener cancelListener;

    /**
     * @param title   标题
     * @param message 提示内容
     * @param cancel  取消按钮文字
     * @param ok      确定按钮文字
     */
    public static ConfirmTipDialog newInstance(String title, String message, String cancel, String ok) {
        ConfirmTipDialog dialog = new ConfirmTipDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CANCEL, cancel);
        args.putString(ARG_OK, ok);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is set on the dialog window; the layout's views receive only the message and
        // the button labels.
        dialog.setTitle(getArg(ARG_TITLE));
        // Touches outside do not close the dialog, but it stays cancelable, so the back key still
        // closes it without calling either listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.confirm_tip_dialog, container, false);
        TextView message = (TextView) contentView.findViewById(R.id.dialog_message);
        // In this layout left_btn is confirm and right_btn is cancel.
        Button okButton = (Button) contentView.findViewById(R.id.left_btn);
        Button cancelButton = (Button) contentView.findViewById(R.id.right_btn);
        message.setText(getArg(ARG_MESSAGE));
        okButton.setText(getArg(ARG_OK));
        cancelButton.setText(getArg(ARG_CANCEL));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.Onclick();
                }
                // The ok listener may already have dismissed or removed the fragment; isAdded
                // prevents dismissing a fragment that is no longer attached.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener takes over completely: nothing is dismissed here, so the
                // listener must close the dialog itself.
                if (cancelListener != null) {
                    cancelListener.Onclick();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        return contentView;
    }

    private String getArg(String key) {
        Bundle args = getArguments();
        String value = args != null ? args.getString(key) : null;
        // A missing Bundle or a null label yields "", so setText and setTitle never receive null.
        return value == null ? "" : value;
    }

    public void setOkListener(CustomDialogListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(CustomDialogListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
