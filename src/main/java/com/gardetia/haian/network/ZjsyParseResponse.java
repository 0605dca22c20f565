/*
 * Wraps one network reply for a numbered request type into a code, a message and a data payload,
 * and hands it to an Android Handler. The static factories build an instance: errorResponse keeps
 * the local error state, while successResponse parses the reply and posts it only when
 * TokenManger's check returns false. Parsing picks one of several JSON layouts by request type and
 * maps each layout's own success flag onto code 10000. Two request types then turn the data into
 * city model objects. Callers read the result through the getters once construction has returned.
 */
package com.gardetia.haian.network;

import android.os.Handler;

import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.model.main.city.CityInformation;

import java.util.Map;

import org.json.JSONObject;

public class ZjsyParseResponse extends BaseParseResponse {
    private String uuid;
    private Map requestMap;
    private HttpManager http;
    /**
     * Starts at the local error value. A reply whose success flag is not recognised, or whose
     * parsing throws, therefore still reports -100001 rather than success.
     */
    private int code = -100001; // code等于-100001表示本地错误码
    private String msg;
    private Object data;
    /**
     * Holds the JSON object the payload was read from: the body for header/body replies, and the
     * whole reply otherwise.
     */
    private JSONObject jsonObj;
    private int requestType;

    public int getRequestType() {
        return requestType;
    }

    /**
     * ZjsyParseResponse构造方法
     */
    public ZjsyParseResponse(int request, HttpManager http, Map parm, String uuid) {

        this.requestMap = parm;
        this.http = http;
        this.uuid = uuid;
        this.requestType = request;
        this.msg = "";
        this.data = null;
    }

    /**
     * ZjsyParseResponse构造方法
     */
    public ZjsyParseResponse(int what, HttpManager http, Object response, Map parm, String uuid) throws Exception {
        // The request type is set before parsing because parseResponse(Object) chooses its layout
        // from requestType.
        this(what, http, parm, uuid);
        requestType = what;
        // A null reply counts as a network failure and resets code, msg and data to the local
        // error state.
        if (response != null) {
            parseResponse(what, response);
        } else {
            networkError();
        }
    }

    /**
     * Builds an unparsed instance whose code stays -100001 and whose msg is empty. It always posts
     * that instance to the handler, with the request id as the message what.
     */
    public static ZjsyParseResponse errorResponse(Handler handler, int request, HttpManager http, Map parm, String uuid) {
        ZjsyParseResponse response = new ZjsyParseResponse(request, http, parm, uuid);
        handler.obtainMessage(request, response).sendToTarget();
        return response;
    }

    public static ZjsyParseResponse successResponse(Handler handler, int request, HttpManager http, Object obj, Map parm, String uuid)
            throws Exception {
        ZjsyParseResponse response = new ZjsyParseResponse(request, http, obj, parm, uuid);
        // The message is posted only when checkTokenValied returns false. Otherwise nothing is
        // sent here and the instance is just returned.
        if (!TokenManger.getInstance().checkTokenValied(response)) {
            handler.obtainMessage(request, response).sendToTarget();
        }
        return response;
    }

    public String getUuid() {
        return uuid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Map getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map requestMap) {
        this.requestMap = requestMap;
    }

    public HttpManager getHttp() {
        return http;
    }

    public void setHttp(HttpManager http) {
        this.http = http;
    }

