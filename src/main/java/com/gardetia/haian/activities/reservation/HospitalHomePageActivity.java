/*
 * Shows one hospital's home page. The name, title and head image come from the launching intent,
 * and a request with flag 100062 fetches the address, remark, doctors, sections and phone numbers.
 * onPostHandle parses that reply into lists and hands each list to its own adapter. onCreate must
 * create the HttpManager before getHospitalInfo sends the request, and initView must find the
 * views before setListener and before any reply uses them. Item clicks read doctorList,
 * sectionList and phone_list by position. Tapping a phone number asks for confirmation and the
 * CALL_PHONE permission before dialing.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.reservation.DoctorAdapter;
import com.gardetia.haian.adapters.main.reservation.SectionAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.DoctorBean;
import com.gardetia.haian.model.main.city.reservation.SectionBean;
import com.gardetia.haian.model.main.city.reservation.SectionInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.view.ExpandableTextView;
import com.gardetia.haian.utils.view.MyListView;
import com.gardetia.haian.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：医院首页
 */

public class HospitalHomePageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 医院名
     */
    private TextView tv_h_name;

    /**
     * Turns the DOCTOR_LIST and SECTION_LIST JSON arrays into bean lists in onPostHandle.
     */
    private Gson gson;

    /**
     * Built with mHandler in onCreate; replies to its requests come back through onPostHandle with
     * the request's flag.
     */
    private HttpManager http;

    // 顶部title
    private String title;

    // 标题
    private TextView text_title;

    // 返回按钮
    private RelativeLayout btn_left;

    //医院地址
    private TextView tv_address;

    //医院介绍
    private ExpandableTextView etv;

    // 选择医院显示按钮
    private Button btn_finish;

    // 医院头像
    private ImageView img_head;

    /**
     * Shared loader instance; it is initialized in initView before setBaseInfo displays the head
     * image.
     */
    private ImageLoader imageLoader;

    // 医院科室
    private List<SectionInfo> sectionInfoList;

    //坐诊医生
    private MyListView lv_doctor;

    /**
     * Created on the first call to setDoctorList; later calls only notify it.
     */
    private DoctorAdapter doctorAdapter;

    /**
     * Reassigned from each parsed reply; onItemClick reads the tapped doctor from it by position.
     */
    private List<DoctorBean> doctorList;

    //科室列表
    private MyGridView my_gridview;

    /**
     * Starts as the empty list from initView and is replaced from SECTION_LIST; the "more" button
     * passes it whole to MoreSectionActivity.
     */
    private List<SectionBean> sectionList;

    private SectionAdapter sectionAdapter;

    //联系方式
    private MyGridView gridview_phone;

    /**
     * Created only when the reply carries a non-blank HOSPITAL_MOBILE, so it can stay null.
     */
    private PhoneAdapter phoneAdapter;

    //医院信息
    private RelativeLayout rel_hospotal_home;

    //科室更多按钮
    private LinearLayout lin_more_section;

    //电话列表
    private String[] phone_list;

    /**
     * Builds the screen from the intent first, then starts the network load whose reply fills the
     * rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_homepage);
        // Must exist before getHospitalInfo runs, since that method sends its request through this
        // object.
        http = new HttpManager(this, mHandler);
        // Finds the views and fills intent-based fields; setListener relies on these views being
        // non-null.
        initView();
        setListener();
        /* 获取医院信息 */
        getHospitalInfo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        gson = new Gson();
        sectionInfoList = new ArrayList<>();
        // Replaces the empty list just created; if the extra is absent this becomes null, which
        // setBaseInfo checks for.
        sectionInfoList = (List<SectionInfo>) this.getIntent().getSerializableExtra("sectionInfoList");
        doctorList = new ArrayList<>();
        sectionList = new ArrayList<>();

        tv_h_name = (TextView) findViewById(R.id.tv_h_name);
        text_title = (TextView) findViewById(R.id.text_title);
        tv_address = (TextView) findViewById(R.id.tv_address);
        etv = (ExpandableTextView) findViewById(R.id.etv);
        img_head = (ImageView) findViewById(R.id.img_head);
        lv_doctor = (MyListView) findViewById(R.id.lv_doctor);
        my_gridview = (MyGridView) findViewById(R.id.my_gridview);
        gridview_phone = (MyGridView) findViewById(R.id.gridview_phone);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        rel_hospotal_home = (RelativeLayout) findViewById(R.id.rel_hospotal_home);
        lin_more_section = (LinearLayout) findViewById(R.id.lin_more_section);

        imageLoader = ImageLoader.getInstance();
        // Initializes the loader with the default configuration before setBaseInfo asks it to
        // display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(HospitalHomePageActivity.this));

        // Runs last because it needs btn_finish, img_head and the initialized imageLoader.
        setBaseInfo();
    }

    /**
     * 设置监听
     */
    private void setListener() {

        btn_left.setOnClickListener(this);
        lin_more_section.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        lv_doctor.setOnItemClickListener(this);
        my_gridview.setOnItemClickListener(this);
        gridview_phone.setOnItemClickListener(this);
    }

    /**
     * 设置基础信息
     */
    private void setBaseInfo() {
        // The finish button shows only when the caller passed a non-empty sectionInfoList; a null
        // or empty list hides it.
        if (sectionInfoList != null && sectionInfoList.size() > 0) {
            btn_finish.setVisibility(View.VISIBLE);
        } else {
            btn_finish.setVisibility(View.GONE);
        }
        title = this.getIntent().getStringExtra("title");
        // 设置展示图片及缓存
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reservation_list_icon)
                .showImageOnFail(R.drawable.reservation_list_icon)
                .showImageForEmptyUri(R.drawable.reservation_list_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The URL comes from the "img_pic" extra; the reservation icon shows while loading, on
        // failure, or when the URI is empty.
        imageLoader.displayImage(this.getIntent().getStringExtra("img_pic"), img_head, options);
        text_title.setText(title);
        // The header title and the hospital name both show the same "title" extra.
        tv_h_name.setText(title);
    }

    /**
     * 获取医院介绍信息
     */
    private void getHospitalInfo() {
        Map<String, String> params = new HashMap<>();
        // The hospitalId extra goes out under flag 100062, and that flag selects the matching case
        // in onPostHandle.
        params.put("hospitalId", this.getIntent().getStringExtra("hospitalId"));
        http.httpRequest(100062, params);
        // The wait dialog stays up until onPostHandle dismisses it on the reply.
        showWaitDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The finish button closes the page just as the back button does.
            case R.id.btn_finish:
                finish();
                break;
            case R.id.lin_more_section:
                //跳转具体的科室列表
                Bundle bundle = new Bundle();
                Intent intent = new Intent(HospitalHomePageActivity.this, MoreSectionActivity.class);
                // Before the reply arrives this is the empty list, so the next screen shows no
                // sections.
                bundle.putSerializable("sectionList", (Serializable) sectionList);
                intent.putExtra("title", "科室介绍");
                intent.putExtra("tv_title", title);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int flag, Object msg, int result, String resultNote) {
        super.onPostHandle(flag, msg, result, resultNote);
        // Dismisses the dialog before checking the result, so it also closes on a failed request.
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(result)) {
            switch (flag) {
                case 100062:
                    JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) msg).getData();
                    try {
                        // The hospital block becomes visible only after a successful reply for
                        // this flag.
                        rel_hospotal_home.setVisibility(View.VISIBLE);
                        JSONObject hospitalInfo = jsonObject.getJSONObject("hospitalInfo");
                        // optString yields an empty string when the key is missing, so the blank
                        // check below skips the phone grid.
                        String phone_h = hospitalInfo.optString("HOSPITAL_MOBILE");
                        tv_address.setText(hospitalInfo.optString("HOSPITAL_ADDRESS"));
                        etv.setText(hospitalInfo.optString("HOSPITAL_REMARK"));
                        // getJSONArray throws if either array is missing; the catch then skips the
                        // doctor, section and phone setup, while the address and remark are
                        // already set.
                        JSONArray DOCTOR_LIST = hospitalInfo.getJSONArray("DOCTOR_LIST");
                        JSONArray SECTION_LIST = hospitalInfo.getJSONArray("SECTION_LIST");
                        doctorList = gson.fromJson(DOCTOR_LIST.toString(), new TypeToken<List<DoctorBean>>() {
                        }.getType());
                        sectionList = gson.fromJson(SECTION_LIST.toString(), new TypeToken<List<SectionBean>>() {
                        }.getType());
                        // A number string such as "a,b" splits into two entries; a blank string
                        // leaves phone_list null and builds no phone grid.
                        if (!"".equals(phone_h.trim())) {
                            phone_list = phone_h.split(",");
                            setPhoneList(phone_list);
                        }
                        setDoctorList(doctorList);
                        setSectionList(sectionList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * 展示医生
     */
    private void setDoctorList(List<DoctorBean> doctorList) {
        // The first call builds the adapter around the list it is given; later calls only call
        // notifyDataSetChanged on that adapter.
        if (doctorAdapter == null) {
            doctorAdapter = new DoctorAdapter(this, doctorList);
            lv_doctor.setAdapter(doctorAdapter);
        } else {
            doctorAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 展示科室
     */
    private void setSectionList(List<SectionBean> sectionList) {
        // Follows the same create-once, then notify pattern as setDoctorList.
        if (sectionAdapter == null) {
            sectionAdapter = new SectionAdapter(this, sectionList);
            my_gridview.setAdapter(sectionAdapter);
        } else {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示电话
     */
    private void setPhoneList(String[] phone_list) {
        // Follows the same create-once, then notify pattern as the doctor and section lists.
        if (phoneAdapter == null) {
            phoneAdapter = new PhoneAdapter(this, phone_list);
            gridview_phone.setAdapter(phoneAdapter);
        } else {
            phoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves three views, so it dispatches on the id of the view that was clicked.
        switch (parent.getId()) {
            case R.id.lv_doctor:
                Intent intent = new Intent(HospitalHomePageActivity.this, ProduceDoctorActivity.class);
                // putExtra accepts the bean only as a Serializable or Parcelable, so DoctorBean
                // must be one of them.
                intent.putExtra("doctorbean", doctorList.get(position));
                intent.putExtra("title", "医生介绍");
                startActivity(intent);
                break;
            case R.id.my_gridview:
                Intent intent2 = new Intent(HospitalHomePageActivity.this, SectionDetailActivity.class);
                // Sends the same three extras (section name, hospital title, section remark) that
                // MoreSectionActivity sends for its rows.
                intent2.putExtra("title", sectionList.get(position).getSECTION_NAME());
                intent2.putExtra("tv_title", title);
                intent2.putExtra("tv_content", sectionList.get(position).getSECTION_REMARK());
                startActivity(intent2);
                break;
            case R.id.gridview_phone:
                // Positions line up because the phone adapter was built from this same array.
                callPhone(phone_list[position]);
                break;
            default:
                break;
        }
    }



    /**
     * 电话号码
     */
    class PhoneAdapter extends BaseAdapter {
        private Context mContext;

        private String[] phone_list;

        public PhoneAdapter(Context context, String[] phone_list) {
            this.mContext = context;
            this.phone_list = phone_list;
        }

        @Override
        public int getCount() {
            // phone_list is non-null here, because the adapter is only constructed after a
            // successful split.
            return phone_list.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the number; callers index phone_list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Inflates a new row only when there is no recycled view; a recycled view's tag holds
            // its TextView.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_list, null);
                holdView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            holdView.tv_phone.setText(phone_list[position]);
            return convertView;
        }

        class HoldView {
            private TextView tv_phone;
        }
    }

    /**
     * 拨打电话（直接拨打）
     *
     * @param phoneNum 电话号码
     */
    private void callPhone(final String phoneNum) {
        // Asks for confirmation first; only doConfirm requests CALL_PHONE, and only the granted
        // callback places the call.
        CustomDialog dialog = new CustomDialog(HospitalHomePageActivity.this, "提示", getResources().getString(R.string.sure_phone), "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                XXPermissions.with(HospitalHomePageActivity.this)
                        .permission("android.permission.CALL_PHONE")
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                try {
                                    // A null or blank number shows a toast instead of dialing.
                                    if (phoneNum == null || "".equals(phoneNum.trim())) {
                                        Toast.makeText(HospitalHomePageActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    } else {
                                        ConstRegister.isShowGrid = true;
                                        Intent callPhoneIntent = new Intent();
                                        // ACTION_CALL places the call directly without opening the
                                        // dialer, which is why CALL_PHONE is requested. Failures
                                        // such as a missing handler are caught and told.
                                        callPhoneIntent.setAction(Intent.ACTION_CALL);
                                        // Builds a tel: URI, so ACTION_CALL dials the number
                                        // directly.
                                        callPhoneIntent.setData(Uri.parse("tel:" + phoneNum));
                                        startActivity(callPhoneIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(HospitalHomePageActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
                                }


                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // quick means the permission was denied permanently, so the user
                                // is told to grant it manually; otherwise a helper toast lists the
                                // denied permissions.
                                if (quick) {
                                    Toast.makeText(HospitalHomePageActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionUtils.showPermissionDeniedToast(HospitalHomePageActivity.this, denied);
                                }
                            }
                        });
            }

            @Override
            public void doCancel() {
            }
        });
    }
}
