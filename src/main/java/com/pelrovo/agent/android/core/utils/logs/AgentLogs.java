package com.pelrovo.agent.android.core.utils.logs;

/**
 * Holds the agent's single log.
 */
public class AgentLogs {

    private static final AgentLog agentLog = new AgentLog();

    public static AgentLog getAgentLog() {
        return agentLog;
    }
}
