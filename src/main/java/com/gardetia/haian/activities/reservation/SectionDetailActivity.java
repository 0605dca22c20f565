/*
 * Shows a department's description from intent extras: "title" in the header, a heading made from
 * "tv_title", the title and a fixed suffix, and "tv_content" as the body; the back button only
 * finishes.
 */
package com.gardetia.haian.activities.reservation;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

public class SectionDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_left;

    private TextView tv_title, tv_content;
    private TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_detail);
        initView();
        setListener();
    }

    private void initView() {

        String title = getIntent().getStringExtra("title");
        String tv_title = getIntent().getStringExtra("tv_title");
        String tv_content = getIntent().getStringExtra("tv_content");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(title);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing "tv_title" extra makes the heading start with "null", because string
        // concatenation turns a null String into that text.
        this.tv_title.setText(tv_title + title + "简介");
        this.tv_content = (TextView) findViewById(R.id.tv_content);
        this.tv_content.setText(tv_content);

        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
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
