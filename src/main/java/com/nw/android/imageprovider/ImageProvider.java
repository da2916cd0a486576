package com.nw.android.imageprovider;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Implementations may index their images from zero or from one, so callers must know which
 * provider they hold.
 */
public interface ImageProvider
{
	public Bitmap getBitmap(int index);

	public int getNumberOfImages();

	/**
	 * Return rect for image that best fits the available space.
	 */
	public Rect getBestFit(int maxW, int maxH);
}
