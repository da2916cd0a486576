/*
 * A container that holds parts removed from the song, laid out as a row of 40 by 40 tiles.
 * Dropping a song part instance here removes it from the song and adds a tile for its part, unless
 * one is already on the shelf. Tapping a tile moves the single highlight to it and loads its part
 * into the part editor. When the player is not playing, the tap also rewinds the editor to zero.
 */
package com.nw.android.midi.songeditorshapes;

import android.view.MotionEvent;

import com.nw.android.midi.parteditor.shapes.ChorderShapeContainer;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.DefaultShapeListener;
import com.nw.android.shapes.Scene;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Part;

public class PartShelfShape extends ChorderShapeContainer<Object> {

	/**
	 * The tile currently highlighted by a tap, which is null until the first tap. Tapping another
	 * tile unhighlights this one first, so at most one tile stays highlighted.
	 */
	private Shape<?> highlighteShape;

	public PartShelfShape(Scene<?> aScene,
			ShapeContainer<?> aShapeContainer, Object aObject, int x, int y,
			int aWidth, int aHeight) {
		super(aObject, x, y, aWidth, aHeight);
		setDropTarget(true);
		setDrawBorder(true);
	}

	public String getText() {
		return "Shelf";
	}

	public boolean excepts(Shape<?> aShape) {
		return (aShape instanceof PartInstanceShape);
	}

	public void onDroped(Shape<?> aShape, MotionEvent me) {
		if (aShape instanceof PartInstanceShape) {
			PartInstanceShape aPartInstanceShape = (PartInstanceShape) aShape;
			// remove the part from the song
			getScene().getSongShape()
					.removePartInstance(aPartInstanceShape.getObject());
			// Looks for an existing tile for the same Part so the shelf does not gain a duplicate
			// tile.
			PartSelectionShape aPartSelectionShape = getShapeFor(
					aPartInstanceShape.getObject().getPart(),
					PartSelectionShape.class);
			// add the part to the shelf if it is not already there
			if (aPartSelectionShape == null) {
				addShape(new PartSelectionShape(getScene(), getContainer(),
						aPartInstanceShape.getObject().getPart(),
						partSelectionListener));
			}
		}
		// Relayout runs after every drop, whether or not the dropped shape was accepted.
		repositionShapes(false, true);
	}

	ShapeListener<Part> partSelectionListener;

	@Override
	public void buildShapes() {
		// Tiles created in onDroped are given this listener, so it is null until buildShapes has
		// run.
		partSelectionListener = new DefaultShapeListener<Part>() {
			public void onTap(Shape<Part> aShape) {
				if (highlighteShape != null) {
					highlighteShape.setHighlighted(false);
				}
				highlighteShape = aShape;
				highlighteShape.setHighlighted(true);
				SongEditorScene songEditorScene = getScene();
				if (songEditorScene.getMidiPlayer().isPlaying()) {
					songEditorScene.getPartShape().loadPart(
							aShape.getObject(), false);
				} else {
					songEditorScene.getPartShape().loadPart(
							aShape.getObject(), false);
					// Stopped playback also rewinds the part editor to the start, while during
					// playback the position is left as it is.
					songEditorScene.getPartShape().setMillis(0);
				}
			}
		};
	}

	@Override
	public void repositionShapes(boolean aAnimate,
			boolean aRecalculateScrollBars) {
		// Tiles are fixed 40 px squares placed left to right, so the third tile starts at x 80.
		// The animation and scroll-bar flags are ignored.
		int x = 0;
		for (Shape<?> shape : getShapes()) {
			shape.setPosition(x, 0, 40, 40);
			x += 40;
		}
	}
}
