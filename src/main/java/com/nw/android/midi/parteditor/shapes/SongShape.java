/*
 * Draws and edits the song timeline: a row of part-instance shapes followed by an insert shape,
 * with a ruler on top, a yellow play marker and a red drop mark. The scene's expanded flag picks
 * the layout: when expanded, each part instance is its duration times the beat width wide; when
 * collapsed, each is partInstanceWidth wide. Editing methods first change the Song's part-instance
 * list, then add or remove shapes, call repositionShapes to lay everything out from left to right,
 * and tell the scene the music changed. setPlayerLocation stores the play time, highlights the
 * part instance under it and scrolls to keep the marker visible unless the user has scrolled by
 * hand.
 */
package com.nw.android.midi.parteditor.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.nw.android.midi.songeditorshapes.InsertPartInstanceShape;
import com.nw.android.midi.songeditorshapes.PartInstanceShape;
import com.nw.android.shapes.DefaultShapeListener;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.SelectionShapeHolder;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;
import com.nw.midi.Song;

public class SongShape extends ChorderShapeContainer<Song> {
	/**
	 * Static, so it is shared by every SongShape; it sets each cell width in collapsed mode and
	 * the insert shape width in both modes.
	 */
	public static int partInstanceWidth = 80;

	private static final int NO_MARK = -1;
	/**
	 * Last play time given to setPlayerLocation or setMillis; the expanded-mode marker position is
	 * derived from it.
	 */
	private int millis;

	private SelectionShapeHolder<PartInstance> selectionPartShapeHolder = new SelectionShapeHolder<PartInstance>();

	private InsertPartInstanceShape insertPartInstanceShape;

	private ShapeListener<PartInstance> changePartShapeListener;

	/**
	 * X of the drop mark in content coordinates, taken from a part-instance shape's edge; NO_MARK
	 * hides it.
	 */
	private int hoverMarkInPartInstances = NO_MARK;

	/**
	 * At most one shape is highlighted, because the tap listener, setPlayerLocation and the setter
	 * each clear the previous highlight before setting a new one.
	 */
	private PartInstanceShape highlightePartInstanceShape;

	private Paint hoverPaint = DrawingFactory.fillAndStroke(Color.RED, 2);
	private Paint ticksPaint = DrawingFactory.fillAndStroke(Color.GRAY);
	private Path markerPath = DrawingFactory.markerPath();
	private Paint markerPaint = DrawingFactory.fillAndStroke(Color.YELLOW);

	public SongShape(Song object, int x, int y, int width, int height) {
		super(object, x, y, width, height);
		setHasTop(true);
		setHasBottom(false);
		setPaddingHorizontal(0);
		setDrawBorder(false);
		setDrawBackground(true);
		setBackgroundColor(Color.BLACK);
		setBackgroudDrawable(null);
		setDragable(true);
		setDoubleFingerDragable(true);
		setLeftAreaPercent(15);
		setRightAreaPercent(85);
		setTextPaint(DrawingFactory.textPaint(Color.DKGRAY, 10));

	}

	@Override
	public void draw(Canvas canvas) {
		if (isHidden())
			return;

		// Children and background are drawn first, so the ruler, play marker and drop mark are
		// painted over them in that order.
		super.draw(canvas);
		if (getScene().isExpandedPartInstances()) {
			drawTicksExpanded(canvas);
		} else {
			drawTicksCollapsed(canvas);
		}
		drawPlayPosition(canvas);
		drawMark(canvas);
	}

