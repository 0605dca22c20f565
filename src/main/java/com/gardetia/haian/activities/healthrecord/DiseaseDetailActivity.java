/*
 * Shows one section of a single health examination as a list of item names with their values. The
 * launching screen passes a title, a section key and a serialized ExaminationInfo in the Intent.
 * initView reads these extras, and compareKey picks the matching nested section. It copies that
 * section's fields into ChildBean rows with fixed labels and binds the rows to the ListView
 * through the inner DiseaseDetailAdapter. The header's back button only finishes the activity.
 */
package com.gardetia.haian.activities.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.healthrecord.ChildBean;
import com.gardetia.haian.model.main.city.healthrecord.ExaminationInfo;

import java.util.ArrayList;

/**
 * 类描述：   各项体检指标页面
 */
public class DiseaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private ListView my_listview;
    /**
     * Rows built by compareKey; the adapter stores this same list object, so both always refer to
     * the same rows.
     */
    private ArrayList<ChildBean> childBeanList;
    private ExaminationInfo examinationInfo;
    /**
     * Section key taken from the Intent. If the extra is missing it becomes null, which matches no
     * branch in compareKey, because each test calls equals on the literal rather than on the key.
     */
    private String key = "";
    private DiseaseDetailAdapter dAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, since every findViewById there needs the
        // inflated layout; setListener comes after initView because btn_left is assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_detail);
        initView();
        setListener();
    }

    private void initView() {
        // Created before compareKey runs, because compareKey appends to it without checking for
        // null.
        childBeanList = new ArrayList<>();
        Intent intent = getIntent();
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        my_listview = (ListView) findViewById(R.id.my_listview);
        // The "title", "key" and "examinationInfo" extras are the ones
        // ExaminationInfoFragment.setIntent puts in.
        text_title.setText(intent.getStringExtra("title"));
        key = intent.getStringExtra("key");
        examinationInfo = (ExaminationInfo) intent.getSerializableExtra("examinationInfo");

        // compareKey both fills the rows and installs the adapter, so it has to run after
        // my_listview has been found.
        compareKey(key);
    }

    /**
     * Each branch reads one nested section of examinationInfo and appends one ChildBean per field,
     * with the label as title and the field value as content, in display order. For example,
     * "ABDOMEN" yields five rows, while "LUNG", "HEART" and "BLOOD_RT" yield three each. A key
     * that matches no branch leaves the list empty, and the adapter is still attached, so the
     * screen shows no rows.
     */
    private void compareKey(String key) {
        if ("LUNG".equals(key)) {
            /**
             * 肺
             */
            ExaminationInfo.Lung lung = examinationInfo.getLUNG();

            ChildBean child1 = new ChildBean();
            child1.setTitle("桶状胸");
            child1.setContent(lung.getBARREL_CHEST());
            ChildBean child2 = new ChildBean();
            child2.setTitle("呼吸音");
            child2.setContent(lung.getBREATH_SOUNDS());
            ChildBean child3 = new ChildBean();
            child3.setTitle("罗音");
            child3.setContent(lung.getRALE());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
        } else if ("HEART".equals(key)) {
            /**
             * 心脏
             */
            ExaminationInfo.Heart heart = examinationInfo.getHEART();

            ChildBean child1 = new ChildBean();
            child1.setTitle("心率");
            child1.setContent(heart.getHEART_RATE());
            ChildBean child2 = new ChildBean();
            child2.setTitle("心律");
            child2.setContent(heart.getHEART_RHYTHM());
            ChildBean child3 = new ChildBean();
            child3.setTitle("杂音");
            child3.setContent(heart.getNOSIE());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
        } else if ("ABDOMEN".equals(key)) {
            /**
             * 腹部
             */
            ExaminationInfo.Abdomen abdomen = examinationInfo.getABDOMEN();

            ChildBean child1 = new ChildBean();
            child1.setTitle("压痛");
            child1.setContent(abdomen.getTENDERNESS());
            ChildBean child2 = new ChildBean();
            child2.setTitle("包块");
            child2.setContent(abdomen.getBREAD());
            ChildBean child3 = new ChildBean();
            child3.setTitle("肝大");
            child3.setContent(abdomen.getHEPATOMEGALY());
            ChildBean child4 = new ChildBean();
            child4.setTitle("脾大");
            child4.setContent(abdomen.getSPLENOMEGALY());
            ChildBean child5 = new ChildBean();
            child5.setTitle("移动性浊音");
            child5.setContent(abdomen.getSHIFTING_DULLNESS());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
            childBeanList.add(child4);
            childBeanList.add(child5);
        } else if ("BLOOD_RT".equals(key)) {
            /**
             * 血常规
             */
            ExaminationInfo.Blood_rt blood_rt = examinationInfo.getBLOOD_RT();

            ChildBean child1 = new ChildBean();
            child1.setTitle("血红蛋白");
            child1.setContent(blood_rt.getHGB());
            ChildBean child2 = new ChildBean();
            child2.setTitle("白细胞");
            child2.setContent(blood_rt.getWBC());
            ChildBean child3 = new ChildBean();
            child3.setTitle("血小板");
            child3.setContent(blood_rt.getPLATELET());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
        } else if ("URINE_RT".equals(key)) {
            /**
             * 尿常规
             */
            ExaminationInfo.Urine_rt urine_rt = examinationInfo.getURINE_RT();

            ChildBean child1 = new ChildBean();
            child1.setTitle("尿蛋白");
            child1.setContent(urine_rt.getPROTEINURIA());
            ChildBean child2 = new ChildBean();
            child2.setTitle("尿糖");
            child2.setContent(urine_rt.getGLU());
            ChildBean child3 = new ChildBean();
            child3.setTitle("尿酮体");
            child3.setContent(urine_rt.getDKA());
            ChildBean child4 = new ChildBean();
            child4.setTitle("尿潜血");
            child4.setContent(urine_rt.getOC());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
            childBeanList.add(child4);
        } else if ("LIVER_FUNCTION".equals(key)) {
            /**
             * 肝功能
             */
            ExaminationInfo.Liver_function liver_function = examinationInfo.getLIVER_FUNCTION();

            ChildBean child1 = new ChildBean();
            child1.setTitle("血清谷丙转氨酶");
            child1.setContent(liver_function.getSGPT());
            ChildBean child2 = new ChildBean();
            child2.setTitle("血清谷草转氨酶");
            child2.setContent(liver_function.getSGOT());
            ChildBean child3 = new ChildBean();
            child3.setTitle("白蛋白");
            child3.setContent(liver_function.getRICIM());
            ChildBean child4 = new ChildBean();
            child4.setTitle("总胆红素");
            child4.setContent(liver_function.getTOTAL_BILIRUBIN());
            ChildBean child5 = new ChildBean();
            child5.setTitle("结合胆红素");
            child5.setContent(liver_function.getCONJUGATED_BILIRUBIN());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
            childBeanList.add(child4);
            childBeanList.add(child5);
        } else if ("RENAL_FUNCTION".equals(key)) {
            /**
             * 肾功能
             */
            ExaminationInfo.Renal_function renal_function = examinationInfo.getRENAL_FUNCTION();

            ChildBean child1 = new ChildBean();
            child1.setTitle("血清肌酐");
            child1.setContent(renal_function.getSCR());
            ChildBean child2 = new ChildBean();
            child2.setTitle("血尿素氮");
            child2.setContent(renal_function.getBUN());
            ChildBean child3 = new ChildBean();
            child3.setTitle("血钾浓度");
            child3.setContent(renal_function.getSPC());
            ChildBean child4 = new ChildBean();
            child4.setTitle("血钠浓度");
            child4.setContent(renal_function.getSSC());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
            childBeanList.add(child4);
        } else if ("BLOOD_FLAT".equals(key)) {
            /**
             * 血脂
             */
            ExaminationInfo.Blood_flat blood_flat = examinationInfo.getBLOOD_FLAT();

            ChildBean child1 = new ChildBean();
            child1.setTitle("总胆固醇");
            child1.setContent(blood_flat.getTOTAL_CHOLESTEROL());
            ChildBean child2 = new ChildBean();
            child2.setTitle("甘油三酯");
            child2.setContent(blood_flat.getTRIGLYCERIDE());
            ChildBean child3 = new ChildBean();
            child3.setTitle("血清低密度脂蛋白胆固醇");
            child3.setContent(blood_flat.getSL_DLC());
            ChildBean child4 = new ChildBean();
            child4.setTitle("血清高密度脂蛋白胆固醇");
            child4.setContent(blood_flat.getSH_DLC());

            childBeanList.add(child1);
            childBeanList.add(child2);
            childBeanList.add(child3);
            childBeanList.add(child4);
        }
        // Placed after the whole if chain so that every key, including an unmatched one, ends with
        // an adapter on the list.
        dAdapter = new DiseaseDetailAdapter(this, childBeanList);
        my_listview.setAdapter(dAdapter);
    }


    /**
     * Only the back button needs a listener; the list rows have no click handling.
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_left is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * Binds each ChildBean to one item_disease_detail row, putting the title in child_name and the
     * content in child_sign.
     */
    class DiseaseDetailAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<ChildBean> childBeanList;

        public DiseaseDetailAdapter(Context context, ArrayList<ChildBean> childBeans) {
            this.mContext = context;
            this.childBeanList = childBeans;
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared row list, so an empty list produces an
            // empty ListView.
            return childBeanList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView hold;
            // A null convertView means the ListView has no recycled row to offer, so a new one is
            // inflated. Its two TextViews are cached in a HoldView stored as the view's tag.
            // Recycled rows take the holder from the tag instead, which avoids repeating
            // findViewById for every row.
            if (convertView == null) {
                hold = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_disease_detail, null);
                hold.child_name = (TextView) convertView.findViewById(R.id.child_name);
                hold.child_sign = (TextView) convertView.findViewById(R.id.child_sign);
                convertView.setTag(hold);
            } else {
                hold = (HoldView) convertView.getTag();
            }

            // Both texts are set on every call, because a recycled row still shows whatever item
            // it displayed last.
            hold.child_name.setText(childBeanList.get(position).getTitle());
            hold.child_sign.setText(childBeanList.get(position).getContent());

            return convertView;
        }

        /**
         * Per-row cache of the two TextViews, attached to the row view as its tag.
         */
        class HoldView {
            private TextView child_name;
            private TextView child_sign;
        }
    }

}
