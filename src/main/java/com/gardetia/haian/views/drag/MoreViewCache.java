/*
 * Pools NewMoreCell views: viewList tracks cells that have been handed out, updateView moves cells
 * that are detached but still tagged into the soft-referenced recyledList, and getNewView reuses a
 * pooled cell before creating a new one. refList keeps strong references to some recycled cells so
 * the collector cannot reclaim them. A single instance is created on first use, and it also owns
 * the shared Volley ImageLoader and its BitmapCache.
 */
package com.gardetia.haian.views.drag;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.network.image.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 更多滚动图 缓存
 */
public class MoreViewCache {
	private static MoreViewCache sMoreViewCache;
	private List<NewMoreCell> viewList = new LinkedList<NewMoreCell>();
	/**
	 * Soft references let memory pressure reclaim idle cells; refList decides which of them stay
	 * pinned.
	 */
	private List<SoftReference<NewMoreCell>> recyledList = new LinkedList<SoftReference<NewMoreCell>>();

	private List<NewMoreCell> refList = new LinkedList<NewMoreCell>();
	private BitmapCache cache;
	/**
	 * A recycled cell is pinned in refList only when recyledList has fewer than 80 entries after
	 * adding it.
	 */
	public final static int minCacheSize = 80;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	public static MoreViewCache getInstance() {
		if (sMoreViewCache == null) {
			sMoreViewCache = new MoreViewCache();
		}
		return sMoreViewCache;
	}

	public void addView(NewMoreCell view) {
		if (!viewList.contains(view)) {
			viewList.add(view);
		}
	}

	/**
	 * Built lazily on the first call, whose context creates the request queue; the bitmap cache is
	 * tagged with the application's package name.
	 */
	public ImageLoader getImageLoader(Context mContext) {
		if (imageLoader == null) {
			cache = new BitmapCache();
			cache.setImageType("" + IpApplication.getInstance().getPackageName());
			requestQueue = Volley.newRequestQueue(mContext);
			imageLoader = new ImageLoader(requestQueue, cache);
		}
		return imageLoader;

	}



	public void getView() {
	}

	static int newsize, nullsize, cachedsize;

	/**
	 * 取一个新的cell
	 * 
	 * 
	 * @return
	 */
	public NewMoreCell getNewView(Context mContext) {
		// Walks the pool from its head: cleared references are dropped, cells that have gained a
		// parent again leave the pool, and the first live detached cell is made visible, tracked
		// again and returned; a new cell is created only when the pool runs dry.
		while (recyledList.size() > 0) {
			SoftReference<NewMoreCell> ref = recyledList.get(0);
			NewMoreCell softCell = ref.get();
			if (softCell != null) {
				if (softCell != null && softCell.getParent() != null) {
					refList.remove(softCell);
					recyledList.remove(0);
					System.out.println("------morecell-notnull:" + softCell.getParent());
				} else {
					// 有效的软引用
					cachedsize++;
					initCell(softCell);
					addView(softCell);
					refList.remove(softCell);
					recyledList.remove(0);
					return softCell;
				}
			} else {
				// 失效的软引用，从缓存中删除
				nullsize++;
				recyledList.remove(0);
				System.out.println("------morecell---null-:" + newsize + "------:" + cachedsize + "----cachesize:" + recyledList.size());
			}

		}

		NewMoreCell cell = new NewMoreCell(mContext);
		newsize++;
		System.out.println("------morecell---new-:" + newsize + "--:" + cachedsize + "----cache:" + recyledList.size() + "--active:" + viewList.size() + "null:"
				+ nullsize);
		addView(cell);

		return cell;
	}

	private void initCell(NewMoreCell cell) {
		// 从cache内找到可用的view过来，必须先初始化
		cell.setVisibility(View.VISIBLE);
	}

	public void updateView() {
		System.out.println("------morecell---updateView--:" + newsize + "--:" + cachedsize + "--cache:" + recyledList.size());
		for (int i = 0; i < recyledList.size(); i++) {
			SoftReference<NewMoreCell> ref = recyledList.get(i);
			// Drops cleared references; i-- keeps the element that shifts into slot i from being
			// skipped.
			if (ref.get() == null) {
				recyledList.remove(i);
				i--;
			}
		}

		for (int i = 0; i < viewList.size(); i++) {
			NewMoreCell view = viewList.get(i);
			if (isRecycled(view)) {
				view.setTag(null);
				view.getImageView().setImageBitmap(null);
				recyledList.add(new SoftReference<NewMoreCell>(view));
				// 加入缓存管理
				if (recyledList.size() < minCacheSize) {
					refList.add(view);
				}
				// A recycled cell leaves viewList so it is not swept twice, and its tag and bitmap
				// were cleared before pooling.
				viewList.remove(i);
				i--;
			}
		}

	}

	private boolean isRecycled(View view) {
		if (view != null) {
			// A cell counts as recycled when it is off-screen (no parent) yet has been bound (tag
			// set), and the tag is cleared on recycling.
			if (view.getParent() == null && view.getTag() != null) {
				return true;
			}
		}
		return false;
	}

	public void clearCache() {
		viewList.clear();
		recyledList.clear();
		refList.clear();
		// cache exists only after getImageLoader has run, so the image loader must have been
		// requested before this is called.
		cache.clearCache();
	}
}
