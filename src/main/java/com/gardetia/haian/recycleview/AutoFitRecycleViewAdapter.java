/*
 * Adapts a list of AutoFitItem rows to a RecyclerView, using each item's type as the view type.
 * Nonzero types are inflated with the type itself as a layout id. TYPE_VIEW rows get an empty
 * RelativeLayout host that is refilled from the item's onCreateView on every bind. Data is kept
 * per view type in a map filled by bindData, and each bindData call refreshes the whole list, so
 * every row of one type receives the same data object.
 */
package com.gardetia.haian.recycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoFitRecycleViewAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<AutoFitItem> mItemList;
	
	/**
	 * Keyed by view type, not position: one data object per type, looked up on each bind; a type
	 * with no entry binds null.
	 */
	private Map<Integer,Object> mDataMap = new HashMap<Integer,Object>();
	
	public AutoFitRecycleViewAdapter(Context context, List<AutoFitItem> list) {
		this.mContext = context;
		mItemList = list;

	}
	

	
	public List<AutoFitItem>  getmItemList() {
		return mItemList;
	}

	public void setmItemList(List<AutoFitItem>  list) {
		this.mItemList = list;
	}


	static class AutoFitRecycleViewHolder extends RecyclerView.ViewHolder {

		private int mType;
		private RelativeLayout layoutContent;
		private View v;
		
		public AutoFitRecycleViewHolder(int itemType,View v) {
			super(v);
			
			this.mType = itemType;

		}
		
		public RelativeLayout getLayoutContent() {
			return layoutContent;
		}

		public void setLayoutContent(RelativeLayout layoutContent) {
			this.layoutContent = layoutContent;
		}

		public View getV() {
			return v;
		}

		public void setV(View v) {
			this.v = v;
		}

	
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		System.out.println("-----RecyclerView.Adapter()---onCreateViewHolder------"+viewType);
		
	    AutoFitRecycleViewHolder holder = null;
        // Any nonzero type is taken as a layout resource id, so an item built with a layout id is
        // inflated straight from it.
        if(viewType != AutoFitItem.TYPE_VIEW){
    		View view = LayoutInflater.from(mContext).inflate(viewType,null); 
    		holder = new AutoFitRecycleViewHolder(viewType,view);
    		holder.setV(view);
        }else{

    		// TYPE_VIEW holders get an empty container because the real view is only known per
    		// item at bind time.
    		RelativeLayout layout = new RelativeLayout(mContext);
    		holder = new AutoFitRecycleViewHolder(viewType,layout);
    		holder.setLayoutContent(layout);
        }

	    return holder;
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position) {		
		System.out.println("-----RecyclerView.Adapter()---onBindViewHolder------"+position+"||"+holder);
		AutoFitRecycleViewHolder viewHolder = (AutoFitRecycleViewHolder) holder;
		// The holder's type matches getItemViewType for this position, since RecyclerView reuses
		// holders only within the same type.
		int type = viewHolder.getItemViewType();
		AutoFitItem item = mItemList.get(position);
		Object d = mDataMap.get(type);
		
		System.out.println("---onBindViewHolder---------type:"+type+" data:"+d);
		
		if(type != AutoFitItem.TYPE_VIEW){//普通布局
			item.onBindView(type,viewHolder.getV(),d);	
		}else{
			RelativeLayout layout = viewHolder.getLayoutContent();
			View view = item.onCreateView();
			// Clears the previous item's view from a recycled container before adding the new one;
			// without it, views would pile up in the layout.
			layout.removeAllViews();
			layout.addView(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			item.onBindView(type,view,d);
			
		}
		

	}
	
	/**
	 * Removing or clearing data does not notify, so visible rows keep their old data until the
	 * next refresh.
	 */
	public void removeData(int type){
		
		mDataMap.remove(type);
	}
	
	public void clearData(){
		
		mDataMap.clear();
		
	}
	
	/**
	 * Replacing the entry for a type rebinds every row, since notifyDataSetChanged refreshes all
	 * positions.
	 */
	public void bindData(int type,Object d){
		
		mDataMap.put(type, d);
		notifyDataSetChanged();
		
	}

	public void bindData(Object d){
		
		mDataMap.put(AutoFitItem.TYPE_VIEW, d);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return mItemList.size();
	}




	@Override
	public int getItemViewType(int position) {
		// Each row's view type is its item's layout id or TYPE_VIEW.
		return  mItemList.get(position).getType();
	}

	
}
