package com.nw.android.shapes;

import android.graphics.Canvas;
import android.view.View;

public class ViewShape extends  Shape {

	View view;
	/**
	 * 
	 * @param o
	 * @param viewId
	 * wrap view shape around an existing view identified by viewId( use findViewById() )
	 */
	public ViewShape(Object o, int viewId ) {
		super(o);
		// Looks the view up in the current window's decor view; null when the id is not present.
		view = context.getWindow().getDecorView().findViewById(viewId);
	}

	public ViewShape(Object o, int viewId , int x, int y, int width, int height) {
		super(o, x, y, width, height);
		view = context.getWindow().getDecorView().findViewById(viewId);
	}


	/**
	 * Drawing is left to the wrapped Android view itself.
	 */
	@Override
	public void draw(Canvas canvas) {
	}

	
	@Override
	public void setPosition(int x, int y, int width, int height) {
		super.setPosition(x, y, width, height);
	}
	
}
