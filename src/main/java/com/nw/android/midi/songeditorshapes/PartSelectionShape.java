/*
 * Represents one Part as a tile that can be tapped, dragged as a clone (leaving the tile in place)
 * and dropped on. Dropping another part tile onto it appends that part's bars to this part and
 * reloads the part editor with this part. Dropping a variation applies it to every bar of this
 * part and tells the scene the music changed. The tile is highlighted while the scene is in part
 * mode and the editor shows its part.
 */
package com.nw.android.midi.songeditorshapes;

import android.graphics.Color;
import android.view.MotionEvent;

import com.nw.android.midi.parteditor.shapes.ChorderShape;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.midi.parteditor.shapes.VariationShape;
import com.nw.android.shapes.GhostShape;
import com.nw.android.shapes.Scene;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Part;

public class PartSelectionShape extends ChorderShape<Part> {

	public PartSelectionShape(Part aObject, int x, int y, int aWidth,
			int aHeight, ShapeListener<Part> aShapeListener) {
		super(aObject, x, y, aWidth, aHeight, aShapeListener);
		setCloneOnDrag(true);
		setPressable(true);
		setDragable(true);
		setDropTarget(true);
		setBackgroundColor(Color.rgb(100, 100, 150));
	}

	/**
	 * The scene and container arguments are ignored. Position and size start at zero and are set
	 * later by the owning container's layout.
	 */
	public PartSelectionShape(Scene<?> aScene,
			ShapeContainer<?> aShapeContainer, Part aObject,
			ShapeListener<Part> shapeListener) {
		this(aObject, 0, 0, 0, 0, shapeListener);
	}

	public boolean excepts(Shape<?> aShape) {
		return (aShape instanceof PartSelectionShape)
				|| (aShape instanceof VariationShape);
	}

	public void onDroped(final Shape<?> aShape, MotionEvent me) {
		// Dropping a part onto its own tile does nothing, so a part never appends its own bars to
		// itself.
		if (aShape.getObject() == getObject()) {
			return;
		}
		if (aShape instanceof PartSelectionShape) {
			// append the dropped part's bars to this part
			PartSelectionShape aPartSelectionShape = (PartSelectionShape) aShape;
			Part part = aPartSelectionShape.getObject();
			getObject().appendBarsFromPart(part);
			// When the part editor is showing the dropped part, a ghost of the editor is added to
			// the scene and positioned onto this tile before the editor loads this part.
			if (getScene().getPartShape().getObject() == part) {
				GhostShape ghostShape = new GhostShape(null, getScene().getPartShape());
				animateCopy(ghostShape);
			}
			getScene().getPartShape().loadPart(getObject(), true);
		} else if (aShape instanceof VariationShape) {
			// apply variations to all bars
			VariationShape aVariationShape = (VariationShape) aShape;
			getObject().applyVarartionOnAllBars(aVariationShape.getObject());
			getScene().getPartShape().reload();
			getScene().onMusicChanged(false);
		}
	}

	private void animateCopy(Shape<?> ghostShape) {
		getScene().addShape(ghostShape);
		ghostShape.setPosition(this, true, 0);
	}

	@Override
	public String getText() {
		return getObject().getName();
	}

	@Override
	public Shape<?> clone() {
		// The copy used for clone-on-drag keeps the same part and listener and is placed at the
		// original's scene coordinates with the original's size.
		return new PartSelectionShape(getObject(), getSceneX(), getRect().top
				+ getSceneY(), getRect().width(), getRect().height(),
				getShapeListener());
	}

	@Override
	public boolean isHighlighted() {
		if ((getScene().getPartShape().getObject() == getObject())
				&& (getScene().getMode() == SongEditorScene.MODE_PART)) {
			return true;
		}
		return super.isHighlighted();
	}
}
