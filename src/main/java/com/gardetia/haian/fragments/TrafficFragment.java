/*
 * Fragment that only inflates the fragment_traffic layout and keeps the root view in v; initView
 * receives the view but sets nothing up.
 */
package com.gardetia.haian.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseFragment;

public class TrafficFragment extends BaseFragment {
    View v;
    public static TrafficFragment newInstance() {
        return new TrafficFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_ attributes are not resolved
        // against the container.
        v=inflater.inflate(R.layout.fragment_traffic,null);
        initView(v);
        return v;
    }

    private void initView(View v) {


    }
}
