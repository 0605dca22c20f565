/*
 * Shows a reusable view as a full-width dialog pinned to the bottom of the screen, or the top when
 * isTop is true, and turns taps on its camera, album and cancel items into calls on a
 * ClickListenerInterface. showBottomDialog builds a new Dialog on every call, moves the view into
 * it, positions the window and wires the clicks, so setAnimation and setClicklistener must be
 * called before it.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;

public class BottomDialog {
    private Context context;
    private View convertView;
    private int theme;
    private Dialog dialog;
    /**
     * Window animation style resource; it stays 0 until setAnimation is called, and 0 leaves the
     * dialog's default animations in place.
     */
    private int animationStyle;
    private com.gardetia.haian.views.BottomDialog.ClickListenerInterface clickListenerInterface;
    /**
     * 默认为底部显示
     * */
    private boolean isTop = false;
    public BottomDialog(Context context, int theme) {
        this.theme = theme;
        this.context = context;
        convertView = View.inflate(context, R.layout.bottom_dialog, null);
    }

    /**
     * The supplied view must contain lin_camera, lin_album and tv_cancel, because showBottomDialog
     * looks them up and attaches listeners to them.
     */
    public BottomDialog(Context context, int theme, View convertView) {
        this.theme = theme;
        this.context = context;
        this.convertView = convertView;
    }

    public void showBottomDialog() {
        if (theme == 0) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, theme);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // rejects the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, and after an earlier show it still sits in the old
        // dialog, so it is detached first or setContentView would throw.
        if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        dialog.setContentView(convertView);
        Window w = dialog.getWindow();
        Display d = w.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = d.getWidth(); // 宽度
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }

        if (animationStyle != 0) {
            dialog.getWindow().setWindowAnimations(animationStyle);
        }

        dialog.getWindow().setAttributes(lp);

        LinearLayout camera = convertView.findViewById(R.id.lin_camera);
        LinearLayout album = convertView.findViewById(R.id.lin_album);
        TextView cancel = convertView.findViewById(R.id.tv_cancel);

        camera.setOnClickListener(new clickListener());
        album.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());

        dialog.show();

        // This fires on any dismissal of this dialog, whether from a button tap through
        // dismissBottomView, a back press or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clickListenerInterface.dialogDismiss();
            }
        });
    }

    public void setAnimation(int styleId) {
        this.animationStyle = styleId;
    }

    public View getView() {
        return convertView;
    }

    /**
     * Does nothing before the first showBottomDialog, when no dialog exists yet.
     */
    private void dismissBottomView() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    public interface ClickListenerInterface {
        void openCamera();

        void openAlbum();

        void dialogDismiss();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.lin_camera:
                    dismissBottomView();
                    clickListenerInterface.openCamera();
                    break;
                case R.id.lin_album:
                    dismissBottomView();
                    clickListenerInterface.openAlbum();
                    break;
                // Cancel only closes the dialog, and the listener still hears about it through
                // dialogDismiss.
                case R.id.tv_cancel:
                    dismissBottomView();
                    break;
            }
        }
    }

}
