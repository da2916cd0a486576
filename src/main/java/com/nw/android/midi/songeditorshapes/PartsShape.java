/*
 * Shows every part of a song as a row of tiles of one configured size, and tapping a tile tells
 * the scene which part was selected. At construction the width is set to the part count times the
 * tile width, so 5 parts at 60 px give 300 px, and the height is set to one tile.
 */
package com.nw.android.midi.songeditorshapes;

import com.nw.android.midi.parteditor.shapes.ChorderShapeContainer;
import com.nw.android.shapes.DefaultShapeListener;
import com.nw.android.shapes.Scene;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Part;
import com.nw.midi.Song;

public class PartsShape extends ChorderShapeContainer<Song> {

	private ShapeListener<Part> partSelectionListener;
	private int partSelectionWidth;
	private int partSelectionHight;

	public PartsShape(Scene<?> aScene,
			ShapeContainer<?> aShapeContainer, Song aObject, int x, int y,
			int aWidth, int aHeight, int aPartSelectionWidth,
			int aPartSelectionHeight) {
		super(aObject, x, y, aWidth, aHeight);
		this.partSelectionWidth = aPartSelectionWidth;
		this.partSelectionHight = aPartSelectionHeight;
		setWidth(aObject.getParts().size() * partSelectionWidth);
		setHeight(aPartSelectionHeight);
		setDrawBorder(false);
		setDrawBackground(false);
	}

	@Override
	public void buildShapes() {
		// One listener is shared by all tiles, and it is created before the loop so each tile
		// receives it.
		partSelectionListener = new DefaultShapeListener<Part>() {
			public void onTap(Shape<Part> aShape) {
				getScene()
						.onPartSelected(((PartSelectionShape) aShape)
								.getObject());
			}
		};
		for (Part part : getObject().getParts()) {
			PartSelectionShape partSelection = new PartSelectionShape(
					getScene(), this, part, partSelectionListener);
			addShape(partSelection);
		}
	}

	@Override
	public void repositionShapes(boolean aAnimate,
			boolean aRecalculateScrollBars) {
		// Tiles are placed edge to edge from x 0 in the song's part order. The animation and
		// scroll-bar flags are ignored.
		int x = 0;
		for (Shape<?> shape : getShapes()) {
			shape.setPosition(x, 0, partSelectionWidth, partSelectionHight);
			x += partSelectionWidth;
		}

	}
}
