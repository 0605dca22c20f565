/*
 * Callback for a request whose body text is converted to a type. The type argument is read from
 * the subclass by reflection once, in the constructor, and kept in mType. OkHttpClientManager
 * reads it through getType to choose between raw text and Gson parsing.
 */
package com.melvitix.network.okhttp.callback;

import com.melvitix.network.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调：响应按类型参数 T 转换后交给 onResponse（String 为响应文本，其他类型由 Gson 解析 JSON）。
 * 所有方法都在主线程调用。
 */
public abstract class ResultCallback<T> {

    private final Type mType;

    public ResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 匿名子类写明的类型参数；未写明时按 String 处理
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Walks up from the concrete class and returns the first Class or ParameterizedType
        // argument of a generic superclass that is ResultCallback or its subclass. For an
        // anonymous subclass of ResultBitmapCallback, the anonymous class has no parameterized
        // superclass, so the walk moves to ResultBitmapCallback and finds ResultCallback<Bitmap>,
        // giving Bitmap. List<User> is returned whole. A type variable is skipped, so an
        // unresolved T ends in String.
        Class<?> cls = subclass;
        while (cls != null && cls != Object.class) {
            Type superclass = cls.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superclass;
                Type raw = parameterized.getRawType();
                if (raw instanceof Class && ResultCallback.class.isAssignableFrom((Class<?>) raw)) {
                    Type argument = parameterized.getActualTypeArguments()[0];
                    if (argument instanceof Class || argument instanceof ParameterizedType) {
                        return argument;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return String.class;
    }

    public Type getType() {
        return mType;
    }

    /** 请求发出前 */
    public void onBefore(Request request) {
    }

    /** 请求结束后（成功或失败之后） */
    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /**
     * 上传进度
     *
     * @param bytesWritten  已上传字节数
     * @param contentLength 总字节数，未知时为-1
     * @param done          是否上传完毕
     */
    public void upProgress(long bytesWritten, long contentLength, boolean done) {
    }
}
