/*
 * Builds one block of city-page tiles inside a grid of four containers (top-left, bottom-left,
 * top-right, bottom-right) from a MoudleTypeInfo read from the fragment arguments under the key
 * "moudleTypeInfo". onCreateView inflates the layout and calls initView, which sizes margins from
 * the screen width and then, by the type letter A to D, fills gridModuleList through
 * setGridModuleList. Only after that does it call addVertical or addHorizontal, which read
 * gridModuleList by index, so this order matters. Each tile shows the name and content text from
 * the module list and a background loaded through the Volley ImageLoader. Clicking a tile's
 * container looks the module up in ZjsyApplication and opens it through VerifyManager.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.VerifyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市分页模板列表布局模板切换辅助类
 */
public class MoudleTempFragment extends BaseFragment {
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
     * Screen width in pixels, set in initView; every margin and height in the block is derived
     * from it.
     */
    private int width;
    /**
     * Type letters compared with getMoudleType(); A fills 2 slots, B and C fill 3, and D fills 4.
     */
    private final String A_TYPE = "A";
    private final String B_TYPE = "B";
    private final String C_TYPE = "C";
    private final String D_TYPE = "D";

    private MoudleTypeInfo moudleTypeInfo;
    /**
     * One entry per tile, in the same order as getModuleList(); the tile builders and their click
     * listeners share this index as "position".
     */
    List<ZjsyCityMainName> gridModuleList;

    /**
     * No arguments are set here; the caller must attach a Bundle holding "moudleTypeInfo" before
     * the view is created, because initView reads getArguments().
     */
    public static MoudleTempFragment newInstance() {
        return new MoudleTempFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moudletemp, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        // Width is read from the default display, so it is the full screen width, not the
        // container width.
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
        // Nothing is sized or filled when the info is missing or its module list is null or empty;
        // the layout then stays as inflated.
        moudleTypeInfo = (MoudleTypeInfo) bundle.getSerializable("moudleTypeInfo");
        if (moudleTypeInfo != null && moudleTypeInfo.getModuleList() != null && moudleTypeInfo.getModuleList().size() != 0) {
            //根据moudleTypeInfo中的moudleType，来确定模块布局位置
            //先设置边距
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) lin_left.getLayoutParams();
            // Sizes are in 109ths of the width; for 1080 px the gap is 1080*3/109 = 29 px and the
            // column height is 1080*43/109 = 426 px. Multiplying before dividing keeps integer
            // precision.
            leftParams.setMargins(width * 3 / 109, 0, 0, 0);
            leftParams.height = width * 43 / 109;
            lin_left.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) lin_right.getLayoutParams();
            // The right column takes the same gap on both sides, so three gaps run across the row
            // in total.
            rightParams.setMargins(width * 3 / 109, 0, width * 3 / 109, 0);
            rightParams.height = width * 43 / 109;
            lin_right.setLayoutParams(rightParams);

            LinearLayout.LayoutParams lbParams = (LinearLayout.LayoutParams) lin_lb.getLayoutParams();
            // Bottom containers sit one gap below the top ones.
            lbParams.setMargins(0, width * 3 / 109, 0, 0);
            lin_lb.setLayoutParams(lbParams);

            LinearLayout.LayoutParams rbParams = (LinearLayout.LayoutParams) lin_rb.getLayoutParams();
            rbParams.setMargins(0, width * 3 / 109, 0, 0);
            lin_rb.setLayoutParams(rbParams);

