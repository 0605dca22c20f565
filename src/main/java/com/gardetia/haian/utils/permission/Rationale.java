/*
 * Callback that lets the implementation continue or stop a permission request through the given
 * executor.
 */
package com.gardetia.haian.utils.permission;

import android.content.Context;

import java.util.List;

/**
 * 用户拒绝过一次权限,但没有选择"永不询问"的情况下，再次申请权限。
 */

public interface Rationale {

    void showRationale(Context context, List<String> permissions, RequestExecutor executor);

}
