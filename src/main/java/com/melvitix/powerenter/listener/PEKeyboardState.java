/*
 * Callbacks for a keyboard field being shown, hidden or edited; PEWebUtils implements them to
 * forward each event to the page.
 */
package com.melvitix.powerenter.listener;

public interface PEKeyboardState {

	/**
     * 键盘弹出的监听
     */
    public void onKeyboardShowed();

    /**
     * 键盘隐藏的监听
     */
    public void onKeyboardHided(int dataLength, int md5Length);

    /**
     * 文本框内容改变时的监听
     */
    public void onTextChanged(int dataLength);
    
	public void onTextDataChanged(String data);
}
