package com.qualenex.directbank.config;

/**
 * Values of the wallet-opening flow: the session token it was opened with and the OCR service's
 * order parameters. The OCR values are issued per order by the OCR service; none are in the
 * app, so they stay empty until set.
 */
public class AppConfig {

    /** Token of the wallet session (the "Token" extra of the ID page). */
    public static String token = "";

    public static String ocrOrderNo = "";
    public static String ocrAppId = "";
    public static String ocrAppVersion = "";
    public static String ocrNonce = "";
    public static String ocrUserId = "";
    public static String ocrSign = "";
}
