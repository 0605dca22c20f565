package com.melvitix.jsnx.user.client.util;

import android.widget.TextView;

/**
 * Text setting helpers.
 */
public class TextViewUtil {

    /**
     * Shows the parts joined: setText(view, "59", "秒") shows "59秒". Null parts are skipped.
     */
    public static void setText(TextView view, String... parts) {
        if (view == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        view.setText(sb.toString());
    }
}
