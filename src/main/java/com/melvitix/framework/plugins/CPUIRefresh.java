/*
 * Plugin methods that change the hosting screen's chrome. Each one forwards to the UIInterface
 * held by the entity's web view to hide or show the back button or to set the title. It then
 * reports completion with an empty-string callback. When the web view has no UIInterface, nothing
 * changes and no callback is made.
 */
package com.melvitix.framework.plugins;

import android.app.Activity;

import com.melvitix.core.interf.UIInterface;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.web.CSIIPlugin;

/**
 * @description 界面刷新接口实现
 */
public class CPUIRefresh extends CSIIPlugin {

    private static final String TAG = "CPUIRefresh";

    public CPUIRefresh() {
    }

    /**
     * 隐藏返回键接口实现
     * @param entity
     */
    public void HideBackButton(PluginEntity entity) {
        if (isUIInterface(entity.getActivity())) {
            UIInterface uiInterface = (UIInterface) entity
                    .getActivity();

        }
        // The change goes to the web view's UIInterface, not the activity, and the callback fires
        // only after it is applied.
        if (entity.getWebView().getUiInterface() != null) {
            entity.getWebView().getUiInterface().HideBackButton();
            if (null != entity.getCallback()) {
                entity.getCallback().callback("");
            }
        }
    }

    public void ShowBackButton(PluginEntity entity) {
        if (isUIInterface(entity.getActivity())) {
            UIInterface uiInterface = (UIInterface) entity
                    .getActivity();

        }
        if (entity.getWebView().getUiInterface() != null) {
            entity.getWebView().getUiInterface().ShowBackButton();
            if (null != entity.getCallback()) {
                entity.getCallback().callback("");
            }
        }
    }

    public void SetTitle(PluginEntity entity) {
        if (isUIInterface(entity.getActivity())) {
            UIInterface uiInterface = (UIInterface) entity
                    .getActivity();
        }
        if (entity.getWebView().getUiInterface() != null) {
            entity.getWebView().getUiInterface()
                    .SetTitle(entity.getParams().toString());
            if (null != entity.getCallback()) {
                entity.getCallback().callback("");
            }
        }
    }

    /**
     * Checks by reflection whether the activity's class implements UIInterface, giving the same
     * answer as an instanceof test.
     */
    private static boolean isUIInterface(Activity activity) {
        if (UIInterface.class.isAssignableFrom(activity
                .getClass())) {
            return true;
        }
        return false;
    }
}
