/*
 * Draws one part instance of the song as a draggable, resizable block and handles the
 * drag-and-drop that reorders instances or inserts new ones. While a shape hovers over it, auto
 * scroll runs and the song shape marks an insertion point before or after this instance, chosen by
 * whether isLeft reports the pointer x as left. Leaving clears the mark and stops scrolling. A
 * drop repeats the same left/right choice to move an instance or insert a new one. In expanded
 * mode the block also draws each bar of its part scaled to its width.
 */
package com.nw.android.midi.songeditorshapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.nw.android.midi.parteditor.shapes.BarDrawerShape;
import com.nw.android.midi.parteditor.shapes.ChorderShape;
import com.nw.android.midi.parteditor.shapes.SongShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.easyband.R;
import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;

public class PartInstanceShape extends ChorderShape<PartInstance> {
	/**
	 * A single stamp reused for every bar: it is repositioned and redrawn once per bar, so there
	 * is no separate shape for each bar.
	 */
	BarDrawerShape barDrawerShape = new BarDrawerShape();
	private Paint blackPaint = DrawingFactory.fillAndStroke(Color.BLACK);
	private int millis;

	public PartInstanceShape(PartInstance aObject,
			ShapeListener<PartInstance> aShapeListener) {
		super(aObject, aShapeListener);
		setHasBottom(false);
		setPressable(true);
		setDragable(true);
		setDropTarget(true);
		setPaddingHorizontal(0);
		setDrawBottomSeperator(false);
		setResizeable(true);
		setBackgroudDrawable(DrawingFactory.ninePatch(context, R.drawable.shape));
		setGripBackgroundDrawable(DrawingFactory.ninePatch(context,
				R.drawable.grip));
		setBackgroundColor(Color.rgb(100, 100, 150));
	}

	@Override
	public void draw(Canvas aCanvas) {
		// In expanded mode the gripper is hidden even when the block is selected, and otherwise it
		// follows selection. This is set before super.draw so the current frame already uses it.
		if (getScene().isExpandedPartInstances()) {
			setDrawGripper(false);
		} else {
			setDrawGripper(this.isSelected());
		}
		super.draw(aCanvas);
		if (getScene().isExpandedPartInstances()) {
			drawBars(aCanvas);
		}
	}

	/**
	 * draw bars
	 */
	private void drawBars(Canvas canvas) {
		// Below 80 px there is no room for bars once the top margin and the 7 px bottom gap are
		// taken off.
		if (getHeight() < 80) {
			return;
		}
		Part part = getObject().getPart();
		if (!part.hasBars()) {
			return;
		}
		int bars = part.getNumberOfBars();
		int x = 0;
		// Pixels per millisecond across the whole instance. For example, a width of 400 and a
		// duration of 8000 ms give 0.05, so a 2000 ms bar is drawn 100 px wide.
		float scenePxlPerMillis = ((getWidth() + x)
				/ (float) getObject().getDuration());

		int y = getContainer().getTopMargin();
		int height = getHeight() - y - 7;
		canvas.drawRect(x, y, getWidth() + x, height + y, blackPaint);
		// Bars are drawn at the local origin while the canvas is shifted right after each one.
		// Save and restore keep that shift from leaking into later drawing.
		canvas.save();
		canvas.translate(x, y);
		Bar marked = null;
		SongShape songShape = getScene().getSongShape();
		// Only the instance that the song shape currently highlights marks a bar. The bar is found
		// by song time minus this instance's start, which is the time relative to the part.
		if (songShape.getHighlightePartInstanceShape() == this) {
			marked = getObject().getPart().getBarByMillis(
					songShape.getMillis() - getObject().getStartMillis());
		}
		for (int i = 0; i < bars; i++) {
			Bar bar = part.getBar(i);
			// The width is truncated to whole pixels, and the canvas advances by that same
			// truncated width, so the bars sit edge to edge.
			float barWidth = (int) (bar.getDuration() * scenePxlPerMillis);
			barDrawerShape.setBar(bar);
			barDrawerShape.setPosition(0, 0, (int) barWidth, height);
			// The bar under the playback position is both highlighted and dotted.
			barDrawerShape.setHighlighted(marked == bar);
			barDrawerShape.setDotted(marked == bar);
			barDrawerShape.draw(canvas);
			canvas.translate(barWidth, 0);
			x += barWidth;
		}
		canvas.restore();
	}

