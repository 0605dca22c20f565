package com.ixlavik.intelligenceportal_demo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.ixlavik.intelligenceportal.view.city.MenuCell;
import com.gardetia.haian.R;

import java.util.List;

/**
 * Grid cells for city menu items, padded to whole rows of four with empty placeholder cells.
 */
public class CityGridAdapter extends BaseAdapter {

    Context context;

    List<ZjsyCityMainName> list;

    ImageLoader imageLoader;

    /**
     * Defaults to -1; this class only stores and returns it.
     */
    int indexSelect = -1;

    boolean showBorder = true;

    public CityGridAdapter(Context context, List<ZjsyCityMainName> list) {
        this.context = context;
        this.list = list;
        imageLoader = IpApplication.getInstance().getDefaultImageLoader();
    }

    /**
     * @return the indexSelect
     */
    public int getIndexSelect() {
        return indexSelect;
    }

    /**
     * @param indexSelect
     *            the indexSelect to set
     */
    public void setIndexSelect(int indexSelect) {
        this.indexSelect = indexSelect;
    }

    /**
     * @return the showBorder
     */
    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * @param showBorder
     *            the showBorder to set
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of four, e.g. 10 items give (10/4+1)*4 = 12 cells, 8 stay 8, and
        // 0 stays 0.
        if (list.size() % 4 != 0) {
            return (list.size() / 4 + 1) * 4;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 实例化内部控件，加快绘制速度
    public static class ViewHolder {
        TextView text;

        ImageView icon;
        ImageView imgRedDot;

        Bitmap bitmap;
        String url;

        public ZjsyCityMainName getMoudle() {
            return moudle;
        }

        public void setMoudle(ZjsyCityMainName moudle) {
            this.moudle = moudle;
        }

        ZjsyCityMainName moudle;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            MenuCell cell = new MenuCell(context);
            convertView = LayoutInflater.from(context).inflate(R.layout.new_city_grid_item, null);
            holder = new ViewHolder();
            holder.text = cell.getTextView();
            holder.icon = cell.getImageView();
            holder.text = (TextView) convertView.findViewById(R.id.textItem);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgItem);
            holder.imgRedDot = (ImageView) convertView.findViewById(R.id.imgMenuRedDot);
            convertView.setBackgroundResource(R.drawable.selector_new_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled views keep the previous icon, so reset it before binding.
        holder.icon.setImageResource(R.drawable.city_webdefault);

        // Positions at or past list.size() are padding cells from getCount.
        if (position < list.size()) {
            holder.text.setText(list.get(position).getName());

            String url = list.get(position).getMoudlePicUrl() + "@6x.png";
            holder.moudle = list.get(position);

            String key = list.get(position).getKey();
            if (IpApplication.getInstance().getUnReadCount(key) > 0){
                holder.imgRedDot.setVisibility(View.VISIBLE);
            } else{
                holder.imgRedDot.setVisibility(View.INVISIBLE);
            }

            // The tag records which URL this view now wants, so late responses for an earlier item
            // can be detected.
            holder.icon.setTag(url);
            final ViewHolder holderRef = holder;
            // 网络请求结果监听
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 给个默认图片
                    holderRef.icon.setImageResource(holderRef.moudle.getPicId());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A recycled view may have been rebound, so responses for any URL other than
                    // the current tag are dropped.
                    if (!(Constants.URLPRE + holderRef.icon.getTag()).equals(response.getRequestUrl())) {
                        return;
                    }
                    // Volley can answer at once with a null bitmap when nothing is cached; the
                    // real image arrives in a later call.
                    if (response.getBitmap() != null) {
                        holderRef.icon.setImageBitmap(response.getBitmap());
                        holderRef.bitmap = response.getBitmap();
                        // Caching bitmap and URL lets a rebind of the same item reuse the image
                        // without a new request.
                        holderRef.url = response.getRequestUrl();

                        // This can run after getView has returned, so the grid is asked to redraw.
                        parent.postInvalidate();
                    }
                }
            };

            // Request only when the URL differs from the one last loaded into this holder, showing
            // the bundled picture until the response arrives.
            if (url != null && !"".equals(url) && !(Constants.URLPRE + url).equals(holder.url)) {
                holder.icon.setImageResource(list.get(position).getPicId());
                holder.bitmap = null;
                // Decode bounds are three icon widths by one icon height.
                imageLoader.get(Constants.URLPRE + url, listener, context.getResources()
                        .getDimensionPixelSize(R.dimen.gridiconwidth) * 3, context.getResources()
                        .getDimensionPixelSize(R.dimen.gridiconheight));
            } else if (url != null && !"".equals(url) && holder.bitmap != null
                    && (Constants.URLPRE + url).equals(holder.url)) {
                holder.icon.setImageBitmap(holder.bitmap);
            } else {
                holder.icon.setImageResource(list.get(position).getPicId());
            }

            // Real cells stay non-clickable so the grid's item click handling receives taps;
            // padding cells are made clickable so they absorb them.
            convertView.setClickable(false);
            if (list.get(position).getPicId() == R.drawable.city_drag_add) {
                holder.text.setTextColor(context.getResources().getColor(R.color.city_drag_add));
            }
        } else {
            holder.icon.setImageResource(R.drawable.city_main_empty);
            holder.text.setText("");
            convertView.setClickable(true);
        }

        int i = list.size() % 4;
        int j = list.size() / 4;
        if (!showBorder) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        }
        return convertView;

    }

    public List<ZjsyCityMainName> getList() {
        return list;
    }

    public void setList(List<ZjsyCityMainName> list) {
        this.list = list;
    }

}
