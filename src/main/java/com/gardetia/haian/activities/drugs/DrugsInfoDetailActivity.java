/*
 * Shows the fields of one DrugsInfo that SearchDrugsActivity passes as the Serializable drugsInfo
 * extra, one TextView per field, with a back view that only finishes the screen. onCreate inflates
 * the layout, then initView reads the extra, finds every view and fills them through setData, and
 * finally setListener wires up the back view.
 */
package com.gardetia.haian.activities.drugs;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.drugs.DrugsInfo;

public class DrugsInfoDetailActivity extends BaseActivity implements View.OnClickListener{
    
    private RelativeLayout btn_left;
    private TextView text_title;
    private DrugsInfo drugsInfo;
    private TextView tv_code;
    private TextView tv_chinessname;
    private TextView tv_unit;
    private TextView tv_specifications;
    private TextView tv_mark;
    private TextView tv_grade;
    private TextView tv_type;
    private TextView tv_classification;
    private TextView tv_gpname;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugsinfodetail);
        initView();
        setListener();
    }

    private void initView() {
        // The extra is read before the views so that setData can use it; a missing extra gives
        // null, and setData then leaves every field at its layout default.
        drugsInfo = (DrugsInfo) getIntent().getSerializableExtra("drugsInfo");
        text_title = (TextView)findViewById(R.id.text_title);
        tv_code = (TextView)findViewById(R.id.tv_code);
        tv_chinessname = (TextView)findViewById(R.id.tv_chinessname);
        tv_mark = (TextView)findViewById(R.id.tv_mark);
        tv_unit = (TextView)findViewById(R.id.tv_unit);
        tv_specifications = (TextView)findViewById(R.id.tv_specifications);
        tv_grade = (TextView)findViewById(R.id.tv_grade);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_classification = (TextView)findViewById(R.id.tv_classification);
        tv_gpname = (TextView)findViewById(R.id.tv_gpname);
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        // Has to run after all the findViewById calls above, since setData writes into each of
        // those TextViews.
        setData();
    }
    
    private void setListener(){
        btn_left.setOnClickListener(this);
    }
    
    private void setData(){
        if(drugsInfo!=null){
            // Getter names differ from view names: id fills the code view, standard the
            // specifications view, flag the mark view, level the grade view and catalogNo the
            // classification view.
            tv_code.setText(drugsInfo.getId());
            tv_chinessname.setText(drugsInfo.getName());
            tv_unit.setText(drugsInfo.getUnit());
            tv_specifications.setText(drugsInfo.getStandard());
            tv_mark.setText(drugsInfo.getFlag());
            tv_grade.setText(drugsInfo.getLevel());
            tv_type.setText(drugsInfo.getType());
            tv_classification.setText(drugsInfo.getCatalogNo());
            tv_gpname.setText(drugsInfo.getCommonName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            this.finish();
            break;

        default:
            break;
        }
    }

}
