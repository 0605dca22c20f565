package com.gardetia.haian.utils.permission;

import java.util.List;

/**
 * @describle 权限 回调 和 拒绝
 */

public interface Action {
    /**
     * Receives the permission list for whichever outcome this callback was registered for.
     */
    void onAction(List<String> permissions);

}
