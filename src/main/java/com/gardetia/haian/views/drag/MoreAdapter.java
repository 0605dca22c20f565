/*
 * Feeds a vertical list in which each row is one group of modules, shown as a strip of page tabs
 * and a DragGrid filled by a NewMoreDragItemAdapter for the chosen page. Group 0, page 0 is the
 * home collection, which is also handed to ZjsyApplication as the "more" entity. In select mode,
 * tapping a home cell removes it, and tapping a cell in another group appends it to the home
 * collection, up to moreAddNum cells. list_p holds the chosen tab of each group and is shared by
 * getView, the tab listener in setData, and getIndex. setAdapters and setTitleList must be called
 * before any row is drawn, because getView writes adapters[position] and reads topTitleList.
 */
package com.gardetia.haian.views.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.ixlavik.intelligenceportal.utils.plug.InstallPlugUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.fragments.NewAllFragment;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.VerifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多适配器
 */
public class MoreAdapter extends BaseAdapter {
	private int width;// 手机宽度
	private InstallPlugUtil installPlugUtil; // 安装插件工具类
	private BaseActivity mActivity;
	private Context mContext;
	private RadioGroup myRadioGroup;
	private RadioButton radio;
	private HttpManger http;
	private List<List<AllInfo>> listEntity;
	private Boolean isSelect;
	private DragGrid mDragGrid;
	private Handler mHandler;
	private AllInfo myMoreEntity;
	private Object objVerify;
	/**
	 * One slot per group row, filled by getView, so a slot stays null until its row has been
	 * bound; the click handlers and setOnItemLongClick use it to refresh other rows' grids.
	 */
	private NewMoreDragItemAdapter[] adapters; // 记录每个grid的适配器
	private Vibrator mVibrator; // 震动
	private List<String> topTitleList; // 刷新后title
	private RefreshTabImp refreshTabImp;
	/**
	 * Limit on the home collection size, read from R.integer.moreAddNum; an add is refused with a
	 * toast once the home page already holds this many modules.
	 */
	public int moreAddNum; // 更多-首页最多添加个数
	/**
	 * Set to true by every click that edits the home collection; it is reset only through
	 * setChange.
	 */
	private boolean isChange;
	/**
	 * Selected tab (page index) of each group, all starting at 0; the tab listener in setData
	 * writes it and getView reads it to pick the page to bind.
	 */
	private int[] list_p;

	public MoreAdapter(BaseActivity mActivity, Context mContext, List<List<AllInfo>> listEntity, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.listEntity = listEntity;
		this.mHandler = mHandler;
		// Requires at least one group with at least one page, otherwise get(0) throws; this first
		// page of the first group is the home collection.
		myMoreEntity = listEntity.get(0).get(0);
		ZjsyApplication.getInstance().setMyMoreEntity(myMoreEntity);
		http = new HttpManger(mContext, mHandler);
		installPlugUtil = new InstallPlugUtil(mContext);
		isSelect = false;
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		moreAddNum = mContext.getResources().getInteger(R.integer.moreAddNum);
		isChange = false;
		list_p = new int[listEntity.size()];
		for (int i = 0; i < listEntity.size(); i++) {
			list_p[i] = 0;
		}
	}

	/**
	 * Only the group count of the given list is used, to size the array; its contents are not
	 * kept.
	 */
	public void setAdapters(List<List<AllInfo>> list) {
		adapters = new NewMoreDragItemAdapter[list.size()];
	}

	public List<List<AllInfo>> getListEntity() {
		return listEntity;
	}

	public void setListEntity(List<List<AllInfo>> listEntity) {
		this.listEntity = listEntity;
	}

	public AllInfo getMyMoreEntity() {
		return myMoreEntity;
	}

