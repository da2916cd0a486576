/*
 * Draws one Bar in the part editor and turns drag, drop and resize gestures into edits made
 * through the scene's PartShape. Notes, chords, noted chords and silent bars dropped in the left
 * or right zone insert a new bar before or after this one. A note, noted chord or chord dropped in
 * the centre instead changes this bar's slash note or chord. Dropped bars are moved, and
 * variations replace this bar's variation. onHovered previews the same outcome with insertion
 * markers and hover texts until onHoveredExit clears them. Resizing starts from startDuration and
 * sets durations in whole bars of the song's beats.
 */
package com.nw.android.midi.parteditor.shapes;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Bar;
import com.nw.midi.NotedChord;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.ChordSuggestor;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;

public class BarShape extends ChorderShape<Bar>
{
	/**
	 * Temporary texts set while a shape hovers over the centre zone; null means the bar's own text
	 * is shown.
	 */
	private String hoverText = null;
	private String hoverBottomText = null;
	/**
	 * Duration when the current resize began. It is the base for onResize and the value that
	 * onResizeCancel restores.
	 */
	private int startDuration;

	public BarShape(Bar bar, ShapeListener<Bar> shapeListener)
	{
		super(bar, shapeListener);
		setHasBottom(true);
		setPressable(true);
		setDragable(true);
		setDropTarget(true);
		setPaddingHorizontal(0);
		setResizeable(true);
		setDrawBottomSeperator(false);
		setGripBackgroundDrawable(DrawingFactory.ninePatchGrip(context));
		// Main text is white; bottom text is white at size 11 with alpha 200 of 255, so it reads
		// dimmer.
		TextPaint textPaintMain = DrawingFactory.textPaint(Color.WHITE);	
		setTextPaint(textPaintMain);
		TextPaint textPaint2 = DrawingFactory.textPaint(Color.WHITE, 11);
		textPaint2.setAlpha(200);
		setBottomTextPaint(textPaint2);
		setBackgroundColor(bar.getColor());
	}

	@Override
	public String getText()
	{
		return hoverText == null ? getObject().getText() : hoverText;
	}
	/**
	 * The colour is copied only in the constructor, so this re-reads it after the bar's colour
	 * changes.
	 */
	public void refreshColor(){
		setBackgroundColor(getObject().getColor());
	}

	@Override
	public String getShortText()
	{
		return hoverText == null ? getObject().getText() : hoverText;
	}

	@Override
	public String getBottomText()
	{
		// A silent bar shows no bottom text, even while a variation hovers over it.
		return getObject().isSilence() ? ""
				: hoverBottomText == null ? getObject().getVaration().getName()
						: hoverBottomText;
	}
	@Override
	public String getShortBottomText()
	{
		return getObject().isSilence() ? ""
				: hoverBottomText == null ? getObject().getVaration().getShortName()
						: hoverBottomText;
	}

	@Override
	public boolean excepts(Shape<?> sceneShape)
	{
		// Each type listed here has its own branch in onDroped.
		return ((sceneShape instanceof NoteShape) || (sceneShape instanceof BarShape)
				|| (sceneShape instanceof ChordShape) || (sceneShape instanceof VariationShape) || (sceneShape instanceof NotedChordShape) || (sceneShape instanceof SilentBarShape));
	}

