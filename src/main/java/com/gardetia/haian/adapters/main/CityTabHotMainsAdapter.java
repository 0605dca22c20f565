/*
 * Feeds a list view with one row per JSON object in a JSON array. Each row shows an icon, a title
 * and a brief text, and tapping it opens an H5 module for its menu_key. getView inflates a row
 * only when no recycled view is given, caches the child views in a ViewHolder tag, and rebinds
 * every field on each call. When the application holds a cached module for the row's menu_key,
 * that module's Android icon replaces the image URL from the JSON.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityTabHotMainsAdapter extends BaseAdapter {

    private JSONArray mMains;
    private Context mContext;

    public CityTabHotMainsAdapter(Context context,JSONArray mains){

        this.mMains = mains;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count follows the array's length at call time, so rows added to the same JSONArray
        // appear after notifyDataSetChanged.
        return mMains.length();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers cannot use them to identify a row;
        // rows are bound only by position in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){

            // The layout is inflated without a parent, so layout_ attributes on the row's root
            // element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lc_newindex_citynew_tab_hotitem_mains,null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.citynew_tab_hotitem_icon);
            holder.textTitle = (TextView) convertView.findViewById(R.id.citynew_tab_hotitem_name);
            holder.textDesc = (TextView) convertView.findViewById(R.id.citynew_tab_hotitem_desc);
            holder.layoutGoAndSee = (RelativeLayout) convertView.findViewById(R.id.citynew_tab_hotitem_goandsee);
            holder.view = convertView.findViewById(R.id.view);

            // The holder is stored as the tag, so a recycled convertView skips the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject object = mMains.optJSONObject(position);

        // optString returns an empty string for a missing key, so absent fields show as blank
        // text.
        String imageUrl = object.optString("image");
        final String menu_key = object.optString("menu_key");
        String showName = object.optString("show_name");
        String brief = object.optString("brief");

        //根据缓存的菜单名更换真实图标
        ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getZjsyModule(menu_key);

        if(module!=null){

            imageUrl = module.getAndroidIcon();
        }

        // The "" + prefix always passes a String, so a null module icon reaches loadImage as the
        // text "null".
        ImageUtils.loadImage(holder.imgIcon,""+imageUrl, R.drawable.transparent,mContext);

        holder.textTitle.setText(""+showName);
        holder.textDesc.setText(""+brief);

        // With 5 entries, only position 4 hides the divider view. The else branch is needed
        // because a recycled view may come from the last row with its divider still gone.
        if(position == mMains.length()-1){

            holder.view.setVisibility(View.GONE);
        }else {
            
            holder.view.setVisibility(View.VISIBLE);
        }
        
        // A new listener is set on each bind, so the captured menu_key matches the position now
        // shown even when the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // An empty key, which optString gives for a missing field, opens nothing.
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
        private RelativeLayout layoutGoAndSee;
        private View view;
    }
}
