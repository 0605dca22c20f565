/*
 * Parses a JSON response whose body Gson maps onto a class the caller supplies. When the result is
 * a CacheableEntity, it also records the data's source using getDataType. parseResponse must store
 * the class before calling parseJson, because Gson reads parseClass. The header and body are
 * written to fields, then copied into a ParseResponse1.
 */
package com.ixlavik.intelligenceportal.model;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

public class BaseParseResponse1 {
    protected Object responseBody;
    protected ResponseHeader responseHeader;
    @SuppressWarnings("rawtypes")
	private Class parseClass;

    @SuppressWarnings("rawtypes")
	public ParseResponse1 parseResponse(Object response, Class cls, int requestType,
            boolean checkCache) throws Exception {
        if (response != null) {
            String responseStr = (String) response;
            this.parseClass = cls;
            LogUtil.i("", "返回的报文为:retXml =" + responseStr);
            ParseResponse1 pr = new ParseResponse1();
            parseJson(responseStr);
            pr.setHeader(this.responseHeader);
            if (this.responseBody instanceof CacheableEntity) {
                // 标识数据来源
                ((CacheableEntity) this.responseBody).setCacheDataType(getDataType(checkCache,
                        requestType));
            }
            pr.setBody(this.responseBody);
            return pr;
        }
        return null;
    }

    private void parseJson(String jsonStr) throws Exception {
        JSONObject json = new JSONObject(jsonStr);
        this.responseHeader = ResponseHeader.parse(json.optJSONObject("header").toString());

        String txt = json.optString("body");
        // An empty or missing body skips Gson and leaves responseBody as it was. That is null on a
        // fresh instance, or the previous call's body on a reused one.
        if (txt != null && !txt.equals("")) {
            Gson gson = new Gson();
            this.responseBody = gson.fromJson(txt, parseClass);
        }

    }

    /**
     * checkCache为true时为缓存数据；请求类型为4时为网络数据；否则为使用缓存url的数据
     * 
     * @param checkCache
     * @param requestType
     * @return
     */
    public static int getDataType(boolean checkCache, int requestType) {
        if (checkCache) {
            return CacheableEntity.CACHE_DATA;
        } else if (requestType == 4) {
            return CacheableEntity.NET_DATA;
        } else {
            return CacheableEntity.CACHE_URL_DATA;
        }
    }
}
