/*
 * Places an order through PayUtil.order on whatever thread runs this task, then reports the
 * outcome to the fragment's mBestPayHandler: message 0 with the parameter table on success, or an
 * empty message 1 otherwise.
 */
package com.gardetia.haian.fragments;

import android.os.Message;

import com.ixlavik.intelligenceportal.utils.bestpay.PayUtil;

import java.util.Hashtable;

class PayOrderRunnable implements Runnable{
    final Hashtable paramsHashtable;
    final YHAWebFragment fragment;

    PayOrderRunnable(YHAWebFragment yhawebfragment, Hashtable hashtable)
    {
        fragment = yhawebfragment;
        paramsHashtable = hashtable;
    }

    public void run()
    {
        String s = PayUtil.order(paramsHashtable);
        // Success means the response's first "&"-separated field is exactly "00"; a null response
        // or any other code sends what = 1.
        if(s != null && "00".equals(s.split("&")[0]))
        {
            Message message = new Message();
            message.what = 0;
            // Removes MAC_ORDER from the caller's own table before passing it on, so the
            // fragment's table changes too.
            paramsHashtable.remove("MAC_ORDER");
            message.obj = paramsHashtable;
            fragment.mBestPayHandler.sendMessage(message);
        } else
        {
            fragment.mBestPayHandler.sendEmptyMessage(1);
        }
    }
}
