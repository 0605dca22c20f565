/*
 * Shows a non-cancelable password prompt with a title, a message, an input field and two text
 * buttons labeled from the constructor. onCreate calls init, which inflates the layout, binds the
 * views and narrows the window. A single inner listener class dismisses the dialog and reports to
 * the registered ClickListenerInterface, and the caller reads the typed text through getLogin_psw.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.haian.R;

public class PswDialog extends Dialog {
    private Context context;
    private String title;
    private String msg;
    private String confirmButtonText = "";
    private String cancelButtonText = "";
    private EditText login_psw;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();
        void doCancel();
    }

    public PswDialog(Context context,String sTitle,String sMsg,String confirm,String cancel) {
        super(context,R.style.PswDialogStyle);
        this.context = context;
        this.title=sTitle;
        this.msg=sMsg;
        this.confirmButtonText=confirm;
        this.cancelButtonText=cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_psw, null);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Found through the dialog rather than contentView; after setContentView both search the
        // same view tree.
        login_psw = (EditText) findViewById(R.id.login_psw);

        tvTitle.setText(title);
        tvMsg.setText(msg);

        tvConfirm.setText(confirmButtonText);
        tvCancel.setText(cancelButtonText);

        // Both buttons share one listener class that picks the callback by view id.
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 70% of the screen width, truncated; e.g. 720 px gives 504 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * login_psw is assigned only in init, so this works only after the dialog has been created,
     * e.g. when called from inside doConfirm.
     */
    public String getLogin_psw() {
        return login_psw.getText().toString();
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_confirm:
                    // Each branch dismisses before notifying; setClicklistener must have been
                    // called first, or the callback call fails.
                    PswDialog.this.dismiss();
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.tv_cancel:
                    PswDialog.this.dismiss();
                    clickListenerInterface.doCancel();
                    break;
                case R.id.tv_ok:
                    PswDialog.this.dismiss();
                    clickListenerInterface.doConfirm();
                    break;
            }
        }
    }
}
