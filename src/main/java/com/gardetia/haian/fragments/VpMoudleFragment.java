/*
 * Shows a swipeable set of module pages. It reads a VpMoudleTypeInfo from the arguments, makes one
 * MoudleTempFragment per entry of its getVpList, and hands them to a FragmentViewPagerAdapter on
 * the MyVp pager. With more than one entry, addDoc builds a row of dot images, and the page
 * listener turns the dot for the selected page blue and all others white. Calls run in order:
 * onCreateView, then initView, then iniVariable, then addDoc.
 */
package com.gardetia.haian.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.adapters.main.water.VpMoudleTypeInfo;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.utils.view.MyVp;

import java.util.ArrayList;
import java.util.List;

public class VpMoudleFragment extends BaseFragment {
    /**
     * Screen width in pixels, read from the default display in initView.
     */
    private int width;
    private VpMoudleTypeInfo moudleTypeInfo;
    private  FragmentViewPagerAdapter mAdapter;
    private MyVp vp_moudle;
    private ArrayList<MoudleTempFragment> mTabs;
    int count = 10000;
    public static VpMoudleFragment newInstance() {
        return new VpMoudleFragment();
    }
    private View v;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_vpmoudle,null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        // The caller must set an arguments Bundle before the view is created; getArguments() is
        // dereferenced directly.
        moudleTypeInfo = (VpMoudleTypeInfo) getArguments().getSerializable("moudleTypeInfo");
        vp_moudle = (MyVp) v.findViewById(R.id.vp_moudle);
        // With no module info under "moudleTypeInfo", the pager is left without an adapter and no
        // dots are added.
        if (moudleTypeInfo==null){
            return;
        }
        iniVariable();
    }
    List<MoudleTypeInfo> moudleTypeInfoList;//里面包含多个moudleTypeInfo
    private void iniVariable() {
        moudleTypeInfoList=new ArrayList<>();
        moudleTypeInfoList=moudleTypeInfo.getVpList();
        mTabs = new ArrayList<>();
        mTabs.clear();
        // A null or empty list also leaves the pager with no adapter or listener.
        if (moudleTypeInfoList!=null&&moudleTypeInfoList.size()>0) {

            for (int i = 0; i < moudleTypeInfoList.size(); i++) {
                MoudleTempFragment moudleTempFragment = new MoudleTempFragment();
                Bundle args = new Bundle();
                // Each page gets its own entry under the same "moudleTypeInfo" key that this
                // fragment reads its own arguments from.
                args.putSerializable("moudleTypeInfo",moudleTypeInfoList.get(i));
                moudleTempFragment.setArguments(args);
                mTabs.add(moudleTempFragment);
            }
            // Uses the child fragment manager, so the page fragments belong to this fragment
            // rather than to the activity.
            mAdapter=new FragmentViewPagerAdapter(getChildFragmentManager(),vp_moudle, mTabs);
            vp_moudle.setAdapter(mAdapter);
            // Setting the offscreen limit to the page count keeps every page alive once loaded.
            vp_moudle.setOffscreenPageLimit(moudleTypeInfoList.size());//预加载数量
            if (moudleTypeInfoList.size()>1){
                addDoc();
            }
            vp_moudle.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the pager position to a dot index. For example, position 5 with 3
                    // entries gives dot 2.
                    int current = position % moudleTypeInfoList.size();
                    for (int i = 0; i < moudleTypeInfoList.size();i++) {
                        if (current ==i) {
                            listdoc.get(i).setImageResource(R.drawable.zjsy_banner_spot_blue);
                        } else {
                            listdoc.get(i).setImageResource(R.drawable.zjsy_banner_spot_white);
                        }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * One ImageView per module entry, with the same index as its page; filled only by addDoc.
     */
    private List<ImageView> listdoc;
    private LinearLayout lin_dot;

    private void addDoc() {
        listdoc = new ArrayList<>();
        lin_dot = (LinearLayout) v.findViewById(R.id.lin_dot);
        for (int i = 0; i < moudleTypeInfoList.size(); i++) {
            ImageView imgdoc = new ImageView(getActivity());
            // The first dot starts blue to match the pager's initial page 0.
            if (i == 0) {
                imgdoc.setImageResource(R.drawable.zjsy_banner_spot_blue);
            } else {
                imgdoc.setImageResource(R.drawable.zjsy_banner_spot_white);
            }
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 15 px left margin, in raw pixels, separates the dots.
            relativeParams.setMargins(15, 0, 0, 0);
            imgdoc.setLayoutParams(relativeParams);
            listdoc.add(imgdoc);
            lin_dot.addView(imgdoc);
        }
    }

}
