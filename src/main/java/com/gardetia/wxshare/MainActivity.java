/*
 * Runs a demo screen whose three buttons each call a different ZjsyWxShare method. The sharer is
 * obtained through getInstance with this activity and an app id string. Storage read and write
 * permissions are requested on creation. Results of the link share and the image-and-text share
 * come back through a listener and are shown as toasts.
 */
package com.gardetia.wxshare;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.znmhshare_activity_main);
        // The permission dialog is asynchronous, so the buttons are wired up without waiting for
        // the user's answer, and request code 0 is checked nowhere in this class.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
        initViews();
    }

    private void initViews() {
        // All three buttons route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.btn_sharetext).setOnClickListener(this);
        findViewById(R.id.btn_shareimg).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view id that matches none of the three branches does nothing.
        if (view.getId() == R.id.btn_sharetext) {//分享文字
            ZjsyWxShare.getInstance(this,"YOUR_WECHAT_APP_ID").shareUrlWeichat("title", "content", "http://www.share-demo.example",
                    "http://www.share-demo.example/images/02.png", new ZjsyWxShare.ShareListener() {
                        @Override
                        public void onShare(boolean success, String msg) {
                            // The toast shows the success flag and message passed back to the
                            // listener.
                            Toast.makeText(MainActivity.this, "success:"+success+" msg:"+msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (view.getId() == R.id.btn_shareimg) {//分享图片
            // This call takes only the activity and no listener, so no toast follows it.
            ZjsyWxShare.getInstance(this,"YOUR_WECHAT_APP_ID").shareToWechat(this);
        } else if (view.getId() == R.id.btn_share) {//分享图文
            ZjsyWxShare.getInstance(this,"YOUR_WECHAT_APP_ID").wxShare("title", "content", "http://www.share-demo.example",
                    "https://pics5.baidu.com/feed/a8014c086e061d95115d134df73b62d663d9ca86.jpeg?token=3605d61c7dd518cf95322806f955f0d3", new ZjsyWxShare.ShareListener() {
                @Override
                public void onShare(boolean success, String msg) {
                    Toast.makeText(MainActivity.this, "success:"+success+" msg:"+msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