	public void setMyMoreEntity(AllInfo myMoreEntity) {
		this.myMoreEntity = myMoreEntity;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setTitleList(List<String> topTitleList) {
		this.topTitleList = topTitleList;
	}

	class HoldView {
		/**
		 * Base for radio ids in setData: tab i gets id 1000 + i, so ids repeat across rows but are
		 * distinct within one RadioGroup.
		 */
		private int _id = 1000;
		private TextView textTitle; // 动态title
		private TextView text_mark;
		private GridView newGridView;
		private DragGrid newDragGridView;
		private HorizontalScrollView hvChannel;
		private LinearLayout titleLayout;
		private LinearLayout layout;
		private LinearLayout lin_hor;
		private ImageView mImageView;
		/**
		 * Left edge of the last checked tab, used as the scroll target when centring it.
		 */
		private float mCurrentCheckedRadioLeft;
	}

	@Override
	public int getCount() {
		return listEntity == null ? 0 : listEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_adapter, null);
			holdView.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
			holdView.text_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holdView.newGridView = (GridView) convertView.findViewById(R.id.newGridView);
			holdView.hvChannel = (HorizontalScrollView) convertView.findViewById(R.id.hvChannel);
			holdView.lin_hor = (LinearLayout) convertView.findViewById(R.id.lin_hor);
			holdView.newGridView.setVisibility(View.GONE);
			holdView.newDragGridView = (DragGrid) convertView.findViewById(R.id.newDragGridView);
			convertView.setTag(holdView);
		}
		else {
			holdView = (HoldView) convertView.getTag();
		}
		// Resets the grid to four enabled columns first, because a recycled view may still hold
		// the home row's one-column disabled state.
		holdView.newDragGridView.setNumColumns(4);
		holdView.newDragGridView.setEnabled(true);

		// If the group count changed, or this group's selected tab is past its last page (e.g.
		// list_p[2] = 3 while group 2 now has pages 0..2), every tab index is reset to 0, not just
		// this one.
		if (listEntity.size() != list_p.length || listEntity.get(position).size() - 1 < list_p[position]) {
			list_p = new int[listEntity.size()];
			for (int i = 0; i < listEntity.size(); i++) {
				list_p[i] = 0;
			}
		}

		AllInfo allInfo_module = listEntity.get(position).get(list_p[position]);
		final List<AllInfo> allModuleList = listEntity.get(position);
		// 绑定数据
		final List<ZjsyCityMainName> listMore = allInfo_module.getGridModuleList();
		// For a user type other than "0", the row only shows a title and no limit note, and the
		// home group at row 0 gets no tab strip.
		if (!"0".equals(ZjsyApplication.getInstance().getUserType())) {
			holdView.textTitle.setText(topTitleList.get(position));
			holdView.text_mark.setVisibility(View.GONE);

			if (position == 0 && "首页模块".equals(allInfo_module.getTitle())) {
				holdView.lin_hor.setVisibility(View.GONE);
			}
			else {
				holdView.lin_hor.setVisibility(View.VISIBLE);
				setData(position, holdView, convertView, allModuleList);
			}
		}
		else {
			// 登录后
			if (position == 0) {
				holdView.textTitle.setText(topTitleList.get(position));
				if ("首页模块".equals(allInfo_module.getTitle())) {
					// 第一个 首页模块
					holdView.text_mark.setText("（最多添加7个）");
					holdView.text_mark.setVisibility(View.VISIBLE);
					holdView.lin_hor.setVisibility(View.GONE);
				}
				else {
					holdView.text_mark.setVisibility(View.GONE);
					holdView.lin_hor.setVisibility(View.VISIBLE);
					setData(position, holdView, convertView, allModuleList);
				}
			}
			else {
				holdView.textTitle.setText(topTitleList.get(position));
				holdView.text_mark.setVisibility(View.GONE);
				setData(position, holdView, convertView, allModuleList);
			}
		}




