/*
 * Builds grid cells for one AllInfo section from that section's grid module list, for a DragGrid
 * or any other parent. getCount and getView both branch on whether the section title is "首页模块" and
 * on the app's user type. A matching section shows one tip cell when the user type is not "0" or
 * when the list is empty; every other case shows one icon cell per module. In edit mode (isSelect)
 * each cell carries a badge, chosen by checking the first section held by moreAdapter. exchange
 * reorders the list in place, marks moreAdapter as changed and redraws the grid.
 */
package com.gardetia.haian.views.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.List;

public class NewMoreDragItemAdapter extends BaseAdapter {
	Context context;
	List<ZjsyCityMainName> list;
	/**
	 * Edit mode; while set, red dots are hidden and the corner badge is shown.
	 */
	private boolean isSelect;
	/**
	 * Position painted with color_e5; -1 matches no position, so no cell is highlighted.
	 */
	int indexSelect = -1;
	/**
	 * When false, the last list position keeps its grid slot but is drawn invisible.
	 */
	boolean isVisible = true;
	private AllInfo newMoreEntity;
	private AllInfo myMoreEntity;
	private MoreAdapter moreAdapter;
	ImageLoader imageLoader;
	RequestQueue requestQueue;
	private String moreMyLogin="";
	private String moreMyUnLogin="";
	BaseActivity baseActivity;

	public NewMoreDragItemAdapter(BaseActivity baseActivity,Context context, AllInfo newMoreEntity, AllInfo myMoreEntity, MoreAdapter moreAdapter) {
		super();
		this.baseActivity = baseActivity;
		this.context = context;
		list = newMoreEntity.getGridModuleList();
		this.newMoreEntity = newMoreEntity;
		this.myMoreEntity = myMoreEntity;
		this.moreAdapter = moreAdapter;
		imageLoader =MoreViewCache.getInstance().getImageLoader(context);
		moreMyLogin = context.getResources().getString(R.string.more_my_login);
		moreMyUnLogin = context.getResources().getString(R.string.more_my_unlogin);
	}

	public int getIndexSelect() {
		return indexSelect;
	}

	public void setIndexSelect(int indexSelect) {
		this.indexSelect = indexSelect;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public int getCount() {
		// Example: for the matching title with user type "0", an empty list still counts 1 so the
		// tip cell shows, and 5 modules count 5; any other user type always counts 1.
		if("首页模块".equals(newMoreEntity.getTitle())){
            //访客不显示默认模块
			if("0".equals(ZjsyApplication.getInstance().getUserType())) {
                int getCount = 0;
                if(list.size() != 0) {
                    getCount = list.size();
                } else {
                    getCount = 1;
                }
                return getCount;
            } else {
                return 1;
            }
		}else{
			return list.size();
		}
	}

	@Override
	public ZjsyCityMainName getItem(int position) {
		// Positions past the list, such as the single tip cell over an empty list, return null
		// instead of throwing.
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewMoreCell cell;
		// convertView is never reused: a draggable DragGrid gets a freshly built cell, and
		// otherwise the cell comes from MoreViewCache.
		if(parent instanceof DragGrid){
			if(((DragGrid)parent).isDragable()) {
				cell = new NewMoreCell(context);
			}else {
				cell = MoreViewCache.getInstance().getNewView(context);
			}
		}else {
			cell = new NewMoreCell(context);
		}
		// The holder is rebuilt on every call and stored as the cell's tag, so code holding the
		// cell can read the module it shows.
		ViewHolderNew holder = new ViewHolderNew();
		holder.cellItemLayout = cell.getCellItemLayout();
		holder.text = cell.getTextView();
		holder.icon = cell.getImageView();
		holder.imgTop = cell.getImgTop();
		holder.imgBottom = cell.getImgBottom();
		holder.imgLeft = cell.getImgLeft();
		holder.imgRight = cell.getImgRight();
		holder.imgSelect = cell.getImgSelect();
		holder.relateNotNull = cell.getRelateNotNull();
		holder.relateNull = cell.getRelateNull();
		holder.textTip = cell.getTextTip();
		holder.imgDot = cell.getImgRedDot();
		cell.setTag(holder);

		// This check runs before the empty-list check, so a user type other than "0" sees the tip
		// even when modules exist.
		if("首页模块".equals(newMoreEntity.getTitle()) && !"0".equals(ZjsyApplication.getInstance().getUserType())){
			holder.relateNull.setVisibility(View.VISIBLE);
			holder.relateNotNull.setVisibility(View.GONE);
			//设置未登陆显示
			showUnLogin(holder.textTip);
		}else  if("首页模块".equals(newMoreEntity.getTitle()) && list.size()==0){
			holder.relateNull.setVisibility(View.VISIBLE);
			holder.relateNotNull.setVisibility(View.GONE);
			holder.textTip.setText(moreMyLogin);
		}else {
			holder.relateNull.setVisibility(View.GONE);
			holder.relateNotNull.setVisibility(View.VISIBLE);
			int index = list.size();
			// Example: with 8 modules and isVisible false, only position 7 is hidden.
			if (!isVisible && (position == index - 1)) {
				holder.cellItemLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.cellItemLayout.setVisibility(View.VISIBLE);
			}

			// Both the background and every visibility below are set on each call, because a
			// cached cell may still carry an earlier state.
			if (indexSelect == position) {
				cell.setBackgroundResource(R.color.color_e5);
			} else {
				cell.setBackgroundResource(R.drawable.transparent);
			}
			// Default icon
			holder.icon.setImageResource(R.drawable.city_webdefault);
			// Safe here because getCount returned list.size() for every case that reaches this
			// branch.
			ZjsyCityMainName mEntity = list.get(position);
			if (isSelect) {
				holder.imgSelect.setVisibility(View.VISIBLE);
				if("首页模块".equals(newMoreEntity.getTitle())){
					holder.imgSelect.setImageResource(R.drawable.more_delete);
				}else{
					// Marks the module as selected if its key is already in the first section,
					// otherwise offers add.
					if (isExist(mEntity.getKey())) {
						holder.imgSelect.setImageResource(R.drawable.more_select);
					} else {
						holder.imgSelect.setImageResource(R.drawable.more_add);
					}
				}
				holder.imgBottom.setVisibility(View.GONE);
				holder.imgRight.setVisibility(View.GONE);
				holder.imgLeft.setVisibility(View.GONE);
				holder.imgTop.setVisibility(View.GONE);
				holder.imgDot.setVisibility(View.INVISIBLE);
				holder.cellItemLayout.setBackgroundResource(R.color.color_e5);
			} else {
				holder.imgSelect.setVisibility(View.GONE);
				holder.imgBottom.setVisibility(View.GONE);
				holder.imgRight.setVisibility(View.GONE);
				holder.imgLeft.setVisibility(View.GONE);
				holder.imgTop.setVisibility(View.GONE);
				holder.cellItemLayout.setBackgroundResource(R.drawable.transparent);
				// The red dot shows only outside edit mode and only when the module's unread count
				// is above zero.
				if(IpApplication.getInstance().getUnReadCount(mEntity.getKey()) > 0) {
					holder.imgDot.setVisibility(View.VISIBLE);
				} else {
					holder.imgDot.setVisibility(View.INVISIBLE);
				}
			}
			// Get menu name
			holder.text.setText(list.get(position).getName());
			StringBuffer picPath = new StringBuffer();
			picPath.append(list.get(position).getMoudlePicUrl());
			holder.moudle = list.get(position);
			ImageUtils.loadImage(holder.icon, picPath.toString(), holder.moudle.getPicId(), context);

			// The icon is made square, with width and height both from getImageWidth.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			param.height = getImageWidth();
			param.width = getImageWidth();
			cell.setClickable(false);

			// The add placeholder, recognised by its city_drag_add pic id, gets grey text.
			if(list.get(position).getPicId() == R.drawable.city_drag_add) {
				holder.text.setTextColor(Color.parseColor("#a6a6a6"));
			}
		}
		return cell;
	}

	public int getImageWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// One ninth of the screen width in pixels; for example a 1080 px wide screen gives 120 px
		// icons.
		return dm.widthPixels / 9;
	}

