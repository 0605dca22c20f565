/*
 * Starts the agent on the Robolectric application, then parses a server JSON that holds both
 * activity_trace_max_report_attempts (3) and data_report_period (60) into a new
 * HarvestConfiguration. It checks that the attempts stay 3, so handling the period must not
 * overwrite them.
 */
package com.pelrovo.agent.android.core.service;

import static org.junit.Assert.assertEquals;

import com.gardetia.haian.AppTestRunner;
import com.pelrovo.agent.android.PelroVoAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The performance agent's configuration as the server sends it. */
@RunWith(AppTestRunner.class)
public class ConfigParserTest {

    @Test
    public void theReportPeriodLeavesTheReportAttemptsAsSent() throws Exception {
        PelroVoAgent.start(RuntimeEnvironment.getApplication());
        HarvestConfiguration config = ConfigParser.saveAndParseHarvestConfiguration(
                "{\"activity_trace_max_report_attempts\": 3, \"data_report_period\": 60}", new HarvestConfiguration());
        assertEquals(3, config.getActivity_trace_max_report_attempts());
    }
}
