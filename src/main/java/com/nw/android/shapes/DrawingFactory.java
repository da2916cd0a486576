/*
 * Static helpers that build the paints, drawables and marker paths the shapes draw with. Paints
 * are antialiased and come as fill-and-stroke, stroke or bold text. Drawables are decoded from raw
 * resources and can be tinted with a multiply color filter. Paths are small triangles around the
 * origin, sized from the static fields.
 */
package com.nw.android.shapes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import com.nw.easyband.R;

public class DrawingFactory {
	/**
	 * The path builders read these sizes each time they run, so a change affects only paths built
	 * afterwards.
	 */
	public static float markerHalfWidth = 5;
	public static float markerHeight = 10;
	public static float resizeMarkerWidth = 10;
	public static float resizeMarkerHalfHight = 5;

	public static TextPaint textPaint(int color) {
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(color);
		return textPaint;
	}

	public static TextPaint textPaint(int color, int size) {
		TextPaint textPaint = textPaint(color);
		textPaint.setTextSize(size);
		return textPaint;
	}

	public static TextPaint textPaintStroke(int color, int size) {
		TextPaint textPaint = textPaint(color, size);
		textPaint.setStyle(Paint.Style.STROKE);
		return textPaint;
	}

	/**
	 * Unlike the sized variant, this one sets a stroke width of 0.1.
	 */
	public static TextPaint textPaintStroke(int color) {
		TextPaint textPaint = textPaint(color);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(0.1f);
		return textPaint;
	}

	public static Drawable bitmap(Context activity, int resourceId) {
		// This is the inherited Drawable.createFromStream, so the Drawable subclass returned
		// depends on the decoded data, not on BitmapDrawable.
		return BitmapDrawable.createFromStream(activity.getResources().openRawResource(resourceId), null);
	}

	public static Paint fillAndStroke(int color) {
		Paint result = new Paint();
		result.setAntiAlias(true);
		result.setColor(color);
		result.setStyle(Paint.Style.FILL_AND_STROKE);
		return result;

	}

	public static Paint stroke(int color) {
		Paint result = new Paint();
		result.setAntiAlias(true);
		result.setColor(color);
		result.setStyle(Paint.Style.STROKE);
		return result;

	}

	public static Paint fillAndStroke(int color, float strokeWidth) {
		Paint result = fillAndStroke(color);
		result.setStrokeWidth(strokeWidth);
		return result;
	}

	public static Drawable ninePatch(Activity activity, int resourceId) {
		// Same static Drawable.createFromStream, so a NinePatchDrawable comes back only if the
		// image carries nine-patch data.
		return NinePatchDrawable.createFromStream(activity.getResources().openRawResource(resourceId), null);
	}

	public static Drawable ninePatchShape(Activity activity) {
		return NinePatchDrawable.createFromStream(activity.getResources().openRawResource(R.drawable.shape), null);
	}

	public static Drawable ninePatchGrip(Activity activity) {
		return NinePatchDrawable.createFromStream(activity.getResources().openRawResource(R.drawable.grip), null);
	}

	public static Drawable ninePatch(Activity activity, int resourceId, int color) {
		Drawable ninePatch = ninePatch(activity, resourceId);
		// MULTIPLY tints light pixels toward the color and keeps dark ones dark; white becomes
		// exactly the color.
		ninePatch.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return ninePatch;
	}

	/**
	 * A downward-pointing triangle. With the default sizes its apex is at (0, 10) and its base
	 * runs from (-5, 0) to (5, 0); returning to the apex draws the third edge.
	 */
	public static Path markerPath() {

		Path path = new Path();
		path.moveTo(0, markerHeight);
		path.lineTo(-markerHalfWidth, 0);
		path.lineTo(markerHalfWidth, 0);
		path.lineTo(0, markerHeight);
		return path;
	}

	/**
	 * A right-pointing triangle from (0, -5) to the tip at (10, 0) and back through (0, 5).
	 * resizePathLeft mirrors the tip to (-10, 0).
	 */
	public static Path resizePathRight() {
		Path path = new Path();
		path.moveTo(0, -resizeMarkerHalfHight);
		path.lineTo(resizeMarkerWidth, 0);
		path.lineTo(0, resizeMarkerHalfHight);
		path.lineTo(0, -resizeMarkerHalfHight);
		return path;
	}

	public static Path resizePathLeft() {
		Path path = new Path();
		path.moveTo(0, -resizeMarkerHalfHight);
		path.lineTo(-resizeMarkerWidth, 0);
		path.lineTo(0, resizeMarkerHalfHight);
		path.lineTo(0, -resizeMarkerHalfHight);
		return path;
	}
	
	public static Drawable bitmap(Activity activity, int resourceId, int color) {
		Drawable bitmap = bitmap(activity, resourceId);
		bitmap.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return bitmap;
	}
}
