/*
 * Loads each image from the app's assets, using the name the base class builds for the wrapped
 * index.
 */
package com.nw.android.imageprovider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageProvider extends AbstractImageProvider
{
	private final Context context;

	public AssetImageProvider(Context context, String prefix, String indexFormat,
			String suffix, int firstImageIndex, int numberOfImages, int imageWidth,
			int imageHeight)
	{
		super(prefix, indexFormat, suffix, firstImageIndex, numberOfImages, imageWidth,
				imageHeight);
		this.context = context;
	}

	protected Bitmap createBitmap(int index)
	{
		try
		{
			// The stream is closed in finally whether or not decoding succeeds. Any failure to
			// open or close it is rethrown as IllegalStateException, so callers see no checked
			// exception.
			InputStream inputStream = context.getAssets().open(getBitmapName(index));
			try
			{
				return BitmapFactory.decodeStream(inputStream);
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
