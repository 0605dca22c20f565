/*
 * Shows a short toast, skipping a null context and a null or empty message.
 */
package com.melvitix.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, from any thread.
 */
public class ToastUtil {

    public static void show(final Context context, final String message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        // On the main thread the toast is shown at once. From any other thread it is posted to the
        // main looper, which Toast needs to show.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
