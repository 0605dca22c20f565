/*
 * A RecyclerView subclass whose three constructors all route to init; init, bindData and bindView
 * have empty bodies, so it behaves like a plain RecyclerView.
 */
package com.gardetia.haian.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 自适应RecycleView
 */
public class AutoFitRecycleView extends RecyclerView {

	public AutoFitRecycleView(Context context) {
		super(context);
		init(context);
	}

	public AutoFitRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoFitRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Shared by every constructor so setup runs the same whether the view comes from code or XML.
	 */
	private void init(Context context) {
		
	}
	
	public void bindData(Object d,String key){
		
	}
	
	public void bindView(List<AutoFitItem> items){

		
	}
	
}
