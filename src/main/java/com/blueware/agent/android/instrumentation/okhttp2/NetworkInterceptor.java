/*
 * Wraps each OkHttp 2 call, measures the wall-clock time of chain.proceed and writes at most one
 * log line per request, according to the harvest configuration. An IOException is logged when the
 * error switch is on and is then rethrown, so callers see the same failure.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.pelrovo.agent.android.core.service.HarvestConfigStore;
import com.pelrovo.agent.android.core.service.HarvestConfiguration;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Times every OkHttp request on the network and logs it as an HTTP transaction: slow ones (over
 * the configured threshold) and failures as warnings.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // Read once per request, so a configuration change applies from the next request.
        HarvestConfiguration config = HarvestConfigStore.getInstance().getHarvestConfiguration();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (config.isHttp_error_switch()) {
                AgentLogs.getAgentLog().warning("http error: " + request.method() + " " + request.urlString() + " "
                        + e.getMessage());
            }
            throw e;
        }
        long duration = System.currentTimeMillis() - start;
        String line = request.method() + " " + request.urlString() + " " + response.code() + " " + duration + "ms";
        // The branches exclude each other: an error status wins over slowness, and the debug line
        // appears only when neither warning fired. A 404 taking 3000ms with a 1000ms threshold
        // logs only as an error, or as slow when the error switch is off. A threshold of 0 or less
        // turns the slow check off.
        if (response.code() >= 400 && config.isHttp_error_switch()) {
            AgentLogs.getAgentLog().warning("http error: " + line);
        } else if (config.getHttpThresholds() > 0 && duration > config.getHttpThresholds()) {
            AgentLogs.getAgentLog().warning("slow http: " + line);
        } else if (config.isHttp_transaction_switch()) {
            AgentLogs.getAgentLog().debug("http: " + line);
        }
        return response;
    }
}
