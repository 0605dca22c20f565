/*
 * Inflates the more-item layout into itself and hands out that layout's child views by id, so an
 * adapter can fill them in. It holds no view references: every getter runs a fresh findViewById on
 * this cell. resize changes only the inner cellItemLayout, not the outer LinearLayout.
 */
package com.gardetia.haian.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;

public class NewMoreCell extends LinearLayout {
    private Context mContext;

    public NewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initContentView();
    }

    public NewMoreCell(Context context) {
        super(context);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        // attachToRoot is true, so the inflated views become children of this cell; without that
        // the getters below would find nothing and return null.
        LayoutInflater.from(mContext).inflate(R.layout.layout_more_item_adapter, this, true);
    }

    /**
     * Only positive sizes are applied, so 0 or a negative value keeps that dimension's current
     * layout param; for example resize(120, 0) sets only the width, to 120 px.
     */
    public void resize(int cellWidth, int cellHeight) {
        RelativeLayout view = (RelativeLayout) this.findViewById(R.id.cellItemLayout);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (cellWidth > 0) {
            params.width = cellWidth;
        }
        if (cellHeight > 0) {
            params.height = cellHeight;
        }
        // Setting the params again asks for a new layout; changing the fields alone would not
        // schedule one.
        view.setLayoutParams(params);
    }

    /**
     * Each call searches the view tree again, so hold the result when using it repeatedly.
     */
    public ImageView getImageView() {
        return (ImageView) this.findViewById(R.id.imageView1);
    }

    public TextView getTextView() {
        return (TextView) this.findViewById(R.id.textView1);
    }

    public ImageView getImgTop() {
        return (ImageView) this.findViewById(R.id.imgTop);
    }

    public ImageView getImgBottom() {
        return (ImageView) this.findViewById(R.id.imgBottom);
    }

    public ImageView getImgLeft() {
        return (ImageView) this.findViewById(R.id.imgLeft);
    }

    public ImageView getImgRight() {
        return (ImageView) this.findViewById(R.id.imgRight);
    }

    public ImageView getImgSelect() {
        return (ImageView) this.findViewById(R.id.imgSelect);
    }

    public RelativeLayout getCellItemLayout() {
        return (RelativeLayout) this.findViewById(R.id.cellItemLayout);
    }

    public RelativeLayout getRelateNotNull() {
        return (RelativeLayout) this.findViewById(R.id.relateNotNull);
    }

    public RelativeLayout getRelateNull() {
        return (RelativeLayout) this.findViewById(R.id.relateNull);
    }
    public TextView getTextTip() {
        return (TextView) this.findViewById(R.id.textTip);
    }

    public ImageView getImgRedDot() {
        return (ImageView) findViewById(R.id.reddot);
    }

}
