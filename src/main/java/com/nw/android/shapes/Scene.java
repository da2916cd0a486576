package com.nw.android.shapes;

import android.graphics.Canvas;

import com.nw.android.ui.AbstractProject;
import com.nw.android.ui.ApplicationException;
import com.nw.easyband.SceneEventHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Top most container of the shapes—the scene, a canvas that draws everything.
 * 
 * @param <T>
 *            Type of domain object this view represents.
 */
public abstract class Scene<T> extends ShapeContainer<T> {

	/** Base id of delayed scene custom events. */
	public static final int DELAYED_SCENE_CUSTOM_EVENT_BASE = 1000;

	/**
	 * Holder of the drag state
	 */
	private DragContext dragContext = new DragContext();

	/**
	 * Shape to draw last.
	 */
	private Shape<?> shapeToDrawLast;

	/**
	 * Time stamp until which animations are expected to run.
	 */
	private long animationWaterMark;

	/** Shape view. */
	private final SceneView sceneView;

	/**
	 * Constructor.
	 * 
	 * @param container
	 *            Parent container.
	 * @param domainObject
	 *            Represented domain object.
	 * @param eventHandler
	 *            Handler to postpone events.
	 * @param sceneView
	 *            Owner view.
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinated.
	 * @param width
	 *            Width.
	 * @param height
	 *            Height.
	 */
	public Scene(ShapeContainer<?> container, final T domainObject, final SceneEventHandler eventHandler, final SceneView sceneView,
			final int x, final int y, final int width, final int height) {
		// The container argument is accepted but not used here, and the reflective create call
		// passes null for it.
		super(domainObject, x, y, width, height);
		this.eventHandler = eventHandler;
		this.sceneView = sceneView;
	}

	/**
	 * Counter that is used to deliver unique ids to delayed events, see
	 * {@link #requestDeleyedEvent(int, Runnable)} and
	 * {@link #onEvent(int)}.
	 * 
	 * <p>
	 * Value of this field also indicates base for scene custom events.
	 */
	private int eventCounter = DELAYED_SCENE_CUSTOM_EVENT_BASE;
	
	/** Handler to postpone events. */
	private SceneEventHandler eventHandler;

	/**
	 * Mapping between identifiers and runnables of delayed events; see
	 * {@link #requestDeleyedEvent(int, Runnable)} and {@link #onEvent(int)}.
	 */
	private Map<Integer, Runnable> delayedEventHandlers = new HashMap<Integer, Runnable>();

