/*
 * A pressable shape whose displayed text is kept here and can be changed after creation.
 */
package com.nw.android.shapes;

public class CommandShape extends Shape<Object> {

	private String text;

	public CommandShape(Object object, int x, int y, int width, int height, String text, ShapeListener<Object> listener) {
		super(object, x, y, width, height, listener);
		this.text = text;
		setPressable(true);
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
