/*
 * Tells the user which permissions were refused, in one short Chinese toast that names each
 * permission group once.
 */
package com.gardetia.haian.utils;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限提示
 */
public class PermissionUtils {

    /**
     * 提示被拒绝的权限，如"获取相机、存储权限失败"
     *
     * @param denied 被拒绝的权限
     */
    public static void showPermissionDeniedToast(Context context, List<String> denied) {
        if (context == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        if (denied != null) {
            for (String permission : denied) {
                String name = getPermissionName(permission);
                // Read and write storage map to the same name, so duplicates are dropped and the
                // order of first appearance is kept. For example, CAMERA, READ_EXTERNAL_STORAGE
                // and WRITE_EXTERNAL_STORAGE give two names, "相机" then "存储", joined by "、".
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // A null or empty list still shows a toast, with nothing between the prefix and the
        // suffix.
        StringBuilder sb = new StringBuilder("获取");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(names.get(i));
        }
        sb.append("权限失败");
        Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
    }

    private static String getPermissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "定位";
        }
        // Any permission not listed above gets the generic "相关" label.
        return "相关";
    }
}
