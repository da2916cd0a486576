/*
 * A vertical gauge made of max stacked horizontal bars, drawn once into a bitmap in one color or
 * along a hue spectrum. onDraw copies that bitmap and then lays a translucent black rectangle over
 * the part above the current value. The bitmap is rebuilt on each measure and whenever max, the
 * color or the spectrum changes. setCurrent only invalidates, so each value change redraws the
 * bitmap and one rectangle without rebuilding anything.
 */
package com.nw.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.nw.commons.Utils;

public class GaugeView extends View {
	/**
	 * Also the number of bars drawn into the bitmap.
	 */
	private int max = 100;
	private int current = 0;
	private Paint barPaint;
	private Paint backgoundPaint;
	private Paint borderPaint;
	/**
	 * Horizontal inset, applied on both sides, for the bars and the cover rectangle.
	 */
	private float padding = 3f;
	private int width;
	private int height;
	/**
	 * How far the bitmap is inset from each view edge. The bitmap is 2 * borderWidth smaller in
	 * each direction.
	 */
	private int borderWidth = 0;
	private Bitmap bitmap;
	/**
	 * When true, createBitmap colors the bars by hue from fromH to toH instead of using barPaint's
	 * own color.
	 */
	private boolean spectrum = false;
	private int fromH;
	private int toH;
	private int brightness;
	private int saturation;
	private TextPaint textPaint;
	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public GaugeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		barPaint = new Paint();
		barPaint.setColor(Color.RED);
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		backgoundPaint = new Paint();
		backgoundPaint.setColor(Color.BLACK);
		backgoundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Alpha 200 out of 255 dims the covered bars but does not fully hide them.
		backgoundPaint.setAlpha(200);
		
		borderPaint = new Paint();
		borderPaint.setColor(Color.BLACK);
		borderPaint.setStyle(Paint.Style.STROKE);
		
		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmap != null){
			canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
		}
		// cover the part of the bars above the current value
		float t = height - Utils.project(current, max, height - borderWidth * 2);
		// The cover runs from the top edge down to t. It is drawn after the bitmap so it lands on
		// top.
		canvas.drawRect(borderWidth + padding , borderWidth , width - padding, t, backgoundPaint );
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// The bitmap depends on the measured size, so it is rebuilt on every measure.
		createBitmap();
	}
	public final int getMax() {
		return max;
	}
	public final int getCurrent() {
		return current;
	}
	public final void setMax(int max) {
		this.max = max;
		// current is not clamped again, so lowering max below current leaves current larger until
		// the next setCurrent.
		createBitmap();
	}
	/**
	 * Frees the old bitmap first. While the view has no measured size, it returns with no bitmap.
	 */
	private void createBitmap(){
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		if(getMeasuredWidth() == 0 || getMeasuredHeight() == 0){
			return;
		}
		int width = getMeasuredWidth() - borderWidth * 2;
		int height = getMeasuredHeight() - borderWidth * 2;

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Example: an inner height of 200 with max 100 gives bars 2 pixels tall. The value stays a
		// float so the bars fill the height even when it does not divide evenly.
		float barHeight = (float) height / max;
		float barWidth = width - padding * 2;
		canvas.translate(padding, 0);
		// The color is saved because spectrum mode overwrites barPaint's color on each bar.
		int color = barPaint.getColor();
		// Hue step per bar. For example, fromH 0, toH 120 and max 100 give 1.2, so bar i gets hue
		// 1.2 * i, going from red at the top toward green.
		float hGap = (float) (toH - fromH) / max;
		float h = fromH;
		for (int i = 0; i < max; i++) {
			if(spectrum){
				int c = Color.HSVToColor(new float[]{h, saturation, brightness});
				barPaint.setColor(c);
				h += hGap;
			}else{
				barPaint.setColor(color);
			}
			canvas.drawRect(0, 0, barWidth , barHeight, barPaint);
			canvas.drawRect(0, 0, barWidth , barHeight, borderPaint);
			canvas.translate(0, barHeight);
		}
		canvas.drawRect(0, 0, width , barHeight -1, borderPaint);
	}
	
	public final void setCurrent(int current) {
		// Capped at max from above only; a negative value is kept as is.
		this.current = current > max ? max : current;
		invalidate();
	}
	public void setColor(int color) {
		spectrum = false;
		barPaint.setColor(color);
		createBitmap();
	}
	/**
	 * Switches to hue mode and rebuilds the bitmap. setColor switches back to a single color.
	 */
	public void setSpectrom(int fromH, int toH, int saturation, int brightness) {
		spectrum = true;
		this.fromH = fromH;
		this.toH = toH;
		this.saturation = saturation;
		this.brightness = brightness;
		createBitmap();
	}

}
