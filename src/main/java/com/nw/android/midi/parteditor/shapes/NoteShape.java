/*
 * A draggable note tile tinted with the note's color. Dragging does not move the tile itself.
 * clone records the note as the scene's last note and returns a NotedChordShape that pairs the
 * note with a suggested chord. isDotted marks the tile whose note was cloned most recently.
 */
package com.nw.android.midi.parteditor.shapes;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.NotedChord;
import com.nw.midi.domain.Note;

public class NoteShape extends ChorderShape<Note>{

	
	public NoteShape(Note object, int sceneX, int sceneY, int width, int height, ShapeListener<Note> listener) {
		super(object, sceneX, sceneY, width, height, listener);
		setCloneOnDrag(true);
		setPressable(true);
		setDragable(true);
		Drawable drawable = DrawingFactory.ninePatchShape(context);
		drawable.setColorFilter(object.getColor(), PorterDuff.Mode.MULTIPLY);
		setBackgroudDrawable(drawable);
		setBackgroundColor(getObject().getColor());
		
	}
	

	@Override
	public String getText() {
		return getObject().getName();
	}
	
	@Override
	public Shape<NotedChord> clone()
	{
		getScene().setLastNote(getObject());
		NotedChord notedChord = new NotedChord();
		notedChord.setNote(getObject());
		notedChord.setChord(getScene().getObject().getChordSuggestor().suggest(getObject()));
		// The clone starts at this tile's top-left corner and is 20 pixels wider and taller.
		return new NotedChordShape(notedChord, getRect().left, getRect().top, getRect().width()+20, getRect().height()+20);
	}
	
	@Override
	public boolean isDotted()
	{
		// Compares by reference, so only the exact Note instance stored by clone shows the dot.
		return getScene().getLastNote() == getObject();
	}
}
