/*
 * Holds the face recognition license settings as mutable static strings that any caller can read
 * or change.
 */
package com.gardetia.haian.constants;

public class UnitidFaceConfig {
    //-----------person face权限---------------------
    public static String licenseID = "YOUR_FACE_LICENSE_ID"; // 在官网申请的授权文件对应的应用id号
    public static String licenseFileName = "idl-license.face-android"; // assets目录下

}
