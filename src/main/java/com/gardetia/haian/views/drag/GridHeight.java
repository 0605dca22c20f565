package com.gardetia.haian.views.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Fixes a grid's height to fit all its rows, so a grid inside a list shows every cell.
 */
public class GridHeight {

    /**
     * Sets gridView's height to rows x cell height plus the vertical spacing between rows, where
     * rows = count / numColumns rounded up and the cell height is that of the first cell. With no
     * items the height is 0.
     */
    public static void setGridViewHeightSpace(Context context, GridView gridView, ListAdapter adapter,
                                              int count, int numColumns) {
        if (adapter == null || numColumns <= 0) {
            return;
        }
        int totalHeight = 0;
        if (count > 0 && adapter.getCount() > 0) {
            int rows = (count + numColumns - 1) / numColumns;
            View item = adapter.getView(0, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight = item.getMeasuredHeight() * rows
                    + gridView.getVerticalSpacing() * (rows - 1)
                    + gridView.getPaddingTop() + gridView.getPaddingBottom();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        gridView.setLayoutParams(params);
    }
}
