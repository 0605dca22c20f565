/*
 * Lays out a filter bar: a row of tabs, a one-pixel line, and a container holding the content, a
 * dimming mask and a popup stacked in that order. setDropDownMenu builds one tab, one option list
 * and one selected position per title, all kept at the same index. Tapping a tab opens its list
 * and closes any other; tapping it again, or the mask, closes it. Choosing an option stores its
 * position, closes the list, relabels the tab and calls every listener. currentTab tracks the
 * single open list.
 */
package com.gardetia.haian.views.dropdownview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filter bar over a content view. Each tab opens a list of options below the bar, over the
 * dimmed content. The first option, "不限", clears that tab's filter. Picking an option closes
 * the list, shows the choice on the tab and tells the listener.
 * <p>
 * Menu data, one map per tab: "type_key" (Integer) is the kind of menu (1: a list of strings)
 * and "type_value" (List of String) the options of a list menu.
 */
public class DropDownMenu extends LinearLayout {

    /** Kind of menu that shows its "type_value" strings as a list. */
    public static final int TYPE_LIST = 1;

    /**
     * Label of option 0 in every list; choosing it clears that tab's filter and restores its
     * title.
     */
    private static final String ALL = "不限";
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    /**
     * Colour of a tab that is open or has a filter, and of the chosen row in a list.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#0084EC");

    /**
     * Told of every choice: index is the tab, type 0 means its filter was cleared (value is then
     * the tab's title), any other type is the menu's kind with the chosen value.
     */
    public interface OnDefultMenuSelectListener {
        void onSelectDefaultMenu(int index, int type, String value);
    }

    /**
     * tabBar and containerView are built in the constructor; maskView and popupContainer are
     * created by setDropDownMenu and are null until it runs.
     */
    private LinearLayout tabBar;
    private FrameLayout containerView;
    private View maskView;
    private FrameLayout popupContainer;

    /**
     * tabs, titles, menuViews and selectedPositions share indexes: entry i of each belongs to tab
     * i.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<String> titles = new ArrayList<String>();
    private final List<View> menuViews = new ArrayList<View>();
    private final List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Listeners outlive setDropDownMenu, which does not clear them.
     */
    private final List<OnDefultMenuSelectListener> listeners = new ArrayList<OnDefultMenuSelectListener>();

    /** Tab whose menu is open, or -1. */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        // Height 0 with weight 1 makes the container take all the height left under the 44 dp bar
        // and the line.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs and their menus and puts contentView under them. Replaces an earlier set.
     */
    public void setDropDownMenu(List<String> tabTexts, List<HashMap<String, Object>> viewDatas, View contentView) {
        // Everything index-aligned is cleared together, so a second call starts from empty lists;
        // listeners are kept.
        tabBar.removeAllViews();
        containerView.removeAllViews();
        tabs.clear();
        titles.clear();
        menuViews.clear();
        selectedPositions.clear();
        currentTab = -1;

        for (int i = 0; i < tabTexts.size(); i++) {
            // A fresh final copy per pass, so each click listener captures its own tab number.
            final int index = i;
            titles.add(tabTexts.get(i));
            // Every tab starts on option 0, meaning no filter.
            selectedPositions.add(0);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine(true);
            tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tab.setPadding(dp(4), 0, dp(4), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            tabs.add(tab);
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // Dividers go only between tabs, so n tabs get n - 1 dividers.
            if (i < tabTexts.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                LayoutParams lp = new LayoutParams(1, dp(20));
                lp.gravity = Gravity.CENTER_VERTICAL;
                tabBar.addView(divider, lp);
            }
            // A null or shorter viewDatas gives the remaining tabs a list holding only the clear
            // option.
            HashMap<String, Object> data = (viewDatas != null && i < viewDatas.size()) ? viewDatas.get(i) : null;
            menuViews.add(createMenuView(index, data));
            // Each tab starts with its title and a down arrow in the plain colour.
            showTabText(index, tabTexts.get(i), false, false);
        }

        if (contentView != null) {
            containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#88000000"));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Added after the content and before the popup, so the mask draws over the content and
        // under the open list.
        containerView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        containerView.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every list sits hidden in the popup; switchMenu makes one visible at a time.
        for (View menu : menuViews) {
            menu.setVisibility(GONE);
            popupContainer.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @SuppressWarnings("unchecked")
    private View createMenuView(final int index, HashMap<String, Object> data) {
        // The kind stays TYPE_LIST when type_key is missing or not a Number.
        int type = TYPE_LIST;
        List<String> values = new ArrayList<String>();
        if (data != null) {
            Object key = data.get("type_key");
            if (key instanceof Number) {
                type = ((Number) key).intValue();
            }
            Object value = data.get("type_value");
            if (value instanceof List) {
                for (Object o : (List<Object>) value) {
                    // Each entry goes through String.valueOf, so values that are not strings still
                    // show.
                    values.add(String.valueOf(o));
                }
            }
        }
        final int menuType = type;
        final List<String> options = new ArrayList<String>();
        // Option 0 is always the clear option, so list position p is entry p - 1 of type_value.
        options.add(ALL);
        options.addAll(values);

        final ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(1);
        final OptionAdapter adapter = new OptionAdapter(index, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before notifyDataSetChanged so the rows recolour against the new
                // position.
                selectedPositions.set(index, position);
                adapter.notifyDataSetChanged();
                // closeMenu runs first because its refreshTab relabels the tab from the label
                // shown so far; the showTabText calls below then set the final label.
                closeMenu();
                if (position == 0) {
                    showTabText(index, titles.get(index), false, false);
                    // A cleared filter is reported as type 0, with the title as its value.
                    notifyListeners(index, 0, titles.get(index));
                } else {
                    showTabText(index, options.get(position), true, false);
                    notifyListeners(index, menuType, options.get(position));
                }
            }
        });
        // At most about half a screen of options shows at once; the rest scroll.
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // Six options (the clear option included) at density 3 want 6 x 135 = 810 px; on a 1920 px
        // screen the cap is 960, so the list is 810 px tall.
        int wanted = options.size() * dp(45);
        listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(wanted, maxHeight)));
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(listView);
        return wrapper;
    }

