/*
 * Builds the plain text that request signing hashes: parameter names sorted in ascending String
 * order, joined as name=value pairs with "&". The "sign" entry and any null or empty value are
 * left out. The caller hashes the result; the token refresh in this package takes its MD5.
 */
package com.gardetia.haian.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数签名
 */
public class ParamUtils {

    /**
     * 签名原文：参数名按字典序升序排列，拼成 key1=value1&key2=value2...；值为空的参数和 sign 本身不参加。
     * 调用方再对结果取MD5作为 sign 参数。
     *
     * @param params 请求参数
     * @return 待签名字符串
     */
    public static String getSign(Map params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<String>();
        for (Object key : params.keySet()) {
            if (key != null) {
                keys.add(key.toString());
            }
        }
        // Sorting makes the text independent of the map's iteration order, e.g. {t=1, a=2} gives
        // "a=2&t=1".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if ("sign".equals(key) || value == null || "".equals(value.toString())) {
                continue;
            }
            // "&" goes only before the second and later pairs, so skipped parameters leave no
            // empty separators.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value.toString());
        }
        return sb.toString();
    }
}
