/*
 * Plain holder for one menu entry. Every string field starts as "" and the favourite flag as
 * false, so an entry built without setters returns no null values. A setter given null does store
 * null, though.
 */
package com.melvitix.core.entity;

/**
 * One entry of the menu data: its id, name, the action it opens and whether it is a default
 * favourite.
 */
public class ActionItem {

	/**
	 * Stays "" until set. Menu parsing fills it through optString, which also gives "" for a
	 * missing key.
	 */
	private String menuId = "";
	private String menuName = "";
	private String actionId = "";
	private String iconUrl = "";
	private String params = "";
	/**
	 * Only a default for the favourites list; nothing here persists a change to it.
	 */
	private boolean favorite = false;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