    private void notifyListeners(int index, int type, String value) {
        // Iterates over a copy, so a listener that adds another listener during the callback does
        // not disturb the loop.
        for (OnDefultMenuSelectListener listener : new ArrayList<OnDefultMenuSelectListener>(listeners)) {
            listener.onSelectDefaultMenu(index, type, value);
        }
    }

    private void showTabText(int index, String text, boolean chosen, boolean open) {
        TextView tab = tabs.get(index);
        // The arrow suffix is a space plus one character, the two characters that tabTextOf
        // strips.
        tab.setText(text + (open ? " ▲" : " ▼"));
        tab.setTextColor(chosen || open ? COLOR_SELECTED : COLOR_TEXT);
    }

    private void refreshTab(int index, boolean open) {
        int pos = selectedPositions.get(index);
        // With a filter set, the label is taken from the tab's own text minus its arrow; with
        // none, the title is used.
        String text = pos == 0 ? titles.get(index) : tabTextOf(index);
        showTabText(index, text, pos != 0, open);
    }

    private String tabTextOf(int index) {
        String text = tabs.get(index).getText().toString();
        if (text.endsWith(" ▲") || text.endsWith(" ▼")) {
            // Drops the two-character arrow suffix, leaving the shown label.
            text = text.substring(0, text.length() - 2);
        }
        return text;
    }

    private void switchMenu(int index) {
        // Tapping the open tab again closes its list.
        if (currentTab == index) {
            closeMenu();
            return;
        }
        if (currentTab != -1) {
            // Only one list is open at a time: the previous one is hidden and its arrow turned
            // down before the new one shows.
            menuViews.get(currentTab).setVisibility(GONE);
            refreshTab(currentTab, false);
        }
        currentTab = index;
        menuViews.get(index).setVisibility(VISIBLE);
        popupContainer.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        refreshTab(index, true);
    }

    public void addMenuSelectListener(OnDefultMenuSelectListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** True while a tab's option list is open. */
    public boolean isShowing() {
        return currentTab != -1;
    }

    /** Closes the open option list, if any. */
    public void closeMenu() {
        // With nothing open this does nothing, which also covers calls made before
        // setDropDownMenu.
        if (currentTab == -1) {
            return;
        }
        menuViews.get(currentTab).setVisibility(GONE);
        refreshTab(currentTab, false);
        // Reset only after refreshTab, which needs the index.
        currentTab = -1;
        if (popupContainer != null) {
            popupContainer.setVisibility(GONE);
        }
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }

    /**
     * Rows of one tab's list; index ties the adapter to that tab's entry in selectedPositions.
     */
    private class OptionAdapter extends BaseAdapter {
        private final int index;
        private final List<String> options;

        OptionAdapter(int index, List<String> options) {
            this.index = index;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item;
            // Reuses a recycled row when it is a TextView. Only new rows get the text size,
            // padding and the 45 dp height that the list height in createMenuView is based on.
            if (convertView instanceof TextView) {
                item = (TextView) convertView;
            } else {
                item = new TextView(getContext());
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(dp(16), 0, dp(16), 0);
                item.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
            }
            item.setText(options.get(position));
            // The row colour is read from selectedPositions on every bind, so notifyDataSetChanged
            // after a choice moves the highlight.
            item.setTextColor(selectedPositions.get(index) == position ? COLOR_SELECTED : COLOR_TEXT);
            return item;
        }
    }
}
