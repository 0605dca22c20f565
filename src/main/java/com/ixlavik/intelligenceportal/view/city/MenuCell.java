/*
 * Builds a menu cell by inflating a layout resource into this LinearLayout. Callers reach the
 * icon, title, corner badge and bottom hint through id lookups, and can resize the inner cell
 * area.
 */
package com.ixlavik.intelligenceportal.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 菜单单元格控件
 */
public class MenuCell extends LinearLayout
{
	public MenuCell(Context context, AttributeSet attr)
	{
		super(context, attr);
		mContext = context;
		initContentView();
	}

	public MenuCell(Context context)
	{
		super(context);
		mContext = context;
		initContentView();
	}

	private void initContentView()
	{
		// Passing this with attachToRoot true makes the inflated views children of this cell,
		// which lets the getters below find them with findViewById.
		LayoutInflater.from(mContext).inflate(R.layout.city_menucell,this, true);
	}

	//设置控件的宽度和高度，不大于0的值保持不变。
	public void resize(int w, int h)
	{
		RelativeLayout btn = (RelativeLayout) findViewById(R.id.cellItemLayout);
		ViewGroup.LayoutParams lParams = btn.getLayoutParams();

		if (w > 0)
		{
			lParams.width = w;
		}
		if (h > 0)
		{
			lParams.height = h;
		}
		// The params must be set again for the change to be laid out. For example, resize(200, 0)
		// sets the width to 200 and leaves the height unchanged.
		btn.setLayoutParams(lParams);
	}

	//主菜单显示的图标
	public ImageView getImageView()
	{
		return (ImageView) findViewById(R.id.imageView1);
	}

	//主菜单显示的名称。
	public TextView getTextView()
	{
		return (TextView) findViewById(R.id.textView1);
	}

	//到期提示
	public ImageView getImgBottom()
	{
		return (ImageView) findViewById(R.id.img_bottom);
	}
	//菜单右上角的图标
	public ImageView getImgRight(){
		return (ImageView) findViewById(R.id.img_right);
	}

	private Context mContext;

}
