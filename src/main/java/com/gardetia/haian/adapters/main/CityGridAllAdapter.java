/*
 * Binds modules to grid cells with a name and a square icon one ninth of the screen width, loading
 * the icon directly through the application's Volley ImageLoader. Each ViewHolder records which
 * module it is currently bound to. Each image callback checks that the same module is still bound
 * before writing, so a recycled cell never receives a late image meant for another module. A
 * module with an empty URL string gets its picId resource instead.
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;

import java.util.List;

/**
 * 
 * Grid用的Adapter
 * 
 *
 */
public class CityGridAllAdapter extends BaseAdapter {
	private List<ZjsyCityMainName> gridModuleList;
	private Context mContext;

	public CityGridAllAdapter(Context context, List<ZjsyCityMainName> moduleList) {
		mContext = context;

		gridModuleList = moduleList;

	}

	@Override
	public int getCount() {
		return gridModuleList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
        // Holds either a fresh inflation or the recycled convertView, and is the view returned.
        View view = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			viewHolder= new ViewHolder();
            view = inflater.inflate(R.layout.all_griditem, null);

			viewHolder.imageIcon = (ImageView) view.findViewById(R.id.zjsy_city_griditem_image);
			viewHolder.textName = (TextView) view.findViewById(R.id.zjsy_city_griditem_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
		}

		viewHolder.moudle =gridModuleList.get(position);
		// Concatenation makes url non-null, so only an empty URL string reaches the picId branch.
		// A null URL becomes the text "null" and goes to the loader.
		String url = "" + viewHolder.moudle.getMoudlePicUrl();
        viewHolder.textName.setText(viewHolder.moudle.getName());

//      设置图片，如果异常，则设置成默认图片
        if (url != null && !url.equals("")) {
            // The holder and the requested module are captured so the callbacks can compare
            // identities when they run later.
            final ViewHolder holder=viewHolder;
            final ZjsyCityMainName requested = viewHolder.moudle;
            IpApplication.getInstance().getDefaultImageLoader().get(url,new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    // The == comparison fails once the holder has been rebound to another module,
                    // and then the response is dropped. A null bitmap, as in Volley's immediate
                    // answer for an uncached image, is also ignored, leaving the current icon.
                    if (response.getBitmap() != null && holder.moudle == requested) {
                        holder.imageIcon.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                	// The fallback is applied only while the holder still shows the module
                	// that made this request.
                	if (holder.moudle == requested) {
                		holder.imageIcon.setImageResource(requested.getPicId());
                	}
                }
            });
        }else{
        	viewHolder.imageIcon.setImageResource(viewHolder.moudle.getPicId());
        }

		// Same in-place square sizing as CityGridAdapter, which also assumes a LinearLayout parent
		// for the icon.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageIcon.getLayoutParams();
		layoutParams.height = getImageWidth();
		layoutParams.width = getImageWidth();

		return view;
	}
	
	class ViewHolder {
        private ZjsyCityMainName moudle;
        private ImageView imageIcon;
		private TextView textName;
	}
	
	public int getImageWidth(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); 
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		
		// For example, a 720-pixel-wide screen gives 80-pixel icons.
		return outMetrics.widthPixels / 9;
	}

}
