/*
 * A pressable drop target labelled "Drop Parts" that appends a part to the end of the song when a
 * part shape is dropped on it. It accepts tiles from the part palette and part instances already
 * in the song. In both cases the song shape receives a Part, so dropping an existing instance here
 * appends another instance of that same part.
 */
package com.nw.android.midi.songeditorshapes;

import android.graphics.Color;
import android.view.MotionEvent;

import com.nw.android.midi.parteditor.shapes.ChorderShape;
import com.nw.android.midi.parteditor.shapes.SongShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;

public class InsertPartInstanceShape extends ChorderShape<Object> {

	public InsertPartInstanceShape(Object aObject, int x, int y, int aWidth,
			int aHeight, ShapeListener<Object> aShapeListener) {
		super(aObject, x, y, aWidth, aHeight, aShapeListener);
		setPressable(true);
		setDropTarget(true);
		setBackgroudDrawable(DrawingFactory.ninePatch(context,
				R.drawable.insert));
		setBackgroundColor(Color.rgb(100, 100, 150));
		setTextPaint(DrawingFactory.textPaint(Color.DKGRAY));
	}

	@Override
	public String getText() {
		return "Drop Parts";
	}

	public boolean excepts(Shape<?> aShape) {
		return (aShape instanceof PartSelectionShape)
				|| (aShape instanceof PartInstanceShape);
	}

	/**
	 * Only the two accepted shape kinds act, and any other dropped shape is ignored. A
	 * PartInstanceShape is unwrapped to its underlying Part before appending, so its own instance
	 * is not what gets added.
	 */
	public void onDroped(Shape<?> aShape, MotionEvent me) {
		SongShape songShape = getScene().getSongShape();
		if (aShape instanceof PartSelectionShape) {
			PartSelectionShape aPartSelectionShape = (PartSelectionShape) aShape;
			songShape.appendPartInstance(aPartSelectionShape.getObject());
		} else if (aShape instanceof PartInstanceShape) {
			PartInstanceShape aPartInstanceShape = (PartInstanceShape) aShape;
			songShape.appendPartInstance(aPartInstanceShape.getObject()
					.getPart());
		}
	}
}
