/*
 * A draggable tile that clones on drag, shows a note paired with a chord, takes its color from the
 * note and shows the NotedChord's text at the top.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.DrawingFactory;
import com.nw.easyband.R;
import com.nw.midi.NotedChord;

public class NotedChordShape extends ChorderShape<NotedChord> {

	public NotedChordShape(NotedChord object, int sceneX, int sceneY, int width, int height) {
		super(object, sceneX, sceneY, width, height);
		setCloneOnDrag(true);
		setDragable(true);
		setCenterOnHold(true);
		setTextLocation(TEXT_TOP);
		setBackgroudDrawable(DrawingFactory.ninePatch(context, R.drawable.shape));
		// Needs a non-null note in the NotedChord, because its color is read here.
		setBackgroundColor(object.getNote().getColor());
	}

	@Override
	public String getText() {
		return getObject().getText();
	}
}
