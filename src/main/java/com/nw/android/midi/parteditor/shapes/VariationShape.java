/*
 * Draggable, pressable grey shape for a Variation that accepts only noted-chord shapes as
 * children. It is set to clone on drag; the clone keeps the same variation, container and listener
 * but is shifted into scene coordinates and drawn taller with its text at the top. isDotted marks
 * the shape that shows the scene's last variation.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.ColorHelper;

@SuppressWarnings("serial")
public class VariationShape extends ChorderShape<Variation> {

	private final ShapeContainer<?> partShape;

	public VariationShape(Variation variation, int left, int top, int width, int height, ShapeContainer<?> partShape, ShapeListener<Variation> listener) {
		super(variation, left, top, width, height, listener);
		this.partShape = partShape;
		setCloneOnDrag(true);
		setDragable(true);
		setPressable(true);
		setCenterOnHold(true);
		setBackgroudDrawable(DrawingFactory.ninePatch(this.context, R.drawable.shape));
		setBackgroundColor(ColorHelper.rgb(150, 150, 150));
	}

	@Override
	public String getText() {
		return getObject().getName();
	}

	@Override
	public boolean excepts(Shape<?> containee) {
		return containee instanceof NotedChordShape;
	}

	@Override
	public Shape<?> clone() {
		// clone into current part
		VariationShape clone = new VariationShape(//
				getObject(),//
				getRect().left,//
				( getRect().top + getSceneY()),//
				getRect().width(),//
				(getRect().height() + 20),//
				partShape,//
				shapeListener);

		clone.setTextLocation(TEXT_TOP);
		return clone;
	}

	@Override
	public boolean isDotted() {
		return getScene().getLastVariation() == getObject();
	}
}
