/*
 * Shows one booked appointment from the ResSuccessInfo in the "resSuccessInfo" extra: department,
 * hospital, time range, and the booking code as text and as a QR image. It also lets the user
 * cancel the booking. The "is_finish" extra decides whether img_qcode or the cancel button is
 * shown. Cancelling asks for confirmation, then sends request 100056 with the booking's fields,
 * and a successful reply closes the screen with result code 3. Leaving by back or the header
 * button returns result code 2, so the caller can tell a cancellation from a plain exit.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.CreateQRCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReservationSuccessActivity extends BaseActivity implements View.OnClickListener {

    private HttpManager http;

    private RelativeLayout btn_left;

    private TextView text_title;
    private TextView tv_section, tv_hospital, tv_time, tv_code;
    private ImageView img_head, img_qcode, img_qr;
    private Button btn_cancel;
    private Gson gson;
    private ImageLoader imageLoader;

    /**
     * Read once in initView; every later method reads from it, so the activity needs this extra to
     * be present.
     */
    private com.gardetia.haian.model.main.city.reservation.ResSuccessInfo resSuccessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_success);
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
    }

    /**
     * resSuccessInfo must be read before setBaseInfo, which runs at the end here and uses it to
     * fill the views.
     */
    private void initView() {
        gson = new Gson();
        resSuccessInfo = (com.gardetia.haian.model.main.city.reservation.ResSuccessInfo) getIntent().getSerializableExtra("resSuccessInfo");

        text_title = (TextView) findViewById(R.id.text_title);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_code = (TextView) findViewById(R.id.tv_code);

        img_head = (ImageView) findViewById(R.id.img_head);
        img_qcode = (ImageView) findViewById(R.id.img_qcode);
        img_qr = (ImageView) findViewById(R.id.img_qr);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        setBaseInfo();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void setBaseInfo() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        String title = getIntent().getStringExtra("title");
        text_title.setText(title);
        tv_section.setText(resSuccessInfo.getSection());
        tv_hospital.setText(resSuccessInfo.getHospital());

        // tv_code shows the code as received, while the QR image uses a fixed fallback string when
        // the code is null or empty; a null code shows as the text "null".
        String code = resSuccessInfo.getCodeImg();

        tv_code.setText("" + code);

        BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        if (code != null && !"".equals(code) && code.length() >= 1) {
        } else {
            code = "测试1234";
        }
        // The QR image encodes the booking code, or the fallback.
        Bitmap qr = CreateQRCode.createImage("" + code);

        img_qr.setImageBitmap(qr);

        tv_time.setText(changeTime(resSuccessInfo.getStartTime(), resSuccessInfo.getEndTime()));

        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reservation_list_icon)       //设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.reservation_list_icon)          //设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.reservation_list_icon)     //设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // While the image loads, if it fails, or if the "img_pic" extra is null or empty, the
        // default list icon is shown.
        imageLoader.displayImage(getIntent().getStringExtra("img_pic"), img_head, options);
        // Defaults to false, so without the extra the cancel button is shown.
        boolean is_finish = getIntent().getBooleanExtra("is_finish", false);
        if (is_finish) {
            img_qcode.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space in the layout, and setClickable(false) blocks
            // clicks as well.
            btn_cancel.setVisibility(View.INVISIBLE);
            btn_cancel.setClickable(false);
        } else {
            img_qcode.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses both times as "yyyy-MM-dd HH:mm" and builds "date weekday AM/PM start~end" in the
     * default locale; times of 09:30 and 11:00 end the string with "9:30~11:00". If parsing fails,
     * the parts not yet set stay empty, so a bad end time gives a string ending in "~".
     */
    private String changeTime(String start_time, String end_time) {
        String section = "", start = "", end = "", mmt = "";

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The trailing space separates the AM/PM marker from the start time that follows.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd E a ");

        SimpleDateFormat format4 = new SimpleDateFormat("H:mm");
        try {
            section = format2.format(format1.parse(start_time));
            start = format4.format( format1.parse(start_time));
            end = format4.format( format1.parse(end_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mmt = section + start + "~"+ end;
        return mmt;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                Intent intent = new Intent();
                // Result 2 means a plain exit; result 3 is returned only after a successful
                // cancellation.
                setResult(2, intent);
                finish();
                break;
            case R.id.btn_cancel:
                cancelreservationdialog();
                break;
        }
    }

    /**
     * Only the confirm button sends the request; doCancel does nothing here.
     */
    private void cancelreservationdialog() {
        CustomDialog dialog;
        dialog = new CustomDialog(ReservationSuccessActivity.this, "提示", "是否取消预约？", "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                getcancelAppointment();
            }

            @Override
            public void doCancel() {
            }
        });
    }

    /**
     * The doctor fields are sent empty and the rest come from resSuccessInfo; the wait dialog is
     * dismissed in onPostHandle.
     */
    private void getcancelAppointment() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("hospitalId", resSuccessInfo.getHospitalId());
        map.put("hospitalName", resSuccessInfo.getHospital());
        map.put("sectionId", resSuccessInfo.getSectionId());
        map.put("sectionName", resSuccessInfo.getSection());
        map.put("doctorId", "");
        map.put("doctorName", "");
        map.put("patientCard", resSuccessInfo.getPatientCard());
        map.put("patientName", resSuccessInfo.getPatientName());
        map.put("startTime", resSuccessInfo.getStartTime());
        map.put("endTime", resSuccessInfo.getEndTime());
        http.httpRequest(100056, map);
        showWaitDialog(true);
    }

    @Override
    protected void onPostHandle(int what, Object obj, int httpcode, String errorinfo) {
        super.onPostHandle(what, obj, httpcode, errorinfo);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(httpcode)) {
            if (what == 100056) {
                JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) obj).getData();

                // Only "1" counts as cancelled; anything else, including a missing key (optString
                // gives ""), shows the failure toast and keeps the screen open.
                String result = jsonObject.optString("result");
                if ("1".equals(result)) {
                    Toast.makeText(this, "已取消预约", Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    setResult(3, data);
                    finish();
                } else {
                    Toast.makeText(this, "取消预约失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (what == 100056) {
                Toast.makeText(this, "取消预约失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(2, intent);
        super.onBackPressed();
    }

}
