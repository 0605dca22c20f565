/*
 * Base fragment that turns ZjsyParseResponse messages on mHandler into onPostHandle calls keyed by
 * request code. The base onPostHandle does nothing, so subclasses override it to act on their own
 * replies.
 */
package com.gardetia.haian.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gardetia.haian.network.ZjsyParseResponse;

public class BaseFragment extends Fragment {
    /**
     * Messages whose obj is not a ZjsyParseResponse are ignored, and exceptions from onPostHandle
     * are caught and printed.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj instanceof ZjsyParseResponse){
                    ZjsyParseResponse parseResponse = (ZjsyParseResponse)msg.obj;
                    onPostHandle(msg.what,parseResponse,parseResponse.getCode(),parseResponse.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    protected void onPostHandle(int what, Object object, int code, String msg) {


    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called on every view creation, this keeps the fragment instance across configuration
        // changes; the view itself comes from the subclass override.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
