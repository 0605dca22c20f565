/*
 * Builds a bottom sheet for picking an installed map app and hands that app a driving route. The
 * constructor checks three map packages, keeps the installed ones and builds one row for each;
 * show opens nothing but a toast when there is no destination or no such app. A tapped row
 * dismisses the sheet, buildUri writes that app's own route URI from the two Locations, and
 * startNavigation sends it as a VIEW intent bound to that package.
 */
package com.gardetia.haian.activities.newpark;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation chooser: a sheet at the bottom of the screen listing the map apps installed on the
 * phone (AMap, Baidu Maps, Tencent Maps). Picking one opens that app's driving route from the
 * start place to the destination. Coordinates are AMap's (GCJ-02), which each app is told. With
 * no map app installed, show() only says so.
 */
public class NativeDialog extends Dialog {

	private static final String PKG_AMAP = "com.autonavi.minimap";
	private static final String PKG_BAIDU = "com.baidu.BaiduMap";
	private static final String PKG_TENCENT = "com.tencent.map";

	private Context context;
	private Location from;
	private Location to;
	/**
	 * Filled once in the constructor, and the rows are built from it then, so an app installed
	 * later appears only in a new dialog.
	 */
	private List<String> packages = new ArrayList<String>();

	public NativeDialog(Context context, Location from, Location to) {
		super(context);
		this.context = context;
		this.from = from;
		this.to = to;
		// Called before setContentView because a window feature must be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Checked in the order AMap, Baidu, Tencent, which becomes the row order in the sheet.
		if (isInstalled(PKG_AMAP)) {
			packages.add(PKG_AMAP);
		}
		if (isInstalled(PKG_BAIDU)) {
			packages.add(PKG_BAIDU);
		}
		if (isInstalled(PKG_TENCENT)) {
			packages.add(PKG_TENCENT);
		}
		setContentView(createContent());
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		// The sheet never opens without a destination, as buildUri reads the destination's
		// coordinates directly.
		if (to == null) {
			Toast.makeText(context, "暂无目的地信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if (packages.isEmpty()) {
			Toast.makeText(context, "未检测到地图应用，请先安装高德地图、百度地图或腾讯地图", Toast.LENGTH_LONG).show();
			return;
		}
		// After super.show the window is stretched to full width, sized to its content and pinned
		// to the bottom edge.
		super.show();
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.gravity = Gravity.BOTTOM;
			window.setAttributes(p);
		}
	}

	private View createContent() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = createItem("选择地图导航", Color.parseColor("#999999"));
		// The title row shares the option style but takes no taps.
		title.setClickable(false);
		root.addView(title);
		for (final String pkg : packages) {
			root.addView(createDivider());
			TextView item = createItem(getAppName(pkg), Color.parseColor("#333333"));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					startNavigation(pkg);
				}
			});
			root.addView(item);
		}
		View gap = new View(context);
		gap.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// An 8 dp grey band sets the cancel row apart from the app rows.
		root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
		TextView cancel = createItem("取消", Color.parseColor("#333333"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		return root;
	}

	private TextView createItem(String text, int color) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setGravity(Gravity.CENTER);
		// Every row is 50 dp tall, 137 px at density 2.75.
		item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		return item;
	}

	private View createDivider() {
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
		// The divider is 1 px, not dp, so it stays a hairline at every density.
		divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	private int dp(float value) {
		// The cast truncates: 50 dp at density 2.75 is 137.5, giving 137 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private String getAppName(String pkg) {
		if (PKG_AMAP.equals(pkg)) {
			return "高德地图";
		} else if (PKG_BAIDU.equals(pkg)) {
			return "百度地图";
		}
		// Any package other than the first two is named Tencent Maps; only the three known
		// packages reach this method.
		return "腾讯地图";
	}

	private boolean isInstalled(String pkg) {
		try {
			// A NameNotFoundException from getPackageInfo is the only sign taken to mean the app
			// is not installed.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String name(Location location, String fallback) {
		// A null location, or a null or empty address, takes the fallback label.
		if (location == null || location.getAddress() == null || "".equals(location.getAddress())) {
			return fallback;
		}
		return location.getAddress();
	}

	/**
	 * Builds the route request for one app. A missing start place lets the app start from the
	 * phone's own position.
	 */
	private Uri buildUri(String pkg) {
		// The calling app's package name goes into each URI as its source or referer.
		String source = context.getPackageName();
		// Encoded once for the AMap and Tencent URIs; Baidu encodes the label inside its own
		// destination value.
		String toName = Uri.encode(name(to, "终点"));
		if (PKG_AMAP.equals(pkg)) {
			StringBuilder sb = new StringBuilder("amapuri://route/plan/?sourceApplication=").append(source);
			// With no start place the slat, slon and sname keys are left out.
			if (from != null) {
				sb.append("&slat=").append(from.getLat()).append("&slon=").append(from.getLng())
						.append("&sname=").append(Uri.encode(name(from, "我的位置")));
			}
			sb.append("&dlat=").append(to.getLat()).append("&dlon=").append(to.getLng())
					.append("&dname=").append(toName).append("&dev=0&t=0");
			return Uri.parse(sb.toString());
		} else if (PKG_BAIDU.equals(pkg)) {
			StringBuilder sb = new StringBuilder("baidumap://map/direction?");
			if (from != null) {
				// Baidu takes each endpoint as one encoded value, latlng:lat,lng|name:label, so
				// the separators are percent-encoded with the rest.
				sb.append("origin=").append(Uri.encode("latlng:" + from.getLat() + "," + from.getLng()
						+ "|name:" + name(from, "我的位置"))).append("&");
			}
			// coord_type=gcj02 tells Baidu that the coordinates are in GCJ-02.
			sb.append("destination=").append(Uri.encode("latlng:" + to.getLat() + "," + to.getLng()
					+ "|name:" + name(to, "终点")))
					.append("&coord_type=gcj02&mode=driving&src=").append(source);
			return Uri.parse(sb.toString());
		}
		StringBuilder sb = new StringBuilder("qqmap://map/routeplan?type=drive");
		if (from != null) {
			sb.append("&from=").append(Uri.encode(name(from, "我的位置")))
					.append("&fromcoord=").append(from.getLat()).append(",").append(from.getLng());
		} else {
			// With no start place Tencent is given CurrentLocation as the start coordinate,
			// whereas AMap and Baidu omit the start.
			sb.append("&fromcoord=CurrentLocation");
		}
		sb.append("&to=").append(toName).append("&tocoord=").append(to.getLat()).append(",").append(to.getLng())
				.append("&referer=").append(source);
		return Uri.parse(sb.toString());
	}

	private void startNavigation(String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, buildUri(pkg));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Binding the intent to the chosen package keeps any other app from handling the URI.
		intent.setPackage(pkg);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "无法打开" + getAppName(pkg), Toast.LENGTH_SHORT).show();
		}
	}
}