	@Override
	public void onDroped(Shape<?> draggedShape, MotionEvent me)
	{
		PartShape shape = getScene().getPartShape();
		ChordSuggestor chordSuggestor = getScene().getObject().getChordSuggestor();
		if (draggedShape instanceof NoteShape)
		{
			Note note = ((Note) draggedShape.getObject());
			Bar bar = new Bar(chordSuggestor.suggest(note),note,getScene().getDefaultVariation(),getScene().getObject().getSingleBarLength());
			if (isLeft(me.getX()))
			{
				shape.addBarBefore(getObject(), bar);
			}
			else if (isRight(me.getX()))
			{
				shape.addBarAfter(getObject(), bar);
			}
			else if (isCenter(me.getX()))
			{
					if(!getObject().isSilence()){
						shape.setSlashNote(getObject(), (Note) draggedShape.getObject());
					}
			}
		}
		else if (draggedShape instanceof NotedChordShape)
		{
			NotedChord notedChord = (NotedChord) draggedShape.getObject();
			// A noted chord without a chord falls back to the chord suggested for its note.
			Chord chord;
			if(notedChord.getChord() == null){
				chord = chordSuggestor.suggest(notedChord.getNote());
			}
			else{
				chord = notedChord.getChord();
			}
			if (isLeft(me.getX()))
			{
				Bar bar = new Bar(chord, notedChord.getNote(), getScene().getDefaultVariation(),getScene().getObject().getSingleBarLength());
				shape.addBarBefore(getObject(),bar);
			}
			else if (isRight(me.getX()))
			{
				Bar bar = new Bar(chord, notedChord.getNote(), getScene().getDefaultVariation(),getScene().getObject().getSingleBarLength());
				shape.addBarAfter(getObject(),bar);
			}
			else if (isCenter(me.getX()))
			{
				// A centre drop needs a note, since only the slash note is changed.
				if(!getObject().isSilence() && notedChord.getNote() != null){
					shape.setSlashNote(getObject(), notedChord.getNote());  
				}
			}
		}
		else if (draggedShape instanceof BarShape)
		{
			// Only the left zone moves the bar before this one; the right and centre zones both
			// move it after. The dragged shape is drawn last so it stays on top during the move.
			if (isLeft(me.getX()))
			{
				getScene().setShapeToDrawLast(draggedShape);
				shape.moveBarBefore(getObject(), (Bar) draggedShape.getObject());
			}
			else
			{
				getScene().setShapeToDrawLast(draggedShape);
				shape.moveBarAfter(getObject(), (Bar) draggedShape.getObject());
			}
		}
		else if (draggedShape instanceof ChordShape)
		{
			Chord chord = (Chord) draggedShape.getObject();
			if (isLeft(me.getX()))
			{
				// Bars made from a chord alone take the scene's last note.
				Bar bar = new Bar(chord, getScene().getLastNote(), getScene().getDefaultVariation(),getScene().getObject().getSingleBarLength());
				shape.addBarBefore(getObject(),bar);
			}
			else if (isRight(me.getX()))
			{
				Bar bar = new Bar(chord, getScene().getLastNote(), getScene().getDefaultVariation(),getScene().getObject().getSingleBarLength());
				shape.addBarAfter(getObject(),bar);
			}
			else if (isCenter(me.getX()))
			{
				if(!getObject().isSilence()){
					shape.setChord(getObject(), chord);
					// The chord is stored as the scene's last chord only when it was actually
					// applied, which a silent bar prevents.
					getScene().setLastChord(chord);
				}
			}
		}
		else if (draggedShape instanceof VariationShape)
		{
			// The drop zone does not matter for a variation; it always targets this bar.
			if(!getObject().isSilence()){
				Variation variation = (Variation) draggedShape.getObject();
				shape.setVaration(getObject(), variation);
				getScene().setLastVariation(variation);
			}
		}
		else if(draggedShape instanceof SilentBarShape){
			// A silent bar takes only one bar's length, and a centre drop of it does nothing.
			Bar bar = new Bar(getScene().getObject().getSingleBarLength());
			if (isLeft(me.getX()))
			{
				shape.addBarBefore(getObject(),bar);
			}
			else if (isRight(me.getX()))
			{
				shape.addBarAfter(getObject(),bar);
			}

		}

	}

	@Override
	public void onHovered(Shape<?> draggedShape, MotionEvent me)
	{
		super.onHoveredEntered(draggedShape, me);
		PartShape partShape = getScene().getPartShape();
		partShape.getAutoScrollManager().processAutoScrolling(me);
		// Hover texts are reset on each event, so only the zone now under the pointer leaves a
		// preview.
		hoverText = null;
		hoverBottomText = null;
		float meX = me.getX();
		// Matches onDroped: a dragged bar marks the slot before this one in the left zone and the
		// slot after it anywhere else, and this bar is not highlighted.
		if (draggedShape instanceof BarShape)
		{
			setHighlighted(false);
			BarShape bs = (BarShape) draggedShape;
			Bar bar = bs.getObject();
			if (isLeft(meX))
			{
				partShape.markBarBefore(getObject(), bar);
			}
			else
			{
				partShape.markBarAfter(getObject(), bar);
			}
		}
		else if (draggedShape instanceof NotedChordShape)
		{
			if (isLeft(meX))
			{
				partShape.markBarBefore(getObject(), null);
				setHighlighted(false);
			} 
			else if (isRight(meX))
			{
				partShape.markBarAfter(getObject(), null);
				setHighlighted(false);
			}
			else if (isCenter(meX))
			{
				if(!getObject().isSilence()){
					setHighlighted(true);
					// Previews this bar's chord and note with the dragged note as the slash note,
					// and clears any insertion marker.
					hoverText = Bar.getBarText(getObject().getChord(), getObject().getNote(), ((NotedChord)draggedShape.getObject()).getNote());
					partShape.unmark();
				}
			}
		}
		else if (draggedShape instanceof ChordShape)
		{
			if (isLeft(meX))
			{
				partShape.markBarBefore(getObject(), null);
				setHighlighted(false);
			}
			else if (isRight(meX))
			{
				partShape.markBarAfter(getObject(), null);
				setHighlighted(false);
			}
			else if (isCenter(meX))
			{
				if(!getObject().isSilence()){
					setHighlighted(true);
					// Previews the dragged chord with this bar's own note and slash note.
					hoverText = Bar.getBarText(((Chord)draggedShape.getObject()),getObject().getNote(),getObject().getSlashNote());
					partShape.unmark();
				}
			}
		}
		else if (draggedShape instanceof VariationShape)
		{
			if(!getObject().isSilence()){
				setHighlighted(true);
				hoverBottomText = ((Variation)draggedShape.getObject()).getName();
			}
		}
		else if (draggedShape instanceof SilentBarShape)
		{
			setHighlighted(false);
			if (isLeft(meX))
			{
				partShape.markBarBefore(getObject(),null);
			}
			else
			{
				partShape.markBarAfter(getObject(),null);
			}
		}
	}

