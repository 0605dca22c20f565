/*
 * Keeps the module search history and the popular menu list, and draws both as wrapped rows of
 * keyword chips. One shared instance holds the history. Its constructor loads the history from the
 * data dictionary, and every add or clear writes it back. The two show methods fill layouts found
 * inside the given view. Clicks are reported through whichever listener is set at click time.
 * getSpannableString is a separate helper that colors text wrapped in em tags.
 */
package com.gardetia.haian.activities.searchservice;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * desc: 搜索历史/热门菜单管理
 *
 */
public class ModuleSearchManager {

	/**
	 * Created on the first getInstance call, so loading the saved history happens once per process
	 * unless the field is reset to null.
	 */
	private static ModuleSearchManager sModuleSearchManager;
	/**
	 * Ordered oldest first and newest last, and capped at 15 entries by addSearchKey. It is stored
	 * as a JSON array of strings under the key "modulesearch_searchkeys".
	 */
	private List<String> searchKeys = new ArrayList<String>();
	/**
	 * Drawn by showPopularKeyView in list order; addPopularMenu replaces the reference rather than
	 * copying entries.
	 */
	private List<ZjsyCityModuleEntity> popularEntityList = new ArrayList<ZjsyCityModuleEntity>();
	
	/**
	 * Both listeners are read inside the click handlers, so a listener set after the views are
	 * built still receives clicks; while null, clicks do nothing.
	 */
	private OnSearchItemClickListener mSearchItemClickListener;
	private OnPopularItemClickListener mPopularItemClickListener;

	public static ModuleSearchManager getInstance() {
		if (sModuleSearchManager == null) {
			sModuleSearchManager = new ModuleSearchManager();
		}
		return sModuleSearchManager;
	}

	public ModuleSearchManager() {
		loadSearchKey();
	}

	/**
	 * Moves a repeated key to the end instead of storing it twice, so the end of the list is
	 * always the most recent search.
	 */
	public void addSearchKey(String key) {
		if(key != null && !key.equals("")){
			if (!this.searchKeys.contains(key)) {
				this.searchKeys.add(key);
			}else{
				this.searchKeys.remove(key);
				this.searchKeys.add(key);
			}
		}
		// Trims the oldest entries from the front. For example, 15 stored keys plus one new one
		// gives size 16, so index 0 is removed once.
		int size = this.searchKeys.size();
		if (size > 15) {
			for (int i = 0; i < size - 15; i++) {
				this.searchKeys.remove(0);
			}
		}

		// Runs even when the key was null or empty, so the stored copy is rewritten with an
		// unchanged list.
		saveSearchKey();
	}
	
	public void addPopularMenu(List<ZjsyCityModuleEntity> entityList){
		this.popularEntityList = entityList;
	}

	private void destryInstance() {
		sModuleSearchManager = null;
	}

