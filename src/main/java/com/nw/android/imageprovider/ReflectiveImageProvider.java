/*
 * Decorates another provider's bitmaps with a faded mirror image below them. Every getBitmap call
 * builds a new bitmap, with no caching.
 */
package com.nw.android.imageprovider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Image provider that adds a reflection to the bitmap of the inner image
 * provider.
 */
public class ReflectiveImageProvider implements ImageProvider
{
	ImageProvider imageProvider;

	public ReflectiveImageProvider(ImageProvider imageProvider)
	{
		this.imageProvider = imageProvider;
	}

	public Bitmap getBitmap(int index)
	{
		Bitmap originalImage = imageProvider.getBitmap(index);

		return reflect(originalImage);
	}

	private Bitmap reflect(Bitmap originalImage)
	{
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Bitmap reflectionImage;
		Bitmap bitmapWithReflection;
		Canvas canvas;

		// reverse
		int halfHeight = height / 2;
		// Only the lower half is mirrored. For a 100x80 image, rows 40 to 79 are flipped into a
		// 100x40 reflection, and the result bitmap is 100x120.
		Matrix matrix = new Matrix();
		matrix.setScale(1, -1);
		reflectionImage = Bitmap.createBitmap(originalImage, 0, halfHeight, width,
				halfHeight, matrix, false);

		bitmapWithReflection = Bitmap.createBitmap(width, (height + halfHeight),
				Bitmap.Config.ARGB_8888);

		// draw
		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(true);
		deafaultPaint.setColor(Color.DKGRAY);
		deafaultPaint.setStyle(Paint.Style.STROKE);

		// The original goes at the top with a dark grey outline, and the reflection starts 2
		// pixels below it.
		canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, deafaultPaint);

		canvas.drawRect(0, 0, width, height, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + 2, deafaultPaint);

		Paint shaderAnti = new Paint();
		shaderAnti.setAntiAlias(true);

		// The gradient runs from alpha 0x70 at the original's bottom edge to fully transparent at
		// the end. With DST_IN, the drawn rectangle keeps only that alpha over the reflection, so
		// the reflection fades out downward.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
				bitmapWithReflection.getHeight() + 2, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP);
		shaderAnti.setShader(shader);

		shaderAnti.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 2,
				shaderAnti);

		return bitmapWithReflection;
	}

	public int getNumberOfImages()
	{
		return imageProvider.getNumberOfImages();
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
