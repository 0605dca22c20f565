// Stand-in for the XXPermissions library (com.hjq.permissions), which Maven Central does not serve.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of a permission request: the granted and the denied permissions.
 */
public interface OnPermission {

    /**
     * @param granted the permissions granted
     * @param isAll   true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions denied
     * @param quick  true when a denied permission was refused for good ("don't ask again")
     */
    void noPermission(List<String> denied, boolean quick);
}
