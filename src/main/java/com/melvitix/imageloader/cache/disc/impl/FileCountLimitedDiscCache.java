/*
 * Wraps Universal Image Loader's unlimited disc cache with a limit on the number of files. Both
 * save overloads first let the parent write the file, then trim the directory, and return the
 * parent's result.
 */
package com.melvitix.imageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disc cache in cacheDir that keeps at most maxFileCount files: after each save the oldest files
 * beyond the limit are deleted.
 */
public class FileCountLimitedDiscCache extends UnlimitedDiskCache {

	private final int maxFileCount;

	public FileCountLimitedDiscCache(File cacheDir, int maxFileCount) {
		super(cacheDir);
		this.maxFileCount = maxFileCount;
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		boolean saved = super.save(imageUri, imageStream, listener);
		removeOldest();
		return saved;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		boolean saved = super.save(imageUri, bitmap);
		removeOldest();
		return saved;
	}

	private void removeOldest() {
		File[] files = getDirectory().listFiles();
		// Nothing is trimmed when the directory cannot be listed or is within the limit.
		if (files == null || files.length <= maxFileCount) {
			return;
		}
		// Sorted oldest first by modification time, so the loop deletes from the front: with
		// maxFileCount 100 and 103 files, indices 0 to 2 are removed.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; i < files.length - maxFileCount; i++) {
			files[i].delete();
		}
	}
}
