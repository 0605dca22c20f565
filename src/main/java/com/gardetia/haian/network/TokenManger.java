package com.gardetia.haian.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.utils.MD5;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Access-token keeper. A reply that says the token has expired is held back from its caller; the
 * token is refreshed once with the stored refresh token (100100, oauth/token,
 * grant_type=refresh_token) and every held request is then sent again, so its caller receives
 * the answer of the repeated request. When the refresh fails the session is over: the held
 * requests are dropped and the user is logged out.
 */
public class TokenManger {

    /**
     * Reply code (the "code" field) of a request sent with an expired or unknown access token.
     * Same value as the legacy protocol's retStatus for an expired token (TokenOper.TOKEN_STATUS).
     */
    public static final int CODE_TOKEN_INVALID = 99;

    private static final int REQUEST_LOGIN = 100002;
    private static final int REQUEST_REFRESH = 100100;
    /**
     * A request that meets an expired token again this soon after a successful refresh is handed
     * to its caller, so a token the server keeps refusing cannot start refresh after refresh.
     */
    private static final long REFRESH_GRACE_MS = 10 * 1000;

    private static TokenManger instance;

    /** Requests waiting for the new token. */
    private final List<TokenItem> tokenItemList = new ArrayList<TokenItem>();
    private boolean refreshing = false;
    private long lastRefreshTime = 0;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_REFRESH && msg.obj instanceof ZjsyParseResponse) {
                onRefreshReply((ZjsyParseResponse) msg.obj);
            }
        }
    };

    private TokenManger() {
    }

    public static synchronized TokenManger getInstance() {
        if (instance == null) {
            instance = new TokenManger();
        }
        return instance;
    }

    /**
     * Called for every reply before it is delivered (on the request's worker thread).
     *
     * @return true when the reply was taken over because the token had expired; the caller then
     * gets the reply of the repeated request instead. false: deliver the reply as it is.
     */
    public boolean checkTokenValied(ZjsyParseResponse response) {
        if (response == null || response.getCode() != CODE_TOKEN_INVALID) {
            return false;
        }
        int requestType = response.getRequestType();
        if (requestType == REQUEST_LOGIN || requestType == REQUEST_REFRESH
                || response.getHttp() == null) {
            return false;
        }
        ZjsyApplication app = ZjsyApplication.getInstance();
        if (app == null || "".equals(ZjsyDataDictionary.getInstance(app)
                .getDataDictionary("user_refreshToken"))) {
            return false;
        }
        synchronized (this) {
            if (!refreshing && System.currentTimeMillis() - lastRefreshTime < REFRESH_GRACE_MS) {
                return false;
            }
            tokenItemList.add(new TokenItem(requestType, response.getRequestMap(), response.getHttp()));
            if (!refreshing) {
                refreshing = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestRefreshToken();
                    }
                });
            }
        }
        return true;
    }

    /**
     * Drops the held requests (logout, change of user).
     */
    public synchronized void clearTokenItemList() {
        tokenItemList.clear();
        refreshing = false;
    }

    private void requestRefreshToken() {
        ZjsyApplication app = ZjsyApplication.getInstance();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("client_id", "YOUR_CLIENT_ID");
        mapParam.put("client_secret", "YOUR_CLIENT_SECRET");
        mapParam.put("grant_type", "refresh_token");
        mapParam.put("refresh_token", ZjsyDataDictionary.getInstance(app)
                .getDataDictionary("user_refreshToken"));
        mapParam.put("t", VolleyUtil.getDate());
        mapParam.put("sign_type", "md5");
        mapParam.put("sign", MD5.getMD5(ParamUtils.getSign(mapParam)));
        new HttpManager(app, handler).httpRequest(REQUEST_REFRESH, mapParam);
    }

    private void onRefreshReply(ZjsyParseResponse response) {
        List<TokenItem> items;
        synchronized (this) {
            if (!refreshing) {
                // cleared by a logout while the refresh was on its way
                return;
            }
            items = new ArrayList<TokenItem>(tokenItemList);
            tokenItemList.clear();
            refreshing = false;
        }
        JSONObject json = response.getJsonObj();
        JSONObject body = json == null ? null : json.optJSONObject("body");
        if (response.getCode() == 10000 && body != null
                && !"".equals(body.optString("accessToken"))) {
            saveToken(body);
            synchronized (this) {
                lastRefreshTime = System.currentTimeMillis();
            }
            for (TokenItem item : items) {
                item.http.httpRequest(item.requestType, item.requestMap);
            }
        } else {
            ZjsyApplication app = ZjsyApplication.getInstance();
            Toast.makeText(app, app.getString(R.string.token_lose_tip), Toast.LENGTH_SHORT).show();
            app.logOut();
        }
    }

    private void saveToken(JSONObject body) {
        ZjsyDataDictionary dictionary = ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance());
        dictionary.saveDataDictionary("user_accessToken", body.optString("accessToken"));
        if (!"".equals(body.optString("openid"))) {
            dictionary.saveDataDictionary("user_openid", body.optString("openid"));
        }
        if (!"".equals(body.optString("expire"))) {
            dictionary.saveDataDictionary("user_expire", body.optString("expire"));
        }
        if (!"".equals(body.optString("tokenType"))) {
            dictionary.saveDataDictionary("user_tokenType", body.optString("tokenType"));
        }
        if (!"".equals(body.optString("refreshToken"))) {
            dictionary.saveDataDictionary("user_refreshToken", body.optString("refreshToken"));
        }
    }

    /**
     * A request held back until the token is refreshed.
     */
    private static class TokenItem {
        final int requestType;
        final Map requestMap;
        final HttpManager http;

        TokenItem(int requestType, Map requestMap, HttpManager http) {
            this.requestType = requestType;
            this.requestMap = requestMap;
            this.http = http;
        }
    }
}