	/**
	 * Main method for creating views. It does the following:
	 * <ol>
	 * <li>It calls shape's constructor retrieved from certain view element;</li>
	 * <li>Than it calls {@link #buildShapes()} to fill scene with shapes;</li>
	 * <li>Calls {@link #repositionShapes(boolean, boolean)} to do initial
	 * layout;</li>
	 * </ol>
	 * 
	 * 
	 * @param sceneClass
	 *            Class of the scene to create.
	 * @param domainObject
	 *            Represented domain object.
	 * @param eventHandler
	 *            Handler to postpone events.
	 * @param sceneView
	 *            View on which this scene is displayed.
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinate.
	 * @param width
	 *            Width.
	 * @param height
	 *            Height.
	 * @return Created view.
	 * @throws ApplicationException
	 *             In case of any standard Java checked exception, e.g. security
	 *             exception which can occur in reflection call.
	 */
	public static Scene<?> create(Class<? extends Scene<?>> sceneClass, Object domainObject,
			SceneEventHandler eventHandler, final SceneView sceneView, final int x, final int y, final int width,
			final int height) throws ApplicationException {
		try {
			// Relies on the scene class having its matching public constructor first in
			// getConstructors, whose order is not guaranteed.
			Constructor<?> constructor = sceneClass.getConstructors()[0];
			Scene<?> s = (Scene<?>) constructor.newInstance(null, domainObject, eventHandler, sceneView, x, y, width,
					height);
			// Shapes are built only after construction so subclass fields set in the constructor
			// are available to buildShapes.
			s.buildShapes();
			s.repositionShapes(false, true);
			return s;
		} catch (Exception e) {
			// Any reflection or build failure is wrapped so callers handle a single checked
			// exception type.
			throw new ApplicationException("Error creating view", e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Runs animations, draws the scene, then draws the shape to draw last and
	 * the dragged shape, with their overlays, on top at their scene location.
	 * 
	 * @param canvas
	 *            {@inheritDoc}
	 */
	@Override
	public void draw(final Canvas canvas) {

		// Animations advance before drawing so this frame shows their latest values.
		animate();

		super.draw(canvas);

		// if a shape need to be drawn last
		if (shapeToDrawLast != null
				&& shapeToDrawLast != dragContext.getDraggedShape()) {
			// save previous matrix
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// move canvas coordinate
			canvas.translate(shapeToDrawLast.getSceneX(),
					shapeToDrawLast.getSceneY());
			// draw shape
			shapeToDrawLast.draw(canvas);
			// draw overlay
			shapeToDrawLast.drawOverlay(canvas);
			// restore previous matrix
			canvas.restore();
			// once an animation is done -> stop drawing the shape last
			if (shapeToDrawLast.hasAnimations()) {
				// Clears the shape as soon as any of its own animations is done.
				for (Animation animation : new ArrayList<>(
						shapeToDrawLast.getAnimations())) {
					if (animation.isDone()) {
						shapeToDrawLast = null;
					}
				}
			} else {
				// shape has no animations -> nothing to do on next draw loop
				shapeToDrawLast = null;
			}

		}

		// The dragged shape is drawn again on top so it stays visible above siblings while moving.
		Shape<?> draggedShape = dragContext.getDraggedShape();
		if (draggedShape != null && dragContext.getDragAction() != DRAG_SIZE) {
			// save previous matrix
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// move canvas coordinate
			canvas.translate(draggedShape.getSceneX(), draggedShape.getSceneY());
			// draw shape
			draggedShape.draw(canvas);
			// draw overlay
			draggedShape.drawOverlay(canvas);
			// restore previous matrix
			canvas.restore();
		}
		super.drawOverlay(canvas);
	}

	/**
	 * Get drag and drop context.
	 * 
	 * @return Drag and drop context.
	 */
	public DragContext getDragContext() {
		return dragContext;
	}

	/**
	 * Get scene as self pointer.
	 * 
	 * @return Scene pointer.
	 */
	@Override
	public Scene<?> getScene() {
		return this;
	}

	/**
	 * Get shape to draw last.
	 * 
	 * @return Shape to draw last.
	 */
	public Shape<?> getShapeToDrawLast() {
		return shapeToDrawLast;
	}

	/**
	 * Set shape to draw last.
	 * 
	 * @param shapeToDrawLast
	 *            Shape to draw last.
	 */
	public void setShapeToDrawLast(final Shape<?> shapeToDrawLast) {
		this.shapeToDrawLast = shapeToDrawLast;
	}

	/**
	 * Upgrade time stamp water mark.
	 * 
	 * @param animationEnd
	 *            End time stamp.
	 */
	public void upgradeAnimationTimeStampWaterMark(final long animationEnd) {
		// Keeps the latest end seen plus a 500 ms margin; an earlier end never lowers the mark.
		if (animationWaterMark < animationEnd + 500) {
			animationWaterMark = animationEnd + 500;
		}
	}

	/**
	 * 
	 * @return Animation time stamp water mark.
	 */
	public long getAnimationWaterMark() {
		return animationWaterMark;
	}
	
	/**
	 * Request handling of specified action after certain delay.
	 * 
	 * @param delay Amount of time to wait before acting.
	 * 
	 * @param action Runnable to execute.
	 */
	public synchronized void requestDeleyedEvent(final int delay, Runnable action) {

		// Ids start at 1000 and only grow, so they stay clear of message ids below
		// DELAYED_SCENE_CUSTOM_EVENT_BASE.
		final int eventId = eventCounter++;

		delayedEventHandlers.put(eventId, action);

		eventHandler.sendEmptyMessageDelayed(eventId, delay);
	}
	
	/** Callback called upon event receival. */
	public void onEvent(final int eventType) {
		// Each id runs once because the mapping is removed; an unknown or repeated id throws a
		// NullPointerException.
		final Runnable runnable = delayedEventHandlers.remove(eventType);
		runnable.run();
	}

	/**
	 * Ask view to repaint shape.
	 */
	public void invalidate() {
		sceneView.invalidate();
	}
	
	/**
	 * Write state.
	 * 
	 * @param project Project where to write data.
	 */
	public void writeState(final AbstractProject project) {
		// Do nothing
	}

	/**
	 * Read state.
	 * 
	 * @param project Project where to read data from.
	 */
	public void readState(final AbstractProject project) {
		// Do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void animate() {
		if (hasAnimations()) {
			// use copy of animations list to avoid concurrent modification
			// exception
			for (Animation animation : new ArrayList<Animation>(
					getAnimations())) {
				animation.doAnimationIteration();
			}
		}
		super.animate();
	}

	/**
	 * Callback called if back button has been pressed.
	 * 
	 * @return True if event has been consumed.
	 */
	public boolean onBackButtonPressed() {
		return false;
	}
	
	/**
	 * Get event handler.
	 * 
	 * @return Event handler.
	 */
	public final SceneEventHandler getEventHandler() {
		return eventHandler;
	}
}
