/*
 * Holds the collector's harvest settings as plain fields; the constructor fills them through
 * setDefaultValues. reconfigure copies the fields of a received configuration onto an existing
 * instance, so code holding that instance sees the new values without swapping references.
 * getDataToken turns the data_token array into a DataToken on demand, and with the default {0, 0}
 * that token is not valid. Other members are accessors that take any value without checks.
 */
package com.pelrovo.agent.android.core.service;

/**
 * What the collector told the agent to gather and how: switches per kind of data, limits, the
 * data token and sampling. Defaults apply until a configuration arrives.
 */
public class HarvestConfiguration {

    private int activity_trace_max_report_attempts;
    private int activity_trace_max_size;
    private double activity_trace_min_utilization;
    private String at_capture;
    private boolean collect_crash_errors;
    private boolean collect_network_errors;
    private String cross_process_id;
    /**
     * The only field setDefaultValues does not assign, so a new instance holds 0, and calling
     * setDefaultValues on an existing instance leaves its value as it was.
     */
    private int data_report_period;
    /**
     * Index 0 is the account id and index 1 the agent id when getDataToken builds a token;
     * elements past index 1 are ignored.
     */
    private int[] data_token;
    private int error_limit;
    private int report_max_transaction_age;
    private int report_max_transaction_count;
    private int response_body_limit;
    private long server_timestamp;
    private int stack_trace_limit;
    private boolean activity_trace_switch;
    private boolean http_transaction_switch;
    private boolean http_error_switch;
    private int samplingStatus;
    /**
     * reconfigure shares this reference instead of copying it.
     */
    private UsdurSettings usdur;
    private boolean anrSwitch;
    private boolean ajaxSwitch;
    private boolean sm_switch;
    private boolean webview_switch;
    private int sm_value;
    private boolean send_data_use_ssl;
    private boolean http_header_switch;
    private boolean blueware_switch;
    private int httpThresholds;

    /**
     * Every field except data_report_period starts with the values from setDefaultValues.
     */
    public HarvestConfiguration() {
        setDefaultValues();
    }

    /**
     * Each call returns a new instance, so a caller can change it without affecting other holders.
     */
    public static HarvestConfiguration getDefaultHarvestConfiguration() {
        return new HarvestConfiguration();
    }

    /**
     * Nothing is collected by default except crashes; the data token is unassigned.
     */
    public void setDefaultValues() {
        activity_trace_max_report_attempts = 1;
        activity_trace_max_size = 65534;
        activity_trace_min_utilization = 0.30;
        at_capture = "";
        // collect_crash_errors and blueware_switch are the only booleans set true here.
        collect_crash_errors = true;
        collect_network_errors = false;
        cross_process_id = "";
        // A new array for each reset, so instances never share their default token.
        data_token = new int[] { 0, 0 };
        error_limit = 50;
        report_max_transaction_age = 600;
        report_max_transaction_count = 1000;
        response_body_limit = 2048;
        server_timestamp = 0;
        stack_trace_limit = 100;
        activity_trace_switch = false;
        http_transaction_switch = false;
        http_error_switch = false;
        samplingStatus = 1;
        // Also new for each reset; after reconfigure, though, two instances can hold the same
        // UsdurSettings.
        usdur = new UsdurSettings();
        anrSwitch = false;
        ajaxSwitch = false;
        sm_switch = false;
        webview_switch = false;
        sm_value = 40;
        send_data_use_ssl = false;
        http_header_switch = false;
        blueware_switch = true;
        httpThresholds = 0;
    }

    /**
     * Takes every value of config.
     */
    public void reconfigure(HarvestConfiguration config) {
        // A null config leaves everything unchanged, and copying an instance onto itself would
        // change nothing.
        if (config == null || config == this) {
            return;
        }
        activity_trace_max_report_attempts = config.activity_trace_max_report_attempts;
        activity_trace_max_size = config.activity_trace_max_size;
        activity_trace_min_utilization = config.activity_trace_min_utilization;
        at_capture = config.at_capture;
        collect_crash_errors = config.collect_crash_errors;
        collect_network_errors = config.collect_network_errors;
        cross_process_id = config.cross_process_id;
        data_report_period = config.data_report_period;
        // Cloned so that later writes to config's array do not change this one; a null array stays
        // null, and getDataToken then returns null.
        data_token = config.data_token == null ? null : config.data_token.clone();
        error_limit = config.error_limit;
        report_max_transaction_age = config.report_max_transaction_age;
        report_max_transaction_count = config.report_max_transaction_count;
        response_body_limit = config.response_body_limit;
        server_timestamp = config.server_timestamp;
        stack_trace_limit = config.stack_trace_limit;
        activity_trace_switch = config.activity_trace_switch;
        http_transaction_switch = config.http_transaction_switch;
        http_error_switch = config.http_error_switch;
        samplingStatus = config.samplingStatus;
        // Shared reference: a change made through either configuration's UsdurSettings is seen by
        // both.
        usdur = config.usdur;
        anrSwitch = config.anrSwitch;
        ajaxSwitch = config.ajaxSwitch;
        sm_switch = config.sm_switch;
        webview_switch = config.webview_switch;
        sm_value = config.sm_value;
        send_data_use_ssl = config.send_data_use_ssl;
        http_header_switch = config.http_header_switch;
        blueware_switch = config.blueware_switch;
        httpThresholds = config.httpThresholds;
    }

