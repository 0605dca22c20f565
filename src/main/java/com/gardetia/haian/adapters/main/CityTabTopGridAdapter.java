/*
 * Binds a JSON array to grid tiles, each showing a background image, a title and a brief in colors
 * taken from the JSON, and opening an H5 module for its menu_key when tapped. Child views are
 * found once per inflated tile, cached in a ViewHolder tag, and rebound on every getView call.
 * Each tile's image is sized from the window width, so two tiles fit across with a fixed margin.
 * The Context must be an Activity, because the window width is read through a cast to Activity.
 */
package com.gardetia.haian.adapters.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.marqueen.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityTabTopGridAdapter extends BaseAdapter {

    private JSONArray mForwards;
    private Context mContext;

    public CityTabTopGridAdapter(Context context,JSONArray forwards){

        this.mForwards = forwards;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mForwards.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){

            // Inflated without a parent view, so the root's layout_ attributes from the XML are
            // ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lc_newindex_citynew_tab_top_quarditem,null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.citynew_tab_topitem_image);
            holder.textTitle = (TextView) convertView.findViewById(R.id.citynew_tab_topitem_name);
            holder.textDesc = (TextView) convertView.findViewById(R.id.citynew_tab_topitem_desc);

            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each position maps directly to the array index; getItem and getItemId play no part in
        // binding.
        JSONObject object = mForwards.optJSONObject(position);

        String brief = object.optString("brief");
        String backgroudImg = object.optString("backgroud_img");
        final String menu_key = object.optString("menu_key");
        String showName = object.optString("show_name");
        String nameColor = object.optString("name_color");
        String briefColor = object.optString("brief_color");
        object.optString("index");

        holder.textTitle.setText(""+showName);
        holder.textDesc.setText(""+brief);

        // Color.parseColor throws IllegalArgumentException for an empty or malformed string, and
        // optString yields an empty string for a missing name_color. The catch then applies a
        // fixed default color.
        try {
            holder.textTitle.setTextColor(Color.parseColor(nameColor));

        }catch (Exception e){

            holder.textTitle.setTextColor(Color.parseColor("#333333"));
        }

        // The same fallback applies to the brief text, with its own default color.
        try {
            holder.textDesc.setTextColor(Color.parseColor(briefColor));

        }catch (Exception e){

            holder.textDesc.setTextColor(Color.parseColor("#999999"));
        }

        //四个方块的高度
        RelativeLayout.LayoutParams layoutParamsForImg = (RelativeLayout.LayoutParams) holder.imgIcon.getLayoutParams();
        // Width is half of the window width minus DensityUtil.dip2px(mContext,40). If that call
        // gives 120 on a 1080px window, the width is (1080-120)/2 = 480 px.
        layoutParamsForImg.width = (Util.getWindowWidth((Activity)mContext)- DensityUtil.dip2px(mContext,40))/2;
        // Height uses the same reduced width times 264/1000, multiplying before dividing so
        // integer division keeps precision: 960*264/1000 = 253 px, about 0.53 of the tile's width.
        layoutParamsForImg.height =  (Util.getWindowWidth((Activity)mContext)- DensityUtil.dip2px(mContext,40))*264/1000;
        // Setting the params back makes the view pick up the new size.
        holder.imgIcon.setLayoutParams(layoutParamsForImg);
        //下载对应的图片
        ImageUtils.loadImage(holder.imgIcon, ""+backgroudImg, R.drawable.transparent,mContext);

        // The listener is replaced on each bind, so a recycled tile opens the menu_key of its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (menu_key != null && !menu_key.equals("")) {

                    ZjsyNetUtil.openH5Module(mContext,menu_key);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {

        private ImageView imgIcon;
        private TextView textTitle;
        private TextView textDesc;
    }
}
