/*
 * Fragment that inflates the fragment_visit layout, keeps the root view in v and returns it;
 * initView is called with that view but configures nothing.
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

public class VisitFragment extends BaseFragment {
    View v;

    public static VisitFragment newInstance() {
        return new VisitFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent is passed, so the root element's layout_ attributes are not resolved
        // against the container.
        v=inflater.inflate(R.layout.fragment_visit,null);
        initView(v);
        return v;
    }

    private void initView(View v) {
    }
}