    /**
     * The token built from data_token, or null when none is set.
     */
    public DataToken getDataToken() {
        // Example: {12, 34} gives token [12,34], which is valid; {0, 0} gives a token that is not
        // valid; null or {5} gives null.
        if (data_token == null || data_token.length < 2) {
            return null;
        }
        return new DataToken(data_token[0], data_token[1]);
    }

    public void setData_report_period(int data_report_period) {
        this.data_report_period = data_report_period;
    }

    /**
     * Returns the stored array itself, so writes through it change the token that getDataToken
     * builds.
     */
    public int[] getData_token() {
        return data_token;
    }

    /**
     * Stores the caller's array as given, unlike reconfigure, which clones.
     */
    public void setData_token(int[] data_token) {
        this.data_token = data_token;
    }

    public int getActivity_trace_max_report_attempts() {
        return activity_trace_max_report_attempts;
    }

    public void setActivity_trace_max_report_attempts(int value) {
        this.activity_trace_max_report_attempts = value;
    }

    public int getActivity_trace_max_size() {
        return activity_trace_max_size;
    }

    public void setActivity_trace_max_size(int value) {
        this.activity_trace_max_size = value;
    }

    public double getActivity_trace_min_utilization() {
        return activity_trace_min_utilization;
    }

    public void setActivity_trace_min_utilization(double value) {
        this.activity_trace_min_utilization = value;
    }

    public String getAt_capture() {
        return at_capture;
    }

    public void setAt_capture(String at_capture) {
        this.at_capture = at_capture;
    }

    public boolean isCollect_crash_errors() {
        return collect_crash_errors;
    }

    public void setCollect_crash_errors(boolean value) {
        this.collect_crash_errors = value;
    }

    public boolean isCollect_network_errors() {
        return collect_network_errors;
    }

    public void setCollect_network_errors(boolean value) {
        this.collect_network_errors = value;
    }

    public String getCross_process_id() {
        return cross_process_id;
    }

    public void setCross_process_id(String cross_process_id) {
        this.cross_process_id = cross_process_id;
    }

    public int getError_limit() {
        return error_limit;
    }

    public void setError_limit(int error_limit) {
        this.error_limit = error_limit;
    }

    public int getReport_max_transaction_age() {
        return report_max_transaction_age;
    }

    public void setReport_max_transaction_age(int value) {
        this.report_max_transaction_age = value;
    }

    public int getReport_max_transaction_count() {
        return report_max_transaction_count;
    }

    public void setReport_max_transaction_count(int value) {
        this.report_max_transaction_count = value;
    }

    public int getResponse_body_limit() {
        return response_body_limit;
    }

    public void setResponse_body_limit(int value) {
        this.response_body_limit = value;
    }

    public long getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public int getStack_trace_limit() {
        return stack_trace_limit;
    }

    public void setStack_trace_limit(int stack_trace_limit) {
        this.stack_trace_limit = stack_trace_limit;
    }

    public boolean isActivity_trace_switch() {
        return activity_trace_switch;
    }

    public void setActivity_trace_switch(boolean value) {
        this.activity_trace_switch = value;
    }

    public boolean isHttp_transaction_switch() {
        return http_transaction_switch;
    }

    public void setHttp_transaction_switch(boolean value) {
        this.http_transaction_switch = value;
    }

    public boolean isHttp_error_switch() {
        return http_error_switch;
    }

    public void setHttp_error_switch(boolean value) {
        this.http_error_switch = value;
    }

    /**
     * 1 by default; any int is accepted by the setter.
     */
    public int getSamplingStatus() {
        return samplingStatus;
    }

    public void setSamplingStatus(int samplingStatus) {
        this.samplingStatus = samplingStatus;
    }

    public UsdurSettings getUsdur() {
        return usdur;
    }

    public void setUsdur(UsdurSettings usdur) {
        this.usdur = usdur;
    }

    public boolean isAnrSwitch() {
        return anrSwitch;
    }

    public void setAnrSwitch(boolean anrSwitch) {
        this.anrSwitch = anrSwitch;
    }

    public boolean getAjaxSwitch() {
        return ajaxSwitch;
    }

    public void setAjaxSwitch(boolean ajaxSwitch) {
        this.ajaxSwitch = ajaxSwitch;
    }

    public boolean isSm_switch() {
        return sm_switch;
    }

    public void setSm_switch(boolean sm_switch) {
        this.sm_switch = sm_switch;
    }

    public boolean isWebview_switch() {
        return webview_switch;
    }

    public void setWebview_switch(boolean webview_switch) {
        this.webview_switch = webview_switch;
    }

    /**
     * Default 40 from setDefaultValues.
     */
    public int getSm_value() {
        return sm_value;
    }

    public void setSm_value(int sm_value) {
        this.sm_value = sm_value;
    }

    public boolean isSend_data_use_ssl() {
        return send_data_use_ssl;
    }

    public void setSend_data_use_ssl(boolean send_data_use_ssl) {
        this.send_data_use_ssl = send_data_use_ssl;
    }

    public boolean isHttp_header_switch() {
        return http_header_switch;
    }

    public void setHttp_header_switch(boolean http_header_switch) {
        this.http_header_switch = http_header_switch;
    }

    public boolean isBlueware_switch() {
        return blueware_switch;
    }

    /**
     * True by default.
     */
    public void setBlueware_switch(boolean blueware_switch) {
        this.blueware_switch = blueware_switch;
    }

    public int getHttpThresholds() {
        return httpThresholds;
    }

    /**
     * Default 0; no range is enforced.
     */
    public void setHttpThresholds(int httpThresholds) {
        this.httpThresholds = httpThresholds;
    }
}
