/*
 * Holds an ordered list of child shapes and draws them clipped to its own bounds, shifting the
 * canvas to each child's offset minus the current scroll. Hit-test methods walk the children in
 * list order, skip hidden ones, descend into nested containers and return the first match.
 * Horizontal scrolling runs through the scroll callbacks: onScrollStarted records the starting
 * offset, onScroll moves and clamps it through setScrollX, and onScrollDone hands a fling to a
 * ScrollAnimation. Subclasses supply buildShapes, repositionShapes and getContentWidth, and
 * addShape calls the first two on nested containers.
 */
package com.nw.android.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class ShapeContainer<T> extends Shape<T> {
	
	public static final int HORIZONTAL = 1; 
	public static final int VERTICAL = 2; 

	/**
	 * List order is drawing order, so later children paint over earlier ones, but hit tests return
	 * the earliest matching child.
	 */
	private List<Shape<?>> shapes = new ArrayList<Shape<?>>();
	private int scrollX = 0;
	private int scrollY = 0;
	/**
	 * Scroll offset captured when a drag starts; onScroll measures from it and onScrollCancel
	 * restores it.
	 */
	private int startScrollX = 0;
	/**
	 * When true, addShape grows this container to cover the new child's right and bottom edges.
	 */
	private boolean autoExtendSize = true;
	
	
	/**
	 * Thickness in pixels of the bar drawn along the bottom edge.
	 */
	protected float scrollbarHeight = 3;
	private Paint scrollBarPaint = DrawingFactory.fillAndStroke(Color.GRAY);

	private final AutoScrollManager autoScrollManager;

	
	public ShapeContainer(T object,int x, int y,int width, int height) {
		super(object,x, y, width, height);
		this.autoScrollManager = new AutoScrollManager(this);
	}

	public ShapeContainer(T object) {
		this(object, 0, 0, 0, 0);
	}
	
	
	@Override
	public void setPosition(int x, int y, int width, int height) {
		super.setPosition(x, y, width, height);
		// Children are laid out again only while this shape has animations, without animation but
		// with scroll recalculation.
		if (hasAnimations())
			repositionShapes(false, true);
	}
	
	/**
	 * The child's container and scene are set before a nested container builds and lays out its
	 * own children.
	 */
	public <R extends Shape<?>> R   addShape(R shape) {
		getShapes().add(shape);
		shape.setContainer(this);
		shape.setScene(getScene());
		if (shape instanceof ShapeContainer) {
			ShapeContainer<?> shapeContainer = (ShapeContainer<?>) shape;
			shapeContainer.buildShapes();
			shapeContainer.repositionShapes(false, true);
		}
		
		if (autoExtendSize )
			ensureSize(shape);
		
		return shape;
	}

	/**
	 * Only grows, never shrinks: a child at left 50 with width 100 in a container 120 wide makes
	 * the width 150.
	 */
	private void ensureSize(Shape<?> shape ) {
		int width = shape.getWidth() + shape.getRect().left;
		int height = shape.getHeight() + shape.getRect().top;
		if (getRect().width() < width )
			setWidth(width);
		if (getRect().height() < height )
			setHeight(height);
	}
	
	/**
	 * A shape not in the list is still hidden and detached.
	 */
	public synchronized Shape<?>  removeShape(Shape<?> shape) {
		shape.setHidden(true);
		getShapes().remove(shape);
		shape.setContainer(null);
		return shape;
	}

	public void  clearShapes() {
		// Iterates over a copy because removeShape changes the list, which would break iteration
		// over it directly.
		List<Shape<?>> tempShapes = new ArrayList<Shape<?>>(shapes);
		for (Shape<?> shape : tempShapes){
			removeShape(shape);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!isHidden()) {
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			// Clips in local coordinates, so children and the scrollbar never paint outside this
			// shape.
			canvas.clipRect(0, 0, getWidth(), getHeight());
			super.draw(canvas);
			for (Shape<?> shape : getShapes()) {
				
				//if dragging, skip shapes that should be painted last
				if (shape == getScene().getDragContext().getDraggedShape() && 
						getScene().getDragContext().getDragAction() != DRAG_SIZE && 
						shape==getScene().getShapeToDrawLast()){
					continue; 
				}
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				// A child at left 300 with scrollX 120 is drawn at x 180 in this container's
				// coordinates.
				canvas.translate(shape.getRect().left - getScrollX(), shape.getRect().top - getScrollY());
				shape.draw(canvas);
				shape.drawOverlay(canvas);
				canvas.restore();
			}
			drawScrollBar(canvas);
			// The overlay comes after the children and the scrollbar so it sits on top of them.
			super.drawOverlay(canvas);
			canvas.restore();
		}
	}


	/**
	 * With content 400 and width 200 the bar is 100 wide; at scrollX 100 its left edge is at 50.
	 */
	private void drawScrollBar(Canvas canvas) {
		float contentWidth = getContentWidth();
		float physicalWidth = getWidth();
		if( contentWidth  > physicalWidth){
			float scrollX = getScrollX();
			float scrollbarWidth = physicalWidth / contentWidth * physicalWidth;
			float scrollbarTop = getHeight() - scrollbarHeight ;
			float scrollbarLeft = scrollX / contentWidth * physicalWidth;
			canvas.drawRect(scrollbarLeft, scrollbarTop, scrollbarLeft +scrollbarWidth, scrollbarTop + scrollbarHeight, scrollBarPaint); 
		}

		
	}

	public <R>  R getShapeFor(Object object,Class<R> shapeClass){
		 for (Shape<?> shape : getShapes()) {
			// Matches a child that is an instance of the requested class; returns the first child
			// in list order, or null.
			if( shapeClass.isInstance(shape) && shape.getObject().equals(object) ){
				// The unchecked cast is backed by the isInstance check.
				return (R) shape;
			}
		}
		return null;
	}

	

	/**
	 * A containing child that is draggable at the touched zone wins over its descendants; if a
	 * nested search finds nothing, later siblings are still tried.
	 */
	public  Shape<?>  findDraggableShape(MotionEvent e) {
		for (Shape<?> shape : getShapes()) {
			if (shape.isHidden())
				continue;
			
			if (shape.contains(e.getX(), e.getY()) ) {
				if (shape.isDragable() && shape.isDraggableZone(e)) {
					return shape;
				} else if (shape instanceof ShapeContainer) {
					ShapeContainer<?> container = (ShapeContainer<?>) shape;
					Shape<?> dragShape = container.findDraggableShape(e);
					if (dragShape!=null)
						return dragShape;
				}
			}
		}
		return null;
	}

	/**
	 * Containers are never returned themselves, only a pressable non-container shape found at or
	 * below them.
	 */
	public  Shape<?>  findPressableShape(MotionEvent e) {
		for (Shape<?> shape : getShapes()) {
			if (shape.isHidden())
				continue;
			
			if (shape.contains(e.getX(), e.getY()) ) {
				if( shape instanceof ShapeContainer){
					ShapeContainer<?> container = (ShapeContainer<?>) shape;
					Shape<?> pressableShape = container.findPressableShape(e);
					if( pressableShape!=null )
						return pressableShape;
				}else if( shape.isPressable() ){
					return shape;
				}
			}
		}
		return null;
	}

	public  Shape<?>  findDoubleFingerDragableShape(MotionEvent e) {
		return findDoubleFingerDragableShape(e.getX(), e.getY()) ;
	}


	/**
	 * A containing child that accepts two-finger drags wins over its descendants.
	 */
	public  Shape<?>  findDoubleFingerDragableShape(float x, float y) {
		for (Shape<?> shape : getShapes()) {
			if (shape.isHidden())
				continue;
			
			if (shape.contains(x, y) ) {
				if ( shape.isDoubleFingerDragable() ) {
					return shape;
				} else if (shape instanceof ShapeContainer) {
					ShapeContainer<?> container = (ShapeContainer<?>) shape;
					Shape<?> dragShape = container.findDoubleFingerDragableShape(x, y);
					if (dragShape!=null)
						return dragShape;
				}
			}
		}
		return null;
	}

	
	
	/**
	 * The dragged shape is never its own target, but a container holding it is still searched.
	 */
	public Shape<?>  findDropTargetShape(MotionEvent e, Shape<?> dragedShape) {
		for (Shape<?> shape : getShapes()) {
			if (shape.isHidden())
				continue;
			
			if (shape.contains(e.getX(), e.getY()) ) {
				if ( shape.isDropTargetFor(dragedShape) && shape!=dragedShape)	 {
					return shape;
				} else if (shape instanceof ShapeContainer) {
					ShapeContainer<?> container = (ShapeContainer<?>) shape;
					Shape<?> dragShape = container.findDropTargetShape(e, dragedShape);
					if (dragShape!=null)
						return dragShape;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Works on copies of the child and animation lists so changes made during an iteration don't
	 * disturb the loops; children of hidden containers are not animated.
	 */
	public synchronized void animate(){
		List<Shape<?>> shapesCopy = new ArrayList<Shape<?>>(getShapes());
		for (Shape<?> shape : shapesCopy) {
			if (!shape.isHidden()){
				if (shape.hasAnimations()){
					List<Animation> animationsCopy = new ArrayList<Animation>(shape.getAnimations());
					for (Animation animation : animationsCopy) {
						animation.doAnimationIteration();
					}
				}
				if (shape instanceof ShapeContainer){
					((ShapeContainer<?>) shape).animate();
				}
			}
		}
	}
	
	
	public void buildShapes() {
		//implement in subclass
	}
	
	public void repositionShapes(boolean animated, boolean recalculateScroll) {
		//implement in subclass
	}

	public List<Shape<?>> getShapes() {
		return shapes;
	}
	
	
	/* Scrolling part */
	@Override
	public  void onScrollStarted( MotionEvent e) {
		super.onScrollStarted(e);
		// Cancelling a running scroll animation keeps it from moving the offset while the finger
		// drags.
		startScrollX = getScrollX();
		Animation scrollAnim = getAnimation(ScrollAnimation.class);
		if (scrollAnim!=null){
			scrollAnim.cancel();
		}
	}

	@Override
	public  void   onScroll( float x, float y) {
		super.onScroll(x, y);
		// With startScrollX 100 and a computed newx of 30, the requested offset is 70, which
		// setScrollX then clamps.
		int newx = (int) x - touchPointX - getSceneX();
		int newScrollX = startScrollX - newx ;
		setScrollX(newScrollX);
	}

	
	@Override
	public  void onScrollDone(float velocityX) {
		super.onScrollDone(velocityX);
		// A zero velocity leaves the offset where the drag ended; otherwise the offset animates
		// toward the velocity-adjusted target over 1000 ms.
		if (velocityX!=0)
			setScrollX((int) (getScrollX() - velocityX ) , true,  1000 );
	}


	@Override
	public void onScrollCancel() {
		super.onScrollCancel();
		// Sets the field directly, without the clamping in setScrollX.
		scrollX = startScrollX;
	}

	/**
	 * Content 500 wide in a 200 wide view scrolled to 350 leaves only 150 filled, so it animates
	 * toward the end; content that fits animates back to 0.
	 */
	public void recaclulateScrollbar() {
		int contentWidth = getContentWidth();
		int physicalWidth = getWidth();
		if (contentWidth<=physicalWidth )
			setScrollX(0, true, 200);
		else if( contentWidth  - getScrollX() < physicalWidth  )
			setScrollX(contentWidth, true, 200);
	}

	/**
	 * Keeps the offset within 0 to contentWidth minus width: with content 500 and width 200, a
	 * request of 400 becomes 300.
	 */
	public void setScrollX(int newScrollX) {
		if (getWidth() >= getContentWidth()){
			this.scrollX = 0;
		} else if( newScrollX < 0 ){
			this.scrollX = 0;
		}else if( getWidth() + newScrollX > getContentWidth() ){
			this.scrollX  = getContentWidth()- getWidth();
		}else
			this.scrollX = newScrollX;
	}



	public void setScrollX(int newScrollX,boolean animate,int duration) {
		// Without a scene the offset is set at once rather than animated.
		if (animate && getScene()!=null){
			ScrollAnimation scrollAnim = new ScrollAnimation(this, getScrollX(), newScrollX, duration);
			addAnimation(scrollAnim);
		}else {
			setScrollX(newScrollX);
		}
	}

	/**
	 * Default content equal to the width means no scrolling and no scrollbar.
	 */
	public int getContentWidth() {
		//subclass should override this 
		return getWidth();
	}
	

	public int getScrollX() {
		return scrollX;
	}

	public void setScrollToEnd() {
		setScrollX(getContentWidth()- getWidth(), true, 200);
	}

	public int getScrollY() {
		return scrollY;
	}

	/**
	 * Not clamped, and none of the scroll callbacks change it.
	 */
	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}
	
	/**
	 * Same ratio as drawScrollBar, truncated to an int; full width when the content fits.
	 */
	public int getScrollBarWidth(){
		int contentwidth = getContentWidth();
		if( contentwidth > getWidth() ){
			return (int) (getWidth() / (float) contentwidth * getWidth());
		} else {
			return getWidth();
		}
		
	}

	public boolean isAutoExtendSize() {
		return autoExtendSize;
	}

	public void setAutoExtendSize(boolean autoExtendSize) {
		this.autoExtendSize = autoExtendSize;
	}

	public float getScrollbarHeight() {
		return scrollbarHeight;
	}

	public void setScrollbarHeight(float scrollbarHeight) {
		this.scrollbarHeight = scrollbarHeight;
	}

	public AutoScrollManager getAutoScrollManager() {
		return autoScrollManager;
	}




}
