package com.gardetia.haian.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebFragment;

/**
 * A module web page that can place Bestpay orders: PayOrderRunnable reports an order's outcome to
 * mBestPayHandler, what 0 (placed; obj holds the order parameters) or 1 (failed).
 */
public class YHAWebFragment extends MoudleWebFragment {

    public final Handler mBestPayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "下单成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "下单失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
