package com.pelrovo.agent.android.core.service;

/**
 * The pair of ids the collector assigns to this application and agent; both are positive once
 * assigned.
 */
public class DataToken {

    private final int accountId;
    private final int agentId;

    public DataToken(int accountId, int agentId) {
        this.accountId = accountId;
        this.agentId = agentId;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getAgentId() {
        return agentId;
    }

    public boolean isValid() {
        return accountId > 0 && agentId > 0;
    }

    @Override
    public String toString() {
        return "[" + accountId + "," + agentId + "]";
    }
}
