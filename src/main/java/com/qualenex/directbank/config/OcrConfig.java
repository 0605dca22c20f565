package com.qualenex.directbank.config;

/**
 * Order parameters of the OCR service for bank-card scans; issued by the service, empty until
 * set.
 */
public class OcrConfig {

    public static String orderNo = "";
    public static String appId = "";
    public static String appVersion = "";
    public static String nonce = "";
    public static String userId = "";
}
