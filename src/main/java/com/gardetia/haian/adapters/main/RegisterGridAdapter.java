/*
 * Shows a list of CityGridItem entries as grid cells, each with an icon from a local resource id
 * and a text label. Cells are inflated only when no recycled view is given, and their child views
 * are cached in a ViewHolder tag. Each getView call rebinds the icon background and the text for
 * its position. No image is loaded from a URL.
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
import com.gardetia.haian.model.main.city.CityGridItem;

import java.util.ArrayList;
import java.util.List;

public class RegisterGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the count
     * and content follow that list.
     */
    private List<CityGridItem> gridList = new ArrayList<>();

    public RegisterGridAdapter(Context context,List<CityGridItem> gridList){

        this.mContext = context;
        this.gridList = gridList;
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; cells are identified only by their position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //获取layoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = null;
        ViewHolder holder;

        //如果缓存不存在,则重新加载xml布局
        if (convertView == null) {

            // The holder is created only for a fresh inflation; a recycled cell reuses the holder
            // from its tag.
            holder = new ViewHolder();

            //加载模块的布局
            view = inflater.inflate(R.layout.zjsy_register_griditem, null);
            //初始化控件
            holder.imageIcon = (ImageView) view.findViewById(R.id.zjsy_city_griditem_image);
            holder.textName = (TextView) view.findViewById(R.id.zjsy_city_griditem_text);

            //设置标识:方便重用
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }

        // get throws IndexOutOfBoundsException if the list shrinks without notifyDataSetChanged
        // being called.
        CityGridItem item = gridList.get(position);

        // The background is set on every bind, replacing whatever icon a recycled cell showed
        // before.
        holder.imageIcon.setBackgroundResource(item.getResourceId());
        holder.textName.setText(item.getText());

        return view;
    }

    class ViewHolder {

        private ImageView imageIcon;
        private TextView textName;
    }
}
