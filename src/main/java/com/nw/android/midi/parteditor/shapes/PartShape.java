/*
 * A scrollable timeline for one Part. It lays out one BarShape per bar from left to right, each as
 * wide as its duration times beatWidth, followed by an InsertBarShape drop target one single-bar
 * length wide. draw paints beat and bar ticks with bar numbers, a hover insertion line, the
 * playback marker placed from millis, and a strip over a bar being resized. Edit methods change
 * the Part first, then add or remove shapes, re-run repositionShapes and notify the scene through
 * onMusicChanged. buildShapes must run before repositionShapes or draw, because both use
 * insertBarShape.
 */
package com.nw.android.midi.parteditor.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.nw.android.shapes.DefaultShapeListener;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.SelectionShapeHolder;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;

public class PartShape extends ChorderShapeContainer<Part>{

	/**
	 * Static, so every PartShape shares it. beatWidth is derived from it.
	 */
	public static float quarterBeatWidth = 6f;
	/**
	 * Pixels per duration unit, also static and shared. repositionShapes recomputes it, so this
	 * starting value holds only until the first layout.
	 */
	public static int beatWidth=(int) quarterBeatWidth;
	private ShapeListener<Bar> barShapeListener;
	private Shape<Bar> highlighteBarShape;
	private InsertBarShape insertBarShape;
	/**
	 * Playback position in milliseconds. repositionShapes clamps it to the part's duration.
	 */
	private int millis;
	
	private SelectionShapeHolder<Bar> selectionBarShapeHolder = new SelectionShapeHolder<Bar>();
	/**
	 * The bar whose resize strip drawResizedShapeMarker paints, or null when no bar is being
	 * resized.
	 */
	private BarShape resizedShape =null;
	private static final int NO_MARK = -1;
	/**
	 * Insertion mark in duration units from the start of the part, drawn at that value times
	 * beatWidth. NO_MARK means no mark is shown.
	 */
	private int hoverMarkFromPartStart = NO_MARK;
	
	private Path markerPath;
	private Paint markerPaint;
	
	private Paint resizePaint;
	private Paint ticksPaint;
	private Paint hoverPaint;
	
	public PartShape(Part object, int sceneX, int sceneY, int width, int height) {
		super(object, sceneX, sceneY, width, height);
		
		markerPath = DrawingFactory.markerPath();
		markerPaint = DrawingFactory.fillAndStroke(Color.YELLOW);
		resizePaint = DrawingFactory.fillAndStroke(Color.RED);
		ticksPaint = DrawingFactory.fillAndStroke(Color.GRAY);
		hoverPaint = DrawingFactory.fillAndStroke(Color.RED, 2f);
		
		
		setHasTop(true);
		setHasBottom(false);
		
		setPaddingHorizontal(0);
		setDrawBackground(true);
		setBackgroundColor(Color.BLACK);
		setBackgroudDrawable(null);
		
		setDragable(true);
		setDoubleFingerDragable(true);
		setLeftAreaPercent(15);
		setRightAreaPercent(85);
		
		
		setTextPaint(DrawingFactory.textPaint(Color.DKGRAY,10));
		 
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(isHidden()){
			return;
		}
		super.draw(canvas);
		
		if(getObject()!=null)
		{
			// Clips to this shape's bounds so the ticks, marker and hover line don't paint outside
			// it.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(0, 0, getWidth(), getHeight());
			drawTicks(canvas);

			drawMark(canvas);

			
			
			// paint marker
			if(getObject().getDurationMillis()>0){
				// The marker spans only the bars, so the insert target's width is left out. For
				// example, at 1000 of 4000 ms, with a content width of 600 and an insert width of
				// 100, x = 0.25 * 500 = 125 before scrolling.
				long x = (long)((getMillis()/(float)getObject().getDurationMillis())*((getContentWidth() -  insertBarShape.getWidth())));
				canvas.save();
				// Lifts the marker by its own height so it sits just above the bottom of the top
				// area.
				canvas.translate(x-getScrollX() , getHeight()*getTopAreaPercent()/100f-DrawingFactory.markerHeight);
				canvas.drawPath(markerPath,markerPaint);
				canvas.restore();
			}	
			
			drawResizedShapeMarker(canvas);
			
			canvas.restore();
		}
	}

	private void drawResizedShapeMarker(Canvas canvas)
	{
		if (resizedShape !=null){
			int hight = 1;
			int left = - getScrollX()+resizedShape.getRect().left;
			int width = resizedShape.getWidth();
			resizePaint.setColor(resizedShape.getBackgroupColor());
			canvas.drawRect(left, hight, left+width, hight+DrawingFactory.resizeMarkerHalfHight, resizePaint);
		}
	}
	
