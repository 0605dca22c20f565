/*
 * Turns a JSON configuration response into a HarvestConfiguration and keeps parts of it in the
 * app's shared preferences. The context overload parses into the object HarvestConfigStore
 * currently holds, then stores the raw JSON under "pelrovo_harvestConfiguration" only when the
 * resulting data token is valid; the JSON-only overload does the field mapping. Data token and
 * sampling status pass through preferences first, so a response that omits them keeps the last
 * stored values. Other missing keys fall back to org.json defaults (0, false, empty string),
 * except sm_value and blueware_switch.
 */
package com.pelrovo.agent.android.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.PreferenceHelper;
import com.pelrovo.agent.android.core.utils.SharedPrefs;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * 保存samplingStatus 状态
     */
    private static void saveSamplingStatus(HarvestConfiguration config, int samplingStatus) {
        // optInt yields 0 when the key is absent, so 0 means "not sent" and only a non-zero status
        // overwrites the stored one.
        if (samplingStatus != 0) {// 表示有设置状态保存
            SharedPrefs.putInt(PelroVoAgent.getContext(), PreferenceHelper.getPreferenceFileName(PelroVoAgent.getContext().getPackageName()), "samplingStatus", samplingStatus);
        }// 无论从缓存还是设置值，最后都配置一次
        // Read back with default 1, e.g. no samplingStatus ever received gives 1, while a stored 2
        // survives later responses that omit the key.
        config.setSamplingStatus(SharedPrefs.getInt(PelroVoAgent.getContext(), PreferenceHelper.getPreferenceFileName(PelroVoAgent.getContext().getPackageName()), "samplingStatus", 1));
    }

    private static void saveDataToken(HarvestConfiguration config, String dataToken) throws JSONException {
        // The token arrives as a JSON array string; an empty value keeps whatever was stored
        // before, and an unchanged value skips the write.
        String tempToken = SharedPrefs.getString(PelroVoAgent.getContext(), PreferenceHelper.getPreferenceFileName(PelroVoAgent.getContext().getPackageName()), "data_token", "");

        if (!TextUtils.isEmpty(dataToken) && !dataToken.equals(tempToken)) {
            SharedPrefs.putString(PelroVoAgent.getContext(), PreferenceHelper.getPreferenceFileName(PelroVoAgent.getContext().getPackageName()), "data_token", dataToken);
        }
        // 解析缓存或新解析的数据
        String datasToken = SharedPrefs.getString(PelroVoAgent.getContext(), PreferenceHelper.getPreferenceFileName(PelroVoAgent.getContext().getPackageName()), "data_token", "");
        // Parses the stored string, not the argument, so cached and fresh tokens take the same
        // path; a stored string that isn't a JSON array throws JSONException to the caller.
        if (!TextUtils.isEmpty(datasToken)) {
            JSONArray data_token = new JSONArray(datasToken);
            // Anything but exactly two elements, e.g. "[12,34,56]", falls back to {0, 0};
            // "[12,34]" gives first=12, second=34.
            if (data_token.length() == 2) {
                int first = data_token.optInt(0);
                int second = data_token.optInt(1);
                DataToken dtoken = new DataToken(first, second);
                // Only a pair accepted by DataToken.isValid() is copied into the config; otherwise
                // {0, 0} is set.
                if (dtoken.isValid()) {
                    config.setData_token(new int[] { first, second });
                } else {
                    config.setData_token(new int[] { 0, 0 });
                }
            } else {
                config.setData_token(new int[] { 0, 0 });
            }

        } else {
            config.setData_token(new int[] { 0, 0 });
        }
    }

    /**
     * 
     * @param jsonResponse 最新返回的
     * @throws JSONException
     */
    public static HarvestConfiguration saveAndParseHarvestConfiguration(Context context, String jsonResponse)
            throws JSONException {
        // Empty or null responses return null without touching the store or preferences.
        if (TextUtils.isEmpty(jsonResponse)) {
            AgentLogs.getAgentLog().warning("  jsonObject  is null ");
            return null;
        }

        // 读取上次缓存数据并设置初始化值
        HarvestConfiguration config = saveAndParseHarvestConfiguration(jsonResponse, HarvestConfigStore.getInstance()
                .getHarvestConfiguration());

        // Fields are already written into the store's object at this point; this check only
        // decides whether the raw JSON is persisted for getHarvestConfiguration() to reload later.
        if (config != null && config.getDataToken() != null && config.getDataToken().isValid()) {
            String result = SharedPrefs.getString(context,
                    PreferenceHelper.getPreferenceFileName(context.getPackageName()), "pelrovo_harvestConfiguration", "");
            // Writes only when the response differs from the stored copy, so a repeated response
            // causes no preference write.
            if (!result.equals(jsonResponse)) {// 不相等才重新写入loccal
                SharedPrefs.putString(context, PreferenceHelper.getPreferenceFileName(context.getPackageName()),
                        "pelrovo_harvestConfiguration", jsonResponse);
            } else {
                AgentLogs.getAgentLog().warning("  jsonObject  is exmpy ");
            }
        } else {
            AgentLogs.getAgentLog()
                    .error(" jsonObject is null or data token is not valid ,will not save");
        }
        return config;
    }

    /**
     * 获取配置信息,优先使用最近一次缓存值
     * 
     * @throws JSONException
     */
    public static HarvestConfiguration saveAndParseHarvestConfiguration(String jsonObject,
            HarvestConfiguration config) throws JSONException {
        // Returns null on empty input, so callers must check; the passed config is mutated in
        // place and returned, so it must not be null.
        if (TextUtils.isEmpty(jsonObject))
            return null;

        // Throws JSONException for text that isn't a JSON object, before any field of config is
        // changed.
        JSONObject jo = new JSONObject(jsonObject);

        int activityTraceMaxReportAttempts = jo.optInt("activity_trace_max_report_attempts");
        int activityTraceMaxSize = jo.optInt("activity_trace_max_size");
        double activityTraceMinUtilization = jo.optDouble("activity_trace_min_utilization");
        String atCapture = jo.optString("at_capture");
        boolean collectCrashErrors = jo.optBoolean("collect_crash_errors");
        boolean collectNetworkErrors = jo.optBoolean("collect_network_errors");
        String crossProcessId = jo.optString("cross_process_id");
        int dataReportPeriod = jo.optInt("data_report_period");
        String dataToken = jo.optString("data_token");
        int errorLimit = jo.optInt("error_limit");
        int reportMaxTransactionAge = jo.optInt("report_max_transaction_age");
        int reportMaxTransactionCount = jo.optInt("report_max_transaction_count");
        int responseBodyLimit = jo.optInt("response_body_limit");
        long serverTimestamp = jo.optLong("server_timestamp");
        int stackTraceLimit = jo.optInt("stack_trace_limit");
        boolean activityTraceSwitch = jo.optBoolean("activity_trace_switch");
        boolean httpTransactionSwitch = jo.optBoolean("http_transaction_switch"); // 添加http
                                                                                  // 埋点开关
        boolean httpErrorSwitch = jo.optBoolean("http_error_switch"); // 是否开启http错误采集
        int samplingStatus = jo.optInt("samplingStatus");

        JSONObject usdur = jo.optJSONObject("usdur");
        boolean anrSwitch = jo.optBoolean("anrSwitch");// 是否开启ANR 采集
        boolean ajaxSwitch = jo.optBoolean("ajaxSwitch");// 是否开启Ajax埋点
        boolean smSwitch = jo.optBoolean("sm_switch");// 是否开启卡顿的采集
        boolean webviewSwitch = jo.optBoolean("webview_switch");// 是否开启webview的采集
        // Unlike the other keys, sm_value defaults to 40 and blueware_switch to true when absent.
        int sm_value = jo.optInt("sm_value", 40);// 卡顿采集的阀值

        boolean send_data_use_ssl = jo.optBoolean("send_data_use_ssl"); // 是否数据通过https
                                                                        // 进行发送
        boolean http_header_switch = jo.optBoolean("http_header_switch");// 是否开启http 头注入
        boolean blueware_switch = jo.optBoolean("blueware_switch", true);

        // 配置USDUR 设置信息
        UsdurSettings usdurSettings = new UsdurSettings();
        // A new UsdurSettings is built on every parse, so an absent "usdur" object leaves interval
        // and max at UsdurSettings' defaults rather than the previous values.
        if (usdur != null) {
            usdurSettings.setInterval(usdur.optLong("interval"));
            usdurSettings.setMax(usdur.optLong("max"));
        }

        // 获取HTTP 阈值
        JSONArray thresholds = jo.optJSONArray("thresholds");
        // Only the first threshold's "value" is used; if the array is missing or empty,
        // setHttpThresholds is not called and the config keeps its previous threshold.
        if (thresholds != null && thresholds.length() > 0) {
            JSONObject thresholdObj = (JSONObject) thresholds.get(0);// 只获取第一个设置的阈值
            if (thresholdObj != null) {
                config.setHttpThresholds(thresholdObj.optInt("value"));
            }
        }

        // 给收集器赋值
        config.setSend_data_use_ssl(send_data_use_ssl);
        config.setHttp_header_switch(http_header_switch);
        config.setSm_value(sm_value);
        config.setWebview_switch(webviewSwitch);
        config.setActivity_trace_max_report_attempts(activityTraceMaxReportAttempts);
        config.setActivity_trace_max_size(activityTraceMaxSize);
        config.setActivity_trace_min_utilization(activityTraceMinUtilization);
        config.setAt_capture(atCapture);
        config.setCollect_crash_errors(collectCrashErrors);
        config.setCollect_network_errors(collectNetworkErrors);
        config.setCross_process_id(crossProcessId);
        config.setData_report_period(dataReportPeriod);
        config.setError_limit(errorLimit);
        config.setReport_max_transaction_age(reportMaxTransactionAge);
        config.setReport_max_transaction_count(reportMaxTransactionCount);
        config.setResponse_body_limit(responseBodyLimit);
        config.setServer_timestamp(serverTimestamp);
        config.setStack_trace_limit(stackTraceLimit);
        config.setActivity_trace_switch(activityTraceSwitch);
        config.setHttp_transaction_switch(httpTransactionSwitch); // 添加http
                                                                  // 开关因子
        config.setHttp_error_switch(httpErrorSwitch);
        config.setUsdur(usdurSettings);
        config.setAnrSwitch(anrSwitch);
        config.setAjaxSwitch(ajaxSwitch);
        config.setSm_switch(smSwitch);

        // Token and sampling status are set after the plain fields, so a JSONException from the
        // token step leaves the earlier setters already applied.
        saveDataToken(config, dataToken);
        saveSamplingStatus(config, samplingStatus);
        config.setBlueware_switch(blueware_switch); // 设置blueware 开关

        // Runs last so reconfigure sees every value, including token, sampling status and blueware
        // switch.
        config.reconfigure(config);// 更新配置信息

        return config;
    }

}
