/*
 * Shows the details of one map point. The starting Intent carries a title, a list of DetailBean
 * rows and a CommonBean; the rows fill a ListView, and the first of the bean's images is shown
 * with an image count. Tapping the image opens ImageDetailActivity with all image URLs. Tapping
 * the value in the last row asks for confirmation, requests CALL_PHONE and starts a call. onCreate
 * must run initView before setListener and setData, because both read the views and extras it
 * stores, and without a CommonBean a no-data message replaces the list.
 */
package com.gardetia.haian.activities.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.model.main.city.DetailBean;
import com.gardetia.haian.utils.ConvertUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.view.StarBar;
import com.gardetia.haian.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/***
 *地图点位详情
 **/
public class CommonMapDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_left;
    private TextView text_title;
    private TextView tv_no_data;
    private ListView lv_map;
    private List<DetailBean> detailBeanList;
    private TextView tv_num;
    private ImageView img_pic;
    /**
     * Comes from the "commonbean" extra. When it is null, setData shows the empty state and a tap
     * on the image does nothing.
     */
    private CommonBean taxRunMapInfo;
    private ImageLoader imageLoader;
    private LinearLayout lin_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxrunmap_detail);
        initView();
        setListener();
        setData();
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        // The rows arrive ready-made under "listbean". The cast assumes the extra is a List of
        // DetailBean, and getExtras() must not be null here.
        detailBeanList = (List<DetailBean>) getIntent().getExtras().getSerializable("listbean");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lv_map = (ListView) findViewById(R.id.lv_map);
        tv_num = (TextView) findViewById(R.id.tv_num);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        taxRunMapInfo = getIntent().getParcelableExtra("commonbean");

        // The image loader is a shared singleton, and it is initialised with default settings on
        // every onCreate before any displayImage call.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(CommonMapDetailActivity.this));
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        img_pic.setOnClickListener(this);
    }

    private void setData() {
        if (taxRunMapInfo != null) {
            // The list is shown only when a CommonBean was passed. In that case "listbean" must
            // also be present, because the adapter reads its size.
            MapDetailAdapter mapDetailAdapter = new MapDetailAdapter(CommonMapDetailActivity.this, detailBeanList);
            lv_map.setAdapter(mapDetailAdapter);
            // Loading, failure and empty URI all show the same placeholder. RGB_565 uses 2 bytes
            // per pixel instead of 4 for ARGB_8888 and has no alpha channel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.load_default)     //设置图片在下载期间显示的图片
                    .showImageOnFail(R.drawable.load_default)       //设置图片加载/解码过程中错误时候显示的图片
                    .showImageForEmptyUri(R.drawable.load_default)  //设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();                                   //构建一个DisplayImageOption对象
            // getImage() must not be null. With no images the count stays unset; with three URLs
            // the count reads "3张" and the first URL is loaded.
            if (taxRunMapInfo.getImage().size() > 0) {
                tv_num.setText(taxRunMapInfo.getImage().size() + "张");
                imageLoader.displayImage(taxRunMapInfo.getImage().get(0), img_pic, options);

            }
        } else {
            tv_no_data.setText("暂无数据");
            lin_no_data.setVisibility(View.VISIBLE);
            lv_map.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.img_pic:
                if (taxRunMapInfo == null) {
                    break;
                }
                Intent intent = new Intent(CommonMapDetailActivity.this,ImageDetailActivity.class);
                // The cast assumes getImage() returns an ArrayList, as this extra needs one. The
                // viewer then opens with no transition animation.
                intent.putStringArrayListExtra("img_pic", (ArrayList<String>) taxRunMapInfo.getImage());
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
        }
    }

    /**
     * Binds each DetailBean to a title plus either a text value or a StarBar, and only the last
     * row's value can be tapped to dial.
     */
    class MapDetailAdapter extends BaseAdapter {
        private Context mContext;
        private List<DetailBean> detailBeanList;

        public MapDetailAdapter(Context context, List<DetailBean> detailBeanList) {
            this.mContext = context;
            this.detailBeanList = detailBeanList;

        }

        @Override
        public int getCount() {
            return detailBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Uses the view-holder pattern: views are looked up once per inflated row and taken
            // from the tag when the ListView recycles a row.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_detail, null);
                holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                holdView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holdView.starBar = (StarBar) convertView.findViewById(R.id.starBar);
                holdView.tv_content.setTag(position);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();

            }
            // This final copy lets the click listener below capture the position.
            final int pos = position;
            holdView.tv_title.setText(detailBeanList.get(pos).getTitle());
            // Mark 0 is the star layout: the text view is hidden and the content string becomes a
            // float star value, with 0.0F as the default argument.
            if (detailBeanList.get(pos).getMark() == 0) {
                holdView.tv_content.setVisibility(View.GONE);
                holdView.starBar.setVisibility(View.VISIBLE);
                holdView.starBar.setStarMark(ConvertUtil.convertToFloat(detailBeanList.get(pos).getContent(), 0.0F));
            } else {
                holdView.tv_content.setVisibility(View.VISIBLE);
                holdView.starBar.setVisibility(View.GONE);
                holdView.tv_content.setText(detailBeanList.get(pos).getContent());
            }
            // The last row is treated as the phone number. Other rows clear their listener
            // explicitly, because a recycled view may still hold the listener set for the last
            // row.
            if (pos == detailBeanList.size() - 1) {
                holdView.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String num = detailBeanList.get(pos).getContent();
                        // Only null and "" are filtered out here. A number made only of spaces
                        // still reaches callPhone, whose trimmed check then shows the no-number
                        // toast once permission is granted.
                        if (num != null && !"".equals(num)) {
                            //拨打号码
                            callPhone(num);
                        }
                    }
                });
            } else {
                holdView.tv_content.setOnClickListener(null);
            }
            return convertView;
        }

        class HoldView {
            private TextView tv_title;
            private TextView tv_content;
            private StarBar starBar;
        }
    }

    /**
     * Runs in this order: confirmation dialog, then the runtime permission request, then the call.
     * Cancelling the dialog triggers nothing further.
     */
    private void callPhone(final String phoneNum) {
        final CustomDialog customDialog = new CustomDialog(CommonMapDetailActivity.this, "提示", getResources().getString(R.string.sure_phone), "确定", "取消");
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                XXPermissions.with(CommonMapDetailActivity.this)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                try {
                                    // ConstRegister.isShowGrid is set to true just before the
                                    // dialler starts. Failures while starting the call, such as no
                                    // app handling ACTION_CALL, are caught and reported in a
                                    // toast.
                                    if (phoneNum != null && !"".equals(phoneNum.trim())) {
                                        ConstRegister.isShowGrid = true;
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + phoneNum));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(CommonMapDetailActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception sEx) {
                                    sEx.printStackTrace();
                                    Toast.makeText(CommonMapDetailActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // A true quick flag is treated as permanent denial, so the user is
                                // told to grant the permission by hand. Otherwise the denied list
                                // goes to PermissionUtils to build the message.
                                if (quick) {
                                    Toast.makeText(CommonMapDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionUtils.showPermissionDeniedToast(CommonMapDetailActivity.this, denied);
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
