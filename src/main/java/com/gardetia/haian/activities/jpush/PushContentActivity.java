/*
 * Shows the content of a pushed message. onCreate inflates the layout, looks up the views, wires
 * the back button and then fills the text views from the launching Intent's string extras "t",
 * "ct" and "c".
 */
package com.gardetia.haian.activities.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

public class PushContentActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private TextView tv_t;
    private TextView tv_c;
    private TextView tv_ct;
    private RelativeLayout btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushcontent);
        // Views must be looked up first, because setListener and setData dereference the fields
        // these calls assign.
        initView();
        setListener();
        setData();
    }

    private void initView() {
        text_title = findViewById(R.id.text_title);
        tv_t = findViewById(R.id.tv_t);
        tv_c = findViewById(R.id.tv_c);
        tv_ct = findViewById(R.id.tv_ct);
        btn_left = findViewById(R.id.btn_left);
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
    }

    private void setData() {
        Intent intent = getIntent();
        // The "t" extra is shown twice, in the title bar and in the body title view. A missing
        // extra gives null, and a TextView shows null as empty text.
        text_title.setText(intent.getStringExtra("t"));
        tv_t.setText(intent.getStringExtra("t"));
        tv_ct.setText(intent.getStringExtra("ct"));
        tv_c.setText(intent.getStringExtra("c"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
