/*
 * Describes one row for the adapter in this package: a type built from a layout id doubles as that
 * layout resource id, while the one-argument constructor yields TYPE_VIEW (0) for rows that build
 * their own view. onCreateView and onBindView are the hooks the adapter calls when binding.
 */
package com.gardetia.haian.recycleview;

import android.content.Context;
import android.view.View;

public class AutoFitItem {
	
	/**
	 * Zero marks a row without a fixed layout; the adapter then hosts onCreateView's result in a
	 * RelativeLayout.
	 */
	public static final int TYPE_VIEW = 0; //非标准布局
	
	private Context mContext;
	private int mType;
	private int mLayoutResourceId;  //布局资源文件id
	private String mRemoteStr;
	private Object tag;

    /**
     * The layout id serves as both view type and layout id, so the adapter can inflate the type
     * directly.
     */
    public AutoFitItem(Context c,int layoutId) {
		this.mContext = c;
		this.mType = layoutId;
		this.mLayoutResourceId = layoutId;
	}
    
    public AutoFitItem(Context c) {
		this.mContext = c;
		this.mType = TYPE_VIEW;
	}
    
    
    
    
    public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getLayoutResourceId() {
		return mLayoutResourceId;
	}

	public void setResourceId(int layoutid) {
		this.mLayoutResourceId = layoutid;
	}
    
    public void bindData(Object d){
    	
    }
    //针对非固定布局预留
    public View onCreateView(){
    	return null;
    }

    //绑定数据
    public void onBindView(int t,View v,Object d){
    	System.out.println("----onBindData----t:"+t+" d:"+d);
    	
    }
    
 
	
	
}