	private void drawMark(Canvas canvas)
	{
		if(hoverMarkFromPartStart!=NO_MARK)
		{
			float left = -getScrollX()+(hoverMarkFromPartStart*beatWidth);
			canvas.drawLine(left, 0, left, getSceneY()+getScrollY()+getHeight(), hoverPaint);
		}
	}

	private void drawTicks(Canvas canvas) {
		Part part = getObject();
		Song song = part.getSong();
		// getBars is used as beats per bar and getBeats as divisions per beat. Each tick step is
		// divisions times beatWidth pixels wide.
		int barDurationInBeats = song.getBars();
		int beatDurationInDivisions = song.getBeats();
		int left = -getScrollX();
		int top = getScrollY();
		int barHeight = (int)(getHeight()*getTopAreaPercent()/100f);
		int bottom = top+barHeight;
		int midTicklineBottom = top + barHeight/2;
		// Number of whole beats in the part. Integer division drops a trailing partial beat.
		int partDuration = part.getDuration()/beatDurationInDivisions;
		int barCenterPosition = (barDurationInBeats*beatDurationInDivisions*beatWidth)/2;
		ticksPaint.setColor(Color.GRAY);
		textPaint.setColor(Color.DKGRAY);
		
		// bar line
		canvas.drawLine(left, bottom, left+partDuration*beatDurationInDivisions*beatWidth, bottom, ticksPaint);

		// The bound is inclusive, so a closing tick is drawn at the end. For example, with 4 beats
		// per bar, 4 divisions and beatWidth 3, ticks fall every 12 px and bar ticks every 48 px.
		for (int i = 0; i<=partDuration; i++)
		{
			int x = i*beatDurationInDivisions*beatWidth;
			// Bar-start ticks run almost to the bottom of the top area. Other beat ticks stop
			// halfway.
			canvas.drawLine(left+x, top, left+x,i%barDurationInBeats ==0? bottom -5 : midTicklineBottom, ticksPaint);
			
			if((i)%barDurationInBeats ==0){
				// Bar numbers start at 1 and are centered in the bar, which is half a bar width,
				// 24 px in the example, past its start tick.
				String text = ""+(i/barDurationInBeats+1);
				float width = textPaint.measureText(text);
				canvas.drawText(text, left+x + barCenterPosition - width/2, bottom-4, textPaint);
			}
		}
	}
	
	@Override
	public int getContentWidth() {
		if(getObject()!=null && getScene()!=null)
		{
			int partDurationInBeats = getObject().getDuration();
			// Adds one single-bar length so the insert target after the last bar can be scrolled
			// into view. Returns 0 until both the part and the scene are set.
			return (partDurationInBeats + getScene().getObject().getSingleBarLength())*beatWidth;
		}else{
			return 0;
		}
	}
	
	@Override
	public int getDragAction(MotionEvent event) {
		
		Shape<Bar> selectedBarShape = selectionBarShapeHolder.getObject();
		// A touch on the selected bar is left to that bar. A touch anywhere else scrolls the
		// timeline.
		if( selectedBarShape!=null && selectedBarShape.contains(event.getX(), event.getY())){
			return DRAG_NONE;
		}else{
			return DRAG_SCROLL;
		}
	}
	
	@Override
	public void buildShapes() {
		clearShapes();
		// The listener is rebuilt each time and reports taps on bars to the scene.
		barShapeListener = new DefaultShapeListener<Bar>(){
			@Override
			public void onTap(Shape<Bar> shape) {
				getScene().onBarShapeSelected((BarShape) shape);
			}
		};
		
		if(getObject()!=null)
		{
			for(Bar b : getObject().getBars())
			{
				addShape(new BarShape(b, barShapeListener));
			}
		}
		// Added after the bars with zero size, and given its real position in repositionShapes.
		insertBarShape = addShape(new InsertBarShape(null, 0, 0, 0, 0));
		recaclulateScrollbar();
	}
	
	@Override
	public void repositionShapes(boolean useAnimation, boolean useAnimationForNewOnly) {
		// Scales the width to the song's beat count. For example, 6 / 4 * 4 gives 6 px and 6 / 8 *
		// 4 gives 3 px. The cast truncates any fraction.
		beatWidth = (int) (quarterBeatWidth/getObject().getSong().getBeats()*4f);
		if (!getScene().isExpandedParts())
		{
			// Collapsed parts draw at half width. With integer division, 3 px becomes 1.
			beatWidth /= 2;
	    }
		int location = 0;
		int top = getTopMargin();
		int barHeight = getHeight()-top-(int)scrollbarHeight;
		if(getObject()!=null)
		{
			for(Bar b : getObject().getBars())
			{
				BarShape s = getShapeFor(b, BarShape.class);
				int duration = b.getDuration();
				int barWidth = duration*beatWidth;
				// Bars sit end to end from x 0, so each bar's left edge is the running sum of the
				// widths before it.
				s.setPosition(location, top, barWidth, barHeight, useAnimation, 0);
				location+=barWidth;
			}
			// Keeps the marker from passing the end after bars are removed or shortened.
			if (millis > getObject().getDurationMillis())
			{
				millis = getObject().getDurationMillis();
			}
		}
		// The insert target always follows the last bar, or sits at 0 when the part has no bars.
		insertBarShape.setPosition(location, top, getScene().getObject().getSingleBarLength()*beatWidth, barHeight, useAnimation, 0);
		// The scrollbar is recalculated only when this flag is set.
		if(useAnimationForNewOnly){
			recaclulateScrollbar();
		}
	}

