/*
 * Calls plugin classes by name for web-side requests. exec wraps the params and callback in a
 * PluginEntity; invoke adds the web view and an activity, then uses reflection to create a fresh
 * instance of the named class and call the named method with that entity. The activity comes from
 * the web view when one was set, otherwise from the activity given to the other initialize.
 * Reflection failures are logged rather than thrown to the caller.
 */
package com.melvitix.framework.web;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.PluginInterface;
import com.melvitix.framework.util.PluginParamsVerify;
import com.melvitix.framework.util.WebLog;

import java.lang.reflect.Method;

/**
 * 自定义类似插件
 *
 */
public class CSIIPlugin implements PluginInterface {

    private static final String TAG = "WebBridge-CSIIPlugin";
    private CSIIWebView webView = null;
    private Activity activity = null;

    /**
     * Constructor.
     */
    public CSIIPlugin() {
    }

    @Override
    public void initialize(CSIIWebView webView) {
        this.webView = webView;
    }


    @Override
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * Execute a method action. 执行方法调用
     *
     * @param className
     * @param method
     * @param params
     * @param callback
     */
    @Override
    public void exec(String className, String method, Object params, WVJBResponseCallback callback) {
        // Only the non-null case calls toString; the other branch lets string concatenation print
        // "null".
        if (params != null) {
            WebLog.d(TAG, "exec-------className:" + className + ",methodName:" + method + ",params:" + params.toString() + ",callback:" + callback);
        } else {
            WebLog.d(TAG, "exec-------className:" + className + ",methodName:" + method + ",params:" + params + ",callback:" + callback);
        }
        // The plugin method gets everything through this entity and answers the web side through
        // its callback.
        PluginEntity pluginEntity = new PluginEntity();
        pluginEntity.setParams(params);
        pluginEntity.setCallback(callback);
        invoke(className, method, pluginEntity);
    }

    /**
     * 通过反射实例化插件类并调用其方法. Only plugin classes (PluginInterface) are created, and only
     * their public methods are called; anything else fails into the log.
     *
     * @param className
     * @param method
     * @param pluginEntity
     */
    private void invoke(String className, String method, PluginEntity pluginEntity) {
        WebLog.d(TAG, "invoke----" + className + "--" + method + "--" + pluginEntity);
        pluginEntity.setWebView(webView);
        // With no web view set, the activity from initialize(Activity) is used, which may itself
        // be null.
        if (webView == null){
            pluginEntity.setActivity(activity);
        } else {
            pluginEntity.setActivity(webView.getActivity());
        }
        // Skips the call when the verifier reports the entity incomplete.
        if (!PluginParamsVerify.isEntityNULL(TAG, pluginEntity)) {
            try {
                // asSubclass throws ClassCastException for a class that is not a PluginInterface;
                // the catch below logs it.
                Class clazz = Class.forName(className).asSubclass(PluginInterface.class);
                // A new instance per call, so no plugin state is kept between calls; the class
                // needs an accessible no-argument constructor.
                Object obj = clazz.newInstance();
                // Matches only a public method, declared or inherited, that takes exactly one
                // PluginEntity.
                Method pluginMethod = obj.getClass().getMethod(method, PluginEntity.class);
                pluginMethod.setAccessible(true);
                // Exceptions thrown inside the plugin method arrive wrapped in
                // InvocationTargetException and end in the catch below.
                pluginMethod.invoke(obj, pluginEntity);
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    WebLog.e(TAG, "invoke---" + e.getLocalizedMessage());
                } else {
                    WebLog.e(TAG, "invoke---" + e.getMessage());
                }
                e.printStackTrace();
            }
        }
    }

}