	@Override
	public void onHoveredExit(Shape<?> shape, MotionEvent me)
	{
		// Undoes everything onHovered may have set: auto scrolling, hover texts, highlight and
		// insertion marker.
		super.onHoveredExit(shape, me);
		PartShape partShape = getScene().getPartShape();
		partShape.getAutoScrollManager().stopAutoScrolling(me);
		hoverText = null;
		hoverBottomText = null;
		setHighlighted(false);
		partShape.unmark();
	}
	@Override
	public int getDragAction(MotionEvent event)
	{
		// one drag action for the bottom zone, another for the rest of the bar
		return isBottom(event.getY()) ? DRAG_POS : DRAG_SIZE;
	}
	@Override
	public int onMoveStarted(MotionEvent touchEvent)
	{
		getScene().setAutoMarkerTrackingBailedOut(true);
		return super.onMoveStarted(touchEvent);
	}
	@Override
	public void onResizeStarted(MotionEvent event)
	{
		getScene().setAutoMarkerTrackingBailedOut(true);
		super.onResizeStarted(event);
		// Recorded after the base call. The part shape is told which shape is being resized until
		// onResizeDone or onResizeCancel unsets it.
		startDuration = getObject().getDuration();
		getScene().getPartShape().setResizedShape(this);
	}

	@Override
	public void onResize(float x, float y)
	{
		// The dragged distance is turned into whole beats and then truncated to whole bars. With 4
		// beats per bar and startDuration 8, a gain of 3 beats gives 11, cut to 8, and a gain of 5
		// gives 13, cut to 12.
		int delta = ((int) x - touchPointX) - getSceneX();
		int newDuration = startDuration + (delta / PartShape.beatWidth);
		newDuration = (newDuration/getObject().getPart().getSong().getBeats()) * getObject().getPart().getSong().getBeats();
		// Durations below one bar are ignored, so the bar keeps its last valid length. For
		// example, 8 minus 5 beats gives 3, which is cut to 0 and skipped. setDuration runs on
		// every move event that passes this check.
		if(newDuration >= getObject().getPart().getSong().getBeats()){
			PartShape shape = getScene().getPartShape();
			if(shape != null){
				shape.setDuration(getObject(), newDuration);
			}
		}
	}

	@Override
	public void onResizeDone()
	{
		super.onResizeDone();
		// Shapes are repositioned and the music change is reported only when the final duration
		// differs from startDuration, so a drag that ends where it began causes neither.
		if(getScene().getPartShape() != null &&
				startDuration != getObject().getDuration()){
			getScene().getPartShape().repositionShapes(true,true);
			getScene().getPartShape().onMusicChanged();
		}
		getScene().getPartShape().unsetResizedShape();
	}
	@Override
	public void onResizeCancel()
	{
		super.onResizeCancel();
		int newDuration = startDuration;
		// Rounded to whole beats as in onResize, so the duration the resize began with comes back.
		newDuration = (newDuration/getObject().getPart().getSong().getBeats()) * getObject().getPart().getSong().getBeats();
		if(newDuration >= getObject().getPart().getSong().getBeats()){
			PartShape shape = getScene().getPartShape();
			if(shape != null){
				shape.setDuration(getObject(), newDuration);
			}
		}
		getScene().getPartShape().unsetResizedShape();
	}

	@Override
	public boolean isHighlighted()
	{
		// A bar being dragged is always drawn highlighted.
		return isDragged() || super.isHighlighted();
	}
	@Override
	public void onSelected()
	{
		super.onSelected();
		// The resize gripper is shown only while the bar is selected.
		setDrawGripper(true);
	}
	@Override
	public void onUnselected()
	{
		super.onUnselected();
		setDrawGripper(false);
	}
}