	public void onMusicChanged()
	{
		getScene().onMusicChanged(false);
		
	}
	
	public void markBarBefore(Bar bar, Bar target)
	{
		// Marks the start of the bar in duration units, from which drawMark draws the insertion
		// line.
		hoverMarkFromPartStart = bar.getStartRelativeToPart();
	}

	public void markBarAfter(Bar bar, Bar target)
	{
		// Marks the end of the bar, which is its start plus its duration.
		hoverMarkFromPartStart = bar.getStartRelativeToPart() + bar.getDuration();
	}
	
	public void unmark() {
		hoverMarkFromPartStart = NO_MARK;
	}


	public void appendBar(Bar bar)
	{
		getObject().addBar(bar);
		// Adds the shape before layout, because repositionShapes looks up a BarShape for every
		// bar.
		BarShape s = addShape(new BarShape(bar, barShapeListener));
		Shape<?> droppedShape = getScene().getDragContext().getDraggedShape();
		// Starts the new shape where the dragged shape was, in part-local coordinates with the
		// scroll added, so the animated layout slides it from the drop point into its place.
		s.setPosition(
				droppedShape.getSceneX() - getSceneX()+getScrollX(), 
				droppedShape.getSceneY() - getSceneY(), 
				droppedShape.getWidth(), 
				droppedShape.getHeight());
		// Drawn last so it stays on top of the other shapes while it animates.
		getScene().setShapeToDrawLast(s);
		repositionShapes(true, true);
		// The bar goes at the end, so the view scrolls to show it.
		setScrollToEnd();
		onMusicChanged();
		// select toggles. A freshly created shape is not held yet, so this selects it.
		select(s);
	}
	
	public void addBarAfter(Bar barAfter, Bar bar)
	{
		getObject().insertBar(getObject().indexOf(barAfter), bar);
		BarShape s = addShape(new BarShape(bar, barShapeListener));
		Shape<?> droppedShape = getScene().getDragContext().getDraggedShape();
		s.setPosition(
				droppedShape.getSceneX() - getSceneX()+getScrollX(), 
				droppedShape.getSceneY() - getSceneY(), 
				droppedShape.getWidth(), 
				droppedShape.getHeight());
		getScene().setShapeToDrawLast(s);
		repositionShapes(true, true);
		onMusicChanged();
		select(s);
	}

	public void addBarBefore(Bar barBefore, Bar bar)
	{
		getObject().insertBar(getObject().indexOf(barBefore)-1, bar);
		BarShape s = addShape(new BarShape(bar, barShapeListener));
		Shape<?> droppedShape = getScene().getDragContext().getDraggedShape();
		s.setPosition(
				droppedShape.getSceneX() - getSceneX()+getScrollX(), 
				droppedShape.getSceneY() - getSceneY(), 
				droppedShape.getWidth(), 
				droppedShape.getHeight());
		getScene().setShapeToDrawLast(s);
		repositionShapes(true, true);
		onMusicChanged();
		select(s);
	}
	
