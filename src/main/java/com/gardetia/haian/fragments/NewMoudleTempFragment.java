/*
 * Lays out one block of city-page tiles in four containers from the "moudleTypeInfo" argument,
 * using the same A to D slot rules as the older template but with new layouts and dp-based
 * spacing. initView sets margins, calls setGridModuleList to build gridModuleList, and then places
 * tiles with addHorizontal or addVertical, which index into that list, so the list must be built
 * first. Horizontal tiles show only a tinted background; vertical tiles add name and content text
 * and a top icon from the module's Android icon URL. Images are loaded through
 * ImageUtils.loadImage with a default resource. Clicks look the module up in ZjsyApplication and
 * open it through VerifyManager.
 */
package com.gardetia.haian.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.VerifyManager;

import java.util.ArrayList;
import java.util.List;

public class NewMoudleTempFragment extends BaseFragment {
    private View rootView;

    /**左边容器*/
    private LinearLayout lin_lt;
    private LinearLayout lin_lb;

    /**右边容器*/
    private LinearLayout lin_rb;
    private LinearLayout lin_rt;

    /**horizontal左边边距*/
    private LinearLayout lin_left;
    /**horizontal右边边距*/
    private LinearLayout lin_right;

    /**
     * Screen width in pixels; combined with the 15 dp gaps to size the columns.
     */
    private int width;
    private final String A_TYPE = "A";
    private final String B_TYPE = "B";
    private final String C_TYPE = "C";
    private final String D_TYPE = "D";

    private MoudleTypeInfo moudleTypeInfo;
    /**
     * Tile entries in module-list order; the index is shared by tile builders, setImage,
     * setTopIcon and click listeners.
     */
    List<ZjsyCityMainName> gridModuleList;

    /**
     * The caller must set arguments containing "moudleTypeInfo" before the view is created;
     * initView reads them.
     */
    public static NewMoudleTempFragment newInstance() {
        return new NewMoudleTempFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moudletemp_new, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        gridModuleList = new ArrayList<ZjsyCityMainName>();

        lin_lt = (LinearLayout) view.findViewById(R.id.lin_lt);
        lin_rt = (LinearLayout) view.findViewById(R.id.lin_rt);
        lin_lb = (LinearLayout) view.findViewById(R.id.lin_lb);
        lin_rb = (LinearLayout) view.findViewById(R.id.lin_rb);
        lin_left = (LinearLayout) view.findViewById(R.id.lin_left);
        lin_right = (LinearLayout) view.findViewById(R.id.lin_right);

        Bundle bundle = getArguments();
        moudleTypeInfo = (MoudleTypeInfo) bundle.getSerializable("moudleTypeInfo");
        if (moudleTypeInfo != null && moudleTypeInfo.getModuleList() != null && moudleTypeInfo.getModuleList().size() != 0) {
            //根据moudleTypeInfo中的moudleType，来确定模块布局位置
            //先设置边距
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) lin_left.getLayoutParams();
            // Left column gets a fixed 15 dp gap instead of a share of the width.
            leftParams.setMargins(DensityUtil.dip2px(getActivity(), 15.0F), 0, 0, 0);
            // Height is 9/33 of the width left after three 15 dp gaps; if 15 dp is 45 px on a 1080
            // px screen, (1080 - 135) * 9 / 33 = 257 px.
            leftParams.height = (width - DensityUtil.dip2px(getActivity(), 15.0F) * 3) * 9 / 33;
            lin_left.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) lin_right.getLayoutParams();
            // Gaps on both sides of the right column, which together with the left gap make the
            // three gaps subtracted above.
            rightParams.setMargins(DensityUtil.dip2px(getActivity(), 15.0F), 0, DensityUtil.dip2px(getActivity(), 15.0F), 0);
            rightParams.height = (width - DensityUtil.dip2px(getActivity(), 15.0F) * 3) * 9 / 33;
            lin_right.setLayoutParams(rightParams);