    public ZjsyParseResponse parseResponse(int request, Object response) {
        // Any exception from parsing or model loading is printed and swallowed. The caller still
        // gets this instance, with whatever fields were set before the failure.
        try {
            parseResponse(response);
            switch (request) {
                case 100004:
                    // For 100004 the reply uses the result/message/data layout. Its data value is
                    // then replaced with a CityInformation loaded from it.
                    parseResponse(response);
                    data = parseInfomation(data);
                    break;
                case 100003:
                    // 100003 is in none of the explicit lists, so its data comes from the
                    // code/msg/data layout before being wrapped into a CityBanner.
                    parseResponse(response);
                    data = parseBanner(data);
                    break;
                default:
                    parseResponse(response);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public ZjsyParseResponse parseResponse(Object response) throws Exception {
        // A String reply is parsed into a JSONObject. Anything else is cast, so a reply that is
        // not a JSONObject throws ClassCastException.
        JSONObject json = new JSONObject();
        if (response instanceof String) {
            json = new JSONObject((String) response);
        } else {
            json = (JSONObject) response;
        }
        if (requestType == 100104 || requestType == 100103 || requestType == 100099 || requestType == 100098
                || requestType == 100089 || requestType == 100088 || requestType == 100087 || requestType == 100086
                || requestType == 100084 || requestType == 100082 || requestType == 100081 || requestType == 100080
                || requestType == 100079 || requestType == 100078 || requestType == 100077 || requestType == 100075
                || requestType == 100074 || requestType == 100073 || requestType == 100072 || requestType == 100071
                || requestType == 100070 || requestType == 100069 || requestType == 100068 || requestType == 100067
                || requestType == 100066 || requestType == 100065 || requestType == 100064 || requestType == 100063
                || requestType == 100062 || requestType == 100061 || requestType == 100060 || requestType == 100059
                || requestType == 100058 || requestType == 100057 || requestType == 100056 || requestType == 100055
                || requestType == 100054 || requestType == 100053 || requestType == 100052 || requestType == 100051
                || requestType == 100048 || requestType == 100050 || requestType == 100046 || requestType == 100045
                || requestType == 100044 || requestType == 100043 || requestType == 100042 || requestType == 100041
                || requestType == 100040 || requestType == 100039 || requestType == 100038 || requestType == 100037
                || requestType == 100034 || requestType == 100035 || requestType == 100036) {
            // Header/body layout. For example,
            // {'header':{'retStatus':'0'},'body':{'message':'ok'}} gives code 10000, msg 'ok' and
            // the whole body as data. A missing header or body throws JSONException.
            JSONObject JsonObjectItem = json.getJSONObject("header");
            JSONObject JsonObjectItem2 = json.getJSONObject("body");
            if ("0".equals(JsonObjectItem.optString("retStatus"))) {
                code = 10000;
            }
            msg = JsonObjectItem2.optString("message");
            data = JsonObjectItem2;
            jsonObj = JsonObjectItem2;
        } else if (requestType == 100004 || requestType == 100097 || requestType == 100096 || requestType == 100095
                || requestType == 100094 || requestType == 100093 || requestType == 100092 || requestType == 100025
                || requestType == 100076 || requestType == 100106 || requestType == 100093) {
            // Here success is the string '1' in result. For example, {'result':'1','data':[...]}
            // gives code 10000, and any other value leaves the local error code.
            if ("1".equals(json.optString("result"))) {
                code = 10000;
            }
            msg = json.optString("message");
            data = json.opt("data");
            jsonObj = json;
        } else if (requestType == 100028) {
            // Type 100028 has no success flag and is always treated as successful once it parses.
            code = 10000;
            msg = json.optString("message");
            data = json.opt("data");
            jsonObj = json;
        } else if (requestType == 100110
                || requestType == 100111
                || requestType == 100113) {
            // success is compared as text. Both a boolean true and the string 'true' count, since
            // optString renders the boolean as 'true'.
            if ("true".equals(json.optString("success"))) {
                code = 10000;
            }
            msg = json.optString("message");
            data = json.opt("data");
            jsonObj = json;
        } else {
            // The default layout copies the server's own code. For example,
            // {'code':10000,'msg':'ok','data':{}} yields code 10000, while a missing code yields
            // 0.
            code = json.optInt("code");
            msg = json.optString("msg");
            data = json.opt("data");
            jsonObj = json;
        }
        return this;
    }

    @Override
    public ZjsyParseResponse networkError() {
        // Restores the same state the fields hold before any parsing; used when no reply arrived.
        code = -100001;
        msg = "";
        data = null;
        return this;
    }

    /**
     * Loading is delegated to CityInformation.load, which receives the raw data object exactly as
     * it came from the reply.
     */
    public CityInformation parseInfomation(Object response) {
        CityInformation cityBean = new CityInformation();
        cityBean.load(response);
        return cityBean;
    }

    public CityBanner parseBanner(Object response) {
        CityBanner cityBean = new CityBanner();
        cityBean.load(response);
        return cityBean;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }
}
