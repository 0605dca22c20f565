/*
 * Returns the configuration held by the shared HarvestConfigStore instance, read again on every
 * call rather than kept here.
 */
package com.blueware.agent.android.harvest;

import com.pelrovo.agent.android.core.service.HarvestConfigStore;
import com.pelrovo.agent.android.core.service.HarvestConfiguration;

/**
 * The harvest configuration currently in force.
 */
public class HarvestConfigHolder {

    public static HarvestConfiguration getHarvestConfiguration() {
        return HarvestConfigStore.getInstance().getHarvestConfiguration();
    }
}