		// A new item adapter is built on each bind with this group's page, the home entity and
		// this adapter; it is stored so that clicks in other rows can refresh it.
		NewMoreDragItemAdapter moreAdapter = new NewMoreDragItemAdapter(mActivity, mContext, allInfo_module, myMoreEntity, this);
		adapters[position] = moreAdapter;
		moreAdapter.setSelect(isSelect);
		// 绑定数据,竖模式
		if ("首页模块".equals(allInfo_module.getTitle())) {
			holdView.textTitle.setVisibility(View.VISIBLE);
			// 根据 登录/未登录 控制 首页模块
			if (!"0".equals(ZjsyApplication.getInstance().getUserType())) {
				// The home grid becomes one disabled column for a user type other than "0" or when
				// it is empty; with items it has four columns and stays draggable.
				holdView.newDragGridView.setNumColumns(1);
				holdView.newDragGridView.setEnabled(false);
			}
			else {
				// 登录后
				if (listEntity.get(0).get(0).getGridModuleList().size() == 0) {
					holdView.newDragGridView.setNumColumns(1);
					holdView.newDragGridView.setEnabled(false);
				}
				else {
					holdView.newDragGridView.setNumColumns(4);
					holdView.newDragGridView.setEnabled(true);
				}

			}


			// Remembered so that a click in another row can switch the home grid back to four
			// columns when its first module is added.
			mDragGrid = holdView.newDragGridView;
			holdView.newDragGridView.setCanMove(true);
			holdView.newDragGridView.setDragable(true);
			holdView.newDragGridView.setAdapter(moreAdapter);
			// 判断GridView高度
			GridHeight.setGridViewHeightSpace(mContext, holdView.newDragGridView, moreAdapter, listMore.size(), 4);
			holdView.newDragGridView.setVisibility(View.VISIBLE);
		}
		else {
			holdView.textTitle.setVisibility(View.VISIBLE);
			holdView.newDragGridView.setAdapter(moreAdapter);
			// Cells in non-home groups can be selected but not reordered.
			holdView.newDragGridView.setCanMove(false);
			holdView.newDragGridView.setDragable(true);
			holdView.newDragGridView.setEnabled(true);
			// 判断GridView高度
			GridHeight.setGridViewHeightSpace(mContext, holdView.newDragGridView, moreAdapter, listMore.size(), 4);
			holdView.newDragGridView.setVisibility(View.VISIBLE);
		}