	public void moveBarAfter(Bar barAfter, Bar bar)
	{
		// The target's index is looked up after the removal, so it reflects the shifted list. The
		// existing shape is kept and only repositioned.
		getObject().removeBar(getObject().indexOf(bar));
		getObject().insertBar(getObject().indexOf(barAfter), bar);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void moveBarBefore(Bar barBefore, Bar bar)
	{
		getObject().removeBar(getObject().indexOf(bar));
		getObject().insertBar(getObject().indexOf(barBefore)-1, bar);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void removeBar(Bar bar)
	{
		getObject().removeBar(getObject().indexOf(bar));
		Shape<Bar> s = getShapeFor(bar, BarShape.class);
		removeShape(s);
		repositionShapes(true, true);
		onMusicChanged();
	}

	public void removeAllBars()
	{
	}
	
	
	// Setters
	public void setSlashNote(Bar bar, Note slashNote)
	{
		// Changes the bar's content without changing its width, so only the scene is notified and
		// no layout is needed.
		bar.setSlashNote(slashNote);
		onMusicChanged();
	}
	
	public void setChord(Bar bar, Chord chord)
	{
		bar.setChord(chord);
		onMusicChanged();
	}
	
	public void setVaration(Bar bar, Variation variation)
	{
		bar.setVaration(variation);
		onMusicChanged();
	}

	public void setDuration(Bar bar, int duration)
	{
		bar.setDuration(duration);
		BarShape barShape = getShapeFor(bar, BarShape.class);
		// The width is set right away, and the layout without animation then shifts the bars that
		// follow.
		barShape.setWidth(bar.getDuration()*beatWidth);
		repositionShapes(false, false);
	}
	
	public void setPlayerLocation(int millis)
	{
		this.millis = millis;
		Bar bar = getObject().getBarByMillis(millis);
		// Clears the previous highlight first, so at most one bar is highlighted at a time.
		if(highlighteBarShape!=null)
		{
			highlighteBarShape.setHighlighted(false);
			highlighteBarShape.setDotted(false);
			highlighteBarShape =null;
		}
		// If no bar contains this time, nothing is highlighted and the view doesn't scroll.
		if(bar!=null)
		{
			highlighteBarShape = getShapeFor(bar, BarShape.class);
			if(highlighteBarShape !=null){
				highlighteBarShape.setHighlighted(true);
				highlighteBarShape.setDotted(true);
			}
			ensureMarkerVisible();
		}
	}

	public void setHighlightedBarShape(BarShape barShape)
	{		
		if(highlighteBarShape!=null)
		{
			highlighteBarShape.setHighlighted(false);
			highlighteBarShape.setDotted(false);
			highlighteBarShape =null;
		}
		if(barShape!=null)
		{
			highlighteBarShape = barShape;
			highlighteBarShape.setHighlighted(true);
			highlighteBarShape.setDotted(true);
		}
	}

	private void ensureMarkerVisible() {
		// Auto-scrolling stops once the user scrolls by hand, because onScrollStarted sets this
		// flag.
		if(!getScene().isAutoMarkerTrackingBailedOut())
		{

			long x = (long)((getMillis()/(float)getObject().getDurationMillis())*(((float) getContentWidth() -  insertBarShape.getWidth())));
			// make sure highlighted shape is visible
			int position = (int) (x-getScrollX());
			// Scrolls when the marker is left of the view or within 70 px of its right edge. For
			// example, with width 500, x 450 and scroll 0, 450 > 430 triggers a scroll to the left
			// edge of the highlighted bar.
			if(position > getWidth() - 70 || position<0)
			{
				if(highlighteBarShape!=null)
				{
					setScrollX(highlighteBarShape.getRect().left,true, 200);
				}
			}
		}
	}
	
	public int getMillis() {
		return millis;
	}


	public void loadPart(final Part part, boolean ignoreMode) {
		// Reloads when the part changes, when the scene is not in part mode, or when ignoreMode is
		// set.
		if(part!=getObject() || getScene().getMode() != SongEditorScene.MODE_PART || ignoreMode)
		{
			// Posts the rebuild to the UI thread, because it changes shapes and scroll state.
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Saves the scroll of the outgoing part before switching. Both parts need
					// entries in the table, since each lookup is dereferenced.
					PartData partData = getScene().getPartDataTable().get(getObject());
					partData.setScrollX(getScrollX());
					setObject(part);
					buildShapes();
					repositionShapes(false, true);
					// Restores the scroll that was saved for the incoming part.
					partData = getScene().getPartDataTable().get(part);
					setScrollX(partData.getScrollX());
					animateFadeInAlpha(0);
				}
			});
		}
	}
	
	public void setMillis(int millis) {
		this.millis = millis;
	}
	public void reload()
	{
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buildShapes();
				repositionShapes(false, true);
			}
		});
	}

	@Override
	public void onScrollStarted(MotionEvent e2) {
		super.onScrollStarted(e2);
		// A manual scroll turns off the marker tracking that ensureMarkerVisible performs.
		getScene().setAutoMarkerTrackingBailedOut(true);
	}

	public final void setResizedShape(BarShape resizedShape) {
		this.resizedShape = resizedShape;
	}
	
	public final void unsetResizedShape() {
		this.resizedShape = null;
	}
	
	public void select(BarShape barShape)
	{
		// Tapping the selected bar again deselects it.
		if(selectionBarShapeHolder.is(barShape))
		{
			selectionBarShapeHolder.unset();
		}else{
			selectionBarShapeHolder.setObject(barShape);
		}
	}
	
	public void refreshBarsColors()
	{
		for(Shape<?> s : getShapes()){
			// Only bar shapes are recolored. The insert target is skipped.
			if(s instanceof BarShape){
				BarShape barShape = (BarShape)s;
				barShape.refreshColor();
			}
		}
	}
}
