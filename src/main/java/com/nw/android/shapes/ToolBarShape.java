/*
 * Container with no bound object and zero initial size, which grows as children are added; it
 * reports a fixed text but draws neither background nor text.
 */
package com.nw.android.shapes;

public class ToolBarShape extends ShapeContainer<Object>{


	private final String text;

	public ToolBarShape(String text) {
		this(text,0,0);
	}
	
	public ToolBarShape(String text,int x,int y) {
		super(null, x, y, 0, 0);
		this.text = text;
		setDrawBackground(false);
		setDrawText(false);
	}

	@Override
	public String getText() {
		return text;
	}

}
