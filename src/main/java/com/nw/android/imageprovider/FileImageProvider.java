/*
 * Decodes images from a list of files, using the index directly as a zero-based list position with
 * no wrapping.
 */
package com.nw.android.imageprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.util.List;

public class FileImageProvider implements ImageProvider
{
	List<File> files;

	public FileImageProvider(List<File> files)
	{
		this.files = files;
	}

	@Override
	public Bitmap getBitmap(int index)
	{
		return BitmapFactory.decodeFile(files.get(index).getAbsolutePath());
	}

	@Override
	public int getNumberOfImages()
	{
		return files.size();
	}

	/**
	 * Gives no fit rectangle; callers receive null.
	 */
	@Override
	public Rect getBestFit(int maxW, int maxH)
	{
		return null;
	}

}
