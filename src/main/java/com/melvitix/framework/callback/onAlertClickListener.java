package com.melvitix.framework.callback;

/**
 * 提示框按钮回调
 */
public interface onAlertClickListener {
    /** 点击确认（第一个）按钮 */
    void onPositive();

    /** 点击取消（第二个）按钮 */
    void onNegative();
}
