/*
 * Feeds a draggable grid of ZjsyCityMainName modules, inflating one cell per list entry and
 * setting its edit overlay and its add, added and remove badges from two flags: isTop, fixed at
 * construction, and isEdit, set from outside. In the non-top grid the added badge comes from
 * matching each module's key against the grid module list held by mAllInfo, so setmAllInfo must be
 * called before edit mode is drawn for that badge to be right. The drag grid calls reorderItems to
 * move an entry within moduleList, which also moves mMyModule when that list is non-empty. It
 * calls setHideItem to blank the cell being dragged and redraw.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.dragablegrid.DragGridBaseAdapter;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询和展出Grid用的Adapter
 * 
 *
 */
public class AllGridAdapter extends BaseAdapter implements DragGridBaseAdapter{
	
	/**
	 * Holds the caller's list by reference, not a copy, so reorderItems changes the caller's order
	 * in place.
	 */
	List<ZjsyCityMainName> moduleList = new ArrayList<ZjsyCityMainName>();
	/**
	 * Reordered with the same positions as moduleList and skipped when null or empty, so it is
	 * expected to be index-aligned with moduleList.
	 */
	List<String> mMyModule = new ArrayList<String>();
	private Context mContext;
	/**
	 * Read on every getView; setEdit does not notify, so a change shows only after the grid
	 * redraws.
	 */
	private boolean isEdit=false;
	private boolean isTop = false;
	private AllInfo mAllInfo=new AllInfo();
	/**
	 * Position whose cell is drawn invisible while it is being dragged; -1 matches no position, so
	 * every cell is visible.
	 */
	private int mHidePosition = -1;

	public AllGridAdapter(Context context, List<ZjsyCityMainName> list) {
		this(context,list,false);
	}
	
	/**
	 * isFromTop selects the top-grid rules in getView; the two-argument constructor passes false.
	 */
	public AllGridAdapter(Context context, List<ZjsyCityMainName> list,boolean isFromTop){
		isTop=isFromTop;
		mContext = context;
        moduleList = list;
 
	}