	@Override
	public String getText() {
		return getObject().getPart().getName();
	}

	public boolean excepts(Shape<?> aShape) {
		return (aShape instanceof PartInstanceShape)
				|| (aShape instanceof PartSelectionShape);
	}

	/**
	 * Always reports DRAG_POS, whatever the event.
	 */
	public int getDragAction(MotionEvent me) {
		return DRAG_POS;
	}

	/**
	 * An instance dropped here is moved to just before or just after this one. A palette part is
	 * wrapped in a new PartInstance and inserted next to this one. The dragged shape is handed to
	 * setShapeToDrawLast so the scene paints it after the others.
	 */
	public void onDroped(Shape<?> aShape, MotionEvent me) {
		super.onDroped(aShape, me);
		SongShape songShape = getScene().getSongShape();
		if (aShape instanceof PartInstanceShape) {
			PartInstanceShape aPartInstanceShape = (PartInstanceShape) aShape;
			getScene().setShapeToDrawLast(aShape);
			if (isLeft(me.getX())) {
				songShape.movePartInstanceBefore(getObject(),
						aPartInstanceShape.getObject());
			} else {
				songShape.movePartInstanceAfter(getObject(),
						aPartInstanceShape.getObject());
			}
		} else if (aShape instanceof PartSelectionShape) {
			// a dropped part is inserted as a new part instance
			PartSelectionShape aPartSelectionShape = (PartSelectionShape) aShape;
			PartInstance partInstance = getObject();
			if (isLeft(me.getX())) {
				PartInstance pi = new PartInstance(
						aPartSelectionShape.getObject());
				songShape.addPartInstanceBefore(partInstance, pi);
			} else {
				PartInstance pi = new PartInstance(
						aPartSelectionShape.getObject());
				songShape.addPartInstanceAfter(partInstance, pi);
			}
		}
	}

	@Override
	public void onHovered(Shape<?> aShape, MotionEvent aEvent) {
		super.onHovered(aShape, aEvent);
		SongShape songShape = getScene().getSongShape();
		// Auto scroll is driven on every hover event so that dragging near an edge keeps the song
		// moving.
		songShape.getAutoScrollManager().processAutoScrolling(aEvent);

		if (aShape instanceof PartInstanceShape) {
			PartInstanceShape aPartInstanceShape = (PartInstanceShape) aShape;
			if (isLeft(aEvent.getX())) {
				songShape.markPartInstanceBefore(getObject(),
						aPartInstanceShape.getObject());
			} else {
				songShape.markPartInstanceAfter(getObject(),
						aPartInstanceShape.getObject());
			}
		} else if (aShape instanceof PartSelectionShape) {
			if (isLeft(aEvent.getX())) {
				// A palette part has no instance yet, so null is passed as the moved instance.
				songShape.markPartInstanceBefore(getObject(), null);
			} else {
				songShape.markPartInstanceAfter(getObject(), null);
			}
		}
	}

	@Override
	public void onHoveredExit(Shape<?> aShape, MotionEvent aEvent) {
		super.onHoveredExit(aShape, aEvent);
		SongShape songShape = getScene().getSongShape();
		songShape.getAutoScrollManager().stopAutoScrolling(aEvent);
		songShape.unmark();
	}

	/**
	 * A part with no bars counts as disabled.
	 */
	public boolean isDisabled() {
		return !getObject().getPart().hasBars();
	}

	/**
	 * @return the millis
	 */
	public int getMillis() {
		return millis;
	}

	/**
	 * @param aMillis
	 *            the millis to set
	 */
	public void setMillis(int aMillis) {
		this.millis = aMillis;
	}

	@Override
	public void onSelected() {
		super.onSelected();
		setDrawGripper(true);
	}

	@Override
	public void onUnselected() {
		super.onUnselected();
		setDrawGripper(false);
	}
}
