/*
 * Shows a ticket-booking menu whose title comes from the launching intent's "title" extra.
 * onCreate inflates the layout, looks up the views in initView and then registers this activity as
 * the one click listener in setListener, which must run after initView because it uses the fields
 * initView fills. The bus, train and plane rows each open a web module through
 * ZjsyNetUtil.openH5Module with a fixed page address. The back button and the system back key both
 * log a "moduleOut" record keyed by the intent's "key" extra before the screen closes.
 */
package com.gardetia.haian.activities.sellticket;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.ZjsyNetUtil;

/**
 * 实 现 描 述：订票
 */
public class SellTicketActivity extends BaseActivity implements View.OnClickListener {

    // 显示产品名称
    private TextView text_title;
    // 返回主页
    private RelativeLayout btn_left;
    private RelativeLayout rel_explain;
    private RelativeLayout rel_train;
    private RelativeLayout rel_airplane;
    private RelativeLayout rel_bus;

    private static final int BUS_CODE = 1;
    private static final int TRAIN_CODE = 2;
    private static final int AIR_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellticket);
        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        // If the intent carries no "title" extra, getStringExtra returns null and the title view
        // shows no text.
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        rel_bus = (RelativeLayout) findViewById(R.id.rel_bus);
        rel_airplane = (RelativeLayout) findViewById(R.id.rel_airplane);
        rel_train = (RelativeLayout) findViewById(R.id.rel_train);
        rel_explain = (RelativeLayout) findViewById(R.id.rel_explain);
    }

    /**
     * 设置View监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        rel_explain.setOnClickListener(this);
        rel_train.setOnClickListener(this);
        rel_airplane.setOnClickListener(this);
        rel_bus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every registered view, so the view id picks the action; an id
        // without a case falls to default and nothing happens.
        switch (v.getId()) {
            /*
             * 返回主页
			 */
            case R.id.btn_left:
                // The exit record is written before finish so it is logged while the activity
                // still has its intent; onBackPressed writes the same record, so both ways out are
                // counted alike.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent()
                        .getStringExtra("key"), "");
                finish();
                break;

            case R.id.rel_bus:
                // 进入汽车票务
                ZjsyNetUtil.openH5Module(this, "",
                        "汽车票", "https://touch.qunar.com/h5/bus?bd_source=3w#");
                break;
            case R.id.rel_train:
                // 进入火车票务
                ZjsyNetUtil.openH5Module(this, "",
                        "火车票", "http://m.ctrip" +
                        ".com/webapp/train/?&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=H5B2Bonline&sourceid=2055&Popup=close&openapp=3");
                break;
            case R.id.rel_airplane:
                // 进入飞机票务
                ZjsyNetUtil.openH5Module(this, "",
                        "飞机票", "https://m.ctrip.com/html5/flight/swift/index?&allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=H5B2Bonline&sourceid=2055&Popup=close&openapp=3");
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-button branch of onClick, so leaving by the system back key is recorded
        // the same way before the default back handling closes the activity.
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra
                ("key"), "");
        super.onBackPressed();
    }
}
