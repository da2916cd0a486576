/*
 * A pressable drop target that adds a new part to the scene when a part tile from the palette is
 * dropped on it. The scene receives a duplicate rather than the dropped part itself.
 */
package com.nw.android.midi.songeditorshapes;

import android.graphics.Color;
import android.view.MotionEvent;

import com.nw.android.midi.parteditor.shapes.ChorderShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;
import com.nw.midi.Part;

public class NewPartShape extends ChorderShape<Object> {

	public NewPartShape(Object aObject, int x, int y, int aWidth, int aHeight,
			ShapeListener<Object> aShapeListener) {
		super(aObject, x, y, aWidth, aHeight, aShapeListener);
		setPressable(true);
		setDropTarget(true);
		setBackgroudDrawable(DrawingFactory.ninePatch(context,
				R.drawable.insert));
		setBackgroundColor(Color.rgb(100, 100, 150));
	}

	/**
	 * Only palette part tiles are accepted here, while the insert target also takes song part
	 * instances.
	 */
	public boolean excepts(Shape<?> aShape) {
		return (aShape instanceof PartSelectionShape);
	}

	public void onDroped(Shape<?> aShape, MotionEvent me) {
		if (aShape instanceof PartSelectionShape) {
			PartSelectionShape aPartSelectionShape = (PartSelectionShape) aShape;
			// add a copy of the dropped part to the song
			Part part = aPartSelectionShape.getObject().duplicate();
			getScene().addPart(part);
		}
	}
}
