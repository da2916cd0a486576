/*
 * A command shape that keeps the base shape's command, bounds, title and listener handling and
 * only sets a mid-grey background (RGB 150, 150, 150).
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.CommandShape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.utils.ColorHelper;

public class SwitchShape extends CommandShape {

	public SwitchShape(Object command, int left, int top, int width, int height, String title, ShapeListener<Object> listener) {
		super(command, left, top, width, height, title, listener);
		setBackgroundColor(ColorHelper.rgb(150, 150, 150));
	}
}
