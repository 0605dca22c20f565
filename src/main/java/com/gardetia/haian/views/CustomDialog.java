/*
 * Confirmation dialog with a title, a message and either one OK button or a confirm/cancel pair,
 * reporting the choice to a ClickListenerInterface. The constructor only stores the texts, and
 * init, run from onCreate when the dialog is first shown, inflates the layout, picks the button
 * arrangement and sizes the window. Because of that, setGraviter must be called before the first
 * show, and the listener must be set before any button is tapped.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;

public class CustomDialog extends Dialog {

    private Context context;
    private String title;
    private String msg;
    private String confirmButtonText = "";
    private String cancelButtonText = "";
    /**
     * Text gravity applied to the message view in init; it stays centred unless setGraviter
     * changes it.
     */
    private int graviter = Gravity.CENTER;
    private com.gardetia.haian.views.CustomDialog.ClickListenerInterface clickListenerInterface;

    public CustomDialog(Context context, String title, String msg,
            String confirmButtonText, String cancelButtonText) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    public void setGraviter(int graviter) {
        this.graviter = graviter;
    }

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm,
                null);
        setContentView(view);
        setCancelable(false); // 点击外部不可取消
        setCanceledOnTouchOutside(false);

        TextView mTitle = view.findViewById(R.id.tv_title);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        TextView mContent = view.findViewById(R.id.tv_msg);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        // tv_ok and lin_bottom are looked up through the dialog, which works because
        // setContentView has already run.
        TextView ok = findViewById(R.id.tv_ok);

        LinearLayout buttom = findViewById(R.id.lin_bottom);


        mContent.setGravity(graviter);
        mTitle.setText(title);
        mContent.setText(msg);
        // An empty cancel text selects the single-button layout: new CustomDialog(ctx, "T", "M",
        // "OK", "") hides lin_bottom and shows tv_ok labelled OK. A null cancel text does not
        // match here and takes the two-button branch.
        if ("".equals(cancelButtonText)) {
            buttom.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
            ok.setText(confirmButtonText);
            ok.setOnClickListener(new clickListener());
        } else {
            buttom.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
            confirm.setText(confirmButtonText);
            cancel.setText(cancelButtonText);
            confirm.setOnClickListener(new clickListener());
            cancel.setOnClickListener(new clickListener());
        }


        // 窗口宽度为屏幕宽度的70%
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives a 756-pixel dialog, and the cast drops any
        // fraction.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);// 窗口出现的动画
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each button closes the dialog before calling back, and tv_ok reports as doConfirm,
            // so callers cannot tell it apart from tv_confirm.
            switch (id) {
                case R.id.tv_confirm:
                    dismiss();
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    clickListenerInterface.doCancel();
                    break;
                case R.id.tv_ok:
                    dismiss();
                    clickListenerInterface.doConfirm();
                    break;
            }
        }
    }
}
