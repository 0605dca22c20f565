/*
 * Fragment that only shows the new_main_work layout, created through the newInstance factory.
 */
package com.ixlavik.intelligenceportal_demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.gardetia.haian.R;

public class NewWorkFragment extends BaseFragment{

	public static NewWorkFragment newInstance(){
		return new NewWorkFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent neither attaches the view here nor sizes its root against
		// container.
		return inflater.inflate(R.layout.new_main_work, null);
	}
}
