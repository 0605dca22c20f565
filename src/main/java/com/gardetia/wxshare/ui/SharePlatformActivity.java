/*
 * Shows a grid of two WeChat share targets, friends and moments, and forwards a tap to the
 * matching share method on the instance returned by ZjsyWxShare.getsZjsyWxShare(). On creation it
 * registers a listener with ZjsyWxShare whose only action is to close this screen, so any share
 * result delivered through that listener also dismisses the picker. The cancel area reports a
 * failed share with a cancel message through ZjsyWxShare.onShareFinish.
 */
package com.gardetia.wxshare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.gardetia.wxshare.R;
import com.gardetia.wxshare.ZjsyWxShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享界面。显示分享平台
 */
public class SharePlatformActivity extends Activity implements View.OnClickListener {

	private GridView mPlatformGridView;
	private RelativeLayout layoutCancel;
	/**
	 * Grid positions index straight into this list, so its order must match the list handed to the
	 * adapter.
	 */
	List<SharePlatformItem> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znmhshare_share_activity);
		// Registered before init builds the grid, so a result delivered through the listener at
		// any point after creation closes this activity.
		ZjsyWxShare.setmPlatformShareListener(mPlatformShareListener);
		init();
	}

	private void init() {
		mPlatformGridView = (GridView) findViewById(R.id.znmhshare_platformgrid);
		layoutCancel = (RelativeLayout) findViewById(R.id.znmhshare_cancel);
		layoutCancel.setOnClickListener(this);
		itemList = new ArrayList<SharePlatformItem>();
		SharePlatformItem item = new SharePlatformItem();
		item.setPlatformId(ShareConstants.PLATFORM_WECHAT);
		item.setPlatformIconResId(R.mipmap.znmhshare_logo_wechat);
		item.setPlatformName("微信好友");
		itemList.add(item);

		item = new SharePlatformItem();
		item.setPlatformId(ShareConstants.PLATFORM_WECHATMOMENTS);
		item.setPlatformIconResId(R.mipmap.znmhshare_logo_wechatmoments);
		item.setPlatformName("微信朋友圈");
		itemList.add(item);

		// The adapter keeps this same list object, so later changes to itemList reach the grid
		// only after the adapter is told its data changed.
		SharePlatformAdapter adapter = new SharePlatformAdapter(this, itemList);
		mPlatformGridView.setAdapter(adapter);
		mPlatformGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatch goes by platform id, not position, so reordering items keeps taps
				// correct; an id matching neither branch, such as the favourite constant, does
				// nothing.
				String platformId = itemList.get(position).getPlatformId();
				if (platformId.equals(ShareConstants.PLATFORM_WECHAT)) {
					ZjsyWxShare wxShare = ZjsyWxShare.getsZjsyWxShare();
					// When the shared instance is null the tap is ignored and the picker stays
					// open.
					if (wxShare != null) {
						wxShare.wxShareWechat();
					}
				} else if (platformId
						.equals(ShareConstants.PLATFORM_WECHATMOMENTS)) {
					ZjsyWxShare wxShare = ZjsyWxShare.getsZjsyWxShare();
					if (wxShare != null) {
						wxShare.wxShareWechatMoments();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.znmhshare_cancel) {
			// This does not call finish() itself; the screen stays open unless a call reaches
			// mPlatformShareListener.
			ZjsyWxShare.onShareFinish(false, "取消分享");
		}
	}

	/**
	 * The result code and message are ignored; every callback simply finishes the activity.
	 */
	private ZjsyWxShare.ShareListener mPlatformShareListener = new ZjsyWxShare.ShareListener() {
		@Override
		public void onShare(boolean resultcode, String resultmsg) {
			finish();
		}
	};

}
