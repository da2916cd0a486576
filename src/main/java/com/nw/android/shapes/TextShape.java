/*
 * Shape carrying a main text and an optional bottom text that override Shape's text getters; it is
 * pressable by default and draws no background.
 */
package com.nw.android.shapes;

public class TextShape extends Shape<Object> {

	private String text;
	private String bottomText;

	public TextShape(Object object,int x, int y, int width, int height,String text) {
		super(object, x, y, width, height);
		setText(text);
		setPressable(true);
		setDrawBackground(false);
	}

	@Override
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getBottomText() {
		return bottomText;
	}
	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}
	

}
