/*
 * Shows a list of ZjsyCityMainName items as grid cells, each with a name and an icon. The icon's
 * background is set from the item's local drawable id. When the item also has a non-empty picture
 * URL, the image is loaded from that URL with the same drawable as placeholder. ViewHolder tags
 * let recycled cells skip the view lookups.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CityTopGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the
     * adapter's count and content follow that list.
     */
    List<ZjsyCityMainName> moduleList = new ArrayList<ZjsyCityMainName>();

    public CityTopGridAdapter(Context context, List<ZjsyCityMainName> moduleList) {
        this.mContext = context;
        try {
            this.moduleList = moduleList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int getCount() {
        return moduleList.size();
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
        if (convertView == null) {

            // Inflating with a null root means the cell's own layout_ attributes from the XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lc_newindex_city_top_grid_item, null);
            holder = new ViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.grid_item_name);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ZjsyCityMainName name = moduleList.get(position);

        String name1 = name.getName();
        int picId = name.getPicId();
        String moudlePicUrl = name.getMoudlePicUrl();

        // The background is set on every bind, so a recycled cell's background never shows the
        // previous item's drawable.
        holder.imgIcon.setBackgroundResource(picId);
        holder.textName.setText(name1);
        // A null or empty URL skips the network load and leaves only the background drawable.
        if (moudlePicUrl != null && !moudlePicUrl.equals("")) {

            ImageUtils.loadImage(holder.imgIcon, moudlePicUrl, picId, mContext);
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView imgIcon;
        private TextView textName;
    }
}
