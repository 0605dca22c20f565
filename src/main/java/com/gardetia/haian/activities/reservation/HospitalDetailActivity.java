/*
 * Shows one hospital's departments as two linked lists: categories on the left and the sections of
 * the selected category on the right. onCreate finds the views, attaches listeners and requests
 * the section data with request code 100060. onPostHandle parses that response into
 * sectionInfoList, shows the first category's sections and builds the category adapter. Tapping a
 * category swaps the right-hand list, and tapping a section opens ReservationDetailActivity. The
 * fields sectionList and classfy track the current category so that the section click handler can
 * read them.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.UtilSoftKeyBoard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.SectionInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks on the back button, home header and search bar, and item
 * clicks on the section list; the category list uses its own anonymous listener.
 */
public class HospitalDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView text_title;
    private ImageView img_head;
    private LinearLayout lin_no_data;
    private LinearLayout lin_lv;
    private LinearLayout lin_search;
    private TextView tv_h_name;
    /**
     * Filled from the "title" extra in setBaseInfo and later passed on as the hospital name; it
     * becomes null if the extra is absent.
     */
    private String title = "";
    private ListView lv_classify;
    private ClassifyAdapter classifyAdapter;
    /**
     * Filled only by onPostHandle and shared by reference with ClassifyAdapter, so
     * notifyDataSetChanged picks up entries added to it.
     */
    private List<SectionInfo> sectionInfoList;
    /**
     * Sections of the currently selected category; onItemClick indexes into it by the clicked
     * position, so it must match what lv_section is showing.
     */
    private List<SectionInfo.Section> sectionList;
    private SectionAdapter sectionAdapter;
    private ListView lv_section;
    private HttpManager http;
    private Gson gson;
    private ImageLoader imageLoader;
    /**
     * Category name of the current selection, forwarded to the reservation detail screen.
     */
    private String classfy = "";
    private RelativeLayout btn_left;
    private RelativeLayout rel_h_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        // Created before getAppointmentSectioninfo runs, because that method sends its request
        // through this object.
        http = new HttpManager(this, mHandler);
        // initView must run before setListener, which attaches listeners to the views it finds;
        // the network request comes last.
        initView();
        setListener();
        getAppointmentSectioninfo();
    }

    private void initView() {
        gson = new Gson();
        sectionInfoList = new ArrayList<SectionInfo>();
        sectionList = new ArrayList<SectionInfo.Section>();
        text_title = (TextView) this.findViewById(R.id.text_title);
        tv_h_name = (TextView) this.findViewById(R.id.tv_h_name);
        img_head = (ImageView) this.findViewById(R.id.img_head);
        lv_classify = (ListView) this.findViewById(R.id.lv_classify);
        lv_section = (ListView) this.findViewById(R.id.lv_section);
        lin_no_data = (LinearLayout) this.findViewById(R.id.lin_no_data);
        lin_lv = (LinearLayout) this.findViewById(R.id.lin_lv);
        lin_search = (LinearLayout) this.findViewById(R.id.lin_search);
        btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
        rel_h_home = (RelativeLayout) this.findViewById(R.id.rel_h_home);

        // The image loader is initialised here, before setBaseInfo calls displayImage at the end
        // of initView.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        setBaseInfo();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        rel_h_home.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        lv_section.setOnItemClickListener(this);
        lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlight moves here; the right-hand list is replaced by setSection
                // below.
                classifyAdapter.changeSelected(position);
                // Replacing sectionList keeps section clicks pointing at the list that is now
                // displayed.
                sectionList = sectionInfoList.get(position).getSectionList();
                classfy = sectionInfoList.get(position).getClassify();
                setSection(sectionList);
            }
        });
    }

    private void setBaseInfo() {
        title = getIntent().getStringExtra("title");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reservation_list_icon)
                        // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.reservation_list_icon)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.reservation_list_icon)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The "img_pic" extra is the image address; a null or empty value shows the placeholder
        // set by showImageForEmptyUri.
        imageLoader.displayImage(getIntent().getStringExtra("img_pic"), img_head, options);
        text_title.setText(title);
        tv_h_name.setText(title);
    }

    private void getAppointmentSectioninfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        // hospitalId is the only request parameter and comes straight from the launching intent.
        map.put("hospitalId", getIntent().getStringExtra("hospitalId"));

        // 100060 is the request code that onPostHandle switches on to recognise this response.
        http.httpRequest(100060, map);
        // onPostHandle dismisses this dialog before checking the result, so it closes on failure
        // too.
        showWaitDialog(true);

    }

    private void setClassify() {
        // The first call builds the adapter around the shared list; later calls only refresh it.
        if (classifyAdapter == null) {
            classifyAdapter = new ClassifyAdapter(this, sectionInfoList);
            lv_classify.setAdapter(classifyAdapter);
        } else {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    private void setSection(List<SectionInfo.Section> sectionList2) {
        // A new adapter is built for each category instead of swapping data inside one adapter.
        sectionAdapter = new SectionAdapter(this, sectionList2);
        lv_section.setAdapter(sectionAdapter);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.lin_search:
                bundle = new Bundle();
                Intent intent = new Intent(this, SectionSearchActivity.class);
                // The cast relies on sectionInfoList being the ArrayList created in initView.
                bundle.putSerializable("sectionInfoList", (Serializable) sectionInfoList);
                intent.putExtra("hospitalname", title);
                intent.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
                intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rel_h_home:
                bundle = new Bundle();
                // The home page gets the same parsed category list as the search screen, plus the
                // hospital title, id and image.
                bundle.putSerializable("sectionInfoList", (Serializable) sectionInfoList);
                UtilSoftKeyBoard.hideSoftKeyBoard(this);// 关闭键盘
                intent = new Intent(this, HospitalHomePageActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
                intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int reqCode, Object obj, int result, String msg) {
        super.onPostHandle(reqCode, obj, result, msg);
        dismissWaitDialog();
        // On a non-success result nothing else happens, and the lists keep their current contents.
        if (ZjsyNetUtil.isSuccess(result)) {

            switch (reqCode) {
                case 100060:

                    // The response payload is cast to a JSONObject that is expected to hold a
                    // "sectionInfo" array.
                    JSONObject dataJsonObject = (JSONObject) ((ZjsyParseResponse) obj).getData();
                    try {

                        JSONArray sectionArr = dataJsonObject.getJSONArray("sectionInfo");
                        int size = sectionArr.length();
                        // With no categories, the empty-state layout replaces both lists and the
                        // search bar.
                        if (size == 0) {
                            lin_no_data.setVisibility(View.VISIBLE);
                            lin_lv.setVisibility(View.GONE);
                            lin_search.setVisibility(View.GONE);
                        } else {
                            lin_no_data.setVisibility(View.GONE);
                            lin_lv.setVisibility(View.VISIBLE);
                            lin_search.setVisibility(View.VISIBLE);
                            // Each element becomes one SectionInfo. For example, two elements,
                            // each with a "section" array of three objects, give two entries with
                            // three Sections each. Gson parses each array, and optString gives ""
                            // when "classify" is missing.
                            for (int i = 0; i < size; i++) {
                                JSONArray sectionArr_i = sectionArr.getJSONObject(i).getJSONArray("section");
                                // sectionList is overwritten on every pass; only the reset to
                                // entry 0 below decides its final value.
                                sectionList = gson.fromJson(sectionArr_i.toString(), new TypeToken<List<SectionInfo.Section>>() {
                                }.getType());
                                SectionInfo info = new SectionInfo();
                                info.setSectionList(sectionList);
                                info.setClassify(sectionArr.getJSONObject(i).optString("classify"));
                                // Entries are appended to the existing list; it is not cleared
                                // before parsing.
                                sectionInfoList.add(info);
                            }
                            // Entry 0 is chosen to match ClassifyAdapter's initial
                            // selected_position of 0, so the highlighted category and the
                            // displayed sections agree.
                            classfy = sectionInfoList.get(0).getClassify();
                            sectionList = sectionInfoList.get(0).getSectionList();
                            setSection(sectionList);
                        }
                        // This runs for both empty and non-empty results, so an empty response
                        // still gets an adapter with zero rows.
                        setClassify();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    class ClassifyAdapter extends BaseAdapter {
        private Context mContext;
        private List<SectionInfo> sectionInfoList;
        /**
         * Starts at 0 to match the first category that onPostHandle displays.
         */
        private int selected_position = 0;

        public ClassifyAdapter(Context context, List<SectionInfo> sectionInfo) {
            mContext = context;
            sectionInfoList = sectionInfo;
        }

        public void changeSelected(int positon) { //刷新方法
            // The list is redrawn only when the selection actually changes; tapping the selected
            // row again does nothing here.
            if (positon != selected_position) {
                selected_position = positon;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return sectionInfoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position rather than the SectionInfo; callers read sectionInfoList
            // directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            HoldView holder;
            // Recycled rows reuse the HoldView stored in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                holder = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify, null);
                holder.tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
                holder.lin_bg = (LinearLayout) convertView.findViewById(R.id.lin_bg);
                holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(holder);
            } else {
                holder = (HoldView) convertView.getTag();
            }
            // The selected row gets a white background, base-colour text and a visible arrow;
            // every other row is reset to grey with no arrow. The reset is needed because recycled
            // rows keep their old styling.
            if (selected_position == position) {
                holder.lin_bg.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tv_classify.setTextColor(getResources().getColor(R.color.base_color));
                holder.img_arrow.setVisibility(View.VISIBLE);
            } else {
                holder.lin_bg.setBackgroundColor(getResources().getColor(R.color.color_f5));
                holder.tv_classify.setTextColor(getResources().getColor(R.color.color_3));
                holder.img_arrow.setVisibility(View.GONE);
            }

            // Reads from the adapter's own reference, which is the same list object the activity
            // fills.
            holder.tv_classify.setText(sectionInfoList.get(position).getClassify());
            return convertView;
        }

        class HoldView {
            private TextView tv_classify;
            private LinearLayout lin_bg;
            private ImageView img_arrow;
        }
    }

    /**
     * Uses the same item_classify row layout as the category list but sets only the text;
     * background and arrow keep their inflated defaults.
     */
    class SectionAdapter extends BaseAdapter {
        private Context mContext;
        private List<SectionInfo.Section> sectionList;

        public SectionAdapter(Context context, List<SectionInfo.Section> sectionList) {
            mContext = context;
            this.sectionList = sectionList;
        }

        @Override
        public int getCount() {
            // Throws if constructed with a null list; setSection always passes a list taken from
            // parsed data.
            return sectionList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;

        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            HoldView holder;
            if (convertView == null) {
                holder = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify, null);
                holder.tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
                holder.lin_bg = (LinearLayout) convertView.findViewById(R.id.lin_bg);
                holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(holder);
            } else {
                holder = (HoldView) convertView.getTag();
            }
            // Shows each Section's name; the whole Section object is passed on only when it is
            // clicked.
            holder.tv_classify.setText(sectionList.get(arg0).getName());
            return convertView;
        }

        class HoldView {
            private TextView tv_classify;
            private LinearLayout lin_bg;
            private ImageView img_arrow;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only lv_section is registered with this listener, so the default branch is not reached
        // by the category list.
        switch (parent.getId()) {
            case R.id.lv_section:
                Intent intent = new Intent(this, ReservationDetailActivity.class);
                // A fixed title string for the detail screen, separate from the hospital name
                // passed next.
                intent.putExtra("title", "预约详情");
                intent.putExtra("hospitalname", title);
                intent.putExtra("classfy", classfy);
                intent.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
                // The clicked position indexes into sectionList, the list that setSection last
                // gave to lv_section.
                intent.putExtra("section", sectionList.get(position));
                intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
