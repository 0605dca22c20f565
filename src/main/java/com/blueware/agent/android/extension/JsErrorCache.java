/*
 * Singleton FIFO buffer of JS error records, capped at 100. Adding and clearing lock the shared
 * static jsErrorCacheLock.
 */
package com.blueware.agent.android.extension;

import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import java.util.LinkedList;

public class JsErrorCache {
    private static final JsErrorCache instance = new JsErrorCache();

    private LinkedList<JsErrorData> errors = new LinkedList<JsErrorData>();

    private static final int MAX_SIZE = 100;
    public static final Object jsErrorCacheLock = new Object();

    private JsErrorCache() {

    }

    public static JsErrorCache getInstance() {
        return instance;
    }

    public boolean addNewJSErrorData(JsErrorData data) {
        if (data == null) {
            return false;
        }
        synchronized (jsErrorCacheLock) {
            // At 100 entries, remove() drops the head, which is the oldest record, before
            // appending, so the size never passes 100.
            if (errors.size() >= MAX_SIZE) {
                errors.remove();
            }
            AgentLogs.getAgentLog().debug("JS Error Relations: already add the new JS Error.");
            return errors.add(data);
        }
    }

    public void clearCache() {
        synchronized (jsErrorCacheLock) {
            errors.clear();
            AgentLogs.getAgentLog().debug("JS Error Relations: already clear the cache.");
        }
    }

    /**
     * Returns the internal list itself rather than a copy, and neither this method nor isEmpty
     * takes the lock.
     */
    public LinkedList<JsErrorData> getJsErrorDatas() {
        return errors;
    }

    public boolean isEmpty() {
        return errors.size() == 0;
    }


}
