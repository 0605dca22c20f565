/*
 * Static hooks that the main screen and the application lifecycle call at fixed points such as
 * create, resume, login and logout. No state is kept between calls. Most bodies are empty, so
 * calling them does nothing. Only the fragment getter and the key-down handler do any work.
 */
package com.ixlavik.intelligenceportal_extends;

import androidx.fragment.app.Fragment;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_demo.NewWorkFragment;

/**
 * 功能描述：关注区接口类...清空关注区的各个地方的业务逻辑跟当前关注区有耦合性，需要单独处理，
 * <p>
 * 使用说明：
 * 各个地方就可调用关注区提供相应的内容，如不需要需要参照需求单独实现
 */
public class GzqInterface {


    /**
     * 主切换TAB需求
     *
     * @param verification
     */
    public static void gzqMainActivitySwitchTab(boolean verification) {

    }

    /**
     * 主界面切换Frament获取
     *
     * @return
     */
    public static Fragment gzqMainActivityGetFragment() {
        // Each call builds a new fragment, so a caller that needs the same instance across tab
        // switches must keep its own reference.
        return NewWorkFragment.newInstance();
    }

    /**
     * 应用启动时需要接口
     */
    public static void gzqApplicationOnCreate() {

    }


    /**
     * 内存极低时，应该从内存中移除关注区部分信息
     */
    public static void gzqApplicationOnLowMemory() {

    }


    /**
     * 应用关闭时需要接口
     */
    public static void gzqApplicationOnTerminate() {

    }

    /**
     * 主界面要作的事情，登陆前该做
     */
    public static void gzqMainActivityBeforeLogin() {

    }


    /**
     * 主界面要作的事情，登陆后该做
     */
    public static void gzqMainActivityAfterLogin() {

    }


    /**
     * 主界面要作的onDestroy事情
     */
    public static void gzqMainActivityOnDestroy() {

    }


    /**
     * 主界面要作的onCreat事情
     */
    public static void gzqMainActivityOnCreate() {

    }


    /**
     * 主界面要作的onResume事情
     */
    public static void gzqMainActivityOnResume() {

    }

    /**
     * 主界面要作的onPause事情
     */
    public static void gzqMainActivityOnPause() {

    }

    public static void gzqMainActivtyOnkeyDown(BaseActivity baseActivity) {
        // Passing true moves the whole task to the background even when this activity is not the
        // task root, so the back stack stays alive instead of being finished.
        baseActivity.moveTaskToBack(true);
    }


    /**
     * 退出登录时调用的方法
     */
    public static void gzqLogOut() {

    }

}