            LinearLayout.LayoutParams lbParams = (LinearLayout.LayoutParams) lin_lb.getLayoutParams();
            // Vertical gap between rows, for example 1080 / 25 = 43 px.
            lbParams.setMargins(0, width / 25, 0, 0);
            lin_lb.setLayoutParams(lbParams);

            LinearLayout.LayoutParams rbParams = (LinearLayout.LayoutParams) lin_rb.getLayoutParams();
            rbParams.setMargins(0, width / 25, 0, 0);
            lin_rb.setLayoutParams(rbParams);

            //根据不同布局类型来定义相对应容器
            int size = moudleTypeInfo.getModuleList().size();
            // Same dispatch as the older template: each letter needs at least its slot count (A 2,
            // B 3, C 3, D 4), or nothing is added.
            if (A_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 2) {
                    //设置布局中的相对图片icon
                    setGridModuleList(A_TYPE, 2);
                    lin_lb.setVisibility(View.GONE);
                    lin_rb.setVisibility(View.GONE);
                    addVertical(lin_lt, 0);
                    addVertical(lin_rt, 1);
                }
            } else if (B_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 3) {
                    setGridModuleList(B_TYPE, 3);
                    lin_rb.setVisibility(View.GONE);
                    addHorizontal(lin_lt, 0);
                    addHorizontal(lin_lb, 1);
                    addVertical(lin_rt, 2);
                }
            } else if (C_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 3) {
                    setGridModuleList(C_TYPE, 3);
                    lin_lb.setVisibility(View.GONE);
                    addVertical(lin_lt, 0);
                    addHorizontal(lin_rt, 1);
                    addHorizontal(lin_rb, 2);
                }
            } else if (D_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 4) {
                    setGridModuleList(D_TYPE, 4);
                    addHorizontal(lin_lt, 0);
                    addHorizontal(lin_rt, 1);
                    addHorizontal(lin_lb, 2);
                    addHorizontal(lin_rb, 3);
                }
            }
        }
    }

    /**
     * Same selection as the older template, with BackIcon2 for vertical tiles and BackIcon for
     * horizontal ones. Every known module also gets its AndroidIcon as moudlePic, which setTopIcon
     * loads on vertical tiles.
     */
    private void setGridModuleList(String moudleType, int maxNum) {
        int len = moudleTypeInfo.getModuleList().size() > maxNum ? maxNum : moudleTypeInfo.getModuleList().size();
        for (int i = 0; i < len; i++) {
            String menuCode = moudleTypeInfo.getModuleList().get(i).getKey();
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menuCode);
            // Unknown module: empty URL fields and no moudlePic, so the loaders fall back to their
            // default resources.
            if (cityModuleEntity == null) {
                ZjsyCityMainName cityMainName1 = new ZjsyCityMainName(menuCode,
                        R.drawable.all_icon_default, moudleTypeInfo.getModuleList().get(i).getName());
                cityMainName1.setMoudleUrl("");
                cityMainName1.setMoudlePicUrl("");
                cityMainName1.setMoudleType("");
                cityMainName1.setCityClassid("");
                gridModuleList.add(cityMainName1);
            } else {
                ZjsyCityMainName cityMainName1 = new ZjsyCityMainName(cityModuleEntity.getMenuCode(),
                        R.drawable.all_icon_default, cityModuleEntity.getMenuName());
                cityMainName1.setMoudleUrl(cityModuleEntity.getMenuHref());
                if (A_TYPE.equals(moudleType)) {
                    // A's two tiles are both vertical, so both take BackIcon2.
                    cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                    cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                } else if (B_TYPE.equals(moudleType)) {
                    if (i == 0) {
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 1) {
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 2) {
                        // B's third tile is the vertical top-right one, hence BackIcon2.
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                    }
                } else if (C_TYPE.equals(moudleType)) {
                    if (i == 0) {
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                    }else if (i == 1) {
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 2) {
                        cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }
                } else if (D_TYPE.equals(moudleType)) {
                    // D has only horizontal tiles, so every entry takes BackIcon.
                    cityMainName1.setMoudlePic(cityModuleEntity.getAndroidIcon());
                    cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                }
                // Menu type and id are copied from the registry entity.
                cityMainName1.setMoudleType(cityModuleEntity.getMenuType());
                cityMainName1.setCityClassid(cityModuleEntity.getId());
                gridModuleList.add(cityMainName1);
            }
        }
    }

    /**
     * 往水平容器中添加子VIEW
     *
     * @param lin      容器
     * @param position 模块位置
     */
    private void addHorizontal(final LinearLayout lin, final int position) {
        // The horizontal tile has no text views; name and content are not shown.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_h_new, null);
        ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
        // The MULTIPLY filter tints every pixel with img_top_color; it stays on the view, so the
        // bitmap loaded later is tinted too.
        img_bg.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);
        img_bg.setImageResource(R.drawable.h_default_bg);
        setImage(0, img_bg, gridModuleList.get(position));
        lin.addView(view);
        //添加点击事件
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZjsyCityMainName clickModule = gridModuleList.get(position);
                ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(gridModuleList.get(position).getKey());
                if(cityModuleEntity != null) {
                    //判断模块是否需要验证
                    VerifyManager.getInstance().openModuleWithVerify("1".equals(cityModuleEntity.getIsPassword()),
                            clickModule.getKey(), lin.getId(), getActivity());
                }
            }
        });
    }

    /**
     * 往垂直容器中添加子VIEW
     *
     * @param lin      容器
     * @param position 模块位置
     */
    private void addVertical(final LinearLayout lin, final int position) {
        // The vertical tile carries text, a top icon and a background, and both images get the
        // same tint.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_v_new, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView img_top = (ImageView) view.findViewById(R.id.img_top);
        img_top.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);
        ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);

        // Text comes from moudleTypeInfo's list at this index, not from gridModuleList.
        tv_name.setText(moudleTypeInfo.getModuleList().get(position).getName());
        tv_content.setText(moudleTypeInfo.getModuleList().get(position).getContent());
        // Default shown until setImage's load completes; setImage uses the same resource for
        // vertical tiles.
        img_bg.setImageResource(R.drawable.city_grid_default);
        setTopIcon(img_top, gridModuleList.get(position));
        setImage(1, img_bg, gridModuleList.get(position));

        lin.addView(view);
        //添加点击事件
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZjsyCityMainName clickModule = gridModuleList.get(position);
                ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(gridModuleList.get(position).getKey());
                if(cityModuleEntity != null) {
                    //判断模块是否需要验证
                    VerifyManager.getInstance().openModuleWithVerify("1".equals(cityModuleEntity.getIsPassword()),
                            clickModule.getKey(), lin.getId(), getActivity());
                }
            }
        });
    }

    /**
     * Loads the entry's AndroidIcon URL into the top icon, passing all_icon_default as the default
     * resource.
     */
    private void setTopIcon(final ImageView img_top, final ZjsyCityMainName cityMainName) {
        String imgUrl = "" + cityMainName.getMoudlePic();
        ImageUtils.loadImage(img_top, imgUrl, R.drawable.all_icon_default, getActivity());
    }

    /**
     * 给整个模块设置背景图
     *
     * @param now          0为水平布局，其他为垂直布局
     * @param img_icon     图片控件
     * @param cityMainName 当前模块
     */
    private void setImage(final int now, final ImageView img_icon, final ZjsyCityMainName cityMainName) {
        // now picks the default resource to match what the tile builder set before loading: 0
        // gives h_default_bg, anything else city_grid_default.
        String imgUrl = "" + cityMainName.getMoudlePicUrl();
        if (now == 0) {
            ImageUtils.loadImage(img_icon, imgUrl, R.drawable.h_default_bg, getActivity());
        } else {
            ImageUtils.loadImage(img_icon, imgUrl, R.drawable.city_grid_default, getActivity());
        }
    }

}
