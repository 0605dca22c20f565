/*
 * Displays ZjsyCityMainName items as grid cells, each with a name and a square icon whose side is
 * a fixed fraction of the screen width. getView inflates a cell only when no recycled view is
 * given and caches its child views and bound item in a ViewHolder tag. It then loads the icon from
 * the item's URL, with the item's picture id as fallback. getImageWidth reads the display metrics
 * from the WindowManager on each call.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<ZjsyCityMainName> myModuleList;

    public MyGridAdapter(Context context, List<ZjsyCityMainName> moduleList) {

        this.mContext = context;
        this.myModuleList = moduleList;
    }

    /**
     * 获取条目总数
     */
    @Override
    public int getCount() {

        return myModuleList.size();
    }

    @Override
    public Object getItem(int position) {

        // getItem returns the position rather than the item, and getItemId returns the same value.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //获取layoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Holds either the fresh inflation or the recycled convertView, and is returned at the
        // end.
        View view = null;
        ViewHolder holder;

        //如果缓存不存在,则重新加载xml布局
        if (convertView == null) {

            holder = new ViewHolder();

            //加载模块的布局

            view = inflater.inflate(R.layout.item_my_gridview, null);
            //初始化控件
            holder.imageIcon = (ImageView) view.findViewById(R.id.zjsy_city_griditem_image);

            holder.textName = (TextView) view.findViewById(R.id.zjsy_city_griditem_text);

            //设置标识:方便重用
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }

        holder.moudle = myModuleList.get(position);

        // The "" + prefix turns a null URL into the text "null" instead of passing null to
        // loadImage.
        String picUrl = "" + holder.moudle.getMoudlePicUrl();

        holder.textName.setText(holder.moudle.getName());
        //加载图片
        ImageUtils.loadImage(holder.imageIcon, picUrl, holder.moudle.getPicId(), mContext);

        // The cast requires the icon's parent in item_my_gridview to be a LinearLayout. The params
        // are changed in place without setLayoutParams, so the new size is applied only when a
        // layout pass next reads them.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.imageIcon.getLayoutParams();
        // Each getImageWidth call queries the display again, so this pair reads the metrics twice
        // per bind.
        layout.height = getImageWidth();
        layout.width = getImageWidth();

        return view;
    }

    public int getImageWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // A 1080px-wide display gives 1080*6/75 = 86 px, about 8% of the width. Multiplying first
        // stops integer division from truncating 6/75 to 0.
        return outMetrics.widthPixels * 6 / 75;
    }


    class ViewHolder {

        private ImageView imageIcon;
        private TextView textName;
        ZjsyCityMainName moudle;
    }
}
