/*
 * Wraps another provider and keeps every bitmap it returns in a map keyed by the caller's index,
 * passing size and fit queries straight through.
 */
package com.nw.android.imageprovider;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class CachedImageProvider implements ImageProvider
{
	private ImageProvider imageProvider;
	private Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	public CachedImageProvider(ImageProvider imageProvider)
	{
		this.imageProvider = imageProvider;
	}

	public Rect getBestFit(int screenW, int screenH)
	{
		return imageProvider.getBestFit(screenW, screenH);
	}

	public Bitmap getBitmap(int index)
	{
		Bitmap bitmap = cache.get(index);
		// A missing or recycled entry is loaded again and replaces the old one. Nothing is ever
		// removed, so the map grows with each distinct index.
		if ((bitmap == null) || bitmap.isRecycled())
		{
			bitmap = imageProvider.getBitmap(index);
			cache.put(index, bitmap);
		}
		return bitmap;
	}

	public int getNumberOfImages()
	{
		return imageProvider.getNumberOfImages();
	}

}
