package com.nw.android.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.nw.android.commons.LogWrapper;
import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.ApplicationException;
import com.nw.android.ui.DialogHelper;
import com.nw.easyband.SceneEventHandler;

/**
 * View that displays a {@link Scene} and handles interaction (touch,
 * multi-touch, keyboard).
 * 
 * <p>
 * After construction view needs to be loaded object using
 * {@link #load(Class, Object, AbstractProject, SceneEventHandler)}.
 * 
 */
public class SceneView extends View implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /** Class of the view. */
    private Class<? extends Scene<?>> sceneClass;
    /** Gesture detector. */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /** Object to load. */
    private Object object;
    /** Root scene view. */
    private Scene<?> scene;
    /** Flag indicating that view is initialized. */
    private boolean init = false;
    /** Drag context. */
    private DragContext dragContext;
    /** Flag indicating that screen is scrolling. */
    private boolean scrolling = false;
    /** Flag indicating that screen is scaling. */
    private boolean scaling = false;
    /** Scale gesture detector. */
    private ScaleGestureDetector scaleGestureDetector;
    /** Tracker for fling animation velocity */
    private VelocityTracker velocityTracker;
    /** Event handler. */
    private SceneEventHandler handler;
	/** Project instance. */
	private AbstractProject project;

    /**
     * Constructor.
     * 
     * @param context Context.
     * @param attrs Attribute set.
     */
    public SceneView(final Context context, final AttributeSet attrs) {
	super(context, attrs);
	scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Constructor
     * 
     * @param context Context.
     */
    public SceneView(final Context context) {
	super(context);
	scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * Returns widget fill parent area.
     * 
     * @param widthMeasureSpec {@inheritDoc}
     * @param heightMeasureSpec {@inheritDoc}
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
	// Always takes the full size offered by the parent, ignoring the measure mode.
	setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * {@inheritDoc}
     * 
     * @param canvas {@inheritDoc}
     */
    @Override
    protected void onDraw(final Canvas canvas) {
	// do initialization
	if (!init && object != null) {
	    try {
		// The scene is built lazily on first draw, when the view's width and height are known.
		scene = Scene.create(sceneClass, object,handler, this, 0, 0, getWidth(), getHeight());
		dragContext = scene.getDragContext();
		scene.readState(project);
		scene.animateFadeInAlpha(400, 0);
		// init stays false on failure, so creation is retried on every later draw.
		init = true;
	    } catch (final ApplicationException e) {
		DialogHelper.showError(Shape.context, e, true);
	    }
	}
	// draw
	if (init && scene != null) {
	    scene.draw(canvas);
	}
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * Process back button pressed.
     * 
     * @param keyCode {@inheritDoc}
     * @param event {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	boolean result = false;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Scene<?> scene = getScene();
	    // The back key counts as handled only when the scene consumes it; otherwise the default
	    // handling applies.
	    if (scene != null && getScene().onBackButtonPressed()) {
		result = true;
	    }
	}
	return result;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * It calls event dispatcher that finds and notifies appropriate shape
     * listener.
     * 
     * @param event {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
	// Before a scene is loaded there is nothing to touch.
	if (scene == null) {
	    return false;
	}
	// The tracker is recycled after a scroll finishes, so a new one is obtained on the next touch.
	if (velocityTracker == null) {
	    velocityTracker = VelocityTracker.obtain();
	}
	// add event to velocity tracker
	velocityTracker.addMovement(event);

	// if scaling -> multi touch scroll
	scaleGestureDetector.onTouchEvent(event);

	// if not multi-touch event -> single touch event
	if (!scaling) {
	    // gesture detector
	    gestureDetector.onTouchEvent(event);
	}

	switch (event.getAction()) {
	case MotionEvent.ACTION_UP:
	    // process mouse up
	    motionUp(event);
	    // then all done with the gestures
	    scrolling = false;
	    // Both flags reset on release so the next gesture starts fresh.
	    scaling = false;

	    break;
	case MotionEvent.ACTION_CANCEL:
	    // A cancelled gesture ends its drag as cancelled, and the next one starts fresh.
	    cancelDrag();
	    scrolling = false;
	    scaling = false;
	    break;
	default:
	    break;
	}

	// force invalidate always
	invalidate();

	// Every touch is consumed so the view keeps receiving the rest of the gesture.
	return true;
    }

    /**
     * Process motion event.
     * 
     * @param event
     *            Generated touch event.
     */
    private void motionDown(final MotionEvent event) {
	// An ongoing two-finger drag owns the drag context, so a single-finger drag cannot start over
	// it.
	if (dragContext.getDoubleFingerDraggable() != null) {
	    // if scrolling already started -> dragged shape is set
	    return;
	}

	Shape<?> draggedShape = scene.findDraggableShape(event);

	if (draggedShape != null) {

	    dragContext.setShapeIsAClone(draggedShape.isCloneOnDrag());

	    if (dragContext.isShapeIsAClone()) {
		// drag shape is clone -> do clone action
		draggedShape = draggedShape.clone();
		scene.addShape(draggedShape);
	    }

	    // set dragged shape
	    dragContext.setDraggedShape(draggedShape);
	    // hold
	    int dragAction = draggedShape.hold(event);

	    // Position is stored before the action callbacks so they can read where the press
	    // happened.
	    draggedShape.setEventX((int) event.getX());
	    draggedShape.setEventY((int) event.getY());

	    dragContext.setDragAction(dragAction);
	    // hold returns a move, resize or scroll; anything else is a programming error.
	    switch (dragAction) {
	    case Shape.DRAG_POS:
		// move
		draggedShape.onMoveStarted(event);
		break;
	    case Shape.DRAG_SIZE:
		// resize
		draggedShape.onResizeStarted(event);
		break;
	    case Shape.DRAG_SCROLL:
		// scroll
		draggedShape.onScrollStarted(event);
		break;
	    default:
		throw new IllegalStateException();
	    }
	}
    }

    /**
     * Process mouse move.
     * 
     * @param event
     *            Event to process.
     */
    private void motionMove(final MotionEvent event) {

	Shape<?> draggedShape = dragContext.getDraggedShape();

	if (draggedShape != null) {
	    switch (dragContext.getDragAction()) {
	    case Shape.DRAG_NONE:
		// do nothing
		break;
	    case Shape.DRAG_POS:
		// set event position
		draggedShape.setEventX((int) event.getX());
		draggedShape.setEventY((int) event.getY());
		// call on move
		draggedShape.onMove(event.getX(), event.getY());
		// find hovered shape
		Shape<?> hoveredShape = scene.findDropTargetShape(event, draggedShape);
		// The hover target is recomputed on each move so the drop goes to the shape under the last
		// point.
		dragContext.setHoveredShape(hoveredShape, event);
		break;
	    case Shape.DRAG_SIZE:
		draggedShape.onResize(event.getX(), event.getY());
		break;
	    case Shape.DRAG_SCROLL:
		draggedShape.onScroll(event.getX(), event.getY());
		break;
	    default:
		throw new IllegalStateException();
	    }
	}
    }

    /**
     * Process mouse up.
     * 
     * @param event
     *            Event to process.
     */
    private void motionUp(final MotionEvent event) {
	Shape<?> dragedShape = dragContext.getDraggedShape();
	Shape<?> hoverShape = dragContext.getHoveredShape();

	if (dragedShape != null) {
	    switch (dragContext.getDragAction()) {
	    case Shape.DRAG_NONE:
		// nothing here
		break;
	    case Shape.DRAG_POS:
		// A move counts as done only when released over a drop target; otherwise it is cancelled.
		if (hoverShape != null) {
		    hoverShape.onDroped(dragedShape, event);
		    dragedShape.onMoveDone();
		} else {
		    dragedShape.onMoveCancel();
		}
		dragContext.setHoveredShape(null, event);
		break;
	    case Shape.DRAG_SIZE:
		dragedShape.onResizeDone();
		break;
	    case Shape.DRAG_SCROLL:
		handleScrollDone(dragedShape);
		break;
	    default:
		break;
	    }

	    // clean up clone
	    if (dragContext.isShapeIsAClone()) {
		scene.removeShape(dragedShape);
	    }
	}
	// The pressed shape gets its release even when no drag took place.
	if(dragContext.getDownShape() != null) {
	  dragContext.getDownShape().onMotionActionUp(event);
	}

	// Reset on every release so the next gesture starts with no dragged, hovered or pressed shape.
	dragContext.reset();
    }

    private void handleScrollDone(final Shape<?> dragedShape) {
	// calculate direction
	// Units of 1000 give velocity in pixels per second, the unit used for the fling threshold.
	velocityTracker.computeCurrentVelocity(1000);
	float yVelocity = velocityTracker.getYVelocity();
	float xVelocity = velocityTracker.getXVelocity();
	if (dragedShape == null) {
	    LogWrapper.log("SceneView.handleScrollDone: dragged shape is null");
	} else {

	    // Either axis above the fling threshold counts as a fling, but only the X velocity is
	    // passed on.
	    if (Math.abs(yVelocity) > ViewConfiguration.getMinimumFlingVelocity()
		    || Math.abs(xVelocity) > ViewConfiguration.getMinimumFlingVelocity()) {
		dragedShape.onScrollDone(xVelocity);
	    } else {
		dragedShape.onScrollDone(0);
	    }
	    // recycle tracker
	    velocityTracker.recycle();
	    velocityTracker = null;
	}
    }

    /**
     * Cancel drag and drop operation.
     */
    private void cancelDrag() {
	Shape<?> draggedShape = dragContext.getDraggedShape();
	if (draggedShape != null) {
	    switch (dragContext.getDragAction()) {
	    case Shape.DRAG_NONE:
		// nothing here
		break;
	    case Shape.DRAG_POS:
		draggedShape.onMoveCancel();
		// reset hovered
		dragContext.setHoveredShape(null, null);
		break;
	    case Shape.DRAG_SIZE:
		draggedShape.onResizeCancel();
		break;
	    case Shape.DRAG_SCROLL:
		draggedShape.onScrollCancel();
		break;
	    default:
		break;
	    }

	    // clean up clone
	    if (dragContext.isShapeIsAClone()) {
		scene.removeShape(draggedShape);
	    }
	}
	dragContext.reset();
    }

    @Override
    public boolean onDown(MotionEvent e) {
	// Records the pressed shape so motionUp can report the release to it.
	Shape<?> shape = scene.findPressableShape(e);
	if (shape != null) {
	    shape.onMotionActionDown(e);
	    dragContext.setDownShape(shape);
	}
	return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	scrolling = false;
	return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	// The first scroll callback starts the drag at the original down event; later ones move it.
	if (!scrolling) {
	    motionDown(e1);
	    scrolling = true;
	} else {
	    motionMove(e2);
	}
	return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
	// it is called after onDown
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
	boolean res = false;
	final Shape<?> shape = scene.findPressableShape(event);
	if (shape != null) {
	    shape.onTap();
	    res = true;
	    // A tap ends any drag that the same gesture may have started.
	    cancelDrag();
	}
	return res;
    }

    /**
     * Passes the focus X of the pinch to the dragged shape as a scroll.
     * 
     * @param detector
     *            {@inheritDoc}
     * 
     * @return {@inheritDoc}.
     */
    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
	if (dragContext.getDraggedShape() != null) {
	    // Only the focus X is used; pinch scale is ignored and the gesture acts as a horizontal
	    // scroll.
	    dragContext.getDraggedShape().onScroll(detector.getFocusX(), 0);
	}
	return true;
    }

    /**
     * {@inheritDoc}.
     * 
     * @param detector
     *            {@inheritDoc}.
     * 
     * @return {@inheritDoc}.
     */
    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
	// An ongoing single-finger drag is cancelled before the two-finger drag takes over the
	// context.
	boolean res = false;
	// cancel on going drag and drop operation
	cancelDrag();
	// mark scaling started
	scaling = true;
	// convert detector to mock event
	MotionEvent me = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, detector.getFocusX(), detector.getFocusY(), 0);
	// pas event to scene to find draggable shape
	Shape<?> shape = scene.findDoubleFingerDragableShape(me);
	// shape found -> do drag set up
	if (shape != null) {
	    dragContext.setDraggedShape(shape);
	    int action = shape.hold(me);
	    dragContext.setDragAction(action);
	    shape.onScrollStarted(me);
	    res = true;
	}
	return res;
    }

    /**
     * {@inheritDoc}
     * 
     * @param detector
     *            {@inheritDoc}
     */
    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
	// cancel on going scaling
	scaling = false;
	// Fling handling also runs when no shape was found; it then only logs.
	handleScrollDone(dragContext.getDraggedShape());
	dragContext.reset();
    }

    /**
     * Load object into view.
     * 
     * @param sceneClass
     *            Class of view to create.
     * @param object
     *            Object to load.
     * @param project
     *            Project to load state.
     * @param handler
     *            Handler used to send delayed events.
     */
    public <T> void load(final Class<? extends Scene<T>> sceneClass, final T object, final AbstractProject project,
	    SceneEventHandler handler) {
	this.sceneClass = sceneClass;
	this.object = object;
	this.project = project;
	this.handler = handler;
	// reset scene initialization flag
	init = false;
    }

    /**
     * Get represented object.
     * 
     * @return Represented object.
     */
    public Object getObject() {
	return object;
    }

    /**
     * Get scene object, root shape.
     * 
     * @return Scene object, root shape.
     */
    public Scene<?> getScene() {
	return scene;
    }

    /** Process event. */
    public void onEvent(int what) {
	scene.onEvent(what);
    }
}
