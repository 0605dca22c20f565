package com.ixlavik.intelligenceportal.utils.bestpay;

import java.util.Hashtable;

/**
 * Places orders with Bestpay (翼支付), a remote payment service. Its order address is not in the
 * tree and no payment service can be reached here, so an order is never placed: order() answers
 * null, which callers treat as a failed order.
 */
public class PayUtil {

    /**
     * Sends the order parameters and returns the service's reply ("00&..." on success), or null
     * when no reply came.
     */
    public static String order(Hashtable params) {
        return null;
    }
}
