/*
 * Lists the scan records of the QR code whose id arrives in the "qrId" intent extra, loading them
 * in pages of 30. sendQueryQrUse sends request 2933 through HttpManger, and the response comes
 * back in onPostHandle, which passes successful results to showData. showData appends each page to
 * listRecord. A footer view then acts either as a "load more" button or as an all-loaded note.
 * Tapping the footer removes it and requests the next page.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.adapter.personalcenter.ScanRecordAdapter;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecord;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecordList;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    private RelativeLayout btn_left;
    private ListView listView;
    private View moreView;
    private TextView bt;
    /**
     * Holds the number of records loaded so far. It also drives the next request's index and the
     * row scrolled to after a page arrives.
     */
    private int curIndex;
    private HttpManger httpManger;
    private List<ScanRecord> listRecord;
    private ScanRecordAdapter scanRecordAdapter;
    /**
     * 二维码ID
     */
    private String qrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_scan_record);
        qrId = getIntent().getStringExtra("qrId");
        httpManger = new HttpManger(this, mHandler, this);
        listRecord = new ArrayList<ScanRecord>();
        initRes();
        sendQueryQrUse();
    }

    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        listView = (ListView) findViewById(R.id.listViewRecord);
        text_title.setText("扫码记录");
        btn_left.setOnClickListener(this);

        // The footer is inflated once and reused on every add and remove; its hint text view, bt,
        // is also the tap target.
        moreView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        bt.setTextColor(getResources().getColor(R.color.mecolor));

        bt.setOnClickListener(this);

        // Starting at 0 makes the first request ask for index 1.
        curIndex = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.xlistview_footer_hint_textview:
            // A tap is ignored once the footer shows the all-loaded text. The footer is removed
            // first because showData, or a failed request, adds it again, so only one footer remains.
            if (!bt.getText().equals(getResources().getString(R.string.more_load_all))) {
                listView.removeFooterView(moreView);
                sendQueryQrUse();
            }
            break;
        }
    }

    private void sendQueryQrUse() {
        // The loading popup is shown only if it exists and is not already visible.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("qrId", qrId);
        param.put("size", String.valueOf(30));
        // index is curIndex + 1: 1 for the first request, 31 after a full first page of 30.
        param.put("index", String.valueOf(curIndex + 1));
        param.put("userId", IpApplication.getInstance().getUserId_2());
        httpManger.httpRequest(2933, param);
    }

    @Override
    protected void onPostHandle(int type, Object data, boolean result, int operType, String message) {
        super.onPostHandle(type, data, result, operType, message);
        // Each response, success or failure, closes the loading popup.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (result) {
            if (type == 2933) {
                showData(data);
            }
        } else {
            if (message != null && !"".equals(message)) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                NetworkUtils.showNetWorkError(this);
            }
            // After a failed page request the footer is put back only if absent, so the user can
            // tap it to retry without two footers appearing.
            if (type == 2933 && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(moreView);
            }
        }
    }

    private void showData(Object data) {
        ScanRecordList scanRecords = (ScanRecordList) data;
        List<ScanRecord> records = scanRecords.getResp();
        listRecord.addAll(records);
        // A page of 30 or more suggests more data and shows the normal "load more" hint. A shorter
        // page shows the all-loaded text, which makes onClick ignore later taps.
        if (records.size() >= 30) {
            listView.addFooterView(moreView);
            bt.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
        } else {
            listView.addFooterView(moreView);
            bt.setText(getResources().getString(R.string.more_load_all));
        }
        // The adapter is rebuilt over the whole accumulated list for every page.
        scanRecordAdapter = new ScanRecordAdapter(this, listRecord);
        listView.setAdapter(scanRecordAdapter);
        // Selecting the old curIndex scrolls to the first new row: after a first page of 30, the
        // second page selects position 30.
        listView.setSelection(curIndex);
        curIndex = listRecord.size();
    }
}