	/***
	 * 查看是否在首页条目中存在
	 * 
	 * @param key
	 * @return
	 */
	private boolean isExist(String key) {
		// Throws if moreAdapter's first entry is not a non-empty List whose first element is an
		// AllInfo, or if key is null.
		int count = 0;
		AllInfo allEntity = (AllInfo) ((List) moreAdapter.getListEntity().get(0)).get(0);
		List<ZjsyCityMainName> list = allEntity.getGridModuleList();
		count = list.size();
		for (int i = 0; i < count; i++) {
			if (key.equals(list.get(i).getKey())) {
				return true;
			}
		}
		return false;
	}

	public List<ZjsyCityMainName> getList() {
		return list;
	}

	public void setList(List<ZjsyCityMainName> list) {
		this.list = list;
	}

	/** 排序更改 */
	public void exchange(int dragPostion, int dropPostion) {
		// Moves the dragged item to the drop position. Example with [A,B,C,D]: drag 1 to 3 adds B
		// at 4, giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B]. Drag 3 to 1 adds D at
		// 1, giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C]. Equal positions leave the
		// list as it was.
		ZjsyCityMainName dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			list.add(dropPostion + 1, dragItem);
			list.remove(dragPostion);
		} else {
			list.add(dropPostion, dragItem);
			list.remove(dragPostion + 1);
		}
		// Lets moreAdapter know the order has changed.
		moreAdapter.setChange(true);
		notifyDataSetChanged();
	}

	/*** 设置是否隐藏拖拽项 */
	public void setVisible(boolean visible) {
		// No redraw is requested here; the change shows at the next getView.
		this.isVisible = visible;

	}

	public void setOnItemLongClick() {
		// Passes the long click on to moreAdapter.
		moreAdapter.setOnItemLongClick();
	}

	/**
	 * Filled by getView for each cell; moudle is the module shown at that position.
	 */
	public static class ViewHolderNew {
		RelativeLayout cellItemLayout;
		TextView text;
		ImageView icon;
		ImageView imgTop;
		ImageView imgBottom;
		ImageView imgLeft;
		ImageView imgRight;
		ImageView imgSelect;
		RelativeLayout relateNotNull;
		RelativeLayout relateNull;
		TextView textTip;
		ZjsyCityMainName moudle;
		String url;
		Bitmap bitmap;
		ImageView imgDot;

		public ZjsyCityMainName getMoudle() {
			return moudle;
		}

		public void setMoudle(ZjsyCityMainName moudle) {
			this.moudle = moudle;
		}
	}

	private void showUnLogin(TextView tv) {
		SpannableString ss = new SpannableString(moreMyUnLogin);
		IntentSpan span = new IntentSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZjsyApplication.getInstance().logOut(context);
			}
		});
		// Only the first two characters of the more_my_unlogin text get the click and colour
		// spans, so that string needs at least two characters or setSpan throws.
		ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.base_color));
		ss.setSpan(foregroundColorSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(ss);
	}

	/**
	 * Adapts a View.OnClickListener into a ClickableSpan, so a plain listener can be attached to
	 * part of a text.
	 */
	public class IntentSpan extends ClickableSpan {

		private final View.OnClickListener listener;

		public IntentSpan(View.OnClickListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}
	}
}
