package com.melvitix.core.interf;

/**
 * Title-bar actions a page offers to the web plugins (CPUIRefresh).
 */
public interface UIInterface {

	public void HideBackButton();

	public void ShowBackButton();

	public void SetTitle(String title);
}