	public void setMyModule(List<String> mMyModule) {
		this.mMyModule = mMyModule;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public AllInfo getmAllInfo() {
		return mAllInfo;
	}

	public void setmAllInfo(AllInfo mAllInfo) {
		this.mAllInfo = mAllInfo;
	}

	@Override
	public int getCount() {
		System.out.println("----getCount--"+moduleList.size());
		return moduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// With no modules a blank LinearLayout is returned so the grid still gets a non-null view.
		if (getCount() == 0) {
			return new LinearLayout(mContext);
		}
		 
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final ViewHolder viewHolder;
        // The first inflation caches the view lookups in the tag and recycled cells reuse them, so
        // the branches below reset visibilities, since a recycled cell keeps whatever state it
        // last showed.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.lc_all_main_itema, null);
	        viewHolder = new ViewHolder();
	        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.lc_all_item_icon);
            viewHolder.textTitle = (TextView) convertView.findViewById(R.id.lc_all_item_text);
            viewHolder.imgAdd=(ImageView)convertView.findViewById(R.id.lc_all_item_add);
            viewHolder.imgAdded=(ImageView)convertView.findViewById(R.id.lc_all_item_added);
            viewHolder.imgRemove=(ImageView)convertView.findViewById(R.id.lc_all_item_remove);
            viewHolder.layoutEdit=(RelativeLayout)convertView.findViewById(R.id.lc_all_item_edit);
            viewHolder.layoutEditBg=(RelativeLayout)convertView.findViewById(R.id.lc_all_item_editbg);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        
        ZjsyCityMainName module = this.moduleList.get(position);
        String moudlePicUrl = module.getMoudlePicUrl();
        String title = module.getName();
        final String key=module.getKey();

        viewHolder.textTitle.setText(title);
        
	    System.out.println("-----isEdit-----"+isEdit);
        
        // In the top grid, an entry with a null or empty title is a placeholder cell that is
        // clickable, with both edit layers hidden. A named entry shows only the remove badge while
        // editing and no badge otherwise.
        if(isTop){
        	if(title==null || title.equals("")){
        		convertView.setClickable(true);
        		viewHolder.layoutEditBg.setVisibility(View.INVISIBLE);
        		viewHolder.layoutEdit.setVisibility(View.INVISIBLE);
        	}else{
        		if(isEdit){
        			convertView.setClickable(false);
        			viewHolder.layoutEditBg.setVisibility(View.VISIBLE);
        			viewHolder.layoutEdit.setVisibility(View.VISIBLE);
        			viewHolder.imgRemove.setVisibility(View.VISIBLE);
        			viewHolder.imgAdded.setVisibility(View.INVISIBLE);
        			viewHolder.imgAdd.setVisibility(View.INVISIBLE);
        		}else{
	        		convertView.setClickable(false);
	        		viewHolder.layoutEditBg.setVisibility(View.INVISIBLE);
	        		viewHolder.layoutEdit.setVisibility(View.INVISIBLE);
	        		viewHolder.imgAdd.setVisibility(View.INVISIBLE);
	        		viewHolder.imgAdded.setVisibility(View.INVISIBLE);	
	        		viewHolder.imgRemove.setVisibility(View.INVISIBLE);
        		}
        	}
        }else{
        	// In the other grid, edit mode shows exactly one of the added or add badges, depending
        	// on whether this key is already in mAllInfo's grid.
        	if(isEdit){
    			viewHolder.layoutEditBg.setVisibility(View.VISIBLE);
    			viewHolder.layoutEdit.setVisibility(View.VISIBLE);
	        	boolean isAdded=false;
	        	// This local shadows the moduleList field; it is the grid list from mAllInfo, not
	        	// the list shown here.
	        	List<ZjsyCityMainName> moduleList=mAllInfo.getGridModuleList();
	        	if(moduleList!=null){
		        	System.out.println("------moduleList-----"+moduleList.size());
		        	// Linear scan by key that stops at the first match. For example, key "a"
		        	// against keys ["b","a"] sets isAdded at j=1. A null list leaves isAdded
		        	// false, so the add badge is shown.
		        	for(int j=0;j<moduleList.size();j++){
		        		String added=moduleList.get(j).getKey();
		        		System.out.println("------moduleList---added--"+key+"|"+added);
		        		if(key.equals(added)){
		        			isAdded=true;
		        			break;
		        		}
		        	}
	        	}
	        	System.out.println("------moduleList-----"+isAdded);
	        	if(isAdded){
		        	viewHolder.imgAdded.setVisibility(View.VISIBLE);
		        	viewHolder.imgRemove.setVisibility(View.INVISIBLE);
		        	viewHolder.imgAdd.setVisibility(View.INVISIBLE);
	        	}else{
		        	viewHolder.imgAdd.setVisibility(View.VISIBLE);
		        	viewHolder.imgRemove.setVisibility(View.INVISIBLE);
		        	viewHolder.imgAdded.setVisibility(View.INVISIBLE);
	        	}
	        	
        	}else{
        		viewHolder.imgAdd.setVisibility(View.INVISIBLE);
        		viewHolder.layoutEditBg.setVisibility(View.INVISIBLE);
        		viewHolder.layoutEdit.setVisibility(View.INVISIBLE);
        		viewHolder.imgRemove.setVisibility(View.INVISIBLE);
        	}
        }
	    
	    ImageUtils.loadImage(viewHolder.imageView, moudlePicUrl, R.drawable.all_icon_default, mContext);
        // Visibility is set on every bind, so a recycled view that was the hidden cell becomes
        // visible again at another position.
        if (mHidePosition == position) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

        return convertView;
	}



    class ViewHolder {
        private ImageView imageView;
        private TextView textTitle;
        private ImageView imgAdd;
        private ImageView imgAdded;
        private ImageView imgRemove;
        private RelativeLayout layoutEdit;
        private RelativeLayout layoutEditBg;
    }

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		System.out.println("--drag----reorderItems----"+oldPosition+"|"+newPosition);
		// Moves one entry by adjacent swaps. For example, old 1 and new 3 on [A,B,C,D] swap (1,2)
		// and then (2,3), giving [A,C,D,B]. The set then writes B back at 3, where it already is.
		// Equal positions change nothing.
		ZjsyCityMainName temp = moduleList.get(oldPosition);
		if(oldPosition < newPosition){
			for(int i=oldPosition; i<newPosition; i++){
				Collections.swap(moduleList, i, i+1);
			}
		}else if(oldPosition > newPosition){
			for(int i=oldPosition; i>newPosition; i--){
				Collections.swap(moduleList, i, i-1);
			}
		}
		moduleList.set(newPosition, temp);
		// mMyModule is moved with the same positions; get(oldPosition) throws if that list is
		// shorter than moduleList.
		if(mMyModule!=null&&mMyModule.size()>0){
			String module = mMyModule.get(oldPosition);
			if(oldPosition < newPosition){
				for(int i=oldPosition; i<newPosition; i++){
					Collections.swap(mMyModule, i, i+1);
				}
			}else if(oldPosition > newPosition){
				for(int i=oldPosition; i>newPosition; i--){
					Collections.swap(mMyModule, i, i-1);
				}
			}
			mMyModule.set(newPosition, module);
		}
	}

	@Override
	public void setHideItem(int hidePosition) {
		System.out.println("--drag----setHideItem----"+hidePosition);
		this.mHidePosition = hidePosition;
		// Redraw so getView applies the new hidden position; passing -1 shows every cell again.
		notifyDataSetChanged();
	}

	
}
