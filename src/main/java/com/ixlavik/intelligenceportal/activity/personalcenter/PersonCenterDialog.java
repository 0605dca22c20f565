/*
 * A dialog fragment that shows a title, one editable text field and two buttons, used for editing
 * a single value. newInstance stores the title, text, hint and cursor position as fragment
 * arguments; onCreateDialog reads them back and builds a full-screen translucent dialog. The back
 * key and touches outside do not close it, so the user must press a button. Each button runs its
 * listener and then dismisses the dialog, and callers read the typed text through getEditContent
 * inside that listener.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;
import com.ixlavik.intelligenceportal.utils.UtilSoftKeyBoard;

public class PersonCenterDialog extends DialogFragment {
    /**
     * Assigned in onCreateDialog before getFocus runs, because getFocus passes it to the soft
     * keyboard helper.
     */
    private Activity mActivity;

    /**
     * 左侧按钮的listener
     */
    CustomDialogListener okLitener;

    /**
     * Run by the right-hand button (right_btn).
     */
    CustomDialogListener cancelLitener;

    /**
     * 对话框的title
     */
    private TextView dialogTitle;

    /**
     * 编辑框
     */
    private EditText editContent;

    /**
     * 创建一个对话框
     * 
     * @param textName
     *            对话框title的名称
     * @param content
     *            编辑框添加内容
     * @param hint
     *            编辑框提示
     * @param position
     *            光标位置
     */
    public static PersonCenterDialog newInstance(String textName, String content,
                                                 String hint, int position) {

        // Values go into the arguments Bundle rather than fields, so onCreateDialog can read them
        // even when the framework recreates the fragment.
        PersonCenterDialog cusDialog = new PersonCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("textName", textName);
        bundle.putString("content", content);
        bundle.putString("hint", hint);
        bundle.putInt("position", position);
        cusDialog.setArguments(bundle);
        return cusDialog;
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog returns the dialog built by onCreateDialog, which the framework calls before
        // onCreateView. Returning true for KEYCODE_BACK consumes the key, so back never closes
        // this dialog; other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)

                {
                    return true; // 返回 true 屏蔽返回
                }
                return false;
            }
        });
        // The visible content comes from onCreateDialog, so this method only adds the key
        // listener.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 创建对话框和对话框中的按钮监听事件
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme, together with the MATCH_PARENT layout params below,
        // lets the inflated layout fill the screen.
        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
       dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.personcenter_dialog, null);

        dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        editContent = (EditText) view.findViewById(R.id.editContent);
        String textName = getArguments().getString("textName");
        String content = getArguments().getString("content");
        String hint = getArguments().getString("hint");
        int position = getArguments().getInt("position");
        // Focus and the keyboard are requested before the text is filled in.
        getFocus(editContent);

        // Non-empty content wins over the hint, which shows only when there is no content.
        // position must lie between 0 and the content length; ShiMingActivity passes
        // content.length(), which puts the cursor at the end of the text.
        if (content != null && !"".equals(content)) {
            editContent.setText(content);
            editContent.setSelection(position);
        } else if (hint != null && !"".equals(hint)) {
            editContent.setHint(hint);
        }

        dialogTitle.setText(textName);
        Button btn_dialog_ok = (Button) view.findViewById(R.id.right_btn);
        Button btn_dialog_cancel = (Button) view.findViewById(R.id.left_btn);

        // The left button runs okLitener, then always dismisses, even when no listener was set.
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (okLitener != null) {
                    okLitener.Onclick();
                }

                dialog.dismiss();
            }
        });

        // The right button runs cancelLitener, then always dismisses.
        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (cancelLitener != null) {
                    cancelLitener.Onclick();
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * 设置右侧按钮的点击监听
     * 
     * @param cusListener
     *            CustomDialogListener
     */
    public void setCancelListener(CustomDialogListener cusListener) {
        // The listener is read at click time, so it can be set after show has been called.
        cancelLitener = cusListener;
    }

    /**
     * 设置左侧按钮的点击监听
     * 
     * @param cusListener
     *            CustomDialogListener
     */
    public void setOkListener(CustomDialogListener cusListener) {
        okLitener = cusListener;
    }

    /**
     * 设置dialog的title
     * 
     * @param title
     */
    public void setDialogTitle(String title) {
        // dialogTitle is assigned only in onCreateDialog, so this method and the two getters below
        // work only after the dialog has been created.
        dialogTitle.setText(title);
    }

    public String getDialogTitle() {
        return dialogTitle.getText().toString();
    }

    /**
     * Meant to be read from a button listener, before the dialog is dismissed.
     */
    public String getEditContent() {
        return editContent.getText().toString();
    }

    /**
     * Makes the field focusable in touch mode, requests focus and opens the soft keyboard on it.
     */
    private void getFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 弹出键盘
        UtilSoftKeyBoard.showSoftKeyBoard(mActivity, editText);
    }
}
