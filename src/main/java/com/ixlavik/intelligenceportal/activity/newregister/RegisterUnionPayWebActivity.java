/*
 * Shows a bank-card real-name verification web page in a WebView and takes the user on to the next
 * registration step once the page reports success. It posts retParam from the launching intent as
 * the request body to the "bank_url" config value, or to a built-in default URL when that value is
 * absent. The page reports back through the JavaScript bridge "android" by calling
 * rnaRespCallBack. If authStatus is 1, the bridge starts RegisterOnLineFourthActivity with extras
 * from the launching intent. Otherwise it sends request 2710 with the name, phone and ID number,
 * and onPostHandle stores the returned account fields in ConstRegister and, unless retCode is "1"
 * or "2", posts the page again with the server's new retParam.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title.刷银行卡注册 : <BR>
 */
public class RegisterUnionPayWebActivity extends BaseActivity implements View.OnClickListener {

    private TextView        text_title; // 显示的标题
    private RelativeLayout  btn_left; // 返回按钮
    private WebSettings     webSettings;
    private RelativeLayout  relate;

    private WebView         webView;
    private String          url;
    /**
     * Body of the POST sent by postHttps. It comes from the launching intent first and is replaced
     * by the retParam of a successful request 2710 before the page is posted again.
     */
    private String          retParam;
    /**
     * Kept so the bridge callback can forward this intent's extras to the next activity.
     */
    private Intent          dataIntent;
    private LinearLayout    linearSomething, linearNothing;
    /**
     * Taken from the intent and sent as the parameters of request 2710; the name and ID number are
     * also saved into ConstRegister.
     */
    private String          edit_unionpay_name, edit_unionpay_tel, edit_unionpay_idnum;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.register_unionpay_web);
        // Uses the config entry only when the key exists and its value is non-null; otherwise the
        // built-in default URL is used.
        if (IpApplication.configMap.containsKey("bank_url") && IpApplication.configMap.get("bank_url").getValue() != null) {
            url = IpApplication.configMap.get("bank_url").getValue();
        } else {
            url = "https://203.0.113.10/xposp/onlineRna/rna!toRna.do?csmId=01&clientType=android";
        }
        // Intent extras must be read before loadUrl, because loadUrl ends in postHttps, which
        // encodes retParam.
        dataIntent = getIntent();
        retParam = dataIntent.getStringExtra("retParam");
        edit_unionpay_name = dataIntent.getStringExtra("edit_unionpay_name");
        edit_unionpay_tel = dataIntent.getStringExtra("edit_unionpay_tel");
        edit_unionpay_idnum = dataIntent.getStringExtra("edit_unionpay_idnum");
        initRes();
        loadUrl();
    }

    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        relate = (RelativeLayout) findViewById(R.id.relate);
        webView = (WebView) findViewById(R.id.webView);
        linearSomething = (LinearLayout) findViewById(R.id.linearSomething);
        linearNothing = (LinearLayout) findViewById(R.id.linearNothing);
        text_title.setText("银联实名认证");
        relate.addView(FlowLine.getView(this, 3, 2,
            FlowLineMessage.getInstance().getChinaUniconMessage()));
        btn_left.setOnClickListener(this);
    }

    /**
     * Settings, clients and the bridge are all set up before postHttps is called last, so the
     * "android" object is already registered when the page loads.
     */
    private void loadUrl() {
        webSettings = webView.getSettings();
        //设置WebView是否允许执行javaScript脚本，默认false不允许。  
        webSettings.setJavaScriptEnabled(true);
        // 支持插件  
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //允许访问文件  
        webSettings.setAllowFileAccess(true);
        // 自适应屏幕  

        webSettings.setLoadWithOverviewMode(true);
        // 支持JS打开窗口  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebChromeClient类  
        webView.setWebChromeClient(new WebChromeClient());
        // 设置WebViewClient类  
        webView.setWebViewClient(new WebViewClient() {

            /** 
             * 重写错误页面处理 
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
                // A load error swaps the content view for the empty-state view.
                linearNothing.setVisibility(View.VISIBLE);
                linearSomething.setVisibility(View.GONE);
            }

            /** 
             * SSL错误处理，交由系统默认处理 
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calls the default WebViewClient behaviour, which cancels the load when the
                // certificate has an error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // 设置data参数到JavaScript中  
        // 格式：webView.addJavascriptInterface(new JsObject(), "objName")  
        // 在js中调用window.objName.methodName(parameterValues)  
        // objName为调用js方法的js对象名  
        //  methodName为调用js的具体方法名  
        //   parameterValues为调用js的具体方法的参数  
        webView.addJavascriptInterface(new JavascriptInterface(RegisterUnionPayWebActivity.this),
            "android");
        postHttps();
    }

    private void postHttps() {
        // Queued on the WebView so the load runs on the UI thread; onPostHandle calls this again
        // to reload the page with a new retParam.
        webView.post(new Runnable() {
            public void run() {
                try {
                    // Sends the UTF-8 bytes of retParam as the body of a POST to url.
                    webView.postUrl(url, retParam.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the progress dialog and sends request 2710 with bindType "13"; HttpManger returns the
     * result through mHandler to onPostHandle.
     */
    private void sendQueryBankRecord() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        IpApplication.getInstance().setUserId(edit_unionpay_tel);
        Map<String, String> params = new HashMap<String, String>();
        params.put("bindType", "13");
        params.put("username", edit_unionpay_name);
        params.put("phone", edit_unionpay_tel);
        params.put("idnumber", edit_unionpay_idnum);
        HttpManger httpRequest = new HttpManger(RegisterUnionPayWebActivity.this,
            mHandler, RegisterUnionPayWebActivity.this);
        httpRequest.httpRequest(2710, params);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostHandle(int requestCode, Object result, boolean isSuccess,
        int errorCode, String errorMessage) {
        super.onPostHandle(requestCode, result, isSuccess, errorCode, errorMessage);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // On success, only request 2710 with errorCode 0 is handled; any other code or non-zero
        // errorCode does nothing beyond closing the dialog.
        if (isSuccess) {
            switch (requestCode) {
                case 2710: //查询绑定记录
                    if (errorCode == 0) {
                        JSONObject json = (JSONObject) result;

                        // These ConstRegister fields are saved before retCode is checked, so they
                        // are stored even when registration is refused with "1" or "2".
                        ConstRegister.getInstance(this).setUserName(edit_unionpay_name);
                        ConstRegister.getInstance(this).setBindingAccount(
                            json.optString("bindingAccount"));
                        ConstRegister.getInstance(this).setBindingPassword(
                            json.optString("bindingPassword"));
                        ConstRegister.getInstance(this).setIdNumber(edit_unionpay_idnum);
                        ConstRegister.getInstance(this).setCitizenCard(
                            json.optString("citizenCard"));
                        String resultBack = json.optString("retCode");
                        if ("1".equals(resultBack)) {
                            // 账号已经被注册
                            Toast.makeText(RegisterUnionPayWebActivity.this, "账号已经被注册", 1).show();
                        } else if ("2".equals(resultBack)) {
                            //同一身份证一天只能最多注册3次
                            Toast.makeText(RegisterUnionPayWebActivity.this,
                                "同一身份证一天只能最多注册3次", 1).show();
                        } else {
                            // Any other retCode, including "" when the key is missing (optString),
                            // reloads the page with the returned retParam.
                            retParam = json.optString("retParam");
                            postHttps();
                        }
                    }
                    break;
            }
        } else {
            // A failed request 2710 closes this screen, and then the server message, or a network
            // error prompt when the message is empty, is shown.
            if (requestCode == 2710) {
                finish();
            }
            if (errorMessage != null && !"".equals(errorMessage)) {
                Toast.makeText(RegisterUnionPayWebActivity.this, errorMessage, 1).show();
            } else {
                NetworkUtils.showNetWorkError(RegisterUnionPayWebActivity.this);
            }
        }
    }

    /**
     * Methods of this object are exposed to page script under the name "android".
     */
    class JavascriptInterface {

        private final Activity context;

        /** Instantiate the interface and set the context */
        public JavascriptInterface(Activity c) {

            context = c;
        }

        /**
         * Methods need this annotation to be callable from JavaScript on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void rnaRespCallBack(String args) {
            try {
                // Removes the first and last characters and then every backslash. For example,
                // "{\"authStatus\":1}" enclosed in quotes becomes {"authStatus":1}.
                args = args.substring(1, args.length() - 1);
                JSONObject json = new JSONObject(args.replaceAll("\\\\", ""));
                // optInt gives 0 when authStatus is missing, so such a reply takes the failure
                // branch.
                int authStatus = json.optInt("authStatus");
                String resultMsg = json.optString("resultMsg");
                // On success, four extras from the launching intent are forwarded; this activity
                // is not finished here.
                if (authStatus == 1) {
                    Intent intent = new Intent(RegisterUnionPayWebActivity.this,
                        RegisterOnLineFourthActivity.class);
                    intent.putExtra("register_type",
                        dataIntent.getIntExtra("register_type", 0));
                    intent.putExtra("register_tel", dataIntent.getStringExtra("register_tel"));
                    intent.putExtra("register_bind_type",
                        dataIntent.getStringExtra("register_bind_type"));
                    intent.putExtra("partnerFlowNo", dataIntent.getStringExtra("partnerFlowNo"));
                    startActivity(intent);
                } else {
                    // On failure, the binding record is queried and the page's resultMsg is shown
                    // as a long toast.
                    sendQueryBankRecord();
                    Toast.makeText(RegisterUnionPayWebActivity.this, resultMsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }
}
