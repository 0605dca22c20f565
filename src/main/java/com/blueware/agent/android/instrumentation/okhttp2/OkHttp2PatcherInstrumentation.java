/*
 * Builds an OkHttp 2 client whose network interceptor list also holds the agent's
 * NetworkInterceptor, so requests made through that client pass through it.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class OkHttp2PatcherInstrumentation {

    /**
     * Calls networkInterceptors() reflectively and appends to the list it returns, which OkHttp 2
     * keeps as the client's own mutable list; a non-List result leaves the client unchanged.
     */
    public static OkHttpClient init() {
        OkHttpClient client = new OkHttpClient();
        // Adds the agent's network interceptor through reflection; failures are ignored.
        try {
            Method method = OkHttpClient.class.getMethod("networkInterceptors");
            if (method != null) {
                method.setAccessible(true);
                Object object = method.invoke(client);
                if (object != null && object instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>)object;
                    list.add(new NetworkInterceptor());
                }
            }

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }

        return client;

    }

}
