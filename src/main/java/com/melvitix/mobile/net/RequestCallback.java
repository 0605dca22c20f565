package com.melvitix.mobile.net;

import android.app.Activity;

import com.melvitix.mobile.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a request to the bank server, called on the main thread. T is what onSuccess gets:
 * String (the reply text), JSONObject or JSONArray.
 */
public abstract class RequestCallback<T> {

    private final Type type;

    public RequestCallback() {
        type = findType(getClass());
    }

    private static Type findType(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type superclass = cls.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return argument;
                }
            }
            cls = cls.getSuperclass();
        }
        return String.class;
    }

    /**
     * The type onSuccess expects.
     */
    public Type getType() {
        return type;
    }

    public abstract void onSuccess(T result);

    /**
     * The request failed or the server refused it; by default the reason is shown as a toast.
     */
    public void onFailure(Activity activity, String error) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity, error);
        }
    }
}
