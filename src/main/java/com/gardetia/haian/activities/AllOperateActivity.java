/*
 * Hosts the AllTabOperateFragment declared in the layout and passes it a title or, failing that, a
 * classify value from the intent. It then makes the status bar light and sizes a placeholder view
 * to the status bar height.
 */
package com.gardetia.haian.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardetia.haian.R;
import com.gardetia.haian.fragments.AllTabOperateFragment;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.NewStatusBarUtil;

public class AllOperateActivity extends BaseActivity{
    private String title = "";
    private String classify = "";
    private RelativeLayout lc_all_statusbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = this.getIntent().getStringExtra("title");
        classify = this.getIntent().getStringExtra("classify");
        setContentView(R.layout.lc_all_main_activity);
        lc_all_statusbar = (RelativeLayout) findViewById(R.id.lc_all_statusbar);
        AllTabOperateFragment mAllTabOperateFragment = (AllTabOperateFragment) getSupportFragmentManager().findFragmentById(R.id.lc_all_fragment);
        System.out.println("------AllOperateActivity-----open-----title:"+title + " classify:"+classify);
        // Title takes priority when both extras are set; classify is used only when title is null
        // or empty, and neither is passed when both are empty.
        if(title != null && !title.equals("")) {
            mAllTabOperateFragment.setTitle(title);
        }else if(classify != null && !classify.equals("")){
            mAllTabOperateFragment.setClassify(classify);
        }
        //沉浸式状态栏
        NewStatusBarUtil.setLightStatusBar(this,false,true);
        // The cast needs the placeholder's parent to be a LinearLayout; setting its height to the
        // status bar height keeps content below the bar.
        LinearLayout.LayoutParams linearParams1 =(LinearLayout.LayoutParams) lc_all_statusbar.getLayoutParams(); //取状态栏占位控件当前的布局参数
        linearParams1.height = NewStatusBarUtil.getStatusBarHeight(this);// 高度设为状态栏高度
        lc_all_statusbar.setLayoutParams(linearParams1); //应用布局参数
    }
}
