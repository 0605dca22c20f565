/*
 * Shows a content TextView above a right-aligned toggle TextView and decides after layout whether
 * the text needs folding. setText resets the content to full height and posts a measurement. The
 * posted task sets longText, and applyState then maps longText and collapsed onto the line limit,
 * the ellipsis and the toggle's label. A click on the toggle flips collapsed and reapplies the
 * same mapping.
 */
package com.gardetia.haian.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long text shown folded to a few lines, with a "展开" link under it that unfolds the whole text
 * and turns into "收起". Short texts show in full with no link.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * Texts that lay out in more than this many lines count as long. A text of exactly four lines
     * shows in full with no toggle.
     */
    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView contentView;
    private TextView toggleView;
    /**
     * Has effect only while longText is true; applyState ignores it otherwise.
     */
    private boolean collapsed = true;
    private boolean longText = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()), 1.0f);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#0084EC"));
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setGravity(Gravity.END);
        toggleView.setVisibility(GONE);
        addView(toggleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                applyState();
            }
        });
    }

    /**
     * Shows a new text, folded again if it is long.
     */
    public void setText(CharSequence text) {
        collapsed = true;
        longText = false;
        // The line limit must be lifted before measuring. Otherwise a view that was folded would
        // report at most four lines, and a new long text would never be detected.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setEllipsize(null);
        contentView.setText(text == null ? "" : text);
        toggleView.setVisibility(GONE);
        // The line count is known only after the text has been laid out at its width.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // A null layout, such as for a view not yet laid out, counts as short, so the text
                // stays in full and the toggle stays hidden.
                longText = contentView.getLayout() != null
                        && contentView.getLineCount() > MAX_COLLAPSED_LINES;
                applyState();
            }
        });
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    private void applyState() {
        // Short texts always end unfolded with the toggle gone, whatever collapsed holds.
        if (!longText) {
            toggleView.setVisibility(GONE);
            contentView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        toggleView.setVisibility(VISIBLE);
        if (collapsed) {
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
            // The ellipsis is set only while folded and cleared when unfolding, so the full text
            // never ends in "…".
            contentView.setEllipsize(android.text.TextUtils.TruncateAt.END);
            toggleView.setText("展开");
        } else {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
            toggleView.setText("收起");
        }
    }
}
