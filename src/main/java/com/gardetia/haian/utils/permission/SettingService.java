/*
 * Continues or cancels a permission-settings step; one execute overload takes a request code.
 */
package com.gardetia.haian.utils.permission;

/**
 * @describle 权限设置
 */

public interface SettingService {

    void execute();
    void execute(int requestCode);
    void cancel();
}
