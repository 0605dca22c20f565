package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Opens a module's web page. Extras: "url" the page, "title" the name for the title bar (the
 * page's own title when empty), "key" the module's menu key. The back key steps back through the
 * page's history before it closes the screen.
 * Also parses a link's query parameters (parasParams/getParam), e.g. for QR codes.
 */
public class MoudleWebActivity extends BaseActivity {

    private static final String TAG_WEB = "moudle_web";

    private MoudleWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moudle_web_activity);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(TAG_WEB);
        if (existing instanceof MoudleWebFragment) {
            webFragment = (MoudleWebFragment) existing;
        } else {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            String key = getIntent().getStringExtra("key");
            webFragment = MoudleWebFragment.newInstance(url == null ? "" : url,
                    title == null ? "" : title, key == null ? "" : key, true, true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.moudle_web_container, webFragment, TAG_WEB)
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The query parameters of url (the part after "?", up to a "#"), URL-decoded, in order. A
     * parameter without "=" has the value "". A url without query gives an empty list.
     */
    public static ArrayList<WebParam> parasParams(String url) {
        ArrayList<WebParam> list = new ArrayList<WebParam>();
        if (url == null) {
            return list;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return list;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            list.add(new WebParam(decode(name), decode(value)));
        }
        return list;
    }

    /**
     * The first parameter named name, or null when there is none.
     */
    public static WebParam getParam(ArrayList<WebParam> list, String name) {
        if (list == null || name == null) {
            return null;
        }
        for (WebParam param : list) {
            if (name.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return Uri.decode(s);
        }
    }

    /**
     * One query parameter of a link.
     */
    public static class WebParam {
        private String name;
        private String value;

        public WebParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
