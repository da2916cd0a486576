/*
 * A draggable rest tile shown as "-" in the silent color. Dragging leaves it in place and moves a
 * clone instead, which InsertBarShape recognizes by its shape type.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Styles;

public class SilentBarShape extends ChorderShape<Object> {

	public SilentBarShape(Object object, int sceneX, int sceneY, int width, int height, ShapeListener<Object> shapeListener) {
		super(object, sceneX, sceneY, width, height, shapeListener);
		setCloneOnDrag(true);
		setPressable(true);
		setDragable(true);
		setCenterOnHold(true);
		setBackgroundColor(Styles.SilentColor);
	}
	
	@Override
	public String getText() {
		return "-";
	}
	
	@Override
	public Shape<Object> clone()
	{
		// The clone is a fixed 80 by 80 at this tile's corner, with a null object and no listener.
		return new SilentBarShape(null, getRect().left, getRect().top, 80, 80,null);
	}
	
}