            //根据不同布局类型来定义相对应容器
            int size = moudleTypeInfo.getModuleList().size();
            // Each branch runs only if the list has at least as many modules as the slots it
            // fills; a short list or an unknown letter leaves all containers empty.
            if (A_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 2) {
                    //设置布局中的相对图片icon
                    setGridModuleList(A_TYPE, 2);
                    // A: two vertical tiles side by side in the top row; both bottom containers
                    // are removed from layout.
                    lin_lb.setVisibility(View.GONE);
                    lin_rb.setVisibility(View.GONE);
                    addVertical(lin_lt, 0);
                    addVertical(lin_rt, 1);
                }
            } else if (B_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 3) {
                    // B: two horizontal tiles stacked in the left column and one vertical tile
                    // top-right; bottom-right is hidden.
                    setGridModuleList(B_TYPE, 3);
                    lin_rb.setVisibility(View.GONE);
                    addHorizontal(lin_lt, 0);
                    addHorizontal(lin_lb, 1);
                    addVertical(lin_rt, 2);
                }
            } else if (C_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 3) {
                    // C mirrors B: one vertical tile on the left and two horizontal tiles stacked
                    // on the right.
                    setGridModuleList(C_TYPE, 3);
                    lin_lb.setVisibility(View.GONE);
                    addVertical(lin_lt, 0);
                    addHorizontal(lin_rt, 1);
                    addHorizontal(lin_rb, 2);
                }
            } else if (D_TYPE.equals(moudleTypeInfo.getMoudleType())) {
                if (size >= 4) {
                    // D: four horizontal tiles, one in each container.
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
     * Builds the first min(size, maxNum) entries; because callers already check that size is at
     * least maxNum, len equals maxNum. Each key is resolved against ZjsyApplication's module
     * registry, and the background URL is chosen to match the tile shape: vertical tiles (A's two,
     * B's third, C's first) take BackIcon2, and horizontal ones take BackIcon.
     */
    private void setGridModuleList(String moudleType, int maxNum) {
        int len = moudleTypeInfo.getModuleList().size() > maxNum ? maxNum : moudleTypeInfo.getModuleList().size();
        for (int i = 0; i < len; i++) {
            String menuCode = moudleTypeInfo.getModuleList().get(i).getKey();
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menuCode);
            // Unknown module: the entry keeps the list's key and name with empty URL fields, so
            // setImage falls back to the icon resource.
            if (cityModuleEntity == null) {
                ZjsyCityMainName cityMainName1 = new ZjsyCityMainName(menuCode,
                        R.drawable.all_icon_default, moudleTypeInfo.getModuleList().get(i).getName());
                cityMainName1.setMoudleUrl("");
                cityMainName1.setMoudlePicUrl("");
                cityMainName1.setMoudleType("");
                cityMainName1.setCityClassid("");
                gridModuleList.add(cityMainName1);
            } else {
                // Known module: code and name come from the registry entity, not from the list.
                ZjsyCityMainName cityMainName1 = new ZjsyCityMainName(cityModuleEntity.getMenuCode(),
                        R.drawable.all_icon_default, cityModuleEntity.getMenuName());
                cityMainName1.setMoudleUrl(cityModuleEntity.getMenuHref());
                // For example B at i = 2 is the vertical top-right tile, so it gets BackIcon2.
                if (A_TYPE.equals(moudleType)) {
                    cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                } else if (B_TYPE.equals(moudleType)) {
                    if (i == 0) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 1) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 2) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                    }
                } else if (C_TYPE.equals(moudleType)) {
                    if (i == 0) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon2());
                    }else if (i == 1) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }else if (i == 2) {
                        cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                    }
                } else if (D_TYPE.equals(moudleType)) {
                    cityMainName1.setMoudlePicUrl(cityModuleEntity.getBackIcon());
                }
                // Menu type and id are copied for whatever opens the module later.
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
        // Inflated with no parent; the horizontal default background is set first so it shows
        // while the image loads or if loading fails.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_h, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.drawable.h_default_bg);
        // Text comes from moudleTypeInfo's list at the same index, not from gridModuleList.
        tv_name.setText(moudleTypeInfo.getModuleList().get(position).getName());
        tv_content.setText(moudleTypeInfo.getModuleList().get(position).getContent());
        // 0 tells setImage to use the horizontal default on error.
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
        // Vertical variant of addHorizontal, with the vertical default background and 1 passed to
        // setImage.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_v, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImageView img_bg = (ImageView) view.findViewById(R.id.img_bg);
        img_bg.setImageResource(R.drawable.v_default_bg);
        tv_name.setText(moudleTypeInfo.getModuleList().get(position).getName());
        tv_content.setText(moudleTypeInfo.getModuleList().get(position).getContent());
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
     * 给整个模块设置背景图
     *
     * @param now          0为水平布局，其他为垂直布局
     * @param img_icon     图片控件
     * @param cityMainName 当前模块
     */
    private void setImage(final int now, final ImageView img_icon, final ZjsyCityMainName cityMainName) {
        // Concatenating with "" always yields a non-null string, so only an empty URL takes the
        // resource branch.
        String imgUrl = "" + cityMainName.getMoudlePicUrl();

        if (imgUrl == null || imgUrl.equals("")) {
            // An empty URL shows picId, which setGridModuleList always sets to all_icon_default.
            img_icon.setImageResource(cityMainName.getPicId());
        } else {
            ImageLoader imageLoader = IpApplication.getInstance().getDefaultImageLoader();
            // The Volley ImageLoader may first answer with a null bitmap while the request runs;
            // onResponse ignores that, so the default image stays until a real bitmap arrives.
            imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure the default matching the tile shape is restored: 0 means
                    // horizontal, anything else vertical.
                    if (now == 0) {
                        img_icon.setImageResource(R.drawable.h_default_bg);
                    } else {
                        img_icon.setImageResource(R.drawable.v_default_bg);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    if (response.getBitmap() != null) {
                        img_icon.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
    }

    /**
     * 返回屏幕宽度的九分之一
     */
    private int getImageWidth() {
        // Integer division, for example 1080 / 9 = 120 px.
        return width / 9;
    }

}
