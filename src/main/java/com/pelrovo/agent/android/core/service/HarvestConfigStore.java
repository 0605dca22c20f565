/*
 * Holds the process-wide HarvestConfiguration and decides when a server response is re-parsed.
 * getHarvestConfiguration() serves the in-memory object while its data token is valid, otherwise
 * rebuilds it from the JSON ConfigParser saved in shared preferences, or from defaults.
 * parseHarvestConfiguration() feeds new responses through ConfigParser, skipping one seen within
 * the last 30 minutes and adopting the result only with a valid token.
 */
package com.pelrovo.agent.android.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.LruCache2;
import com.pelrovo.agent.android.core.utils.Md5Utils;
import com.pelrovo.agent.android.core.utils.PreferenceHelper;
import com.pelrovo.agent.android.core.utils.SharedPrefs;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import org.json.JSONException;

/**
 * 缓存harvest 配置信息
 */

public class HarvestConfigStore {
    public static final String CONFIGURE_SAVE_STATE_FILE = "pelrovo_harvestConfiguration";
    /**
     * Keyed by the MD5 of a response, holding when it was last parsed successfully; it is static
     * and clear() does not empty it.
     */
    private static final LruCache2<String, Long> cache = new LruCache2<String, Long>(10);// 缓存key
                                                                                        // 为md5 ,value
                                                                                        // 为保存的系统时间
    private volatile static HarvestConfigStore instance;
    private Context context;
    private HarvestConfiguration harvestConfig = new HarvestConfiguration();

    public HarvestConfigStore(Context context) {
        this.context = context;
    }

    public static HarvestConfigStore getInstance() {
        if (instance == null) {
            synchronized (HarvestConfigStore.class) {
                if (instance == null) {
                    // The context is taken once, on first call; if the agent has no context yet,
                    // this instance keeps a null context and getHarvestConfiguration() returns
                    // defaults.
                    instance = new HarvestConfigStore(PelroVoAgent.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 清空存储配置数据
     */
    public void clear() {
        // Clears the whole preference file, removing the saved JSON, data token and sampling
        // status together.
        if (context != null) {
            SharedPrefs.clear(context, PreferenceHelper.getPreferenceFileName(context.getPackageName()));
        }
        harvestConfig.setDefaultValues();
    }

    public HarvestConfiguration getHarvestConfiguration() {
        if (context == null) {// agent 初始化未完成
            return HarvestConfiguration.getDefaultHarvestConfiguration();
        }

        try {
            // A valid token means the in-memory config came from a good parse, so preferences are
            // not reread.
            if (harvestConfig != null && harvestConfig.getDataToken() != null
                    && harvestConfig.getDataToken().isValid()) {
                return harvestConfig;
            }
            // The constant is used as the preference key, the same key under which ConfigParser
            // writes the raw response.
            String result = SharedPrefs.getString(context,
                    PreferenceHelper.getPreferenceFileName(context.getPackageName()), CONFIGURE_SAVE_STATE_FILE, "");
            if (!TextUtils.isEmpty(result)) {
                harvestConfig = ConfigParser.saveAndParseHarvestConfiguration(result, harvestConfig);
            } else {
                harvestConfig = HarvestConfiguration.getDefaultHarvestConfiguration();
            }
        } catch (JSONException e) {
            // On a parse error harvestConfig is kept, possibly with fields already changed by the
            // partial parse.
            AgentLogs.getAgentLog().error(e.getMessage(), e);
        }

        return harvestConfig;
    }

    /**
     * 解析配置文件保存到本地
     */

    public boolean parseHarvestConfiguration(String response) {
        if (TextUtils.isEmpty(response)) {
            AgentLogs.getAgentLog().debug(" parse harvest configuration ,response is empty or null ");
            return false;
        }
        String codeKey = Md5Utils.generateMD5Code(response);// response 在md5后作为key
        Long cacheTime = cache.get(codeKey);
        // 30 * 60 * 1000 = 1,800,000 ms: a response parsed at time t is ignored until t + 30
        // minutes, e.g. resent after 10 minutes it returns false, after 31 minutes it is parsed
        // again.
        if (cacheTime != null && System.currentTimeMillis() < cacheTime + (30 * 60 * 1000)) {
            AgentLogs.getAgentLog()
                    .debug(" parse harvest configuration  return data less than 30 minutes ,will not parse ,return null .");
            return false;
        }

        try {
            // Parsing writes into the object getHarvestConfiguration() returns, so that object may
            // already hold the new fields even when this method returns false for an invalid
            // token.
            HarvestConfiguration tempConfig = ConfigParser.saveAndParseHarvestConfiguration(
                    PelroVoAgent.getContext(), response);
            if (tempConfig != null && tempConfig.getDataToken() != null) {

                // Only a valid token replaces harvestConfig and records the time, so rejected
                // responses are parsed again on every call.
                if (tempConfig.getDataToken().isValid()) {
                    harvestConfig = tempConfig;
                    // 更新缓存信息
                    cache.put(Md5Utils.generateMD5Code(response), System.currentTimeMillis());
                } else {
                    return false;
                }
            } else {
                AgentLogs.getAgentLog()
                        .error(" parseHarvestConfiguration method parse return  null value or data token is not valid .");
                return false;
            }
        } catch (JSONException e) {
            AgentLogs.getAgentLog().warning(" parse response error :" + e.getMessage());
            return false;
        }
        return true;
    }
}
