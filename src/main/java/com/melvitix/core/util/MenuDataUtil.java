package com.melvitix.core.util;

import android.content.Context;

import com.melvitix.core.entity.ActionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the menu data returned by GetMenuData.do. The reply is either an array of menu entries
 * or an object carrying them under "MenuList"; an entry may hold its own "MenuList" of
 * sub-entries. Entry fields: MenuId, MenuName, ActionId, IconUrl, Params, Favorite ("1" or true
 * marks a default favourite).
 */
public class MenuDataUtil {

	private static final String TAG = "MenuDataUtil";
	private static MenuDataUtil menuDataUtil;

	private String menuData = "";
	private List<ActionItem> menuList = new ArrayList<ActionItem>();

	public static MenuDataUtil getInstance() {
		if (menuDataUtil == null) {
			menuDataUtil = new MenuDataUtil();
		}
		return menuDataUtil;
	}

	public String getMenuData() {
		return menuData;
	}

	/**
	 * Replaces the menu with the given reply. A reply that does not parse leaves an empty menu.
	 */
	public void setMenuData(String data) {
		menuData = data == null ? "" : data;
		List<ActionItem> items = new ArrayList<ActionItem>();
		try {
			String text = menuData.trim();
			JSONArray array;
			if (text.startsWith("[")) {
				array = new JSONArray(text);
			} else if (text.length() > 0) {
				array = new JSONObject(text).optJSONArray("MenuList");
			} else {
				array = null;
			}
			collect(array, items);
		} catch (JSONException e) {
			LogUtil.e(TAG, "setMenuData---菜单数据格式错误：" + e.getMessage());
		}
		menuList = items;
	}

	private void collect(JSONArray array, List<ActionItem> items) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			ActionItem item = new ActionItem();
			item.setMenuId(obj.optString("MenuId"));
			item.setMenuName(obj.optString("MenuName"));
			item.setActionId(obj.optString("ActionId"));
			item.setIconUrl(obj.optString("IconUrl"));
			item.setParams(obj.optString("Params"));
			String favorite = obj.optString("Favorite");
			item.setFavorite("1".equals(favorite) || "true".equalsIgnoreCase(favorite));
			items.add(item);
			collect(obj.optJSONArray("MenuList"), items);
		}
	}

	public List<ActionItem> getMenuList() {
		return menuList;
	}

	/**
	 * The entries marked as default favourites, in menu order.
	 */
	public List<ActionItem> getFirstFavoriteList(Context context) {
		List<ActionItem> favorites = new ArrayList<ActionItem>();
		for (ActionItem item : menuList) {
			if (item.isFavorite()) {
				favorites.add(item);
			}
		}
		return favorites;
	}
}
