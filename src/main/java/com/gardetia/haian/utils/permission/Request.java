/*
 * Builder for a permission request: each setter returns a Request for chaining, and start runs it.
 */
package com.gardetia.haian.utils.permission;

/**
 * @describle 请求
 */

public interface Request {

    Request permission(String... permissions);
    Request permission(String[]... groups);

    Request rationale(Rationale rationale);

    Request onGranted(Action granted);

    Request onDenied(Action denied);

    void start();
}