	private void drawTicksExpanded(Canvas canvas) {
		float zoom = 1;
		Song song = getObject();
		int left = -getScrollX();
		int top = getScrollY();
		int bars = song.getBars();
		int beats = song.getBeats();
		// Ruler height is the top-area percentage of the shape height; major ticks reach 5 px
		// above its bottom, minor ticks reach half of it.
		int ticksHeight = (int) (getHeight() * getTopAreaPercent() / 100.0f);
		int majorBottom = top + ticksHeight;
		int minorBottom = top + ticksHeight / 2;

		// Integer division drops any remainder. With duration 32 and beats 4 the loop runs b =
		// 0..8, with ticks 4 beat widths apart.
		int durationInBeats = song.getDuration() / beats;

		float barWidthHalf = bars * beats * getBeatWidth() * zoom / 2;
		ticksPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.DKGRAY);
		for (int b = 0; b <= durationInBeats; b++) {
			canvas.drawLine(left + b * beats * getBeatWidth() * zoom, top, left + b * beats * getBeatWidth() * zoom, b % bars == 0 ? majorBottom - 5 : minorBottom, ticksPaint);
			// With bars 4, b = 0, 4 and 8 get long ticks labelled 1, 2 and 3. Each label is
			// shifted by barWidthHalf, so it is centred in the span up to the next long tick.
			if (b % bars == 0) {
				String text = "" + ((b / bars) + 1);

				float width = textPaint.measureText(text);
				canvas.drawText(text, left + b * beats * getBeatWidth() * zoom + barWidthHalf - width / 2, majorBottom - 4, textPaint);
			}
		}
	}

	private void drawTicksCollapsed(Canvas canvas) {
		Song song = getObject();
		int left = 0 - getScrollX();
		int top = 0 + getScrollY();
		int ticksHeight = (int) (getHeight() * getTopAreaPercent() / 100.0f);
		int majorBottom = top + ticksHeight;
		ticksPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.DKGRAY);
		// One tick per cell edge, including the right edge of the last part instance, which is the
		// insert shape's left edge. With 3 instances and width 80, ticks sit at 0, 80, 160 and
		// 240, and labels 1 to 4 are centred at 40, 120, 200 and 280.
		for (int b = 0; b <= song.getPartInstances().size(); b++) {
			canvas.drawLine(left + b * partInstanceWidth, top, left + b * partInstanceWidth, majorBottom - 5, ticksPaint);
			String text = "" + (b + 1);

			float textWidth = textPaint.measureText(text);
			canvas.drawText(text, left + b * partInstanceWidth + partInstanceWidth / 2 - textWidth / 2, majorBottom - 4, textPaint);
		}
	}

	private void drawPlayPosition(Canvas canvas) {
		long locationInShape = getCurrentPlayLocationInShape();
		canvas.save();
		// The marker is moved to its content x minus the scroll, and placed markerHeight above the
		// ruler bottom so it sits on the ruler; save and restore keep this translation from
		// affecting drawMark.
		canvas.translate(0 + locationInShape - getScrollX(), 0 + (getHeight() * getTopAreaPercent()) / 100.0f - DrawingFactory.markerHeight);
		canvas.drawPath(markerPath, markerPaint);
		canvas.restore();
	}

	private long getCurrentPlayLocationInShape() {
		long l = 0;
		// Returns 0 when no part instance is highlighted, so the marker rests at the song start.
		if (highlightePartInstanceShape == null) {
			l = 0;
		} else {

			PartInstance partInstance = highlightePartInstanceShape.getObject();

			if (getScene().isExpandedPartInstances()) {
				// Scales millis over the span of the part instances, which is the content width
				// minus the insert shape. For example, 30000 of 120000 ms with content 1080 and
				// insert 80 gives 0.25 * 1000 = 250.
				l = (long) (((float) millis / (float) (getObject().getDurationMillis())) * ((float) getContentWidth() - insertPartInstanceShape.getWidth())) ;
			} else {
				float millisInPart = highlightePartInstanceShape.getMillis();
				// In collapsed mode the position is the cell start plus the fraction played within
				// that part. For example, index 2, 1000 of 4000 ms and width 80 gives 160 + 20 =
				// 180.
				int x = getObject().getPartInstances().indexOf(highlightePartInstanceShape.getObject()) * partInstanceWidth;
				l = (x) + (long) (millisInPart / (float) partInstance.getPart().getDurationMillis() * partInstanceWidth);
			}
		}
		return l;
	}

	private void drawMark(Canvas canvas) {
		if (hoverMarkInPartInstances != NO_MARK) {
			float left = -getScrollX() + hoverMarkInPartInstances;
			canvas.drawLine(left, getScrollY(), left, getScrollY() + getHeight(), hoverPaint);
		}
	}

	@Override
	public int getContentWidth() {
		// Both branches add one partInstanceWidth for the insert shape, which matches the layout
		// built in repositionShapes.
		return getScene().isExpandedPartInstances() ? (int) (getObject().getDuration() * getBeatWidth() + partInstanceWidth) : (getObject().getPartInstances().size() + 1) * partInstanceWidth;
	}

	@Override
	public void buildShapes() {
		// One listener is shared by all part-instance shapes. A tap moves the highlight to the
		// tapped shape and reports it to the scene.
		changePartShapeListener = new DefaultShapeListener<PartInstance>() {
			@Override
			public void onTap(Shape<PartInstance> shape) {
				super.onTap(shape);
				if (highlightePartInstanceShape != null) {
					highlightePartInstanceShape.setHighlighted(false);
				}
				highlightePartInstanceShape = (PartInstanceShape) shape;
				highlightePartInstanceShape.setHighlighted(true);

				getScene().onPartInstanceShapeSelected((PartInstanceShape) shape);
			}
		};


		for (PartInstance partInstance : getObject().getPartInstances()) {
			addShape(new PartInstanceShape(partInstance, changePartShapeListener));
		}

		insertPartInstanceShape = addShape(new InsertPartInstanceShape(null, 0, 0, 0, 0, new DefaultShapeListener<Object>() {
			@Override
			public void onTap(Shape<Object> shape) {
				// Appends a part instance reusing the last instance's part; when the song has no
				// part instances, the first of its parts is used, which needs at least one part.
				Part part = null;
				if (getObject().getLastPartInstance() != null) {
					part = getObject().getLastPartInstance().getPart();
				} else {
					part = getObject().getParts().get(0);
				}

				appendPartInstance(part);
			}
		}));
		recaclulateScrollbar();
	}

	@Override
	public void repositionShapes(boolean animate, boolean recalculateScrollBars) {
		boolean expandedPartInstances = getScene().isExpandedPartInstances();
		float x = 0;
		int y = getTopMargin();
		// Shapes fill the height below the top margin, minus the scrollbar height.
		int h = getHeight() - y - (int) getScrollbarHeight();
		int textLocation=TEXT_CENTER;
		float w;
		if (expandedPartInstances) {
			textLocation=TEXT_TOP;
		}
		// Every part instance must already have a shape, because getShapeFor is used directly. The
		// editing methods add shapes before calling this method.
		for (PartInstance partInstance : getObject().getPartInstances()) {
			PartInstanceShape partInstanceShape = getShapeFor(partInstance, PartInstanceShape.class);
			w = expandedPartInstances ? (partInstance.getDuration() * getBeatWidth()) : partInstanceWidth;

			partInstanceShape.setPosition((int) x, y, (int) w, h, animate, 0);
			partInstanceShape.setTextLocation(textLocation);
			// x is kept as a float and only truncated per shape, so rounding does not build up
			// across many part instances.
			x += w;
		}
		insertPartInstanceShape.setPosition((int) x, y, partInstanceWidth, h, animate, 0);

		recaclulateScrollbar();
	}

	public void markPartInstanceBefore(PartInstance partMarker, PartInstance part) {
		// Places the drop mark on the left edge of partMarker's shape; markPartInstanceAfter uses
		// the right edge.
		hoverMarkInPartInstances = getShapeFor(partMarker, PartInstanceShape.class).getX();
	}

	public void markPartInstanceAfter(PartInstance partMarker, PartInstance part) {
		PartInstanceShape s = (getShapeFor(partMarker, PartInstanceShape.class));
		hoverMarkInPartInstances = s.getX() + s.getWidth();
	}

	public void unmark() {
		hoverMarkInPartInstances = NO_MARK;
	}

	public void appendPartInstance(Part part) {
		PartInstance partInstance = getObject().addPartInstance(part);
		PartInstanceShape partInstanceShape = addShape(new PartInstanceShape(partInstance, changePartShapeListener));
		// When a drag is under way, the new shape starts at the dragged shape's position,
		// converted into this shape's content coordinates by subtracting its own scene position
		// and adding the scroll. The animated reposition then moves it from the drop point into
		// its slot. When the insert shape is tapped there may be no dragged shape.
		Shape<?> draggedShape = getScene().getDragContext().getDraggedShape();

		if (draggedShape != null) {
			partInstanceShape.setPosition(draggedShape.getSceneX() - getSceneX() + getScrollX(), draggedShape.getSceneY() - getSceneY(), draggedShape.getWidth(), draggedShape.getHeight());
		}
		getScene().setShapeToDrawLast(partInstanceShape);
		repositionShapes(true, true);
		// The new instance goes at the end of the list, so the view scrolls there.
		setScrollToEnd();
		onMusicChanged();
		select(partInstanceShape);
	}

	public void addPartInstanceAfter(PartInstance partMarker, PartInstance part) {
		// If partMarker is not in the list, indexOf gives -1 and the insert goes to index 0. This
		// method reads the dragged shape without a null check, so it is meant to be called during
		// a drag.
		getObject().insertPartInstance(getObject().getPartInstances().indexOf(partMarker) + 1, part);
		PartInstanceShape partInstanceShape = addShape(new PartInstanceShape(part, changePartShapeListener));
		Shape<?> draggedShape = getScene().getDragContext().getDraggedShape();
		partInstanceShape.setPosition(draggedShape.getSceneX() - getSceneX() + getScrollX(), draggedShape.getSceneY() - getSceneY(), draggedShape.getWidth(), draggedShape.getHeight());
		getScene().setShapeToDrawLast(partInstanceShape);
		repositionShapes(true, true);
		onMusicChanged();
		select(partInstanceShape);
	}

	public void addPartInstanceBefore(PartInstance partMarker, PartInstance part) {
		getObject().insertPartInstance(getObject().getPartInstances().indexOf(partMarker), part);
		PartInstanceShape partInstanceShape = addShape(new PartInstanceShape(part, changePartShapeListener));
		Shape<?> draggedShape = getScene().getDragContext().getDraggedShape();
		partInstanceShape.setPosition(draggedShape.getSceneX() - getSceneX() + getScrollX(), draggedShape.getSceneY() - getSceneY(), draggedShape.getWidth(), draggedShape.getHeight());
		getScene().setShapeToDrawLast(partInstanceShape);
		repositionShapes(true, true);
		onMusicChanged();
		select(partInstanceShape);
	}

	public void movePartInstanceAfter(PartInstance partMarker, PartInstance part) {
		// The part is removed first, and partMarker's index is looked up in the shortened list.
		// For example, moving A after C in A, B, C, D leaves B, C, D, finds C at 1 and inserts at
		// 2, giving B, C, A, D. Existing shapes are reused and only repositioned.
		getObject().removePartInstance(getObject().getPartInstances().indexOf(part));
		getObject().insertPartInstance(getObject().getPartInstances().indexOf(partMarker) + 1, part);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void movePartInstanceBefore(PartInstance partMarker, PartInstance part) {
		getObject().removePartInstance(getObject().getPartInstances().indexOf(part));
		getObject().insertPartInstance(getObject().getPartInstances().indexOf(partMarker), part);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void removePartInstance(PartInstance part) {
		getObject().removePartInstance(getObject().getPartInstances().indexOf(part));
		Shape<PartInstance> partInstanceShape = getShapeFor(part, PartInstanceShape.class);
		removeShape(partInstanceShape);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void setPlayerLocation(int millis) {
		this.millis = millis;
		if (highlightePartInstanceShape != null) {
			highlightePartInstanceShape.setHighlighted(false);
			highlightePartInstanceShape = null;
		}
		PartInstance partInstance = getObject().getPartInstanceByMillis(millis);
		if (partInstance != null) {
			highlightePartInstanceShape = getShapeFor(partInstance, PartInstanceShape.class);
			if (highlightePartInstanceShape != null) {
				highlightePartInstanceShape.setHighlighted(true);
				// The shape gets the time relative to the part instance's start, which is what the
				// collapsed marker calculation divides by the part duration.
				highlightePartInstanceShape.setMillis(millis - partInstance.getStartMillis());
			}
		}
		ensureMarkerVisible();
	}

	private void ensureMarkerVisible() {
		// Tracking stops once onScrollStarted has set the bailed-out flag after a manual scroll.
		if (!getScene().isAutoMarkerTrackingBailedOut()) {
			long locationInShape = getCurrentPlayLocationInShape();
			// When the marker's x would pass within 70 px of the right edge or go off the left,
			// the view scrolls over 200 ms so the marker sits at the left edge.
			int markerPositionInShape = (int) (getSceneX() + locationInShape - getScrollX());
			if (markerPositionInShape > getWidth() - 70 || markerPositionInShape < 0) {
				setScrollX((int) locationInShape, true, 200);
			}
		}
	}

	public void onMusicChanged() {
		getScene().onMusicChanged(false);
	}

	@Override
	public int getDragAction(MotionEvent event) {
		Shape<PartInstance> selectedPartInstanceShape = selectionPartShapeHolder.getObject();
		// A touch on the selected part instance returns DRAG_NONE, so this shape does not scroll;
		// any other touch scrolls the song.
		if (selectedPartInstanceShape != null && selectedPartInstanceShape.contains(event.getX(), event.getY())) {
			// move the selected part instance
			return DRAG_NONE;
		} else {
			// scroll the song
			return DRAG_SCROLL;
		}
	}

	public int getMillis() {
		return millis;
	}

	public PartInstanceShape getHighlightePartInstanceShape() {
		return highlightePartInstanceShape;
	}

	public void setHighlightePartInstanceShape(PartInstanceShape highlightePartInstanceShape) {
		if (this.highlightePartInstanceShape != null) {
			this.highlightePartInstanceShape.setHighlighted(false);
		}
		this.highlightePartInstanceShape = highlightePartInstanceShape;
		if (this.highlightePartInstanceShape != null) {
			this.highlightePartInstanceShape.setHighlighted(true);
		}
	}

	public void setMillis(int millis) {
		this.millis = millis;
	}

	@Override
	public void onScrollStarted(MotionEvent e) {
		super.onScrollStarted(e);
		getScene().setAutoMarkerTrackingBailedOut(true);
	}

	public float getBeatWidth() {
		// Expanded-mode widths scale with the scene's zoom, so changing the zoom changes both the
		// layout and the content width.
		return PartShape.quarterBeatWidth * getScene().getExpandedPartInstancesZoom();
	}

	public void select(PartInstanceShape shape) {
		// Selecting the already selected shape clears the selection, so repeated calls toggle it.
		if (selectionPartShapeHolder.is(shape)) {
			selectionPartShapeHolder.unset();
		} else {
			selectionPartShapeHolder.setObject(shape);
		}
	}
}