	private void loadSearchKey() {
		try {
			DataDictionary dataDictionary = new DataDictionary(IpApplication.getInstance());
			String strKeys = dataDictionary.getDataDictionary("modulesearch_searchkeys");
			// The list is replaced before parsing, so a missing or empty stored value gives an
			// empty history. If parsing fails partway, the keys read before the failure are kept.
			this.searchKeys = new ArrayList<String>();
			if (strKeys != null && !strKeys.equals("")) {
				JSONArray ja = new JSONArray(strKeys);
				for (int i = 0; i < ja.length(); i++) {
					String key = ja.getString(i);
					this.searchKeys.add(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 将搜索记录存到数据字典中
	 */
	private void saveSearchKey() {
		// Serializes the whole list in order, so the saved value always mirrors the in-memory list
		// after each add or clear.
		DataDictionary dataDictionary = new DataDictionary(IpApplication.getInstance());
		JSONArray ja = new JSONArray();
		for (int i = 0; i < searchKeys.size(); i++) {
			ja.put(searchKeys.get(i));
		}
		dataDictionary.saveDataDictionary("modulesearch_searchkeys", ja.toString());
	}

	/**
	 * Returns the internal list itself; changes made through it are not saved until the next
	 * addSearchKey or clearSearchKeys.
	 */
	public List<String> getSearchKey() {
		return this.searchKeys;
	}

	public void clearSearchKeys() {
		this.searchKeys.clear();
		this.saveSearchKey();
	}

	/*
	 * 创建搜索记录
	 */
	public void showSearchKeyView(Context context, View view) {
		// The search-history rows are rebuilt from scratch on each call, newest key first. Chips
		// are packed left to right and wrapped when the running width reaches the usable width.
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout rlSearchHistory = (RelativeLayout) view.findViewById(R.id.modulesearch_searchhistory);
		LinearLayout llSearchHistoryContent = (LinearLayout) view.findViewById(R.id.modulesearch_searchhistorycontent);
		LinearLayout llkeysContent = (LinearLayout) view.findViewById(R.id.modulesearch_keyscontent);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth();
		System.out.println("----searchkeyssize--" + this.searchKeys.size());
		// Returning here skips removeAllViews, so rows from an earlier call stay in the layout but
		// are hidden along with the history container.
		if (this.searchKeys.size() == 0) {
			llSearchHistoryContent.setVisibility(View.GONE);
			return;
		} else {
			llSearchHistoryContent.setVisibility(View.VISIBLE);
		}

		llkeysContent.setBackgroundResource(R.drawable.transparent);
		llkeysContent.removeAllViews();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// 控件内边距
		int inner = DensityUtil.dip2px(context, 10);
		// 关键字边距
		int keywordsMargin = context.getResources().getDimensionPixelSize(R.dimen.modulesearch_keywordsmargin);
		// The usable row width is the screen width minus 10dp on each side. For example, a 1080px
		// screen at a 3.0 density gives 1080 - 60 = 1020.
		int layoutWidth = width - inner * 2;
		final List<List<View>> rowsList = new ArrayList<List<View>>();
		System.out.println("---layoutwidth-----" + layoutWidth);
		List<View> views = new ArrayList<View>();
		rowsList.add(views);
		int rowWidth = 0; // 当前行里已占有的宽度
		// 最近的搜索记录排在前面
		for (int i = this.searchKeys.size()-1; i >=0; i--) {
			View itemView = inflater.inflate(R.layout.modulesearch_keyworditem, null);
			TextView itemText = (TextView)itemView.findViewById(R.id.modulesearch_itemtext);
			final String searchKey = this.searchKeys.get(i);
			itemText.setText(searchKey);
			// Each chip is measured with its width capped at half the usable width. The height
			// spec 0 means UNSPECIFIED, so only getMeasuredWidth is relied on.
			int maxItemWidth = layoutWidth /2;
			itemView.measure(View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST),
					0);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 关键字点击
					if(mSearchItemClickListener != null){
						mSearchItemClickListener.onClick(searchKey);
					}
				}
			});
			int labelWidth = itemView.getMeasuredWidth();
			rowWidth += labelWidth;
			System.out.println("---itemwidth-----"+labelWidth+ "w:" + rowWidth + "|||total:" + layoutWidth + "|" + (maxItemWidth-keywordsMargin *2)  + "|||" + this.searchKeys.get(i));
			// With layoutWidth 1000 and chips of 400, 400 and 300, the running total goes 400 and
			// 800 (same row), then 1100, which starts a new row whose total resets to 300.
			if (rowWidth < layoutWidth) {
				views.add(itemView);

			} else {
				views = new ArrayList<View>();
				views.add(itemView);
				rowsList.add(views);
				rowWidth = labelWidth;
			}
		}
		// Each collected row becomes a horizontal LinearLayout with full width and the fixed
		// search-key height, with 10dp side margins and the keypadding dimension above and below.
		for (int i = 0; i < rowsList.size(); i++) {
			views = rowsList.get(i);
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = null;
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeyheight));
			
			lp.setMargins(DensityUtil.dip2px(context, 10), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding),
					DensityUtil.dip2px(context, 10), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding));					
			llkeysContent.addView(rowLayout, lp);

			for (int j = 0; j < views.size(); j++) {
				rowLayout.addView(views.get(j));
			}
		}
	}

	/**
	 * Uses the same packing and row building as showSearchKeyView, but over the popular entities
	 * in their given order. Each chip shows the menu name and passes the entity itself to the
	 * popular listener.
	 */
	public void showPopularKeyView(Context context, View view) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout llPopularContent = (LinearLayout) view.findViewById(R.id.modulesearch_popular);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth();
		System.out.println("----searchkeyssize--" + this.searchKeys.size());
		// Visibility depends on the popular list only; the count printed above is the history
		// size.
		if (this.popularEntityList.size() == 0) {
			llPopularContent.setVisibility(View.GONE);
			return;
		} else {
			llPopularContent.setVisibility(View.VISIBLE);
		}

		llPopularContent.setBackgroundResource(R.drawable.transparent);
		llPopularContent.removeAllViews();
		// 控件内边距
		int inner = DensityUtil.dip2px(context, 10);
		// 关键字边距
		int keywordsMargin = context.getResources().getDimensionPixelSize(R.dimen.modulesearch_keywordsmargin);
		int layoutWidth = width - inner * 2;
		final List<List<View>> rowsList = new ArrayList<List<View>>();
		System.out.println("---layoutwidth-----" + layoutWidth);
		List<View> views = new ArrayList<View>();
		rowsList.add(views);
		int rowWidth = 0; // 当前行里已占有的宽度
		for (int i = 0; i <this.popularEntityList.size(); i++) {
			View itemView = inflater.inflate(R.layout.modulesearch_keyworditem, null);
			TextView itemText = (TextView)itemView.findViewById(R.id.modulesearch_itemtext);
			final ZjsyCityModuleEntity popularEntity = this.popularEntityList.get(i);
			itemText.setText(popularEntity.getMenuName());
			int maxItemWidth = layoutWidth /2;
			itemView.measure(View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST),
					0);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 关键字点击
					if(mPopularItemClickListener != null){
						mPopularItemClickListener.onPopularClick(popularEntity);
					}
				}
			});
			int labelWidth = itemView.getMeasuredWidth();
			rowWidth += labelWidth;
			if (rowWidth < layoutWidth) {
				views.add(itemView);

			} else {
				views = new ArrayList<View>();
				views.add(itemView);
				rowsList.add(views);
				rowWidth = labelWidth;
			}
		}
		for (int i = 0; i < rowsList.size(); i++) {
			views = rowsList.get(i);
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = null;
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeyheight));
			lp.setMargins(DensityUtil.dip2px(context, 10), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding),
					DensityUtil.dip2px(context, 10), context.getResources().getDimensionPixelSize(R.dimen.modulesearch_searchkeypadding));								
			llPopularContent.addView(rowLayout, lp);

			for (int j = 0; j < views.size(); j++) {
				rowLayout.addView(views.get(j));
			}
		}
	}
	
	/**
	 * Receives the text of the clicked history chip.
	 */
	public interface OnSearchItemClickListener{
		public void onClick(String keyWord);
	}
	
	public void setOnSearchItemClickListener(OnSearchItemClickListener listener){
		this.mSearchItemClickListener = listener;
	}
	
	/**
	 * Receives the entity behind the clicked popular chip.
	 */
	public interface OnPopularItemClickListener{
		public void onPopularClick(ZjsyCityModuleEntity entity);
	}
	
	public void setOnSePopularItemClickListener(OnPopularItemClickListener listener){
		this.mPopularItemClickListener = listener;
	}

	/*
	 * 将<em></em>包裹的文字以matchColor着色，其余文字以baseColor着色
	 */
	public SpannableString getSpannableString(Context context,
			String valueString, int baseColor, int matchColor) {
		// Holds start and end offsets in pairs, measured in the output text with the tags removed.
		List<Integer> matchIntegers = new ArrayList<Integer>();
		System.out.println("-----init---------------" + valueString);
		String keyString = "";
		// Each pass consumes one em pair. For example, "a<em>bc</em>d" adds offsets 1 and 3,
		// leaving keyString "abc" and valueString "d", so the final text is "abcd" with "bc" in
		// matchColor. The value must be non-null, and each "<em>" must come before its "</em>".
		while (valueString.indexOf("<em>") != -1
				&& valueString.indexOf("</em>") != -1) {
			int preIndex = valueString.indexOf("<em>");
			int afterIndex = valueString.indexOf("</em>");
			String pre = valueString.substring(0, preIndex);
			keyString = keyString + pre;
			matchIntegers.add(keyString.length());
			String center = valueString.substring(preIndex + 4, afterIndex);
			keyString = keyString + center;
			matchIntegers.add(keyString.length());
			System.out.println("-----index---------------" + preIndex
					+ "||" + afterIndex);
			System.out.println("-----pre---------------"
					+ valueString.substring(0, preIndex));
			System.out.println("-----center---------------"
					+ valueString.substring(preIndex + 4, afterIndex));
			System.out.println("------after--------------"
					+ valueString.substring(afterIndex + 4,
							valueString.length()));
			// "</em>" is five characters, so this drops the closing tag along with everything
			// already consumed.
			valueString = valueString.substring(afterIndex + 5);
		}
		keyString = keyString + valueString;
		SpannableString spannableString = new SpannableString(keyString);
		// The base color covers the whole text first. The match spans are added afterwards over
		// the recorded offset pairs.
		spannableString.setSpan(new ForegroundColorSpan(baseColor), 0,
				spannableString.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		System.out.println("-----final---------------" + keyString);
		for (int i = 0; i < matchIntegers.size(); i = i + 2) {
			spannableString.setSpan(new ForegroundColorSpan(matchColor),
					matchIntegers.get(i), matchIntegers.get(i + 1),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableString;
	}
}
