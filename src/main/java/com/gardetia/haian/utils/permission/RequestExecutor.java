package com.gardetia.haian.utils.permission;

/**
 * <p>Notify the task to execute.</p>
 */

public interface RequestExecutor {

    /**
     * Start execution.
     */
    void execute();

    /**
     * Cancel the execution.
     */
    void cancel();
}
