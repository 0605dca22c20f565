/*
 * Status bar helpers for an activity's window: a solid colour optionally darkened toward black, a
 * transparent bar with content drawn beneath it, dark or light icons, and the bar's height. Colour
 * and translucency do nothing below Android 5.0, and the icon switch needs Android 6.0.
 * setLightStatusBar can run translucentStatusBar first, so both sets of decor-view flags end up
 * combined.
 */
package com.gardetia.haian.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：状态栏颜色、沉浸式（透明）状态栏、状态栏图标深浅、状态栏高度
 */
public class NewStatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色
     * @param alpha 叠加的黑色透明度 0-255，0表示原色
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the system-bar-background flag set, otherwise
        // the window ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    /**
     * 设置状态栏颜色（原色）
     */
    public static void setStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏透明
     *
     * @param hideStatusBarBackground true 完全透明；false 保留半透明黑色背景
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The flags are ORed into the current visibility, so a light-icon flag set earlier is
        // kept. LAYOUT_FULLSCREEN draws the content under the bar, and LAYOUT_STABLE keeps the
        // insets fixed.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Alpha 0x33 is 51 of 255, a black veil about 20% opaque.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT
                : Color.argb(0x33, 0, 0, 0));
    }

    /**
     * 设置状态栏图标深浅
     *
     * @param dark        true 深色图标（用于浅色背景）；false 浅色图标
     * @param translucent true 同时使用沉浸式透明状态栏
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean translucent) {
        if (activity == null) {
            return;
        }
        if (translucent) {
            // This runs before the flags are read at the next step, so the layout flags it adds
            // survive the icon change.
            translucentStatusBar(activity, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Only the light-icon bit is cleared; the other visibility flags stay as they
                // were.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 获取状态栏高度(px)，系统未定义时返回0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; 0 means it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 在颜色上叠加一层透明度为 alpha 的黑色
     */
    private static int calculateStatusColor(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Alpha above 255 is clamped to full black. For example, alpha 51 gives a = 0.8, so a red
        // of 200 becomes (int)(160 + 0.5) = 160; the 0.5 rounds to the nearest value.
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        // The result is always fully opaque; the input colour's own alpha is dropped.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