		// 首页模块
		if ("首页模块".equals(allInfo_module.getTitle())) {
			holdView.newDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps on the home grid do nothing unless the user type is "0".
					if (!"0".equals(ZjsyApplication.getInstance().getUserType())) {
						// 未登录不能进入首页模块
						return;
					}
					listMore.get(position).getPicId();
					if (isSelect) {
						isChange = true;
						String strKey = listMore.get(position).getKey();
						ZjsyCityMainName module = listMore.get(position);
						// Removes the tapped module from group 0's first page, then also from
						// myMoreEntity's list before republishing that entity to the application.
						listEntity.get(0).get(0).getGridModuleList().remove(module);
						myMoreEntity.getGridModuleList().remove(module);
						ZjsyApplication.getInstance().setMyMoreEntity(myMoreEntity);
						// Removing the last home module collapses the grid to one disabled column,
						// matching the empty state set in getView.
						if (listEntity.get(0).get(0).getGridModuleList().size() == 0) {
							holdView.newDragGridView.setNumColumns(1);
							holdView.newDragGridView.setEnabled(false);
						}
						adapters[0].notifyDataSetChanged();
						// Finds the first other group whose selected tab holds this key and redraws
						// the grids from that group on. A result of -1 means no group holds it.
						int index = getIndex(strKey);
						if (index != -1) {
							for (int i = index; i < adapters.length; i++) {
								if (adapters[i] != null) {
									adapters[i].notifyDataSetChanged();
								}
							}
						}
					}
					else {
						ZjsyCityMainName module = listMore.get(position);
						ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getZjsyModule(module.getKey());
						if (moduleEntity != null) {
							// Opens the module through VerifyManager, requesting verification when
							// its isPassword flag is "1"; keys that ZjsyApplication does not know
							// are ignored.
							VerifyManager.getInstance().openModuleWithVerify("1".equals(moduleEntity.getIsPassword()), module.getKey(), holdView.newDragGridView.getId(), mContext);
						}
					}
				}
			});
		}
		else {
			holdView.newDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores taps while a MoveAnim animation runs; isMove is true from its start
					// to its end.
					if (isMove) {
						return;
					}
					listMore.get(position).getPicId();
					if (isSelect) {
						// The first add into an empty home grid switches it back to four enabled
						// columns; this relies on mDragGrid having been set by binding the home
						// row.
						if (listEntity.get(0).get(0).getGridModuleList().size() == 0) {
							mDragGrid.setNumColumns(4);
							mDragGrid.setEnabled(true);
						}
						// A module already on the home page is skipped with no message; otherwise,
						// with moreAddNum 7 and 7 home modules, the add is refused with a toast.
						if (!isExist(listMore.get(position).getKey())) {
							if (listEntity.get(0).get(0).getGridModuleList().size() >= moreAddNum) {
								Toast.makeText(mContext, "最多添加" + moreAddNum + "个应用", Toast.LENGTH_LONG).show();
							}
							else {
								isChange = true;
								// Appends to group 0's first page, refreshes the home row if it
								// has been bound, then refreshes this row so the cell can show its
								// added state.
								listEntity.get(0).get(0).getGridModuleList().add(listMore.get(position));
								ZjsyApplication.getInstance().setMyMoreEntity(myMoreEntity);
								if (adapters[0] != null) {
									adapters[0].notifyDataSetChanged();
								}
								((NewMoreDragItemAdapter) holdView.newDragGridView.getAdapter()).notifyDataSetChanged();
							}
						}
					}
					else {
						// 获得模块
						ZjsyCityMainName module = listMore.get(position);
						ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getZjsyModule(module.getKey());
						if (moduleEntity != null) {
							VerifyManager.getInstance().openModuleWithVerify("1".equals(moduleEntity.getIsPassword()), module.getKey(), holdView.newDragGridView.getId(), mContext);
						}
					}
				}
			});
		}

		// Posted so that MoreViewCache sweeps detached cells after this bind returns rather than
		// during it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MoreViewCache.getInstance().updateView();
			}
		});
		return convertView;
	}

	/**
	 * Builds a horizontal tab strip with one radio per page of the group, each a third of the
	 * screen wide, plus an indicator under the selected tab; groups with fewer than two pages get
	 * no strip.
	 */
	private void setData(final int position, final HoldView holdView, View convertView, List<AllInfo> allModuleList) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Screen width is read again on each call; it sets the tab width, the indicator offset and
		// the scroll centring.
		width = dm.widthPixels;

		if (allModuleList.size() < 2) {
			holdView.lin_hor.setVisibility(View.GONE);
		}
		else {
			holdView.lin_hor.setVisibility(View.VISIBLE);
			initDatas(allModuleList);
			holdView.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_lay);
			holdView.layout = (LinearLayout) convertView.findViewById(R.id.lay);
			holdView.mImageView = (ImageView) convertView.findViewById(R.id.img1);
			myRadioGroup = new RadioGroup(mContext);
			myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
			// Drops the RadioGroup from an earlier bind so that a recycled row doesn't stack two
			// strips.
			if (holdView.layout != null) {
				holdView.layout.removeAllViews();
			}
			holdView.layout.addView(myRadioGroup);
			for (int i = 0; i < titleList.size(); i++) {
				Map<String, String> module1 = titleList.get(i);
				radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_alltab, null);
				radio.setButtonDrawable(android.R.color.white);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
				// Three tabs fit on screen; on a screen 1080 px wide, each tab is 360 px.
				lp.width = width / 3;
				radio.setLayoutParams(lp);
				radio.setGravity(Gravity.CENTER);
				radio.setPadding(5, DensityUtil.dip2px(mContext, 9), 5, DensityUtil.dip2px(mContext, 9));
				radio.setId(holdView._id + i);
				radio.setText(module1.get("title"));
				radio.setTag(module1);
				
				// 选中当前tag
				if (i == list_p[position]) {
					radio.setChecked(true);
					float radioText_Length = radio.getPaint().measureText(module1.get("title"));
					// 指示器宽度为屏幕宽度的三分之一
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width / 3, DensityUtil.dip2px(mContext, 2));
					// The indicator sits under tab i at width * i / 3; for i = 2 on 1080 px, that
					// is 720 px from the left.
					linearParams.setMargins(width * i / 3, 0, 0, 0);// 设置底部动画布局参数
					holdView.mImageView.setLayoutParams(linearParams);
				}
				myRadioGroup.addView(radio);
			}

			myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton radiochecked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
					holdView.mCurrentCheckedRadioLeft = radiochecked.getLeft();
					// Scrolls so that the checked tab is centred: for left 720, tab width 360 and
					// screen 1080, the target is 720 - (540 - 180) = 360.
					holdView.hvChannel.smoothScrollTo((int) holdView.mCurrentCheckedRadioLeft - (width / 2 - (radiochecked.getRight() - radiochecked.getLeft()) / 2),
							0);
					int index = group.indexOfChild(group.findViewById(checkedId));
					// Stores the new tab for this group, then asks the owner to refresh;
					// refreshTabImp must be set through setRefresh before any tab is tapped.
					list_p[position] = index;

					refreshTabImp.refreshTab();

				}
			});
		}
	}

	/**
	 * Refills the shared titleList with one map per page, keyed "title", in page order, so tab i
	 * shows page i's title.
	 */
	private void initDatas(List<AllInfo> allModuleList) {
		Map<String, String> builder = new HashMap<String, String>();
		titleList.clear();
		for (int i = 0; i < allModuleList.size(); i++) {
			builder = new HashMap<String, String>();
			builder.put("title", allModuleList.get(i).getTitle());
			titleList.add(builder);
		}
	}

	/**
	 * Shared by all rows and overwritten by each setData call, so it holds only the titles of the
	 * row being bound.
	 */
	private List<Map<String, String>> titleList = new ArrayList<Map<String, String>>();

	public interface RefreshTabImp {
		void refreshTab();
	}

	/**
	 * 
	 * @param mark
	 *            判断moduleId是否被添加到首页模块
	 * @return
	 */
	private boolean isExist(String mark) {
		// Linear scan of the home collection that compares module keys; it stops at the first
		// match, and an empty home page gives false.
		int isExist = 0;
		List<ZjsyCityMainName> moreList = listEntity.get(0).get(0).getGridModuleList();
		int myMoreSize = moreList.size();
		for (int i = 0; i < myMoreSize; i++) {
			if (mark.equals(moreList.get(i).getKey())) {
				isExist = 1;
				break;
			}
			isExist = 0;
		}
		if (isExist == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param mark
	 *            moduleId
	 * @return
	 */
	private int getIndex(String mark) {
		int index = -1;
		int size = listEntity.size();
		// Starts at 1 to skip the home group and checks each group's selected tab. Returns the
		// first match.
		for (int i = 1; i < size; i++) {
			// A missing or out-of-range tab index falls back to page 0, so a stale list_p entry
			// cannot break the lookup.
			int tab = i < list_p.length && list_p[i] < listEntity.get(i).size() ? list_p[i] : 0;
			List<ZjsyCityMainName> moreList = listEntity.get(i).get(tab).getGridModuleList();
			int moreSize = moreList.size();
			for (int j = 0; j < moreSize; j++) {
				if (mark.equals(moreList.get(j).getKey())) {
					return i;
				}
			}
		}
		return index;
	}

	boolean isMove = false;

	/**
	 * Moves moveView itself into a full-window overlay at its current window position, translates
	 * it for 300 ms, then removes it from the overlay; isMove blocks taps on non-home cells
	 * meanwhile.
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, GridView otherGridView) {
		int[] initLocation = new int[2];
		// 获取其位置
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的view,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);

		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				isMove = false;
			}
		});
	}

	/**
	 * Places the view at the given window coordinates by using them as left and top margins in the
	 * overlay; the view must have no parent, or addView throws.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ViewGroup
	 * 
	 * @return
	 */
	private ViewGroup getMoveViewGroup() {
		// The decor view is the window's root, so the overlay covers the whole window, list and
		// toolbar included.
		ViewGroup moveViewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Returns an ImageView holding a bitmap copy of v's current drawing; the old cache is
	 * destroyed first so that the copy reflects v's present state.
	 */
	private ImageView getView(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return iv;
	}



	/**
	 * Enters select mode once and pushes the flag to every row adapter bound so far; calling it
	 * again while selecting does nothing.
	 */
	public void setOnItemLongClick() {
		if (!isSelect) {
			NewAllFragment.newInstance();
			NewAllFragment.getEdit();
			isSelect = true;
			for (int i = 0; i < listEntity.size(); i++) {
				if (adapters[i] != null) {
					adapters[i].setSelect(isSelect);
					adapters[i].notifyDataSetChanged();
				}
			}
		}
	}

	public void setRefresh(RefreshTabImp refreshTabImp) {
		this.refreshTabImp = refreshTabImp;
	}
}
