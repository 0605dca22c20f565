/*
 * Shows a non-cancelable update prompt that uses the version name as its title and the release
 * notes as its message, with one of two button rows chosen by the upgrade flag. Each button
 * dismisses the dialog and then calls the listener set by setClicklistener: the update and confirm
 * buttons report doConfirm, and the later button reports doCancel. init runs from onCreate and
 * also sets the window width and animation.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.InnerScrollView;
import com.gardetia.haian.R;

public class UpdateDialog extends Dialog {
    private Context context;
    /**
     * The constructor always overwrites this default with its msg argument.
     */
    private String remark = "";
    private String versionName;
    private String upgradeFlag; //判断是否为强制升级

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();
        void doCancel();
    }

    public UpdateDialog(Context context,String flag, String name,String msg) {
        super(context,R.style.MyDialogStyle);
        this.context = context;
        this.versionName = name;
        this.remark = msg;
        this.upgradeFlag=flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View contentVeiew = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(contentVeiew);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView title = (TextView)findViewById(R.id.dialog_title);
        TextView message = (TextView)findViewById(R.id.dialog_message);
        Button left_button = (Button)findViewById(R.id.left_btn);
        Button right_button = (Button)findViewById(R.id.right_btn);
        InnerScrollView scrollView = (InnerScrollView)findViewById(R.id.scroll);
        LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.bottom_btn_layout);
        LinearLayout layout_bootom2 = (LinearLayout) findViewById(R.id.bottom_2btn_layout);
        Button confirm_btn=(Button)findViewById(R.id.confirm_btn);

        // Only the exact string "1" selects the forced layout; null, "0" or any other value shows
        // the two-button row. INVISIBLE hides a row but keeps its space in the layout.
        if(upgradeFlag!=null && upgradeFlag.equals("1")){
            //强制升级
            layout_bootom2.setVisibility(View.INVISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }else{
            layout_bootom2.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.INVISIBLE);
        }

        scrollView.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.updatemaxheight));
        // Button labels come from string resources and replace any text the layout sets.
        left_button.setText(context.getResources().getString(R.string.UpdDialog_update));
        right_button.setText(context.getResources().getString(R.string.UpdDialog_next_update));
        title.setText(versionName);
        message.setText(remark);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses before calling the listener, so setClicklistener must run
                // before the dialog is shown.
                UpdateDialog.this.dismiss();
                clickListenerInterface.doConfirm();
            }
        });
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
                clickListenerInterface.doCancel();
            }
        });

        // confirm_btn reports doConfirm, the same as the update button.
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
                clickListenerInterface.doConfirm();
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 70% of the screen width, truncated; e.g. 1080 px gives 756 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        dialogWindow.setAttributes(lp);
        // Applies the DialogAnimation style to this window's enter and exit transitions.
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
