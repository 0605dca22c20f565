package com.melvitix.jsnx.user.client.config;

/**
 * Addresses of the bank's server for the wallet pages.
 */
public class AppConfig {

    /** Base of the wallet actions: requests go to SERVER_URL + "QryCusMsg.do" and so on. */
    public static String SERVER_URL = "http://app.portal.example/directbank/";

    /** The wallet's web page shown by WebActivity. */
    public static String WEB_URL = SERVER_URL + "web/index.html";

    /** The account agreement shown by AgreementWebActivity. */
    public static String AGREEMENT_URL = SERVER_URL + "web/agreement.html";
}
