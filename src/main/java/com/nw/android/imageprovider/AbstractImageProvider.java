/*
 * Base image provider that builds image names from a prefix, a formatted index and a suffix, and
 * leaves the loading itself to subclasses through createBitmap. getBitmap maps the caller's index
 * onto 1..numberOfImages before loading.
 */
package com.nw.android.imageprovider;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class AbstractImageProvider implements ImageProvider
{

	private int width;
	private int height;

	private String prefix;
	private String indexFormat;
	private String suffix;
	private int numberOfImages;

	public AbstractImageProvider(String prefix, String indexFormat, String suffix,
			int firstImageIndex, int numberOfImages, int imageWidth, int imageHeight)
	{
		this.prefix = prefix;
		this.indexFormat = indexFormat;
		this.suffix = suffix;
		this.numberOfImages = numberOfImages;

		this.width = imageWidth;
		this.height = imageHeight;
	}

	protected String getBitmapName(int index)
	{
		return prefix + String.format(indexFormat, index) + suffix;
	}

	public Bitmap getBitmap(int index)
	{
		// With 5 images, index 0 gives 5 % 5 + 1 = 1, index 4 gives 5, index 5 gives 1, and index
		// -1 gives 4 + 1 = 5.
		int wrapped = ((index < 1 ? getNumberOfImages() + index : index) % numberOfImages) + 1;
		return createBitmap(wrapped == 0 ? 1 : wrapped);
	}

	public int getNumberOfImages()
	{
		return numberOfImages;
	}

	/**
	 * Fits the image's width:height ratio inside maxW by maxH and centres it. A 200x100 image in
	 * 300x300 becomes 300x150 with dy 75, giving Rect(0, 75, 300, 225).
	 */
	public Rect getBestFit(int maxW, int maxH)
	{
		System.out.println(maxW + "  " + maxH);

		float ratio = width / (float) height;
		int newW = maxW;
		int newH = (int) Math.floor(newW / ratio);

		if (newH > maxH)
		{
			newH = maxH;
			newW = (int) Math.floor(newH * ratio);
		}
		int dx = (maxW - newW) / 2;
		int dy = (maxH - newH) / 2;
		return new Rect(dx, dy, dx + newW, dy + newH);
	}

	protected abstract Bitmap createBitmap(int index);
}
