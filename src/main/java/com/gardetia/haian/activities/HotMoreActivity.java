/*
 * Builds a grid of modules from a JSON array passed in the "more" extra and opens the module the
 * user taps. setData reads each entry's menu_key and looks the module up in ZjsyApplication; a
 * found module supplies code, name, link, icon, type and id, while a missing one yields an item
 * with the entry's own name and empty fields. The list feeds HotMoreAdapter, and a tap looks the
 * module up again by key and hands it to VerifyManager.
 */
package com.gardetia.haian.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.activities.reservation.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：  更多
 */

public class HotMoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btn_left;//返回按钮
	private TextView text_title;//标题
	private String more;
	private MyGridView gv;

	/**
	 * The same list instance is read by the adapter and the click listener, so grid positions
	 * index straight into it.
	 */
	private List<ZjsyCityMainName> moduleList=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotmore);
		initView();
		setData();
	}

	private void initView() {
		gv=(MyGridView) findViewById(R.id.gv);

		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("更多");
	}

	/** 设置模块数据
	 * */
	private void setData() {
		more=getIntent().getStringExtra("more");
		try {
			// A string that is not a JSON array throws here, before any item is added, and the
			// grid stays empty.
			JSONArray arr=new JSONArray(more);
			for(int i=0;i<arr.length();i++){
				// optString yields an empty string when menu_key is missing.
				String menucode=arr.optJSONObject(i).optString("menu_key");
				ZjsyCityModuleEntity moduleEtity = ZjsyApplication.getInstance().getZjsyModule(menucode);
				// Entries unknown to ZjsyApplication still appear, with the default icon and empty
				// link, icon, type and class id.
				if(moduleEtity==null) {
					ZjsyCityMainName module = new ZjsyCityMainName(menucode,R.drawable.all_icon_default,arr.optJSONObject(i).optString("name"));
					module.setMoudleUrl("");
					module.setMoudlePicUrl("");
					module.setMoudleType("");
					module.setCityClassid("");
					moduleList.add(module);
				}else{
					ZjsyCityMainName module=new ZjsyCityMainName(moduleEtity.getMenuCode(),R.drawable.all_icon_default,moduleEtity.getMenuName());
					module.setMoudleUrl(moduleEtity.getMenuHref());
					module.setMoudlePicUrl(moduleEtity.getAndroidIcon());
					module.setMoudleType(moduleEtity.getMenuType());
					module.setCityClassid(moduleEtity.getId());
					moduleList.add(module);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//GridView适配器
		final HotMoreAdapter adapter = new HotMoreAdapter(HotMoreActivity.this, moduleList);
		gv.setAdapter(adapter);

		//点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击事件
			 * param1  parent 当前gv视图
			 * param2  view 当前视图
			 * param3  position 点击位置
			 * param4  id
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				String rkey=moduleList.get(position).getKey();
				// Items with an empty key, or whose key is not registered, do nothing when tapped.
				if(rkey!=null&&!rkey.equals("")){
					ZjsyCityModuleEntity moduleEtity = ZjsyApplication.getInstance().getZjsyModule(rkey);
					System.out.println("-------moduleclick---1---"+moduleEtity);
					// The first argument is true only when getIsPassword returns "1".
					if (moduleEtity!=null) {
						//检测模块应该走哪个通道
						VerifyManager.getInstance().openModuleWithVerify("1".equals(moduleEtity.getIsPassword()),moduleEtity.getMenuCode(),view.getId(),HotMoreActivity.this);
					}
				}
			}
		});


	}

	//点击事件
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left://返回
				this.finish();
				break;
			default:
				break;
		}
	}

	/** 更多模块适配器
	 * */
	class HotMoreAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZjsyCityMainName> historyList;

		public HotMoreAdapter(Context context, List<ZjsyCityMainName> mList) {
			this.historyList = mList;
			this.mContext = context;
		}

		public int getCount() {
			// The count comes from historyList while getView reads moduleList; here both refer to
			// the same list.
			return historyList.size();
		}

		public Object getItem(int position) {
			// getItem and getItemId carry no data; the click listener works from the position
			// instead.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup arg2) {
			LayoutInflater mInflater = LayoutInflater.from(this.mContext);
			ViewHolder holder;
			// Recycled views reuse the ViewHolder stored in their tag, which avoids repeated
			// findViewById calls.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.lc_newindex_city_top_grid_item, null);
				holder = new ViewHolder();
				holder.textName = (TextView) view
						.findViewById(R.id.grid_item_name);
				holder.imgIcon = (ImageView) view
						.findViewById(R.id.grid_item_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ZjsyCityMainName entity = moduleList.get(position);

			String name = entity.getName();
			int picUrl = entity.getPicId();
			String moudlePicUrl = entity.getMoudlePicUrl();
			// The default drawable is always set first; ImageUtils is called only when a remote
			// icon address is present, and it receives the same resource id.
			holder.imgIcon.setBackgroundResource(picUrl);
			holder.textName.setText(name);
			if(moudlePicUrl!=null&&!moudlePicUrl.equals("")) {
				ImageUtils.loadImage(holder.imgIcon, moudlePicUrl, picUrl,mContext);
			}

			return view;
		}

		class ViewHolder {
			private TextView textName;
			private ImageView imgIcon;
		}

	}


}
