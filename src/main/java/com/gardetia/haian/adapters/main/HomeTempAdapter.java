/*
 * Binds ZjsyCityMainName items to rows showing a name, a home info text and an image. Each row
 * shows either a gap view or a line layout, chosen by the item's isLine flag. Rows are inflated
 * once and their child views cached in a ViewHolder tag, which also keeps the item last bound to
 * that row.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.List;

public class HomeTempAdapter extends BaseAdapter {
    private Context mContext;

    private List<ZjsyCityMainName> gridModuleList;


    public HomeTempAdapter(Context context, List<ZjsyCityMainName> moduleList) {

        this.mContext = context;
        this.gridModuleList = moduleList;
    }

    @Override
    public int getCount() {

        return gridModuleList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself rather than the item, matching getItemId.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // view becomes either the newly inflated row or the recycled convertView, and it is what
        // getView returns.
        View view = null;
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_hometemp, null);


            holder.tv_h_name = (TextView) view.findViewById(R.id.tv_h_name);
            holder.img_h = (ImageView) view.findViewById(R.id.img_h);
            holder.tv_h_mark = (TextView) view.findViewById(R.id.tv_h_mark);
            holder.v_gap = view.findViewById(R.id.v_gap);
            holder.lin_line = (LinearLayout) view.findViewById(R.id.lin_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }

        // Keeping the item on the holder makes the bound item reachable from the row view's tag.
        holder.moudle = gridModuleList.get(position);


        holder.tv_h_name.setText(holder.moudle.getName());
        holder.tv_h_mark.setText(holder.moudle.getHomeInfo());
        String moudlePicUrl = gridModuleList.get(position).getMoudlePicUrl();
        // The URL is passed without a "" + prefix, so a null URL reaches loadImage as null, with
        // the item's picture id as the fallback image.
        ImageUtils.loadImage(holder.img_h, moudlePicUrl, holder.moudle.getPicId(), mContext);

        // Exactly one of the two separators is visible per row. Both branches set both views,
        // because a recycled row keeps the visibility left by its previous item.
        if (gridModuleList.get(position).isLine()) {
            holder.v_gap.setVisibility(View.VISIBLE);
            holder.lin_line.setVisibility(View.GONE);


        } else {
            holder.v_gap.setVisibility(View.GONE);
            holder.lin_line.setVisibility(View.VISIBLE);
        }


        return view;

    }


    class ViewHolder {


        TextView tv_h_name;
        ImageView img_h;
        TextView tv_h_mark;
        ZjsyCityMainName moudle;
        View v_gap;
        LinearLayout lin_line;
    }


}
