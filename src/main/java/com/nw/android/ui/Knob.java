/*
 * Draws a SeekBar as a rotary knob and turns drags into progress values. onDraw maps progress onto
 * an arc of arcDegrees and draws an indicator line plus nine evenly spaced ticks, without calling
 * SeekBar's own drawing. touch_start records the touch point and current progress. Each move then
 * computes progress afresh from that snapshot according to controlType, clamps it to [0, max] and
 * calls setProgress.
 */
package com.nw.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.nw.commons.Utils;

public class Knob extends SeekBar implements View.OnTouchListener 
{

	public static final int CONTROL_VERTIAL = 1;
	public static final int CONTROL_RADIAL = 2;
	public static final int CONTROL_HORIZONTAL = 3;
	
	private Paint paint;
	private Paint paintBlack;
	private Paint yellowPaint;
	private Paint innerNickOutlinePaint;
	
	private int controlType = CONTROL_HORIZONTAL;

	/**
	 * y0 and x0 hold the touch-down point, touchScale converts drag pixels into progress units,
	 * and arcDegrees is the dial sweep shared by drawing and radial input.
	 */
	private float y0, x0, touchScale = 1f, arcDegrees = 270;
	//previous progress value before touch move event, used to calculate difference in the slide
	private int progressBeforeTouch; 
	
	public Knob(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}
	
	public Knob(Context context) 
	{
		super(context);
		init();
	}
	
	private void init() 
	{
		setOnTouchListener(this);
		setFocusableInTouchMode(true);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		paintBlack = new Paint();
		paintBlack.setColor(Color.GRAY);
		paintBlack.setAntiAlias(true);

		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setAntiAlias(true);
		
		innerNickOutlinePaint = createDefaultPaint();
		innerNickOutlinePaint.setStyle(Paint.Style.STROKE);
		innerNickOutlinePaint.setColor(Color.BLACK);
		// The width is in the unit-square coordinates that onDraw sets up, so 0.05 is five percent
		// of the view size.
		innerNickOutlinePaint.setStrokeWidth(0.05f);
	}

	@Override
	protected synchronized void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
		final int width = MeasureSpec.getSize(aWidthMeasureSpec);
		final int height = MeasureSpec.getSize(aHeightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float max = getMax();
		float progress = getProgress();

		// Progress zero lands at arcDegrees/2 and max at 1.5 * arcDegrees. With 270 that is 135 to
		// 405 degrees: clockwise on screen from lower left, through the top, to lower right.
		float angle = progress / max * arcDegrees + arcDegrees / 2;
		// Scaling, then translating by r = 0.5, puts the origin at the view center with radius 0.5
		// reaching each edge, so every radius below is a fraction of the view size.
		canvas.scale(this.getWidth(), this.getHeight());
		float r = 0.5f;
		canvas.translate(r, r);
		
		  drawRadialTick(canvas,angle,
				  r*0.4, r*0.7, innerNickOutlinePaint);
		  
		  // Ticks step by arcDegrees/8, so the first sits at the zero position and the ninth at
		  // max; with 270 the step is 33.75 degrees.
		  for (float i=0;i<9;i++){ double innerCircleRadius = 0.75*r; 
		   double
		  outerCircleRadius = 0.85*r; 
		   drawRadialTick( canvas, arcDegrees/2+i*arcDegrees/8, innerCircleRadius,
		  outerCircleRadius, paintBlack);
		  }
	}

	private void drawRadialTick(Canvas canvas, float angle, double innerCircleRadius,
			double outerCircleRadius, Paint paint){
		float startX1 = (float) (Math.cos(Math.toRadians(angle)) *outerCircleRadius);
		float startY1 = (float) (Math.sin(Math.toRadians(angle))*outerCircleRadius);
		float startX2 = (float) (Math.cos(Math.toRadians(angle)) *innerCircleRadius);
		float startY2 = (float) (Math.sin(Math.toRadians(angle))*innerCircleRadius);
		canvas.drawLine(startX1, startY1, startX2, startY2, paint);
	}
	
	private static Paint createDefaultPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Moves are measured from this snapshot rather than from the previous move, so int rounding
	 * does not build up.
	 */
	private void touch_start(float x, float y) {
		progressBeforeTouch = getProgress();
		y0 = y;
		x0 = x;
	}

	private void touch_move(float x, float y) {
		int progress = 0;
		if (controlType == CONTROL_VERTIAL) {
			// Dragging up raises the value: with touchScale 1, moving from y0 = 200 to y = 170
			// adds 30.
			progress =  (int) (progressBeforeTouch + (y0 - y) * touchScale);
		} else if (controlType == CONTROL_HORIZONTAL) {
			// Dragging right raises the value: starting at 50 with x0 = 100, moving to x = 130
			// gives 50 - (-30) = 80.
			progress =  (int) (progressBeforeTouch - (x0 - x) * touchScale);
		} else if (controlType == CONTROL_RADIAL) {
			
			//translate cordinates so center of rotation is origin
			float newX = x - getWidth()/2;
			float newY = y - getHeight()/2;
			
			// atan of the slope only spans -90 to 90 degrees, so the sign of newX picks the
			// offset: a point straight right of center gives 0 + 225 = 225, and straight left
			// gives 0 + 45 = 45.
			float h = (float) Math.atan((double) newY/newX );
			
			float correction = 0;
			if(newX<0){
				correction = 45F;
			}else{
				correction = 225F;
			}
			
			float angle = (float) Math.toDegrees(h)+correction;
			progress =  (int)Utils.project(angle, arcDegrees, getMax());
		}
		
		// clamp progress to the range [0, max]
		if(progress>getMax()){
			progress = getMax();
		}
		if(progress<0){
			progress=0;
		}
		
		setProgress(progress);
	}

	private void touch_up() {
	}

	public boolean onTouch(View v, MotionEvent e) {
		return onTouchEvent(e);
	}

}
