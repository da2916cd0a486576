/*
 * Provides the base for rectangular, touch-driven elements drawn on a Scene, each carrying a
 * domain object of type T and reporting taps to an optional ShapeListener. Position lives in rect,
 * relative to the owning ShapeContainer. getSceneX and getSceneY add the container's offset, minus
 * its horizontal scroll, to give the scene coordinates used for hit tests and dragging. draw
 * paints in local coordinates from (0,0) to (width,height): background, an optional gripper or
 * light strip, the label, an optional bottom section and a dashed selection frame. drawOverlay is
 * a separate pass. A drag runs hold, onMoveStarted, repeated onMove, then onMoveDone or
 * onMoveCancel, and any animation added to the list needs a scene to be set first.
 */
package com.nw.android.shapes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.nw.easyband.R;
import com.nw.midi.utils.ColorHelper;

import java.util.ArrayList;

/**
 * T is the model object the shape represents; it is held in object, and the listener is
 * parameterized by the same T.
 */
public abstract class Shape<T> {

	/**
	 * Drag action codes returned by getDragAction and hold and stored in currentDragAction;
	 * DRAG_NONE also marks an idle shape and makes isDraggableZone false.
	 */
	public static final int DRAG_NONE = 0;
	public static final int DRAG_POS = 1;
	public static final int DRAG_SIZE = 2;
	public static final int DRAG_SCROLL = 3;

	/**
	 * Vertical placements for the main label, read by draw through textLocation; any other value
	 * leaves the baseline at y = 0.
	 */
	public static final int TEXT_CENTER = 0;
	public static final int TEXT_TOP = 1;
	public static final int TEXT_BOTTOM = 2;

	/**
	 * Sentinel for setPosition and animatePosition meaning "keep the current value", so
	 * Integer.MIN_VALUE itself can never be set as a real coordinate or size.
	 */
	public static final int NO_VALUE = Integer.MIN_VALUE;
	public static final int ANIMATION_TIME = 200;

	/**
	 * Static activity shared by all shapes; every constructor call passes it to
	 * DrawingFactory.ninePatch for both background drawables, so assign it before creating shapes.
	 */
	public static Activity context;

	/**
	 * Shared paint instances: each new shape stores references to these, not copies, so changing a
	 * returned paint object, for example through getFillPaint, affects every shape still using the
	 * default.
	 */
	public static Paint defaultFillPaint = DrawingFactory.fillAndStroke(Color.BLACK);
	public static Paint defaultHighlightedFillPaint = DrawingFactory.fillAndStroke(Color.LTGRAY);
	public static Paint defaultBorderPaint = DrawingFactory.stroke(Color.WHITE);
	public static Paint defaultTextPaint = DrawingFactory.textPaint(Color.WHITE);

	/**
	 * Cached metrics of textPaint; draw uses its ascent to place the label even when the disabled
	 * or pressed paint is chosen, and only setTextPaint refreshes it.
	 */
	private Paint.FontMetrics tempFontMetrics;
	private Rect rect;
	private ShapeContainer<?> container;
	private T object;
	private Scene<?> scene;
	/**
	 * Offset of the finger from the shape's top-left corner, set by hold and reset to -1 by
	 * release; onMove and getEventX subtract it so the same point of the shape stays under the
	 * finger.
	 */
	protected int touchPointX;
	protected int touchPointY;
	protected boolean dragged;

	private boolean selected;
	private boolean highlighted;
	private boolean hidden;
	private int backgroundColor = Color.WHITE;

	/**
	 * Because every position change in this class assigns a new Rect instead of changing the old
	 * one, this reference keeps the pre-drag bounds that onMoveCancel restores.
	 */
	protected Rect startRect = null; // to keep start rectangle for dragging
	protected ShapeListener<T> shapeListener; // so the calling class can listen to it
	protected int currentDragAction = DRAG_NONE; // current drag action (DRAG_POS, DRAG_SIZE, ...)
	int eventX;
	int eventY;
	private float hoverX;
	private float hoverY;
	private boolean hovered;
	private boolean hovering;
	/**
	 * The four area actions are only stored and returned here; nothing in this class reads them.
	 */
	private int bottomAreaAction = 0;
	private int leftAreaAction = 0;
	private int rigthAreaAction = 0;
	private int centerAreaAction = 0;
	/**
	 * When true, onMoveCancel snaps back without animation and without passing the shape to the
	 * scene's setShapeToDrawLast.
	 */
	private boolean cloneOnDrag = false;
	/**
	 * Overlay alpha in the 0 to 255 range of Paint.setAlpha; 0 makes drawOverlay draw nothing.
	 */
	private int overlayAlpha = 0;
	private int overlayAlphaColor = 0;

	/**
	 * Inset in pixels applied on both sides of the background, and subtracted twice from the width
	 * when draw checks whether text fits.
	 */
	protected int paddingHorizontal = 2;
	// default some for text and background
	private boolean drawText = true;
	private boolean drawBottomSeperator = true;
	private boolean drawGripper = false;
	private boolean rotateOversizedText = true;
	private int textLocation = TEXT_CENTER;
	private boolean drawBorder = false;
	private boolean drawBackground = true;
	private boolean changeTextColorOnPress = false;
	private boolean changeBackgroundColorOnPress = false;
	/**
	 * Colors pressedTextPaint at construction; setPressedBackgroudColor afterwards only changes
	 * the stored value, not that paint.
	 */
	private int pressedBackgroudColor = ColorHelper.rgb(100, 255, 100);

	protected Paint fillPaint;
	protected Paint highlightedFillPaint;
	protected TextPaint textPaint;
	protected TextPaint pressedTextPaint;
	protected TextPaint disabledTextPaint;
	/**
	 * Built from overlayAlphaColor's initial value 0; setOverlayAlphaColor recolors it, and
	 * drawOverlay sets its alpha on every pass, so a color's own alpha does not reach the overlay.
	 */
	protected Paint alphaPaint = DrawingFactory.fillAndStroke(overlayAlphaColor);

	protected Paint borderPaint;
	protected TextPaint bottomTextPaint;
	private Drawable backgroudDrawable;
	/**
	 * After construction this is the same Drawable object as backgroudDrawable, so color filters
	 * applied to the normal background also tint the state1 background until a separate drawable
	 * is set.
	 */
	private Drawable state1BackgoundDrawable;
	private Drawable highlightedBackgroudDrawable;

	// ...then some for 2-sections and so
	private boolean hasTop = false;
	private boolean hasBottom = false;
	private boolean hasLeft = false;
	private boolean hasRight = false;
	/**
	 * Percentages that split the shape into regions: isTop below 20, isBottom above 60, isLeft
	 * below 30, isRight above 70, isCenter 30 to 70 inclusive. bottomAreaPercent also fixes where
	 * draw puts the separator and bottom text.
	 */
	private int topAreaPercent = 20;
	private int bottomAreaPercent = 60;
	private int leftAreaPercent = 30;
	private int rightAreaPercent = 70;

	// ... and some user interaction flags
	private boolean resizeable = false;
	private boolean scrollable = false;
	private boolean dragable = false;
	private boolean pressable = false;
	private boolean doubleFingerDragable = false;
	private boolean dropTarget = false;
	private boolean disabled;
	private boolean centerOnHold = false;
	private boolean state1;
	private boolean pressed = false;
	private boolean dotted;
	private ArrayList<Animation> animations = new ArrayList<Animation>();
	private Drawable pressedBackgroundDrawable;
	private Drawable state1PressedBackgroundDrawable;
	private Drawable gripBackgroundDrawable;
	private Drawable lightOnBackgroundDrawable;
	private Drawable lightOffBackgroundDrawable;
	private boolean lightOn;
	private boolean drawLight;

	/**
	 * Pass real values, not NO_VALUE: rect is still null when setPosition runs here, and a
	 * NO_VALUE argument makes setPosition read rect.
	 */
	public Shape(final T object, final int x, final int y, final int w, final int h, final ShapeListener<T> shapeListener) {
		this.object = object;
		setPosition(x, y, w, h);
		this.shapeListener = shapeListener;
		highlightedFillPaint = defaultHighlightedFillPaint;
		fillPaint = defaultFillPaint;
		borderPaint = defaultBorderPaint;
		backgroudDrawable = DrawingFactory.ninePatch(context, R.drawable.shape);
		highlightedBackgroudDrawable = DrawingFactory.ninePatch(context, R.drawable.shape);
		// Tints the highlighted copy from the current background color, which is still white at
		// this point; setBackgroundColor recomputes it for other colors.
		highlightedBackgroudDrawable.setColorFilter(ColorHelper.highlight(getBackgroupColor(), 1.4f), Mode.MULTIPLY);
		state1BackgoundDrawable = backgroudDrawable;
		textPaint = DrawingFactory.textPaint(Color.WHITE);
		pressedTextPaint = DrawingFactory.textPaint(pressedBackgroudColor);
		disabledTextPaint = DrawingFactory.textPaint(Color.GRAY);
		tempFontMetrics = textPaint.getFontMetrics();
	}

	public Shape(final T object) {
		this(object, null);
	}

	public Shape(final T object, final int x, final int y, final int w, final int h) {
		this(object, x, y, w, h, null);
	}

	public Shape(final T object, final ShapeListener<T> shapeListener) {
		this(object, 0, 0, 0, 0, shapeListener);
	}

	public void draw(final Canvas canvas) {
		if (isHidden()) {
			return;
		}

		// Everything below is drawn in local coordinates, with (0,0) at the shape's top-left and
		// (w,h) at its bottom-right, so the canvas must already be translated to the shape's
		// position.
		int w = rect.width();
		int h = rect.height();

		// Height of the upper section when a bottom area exists, e.g. h = 50 with
		// bottomAreaPercent 60 gives top = 30; a centered label is then centered within that
		// section.
		int top = (h * bottomAreaPercent / 100);

		boolean isState1 = isState1();

		if (drawBackground) {
			int left = paddingHorizontal;
			int right = w - paddingHorizontal;
			Drawable d;
			// Background priority: state1 (pressed or not) wins over highlighted, highlighted wins
			// over pressed, and the normal drawable comes last; pressed only counts when
			// changeBackgroundColorOnPress is set.
			if (isState1) {
				if (pressed && changeBackgroundColorOnPress) {
					d = state1PressedBackgroundDrawable;
				} else {
					d = state1BackgoundDrawable;
				}
			} else if (isHighlighted()) {
				d = highlightedBackgroudDrawable;
			} else if (pressed && changeBackgroundColorOnPress) {
				d = pressedBackgroundDrawable;
			} else {
				d = backgroudDrawable;
			}
			// The pressed drawables are null unless set, so a pressed shape without one falls back
			// to a plain rectangle in fillPaint, plus borderPaint when drawBorder is set.
			if (d != null) {
				d.setBounds(left, 0, right, h);
				d.draw(canvas);
			} else {
				canvas.drawRect(left, 0, right, h, isHighlighted() ? highlightedFillPaint : fillPaint);
				if (drawBorder) {
					canvas.drawRect(left, 0, right, h, borderPaint);
				}
			}
		}
		// Gripper and light share one strip, from 15 to 4 pixels above the bottom edge and inset 6
		// pixels beyond the padding; with both on, the light is painted over the gripper.
		if (gripBackgroundDrawable != null && drawGripper) {
			gripBackgroundDrawable.setBounds(paddingHorizontal + 6, h - 15, w - paddingHorizontal - 6, h - 4);
			gripBackgroundDrawable.draw(canvas);
		}

		// Both light drawables start null, so setLightOnBackgroundDrawable and
		// setLightOffBackgroundDrawable must be called before setDrawLight(true).
		if (drawLight) {
			if (isLightOn()) {
				lightOnBackgroundDrawable.setBounds(paddingHorizontal + 6, h - 15, w - paddingHorizontal - 6, h - 4);
				lightOnBackgroundDrawable.draw(canvas);
			} else {
				lightOffBackgroundDrawable.setBounds(paddingHorizontal + 6, h - 15, w - paddingHorizontal - 6, h - 4);
				lightOffBackgroundDrawable.draw(canvas);
			}
		}

		int xc = (w / 2);
		int yc = (h / 2);

		TextPaint paint;

		// Disabled wins over pressed. The chosen paint is also reused for the bottom text when no
		// bottomTextPaint is set, and isBold is applied to it on every draw.
		if (isDisabled()) {
			paint = disabledTextPaint;
		} else if (pressed && isChangeTextColorOnPress()) {
			paint = pressedTextPaint;
		} else {
			paint = textPaint;
		}

		paint.setFakeBoldText(isBold());

		if (drawText) {
			String text = getText();
			if (text == null) {
				text = "";
			}
			// Labels longer than 30 characters become their first 29 characters plus "...", 32
			// characters in all.
			if (text.length() > 30) {
				text = text.substring(0, 29);
				text = text + "...";
			}

			float y = 0;

			// FontMetrics.ascent is negative, so subtracting y2 moves the baseline down by half
			// the ascent. Example: h = 40 and ascent -12 give yc = 20, y2 = -6 and a centered
			// baseline at 26; TEXT_TOP gives 12 + 8 = 20, TEXT_BOTTOM gives 40 - 12 + 5 = 33.
			float textheight = tempFontMetrics.ascent;
			float y2 = textheight / 2;

			if (textLocation == TEXT_CENTER) {
				if (hasBottom) {
					y = (top / 2) - y2;
				} else {
					y = yc - y2;
				}
			} else if (textLocation == TEXT_TOP) {
				y = -textheight + 8;
			} else if (textLocation == TEXT_BOTTOM) {
				y = (h) + textheight + 5;
			}

			float textwidth = paint.measureText(text);

			// If the label, shortened or not, is too wide, the full getText() is taken again,
			// because it may be drawn rotated along the height, where more room exists.
			if (textwidth > w - paddingHorizontal * 2) {
				text = getText();
				textwidth = paint.measureText(text);
			}

			// Rotated by -90 degrees, the text runs upward from the point at y. Without a bottom
			// section it is centered vertically: h = 100 and text width 60 give y = 50 + 30 - 2 =
			// 78, spanning about 18 to 78. Translating by xc - y2 shifts the baseline right by
			// half the ascent, so the glyphs straddle the vertical midline.
			if (textwidth > w - paddingHorizontal * 2 && rotateOversizedText) {
				if (hasBottom) {
					y = top - 2;
				} else if (textLocation == TEXT_BOTTOM) {
					y = h - 2;
				} else {
					y = yc + (textwidth / 2f) - 2;
				}

				canvas.save();
				canvas.translate(xc - y2, y);
				canvas.rotate(-90);
				canvas.drawText(text, 0, 0, paint);
				canvas.restore();
			} else {
				canvas.drawText(text, xc - textwidth / 2, y, paint);
				if (isDotted()) {
					// The dot has radius 2 and sits 4 pixels below the baseline at the horizontal
					// center.
					canvas.drawCircle(xc, y + 4, 2, paint);
				}
			}

		}

		if (hasBottom) {
			// The separator sits at bottomAreaPercent of the height, inset 10 pixels beyond the
			// horizontal padding.
			if (drawBottomSeperator) {
				canvas.drawLine(paddingHorizontal + 10, bottomAreaPercent * h / 100f, w - paddingHorizontal - 10, bottomAreaPercent * h / 100f, borderPaint);
			}

			// Unlike getText, the bottom text has no null guard, so overrides must return a
			// string.
			String btext = getBottomText();
			if (bottomTextPaint != null) {
				paint = bottomTextPaint;
			}

			float btextwidth = paint.measureText(btext);
			// Falls back to getShortBottomText when the text is wider than w minus 4 and both
			// paddings; the short text is drawn even if it is still too wide.
			if (btextwidth > w - 4 - paddingHorizontal * 2) {
				btext = getShortBottomText();
				btextwidth = paint.measureText(btext);
			}
			// FontMetrics.top is negative, so subtracting it puts the top of the tallest glyphs
			// right at the separator.
			canvas.drawText(btext, xc - (btextwidth / 2f), (bottomAreaPercent * h / 100f) - paint.getFontMetrics().top, paint);
		}

		// mark as selected
		if (isSelected()) {
			// A new dashed paint is built on each draw: 2 pixels on, 2 off, inset 2 pixels from
			// every edge.
			Paint sp = DrawingFactory.stroke(Color.WHITE);
			sp.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
			canvas.drawRect(2, 2, w - 2, h - 2, sp);
		}
	}

	/**
	 * Covers the whole local rectangle with overlayAlphaColor at overlayAlpha; draw never calls
	 * this, so takeSnapshot leaves it out.
	 */
	public final void drawOverlay(final Canvas canvas) {
		if (overlayAlpha > 0) {
			int x = 0;
			int y = 0;
			int w = rect.width();
			int h = rect.height();
			int x2 = x + w;
			int y2 = y + h;
			alphaPaint.setAlpha(overlayAlpha);
			canvas.drawRect(x, y, x2, y2, alphaPaint);
		}
	}

	/**
	 * Top section height in pixels when hasTop is set, truncated toward zero, e.g. height 50 at 20
	 * percent gives 10; 0 otherwise. getTopMargin returns the same figure regardless of hasTop.
	 */
	public int getTopOffset() {
		return (int) (hasTop ? (((rect.height() * getTopAreaPercent()) / 100f)) : 0);
	}

	public int getPaddingHorizontal() {
		return paddingHorizontal;
	}

	public void setPaddingHorizontal(final int paddingHorizontal) {
		this.paddingHorizontal = paddingHorizontal;
	}

	/**
	 * Shape text. Every class implementing shape should override this method to give some other text info, default is ""
	 * @return the label of this shape
	 */
	public String getText() {
		return "";
	}

	/**
	 * The short forms fall back to the full text; draw never calls getShortText, only
	 * getShortBottomText.
	 */
	public String getShortText() {
		return getText();
	}

	public String getBottomText() {
		return "";
	}

	public String getShortBottomText() {
		return getBottomText();
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setFillPaint(final Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	/**
	 * Only this setter refreshes tempFontMetrics; replacing the pressed or disabled paint leaves
	 * the label's placement unchanged.
	 */
	public void setTextPaint(final TextPaint textPaint) {
		this.textPaint = textPaint;
		tempFontMetrics = textPaint.getFontMetrics();
	}

	public T getObject() {
		return object;
	}

	public void setObject(final T object) {
		this.object = object;
	}

	/**
	 * Help method for subclasses
	 * @return get y position of shape in view
	 */
	public int getY() {
		return rect.top;
	}

	/**
	 * Help method for subclasses
	 * @return get x position of shape in view
	 */
	public int getX() {
		return rect.left;
	}

	public Rect getRect() {
		return rect;
	}

	public boolean isDragged() {
		return dragged;
	}

	public void setDragged(final boolean draged) {
		this.dragged = draged;
	}

	/**
	 * With centerOnHold the grip point becomes the shape's bottom-center, so during onMove the
	 * shape hangs above the finger; otherwise it is the finger's offset from the shape's scene
	 * position. The return value is simply getDragAction for the event.
	 */
	public int hold(final MotionEvent event) {
		if (centerOnHold) {
			touchPointX = rect.width() / 2;
			touchPointY = rect.height();
		} else {
			touchPointX = (int) (event.getX() - getSceneX());
			touchPointY = (int) (event.getY() - getSceneY());
		}
		return getDragAction(event);
	}

	/**
	 * -1 marks no active grip, so getEventX then returns eventX + 1.
	 */
	public void release(final MotionEvent event) {
		dragged = false;
		touchPointX = -1;
		touchPointY = -1;
	}

	/**
	 * @return true if the given scene position lies within this shape
	 */
	public boolean contains(final float x, final float y) {
		// Built in scene coordinates on every call; coordinates are truncated to int, and
		// Rect.contains includes the left and top edges but excludes the right and bottom ones.
		Rect r = new Rect(getSceneX(), getSceneY(), getSceneX() + getWidth(), getSceneY() + getHeight());
		return r.contains((int) x, (int) y);
	}

	@Override
	public Shape<?> clone() {
		// Always throws; isCloneOnDrag only changes how onMoveCancel behaves and does not call
		// this.
		throw new UnsupportedOperationException();
	}

	public boolean isHovered() {
		return hovered;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public void setBorderPaint(final Paint borderPaint) {
		this.borderPaint = borderPaint;
	}

	public ShapeContainer<?> getContainer() {
		return container;
	}

	public void setContainer(final ShapeContainer<?> container) {
		this.container = container;
	}

	/**
	 * @return the computed x position in the scene
	 */
	public int getSceneX() {
		int pl = rect.left;
		// Only the horizontal scroll is applied: rect.left 50 in a container at scene x 100
		// scrolled by 30 gives 120. Without a container, rect is taken as scene coordinates.
		int rl = container == null ? 0 : (container.getSceneX() - container.getScrollX());
		return pl + rl;
	}

	/**
	 * @return the computed y position in the scene
	 */
	public int getSceneY() {
		
		int pl = rect.top;
		// Vertical position adds the container's scene y with no scroll correction.
		int rl = container == null ? 0 : container.getSceneY();
		return pl + rl;
	}

	public int getEventX() {
		// Where the shape's left edge would be if the gripped point were at eventX.
		return eventX - touchPointX;
	}

	public int getEventY() {
		return eventY - touchPointY;
	}

	public void setEventX(final int eventX) {
		this.eventX = eventX;
	}

	public void setEventY(final int eventy) {
		this.eventY = eventy;
	}

	public final int getWidth() {
		return rect.width();
	}

	public final int getHeight() {
		return rect.height();
	}

	public int getPositionPercentX(final float xWorld) {
		int x = (int) (xWorld - getSceneX());
		// Percent of the width from the left edge, truncated: width 200 at scene x 100 with xWorld
		// 160 gives 30. A zero width divides by zero in float, and the cast turns NaN into 0 and
		// infinity into Integer.MAX_VALUE or MIN_VALUE.
		return (int) (((float) x) / ((float) rect.width()) * 100);
	}

	public int getPositionPercentY(final float yWorld) {
		int y = (int) (yWorld - getSceneY());
		int h = rect.height();
		return (int) (((float) y) / ((float) h) * 100);
	}

	public boolean isLeft(final float xWorld) {
		// Bounds are strict, so with defaults 30 percent counts as center, not left, and 70 as
		// center, not right.
		return getPositionPercentX(xWorld) < leftAreaPercent;
	}

	public boolean isRight(final float xWorld) {
		return getPositionPercentX(xWorld) > rightAreaPercent;
	}

	public boolean isCenter(final float xWorld) {
		int p = getPositionPercentX(xWorld);
		return p >= leftAreaPercent && p <= rightAreaPercent;
	}

	public boolean isBottom(final float yWorld) {
		int p = getPositionPercentY(yWorld);
		return p > bottomAreaPercent;
	}

	public boolean isTop(final float yWorld) {
		int p = getPositionPercentY(yWorld);
		return p < topAreaPercent;
	}

	public boolean isCloneOnDrag() {
		return cloneOnDrag;
	}

	public void setCloneOnDrag(final boolean shouldClone) {
		this.cloneOnDrag = shouldClone;
	}

	public void setWidth(final int i) {
		// Keeps left and top and builds a new Rect, so a saved startRect is not affected.
		rect = new Rect(this.rect.left, this.rect.top, this.rect.left + i, this.rect.bottom);
	}

	public void setHeight(final int i) {
		rect = new Rect(this.rect.left, this.rect.top, this.rect.right, this.rect.top + i);
	}

	public float getCenterX() {
		// Uses integer half of the width before widening to float.
		return getSceneX() + rect.width() / 2;
	}

	public float getCenterY() {
		return getSceneY() + rect.height() / 2;
	}

	public boolean isDraggableZone(final MotionEvent eventDown) {
		return isDragable() && getDragAction(eventDown) != DRAG_NONE;
	}

	public boolean isDropTargetFor(final Shape<?> dragGest) {
		// excepts returns false here, so a shape only accepts drops after a subclass overrides
		// excepts and setDropTarget(true) is called.
		return isDropTarget() && excepts(dragGest);
	}

	public int getDragAction(final MotionEvent eventDown) {
		// Default treats any touch point as a position drag; subclasses may return DRAG_SIZE or
		// DRAG_NONE by zone.
		return DRAG_POS;
	}

	public void onScrollStarted(final MotionEvent eventDown) {
		// The scroll hooks only keep dragged and currentDragAction in step; onScroll does nothing
		// here.
		dragged = true;
		currentDragAction = DRAG_SCROLL;
	}

	public void onScroll(final float dx, final float dy) {
	}

	public void onScrollCancel() {
		dragged = false;
		currentDragAction = DRAG_NONE;
	}

	public void onScrollDone(final float xVelocity) {
		dragged = false;
		currentDragAction = DRAG_NONE;

	}

	public boolean isScrolling() {
		return currentDragAction == DRAG_SCROLL;
	}

	/**
	 * Starts a dragging for this shape
	 * @return the drag action for the given event
	 */
	public int onMoveStarted(final MotionEvent eventDown) {
		// currentDragAction is not set here; onMoveDone and onMoveCancel reset it.
		startRect = rect;
		dragged = true;
		return getDragAction(eventDown);
	}

	/**
	 * Drags the shape to the given scene position, keeping the point where it was touched under the finger
	 */
	public void onMove(final float x, final float y) {
		// Inverse of getSceneX: finger at 300, grip 20, container at scene x 100 scrolled by 30
		// give newx = 210, whose scene x is 210 + 100 - 30 = 280 = 300 - 20. Unlike getSceneX,
		// this needs a container; size is kept.
		int newx = (int) x - touchPointX - getContainer().getSceneX() + getContainer().getScrollX();
		int newy = (int) y - touchPointY - getContainer().getSceneY();
		rect = new Rect(newx, newy, rect.width() + newx, rect.height() + newy);
	}

	public void onMoveDone() {
		startRect = null;
		dragged = false;
		currentDragAction = DRAG_NONE;
	}

	/**
	 * Reset to last known positon before the drag started
	 */
	public void onMoveCancel() {
		dragged = false;
		// startRect must come from onMoveStarted. Unless cloneOnDrag is set the return is
		// animated, which needs a scene because addAnimation reaches its event handler.
		setPosition(startRect.left, startRect.top, startRect.width(), startRect.height(), !isCloneOnDrag(), 0);
		if (!isCloneOnDrag()) {
			getScene().setShapeToDrawLast(this);
		}

		startRect = null;
		currentDragAction = DRAG_NONE;
	}

	public void onResizeStarted(final MotionEvent eventDown) {
		// Resize hooks only track the drag state; onResize does nothing here.
		dragged = true;
		currentDragAction = DRAG_SIZE;
	}

	public void onResize(final float dx, final float dy) {
	}

	public void onResizeDone() {
		dragged = false;
		currentDragAction = DRAG_NONE;
	}

	public void onResizeCancel() {
		dragged = false;
		currentDragAction = DRAG_NONE;
	}

	public void onDroped(final Shape<?> droppedShape, final MotionEvent event) {
	}

	public void onHoveredEntered(final Shape<?> byShape, final MotionEvent event) {
		// hovered means another shape is over this one and hovering means this shape is over
		// another; both flags are only stored here.
		hovered = true;
	}

	/**
	 * Called on shapes when another shape hovers over it
	 */
	public void onHovered(final Shape<?> byShape, final MotionEvent event) {
		hovered = true;
	}

	public void onHoveredExit(final Shape<?> byShape, final MotionEvent event) {
		hovered = false;
	}

	public void onHoveringEntered(final Shape<?> onShape, final MotionEvent event) {
		hovering = true;
	}

	public void onHovering(final Shape<?> onShape, final MotionEvent event) {
		hovering = true;
	}

	public void onHoveingExit(final Shape<?> overShape, final MotionEvent event) {
		hovering = false;
	}

	public boolean isHovering() {
		return hovering;
	}

	public void onLongPress() {
		// Always throws unless a subclass overrides it, so long presses must only be sent to
		// shapes that do.
		throw new UnsupportedOperationException();
	}

	/**
	 * As default method for shapes calls shapeListener.onDoubleTap if shapeListener != null
	 */
	public void onDoubleTap() {
		// Tap and double tap are silently dropped when no listener is set.
		if (shapeListener != null)
			shapeListener.onDoubleTap(this);
	}

	public void onTap() {
		if (shapeListener != null)
			shapeListener.onTap(this);
	}

	public boolean excepts(final Shape<?> dragGest) {
		return false;
	}

	public float getHoverX() {
		return hoverX;
	}

	public float getHoverY() {
		return hoverY;
	}

	public final int getBottomAreaPercent() {
		return bottomAreaPercent;
	}

	public void setBottomAreaPercent(final int bottomAreaPercent) {
		this.bottomAreaPercent = bottomAreaPercent;
	}

	public final boolean isHasBottom() {
		return hasBottom;
	}

	public void setHasBottom(final boolean hasBottom) {
		this.hasBottom = hasBottom;
	}

	public int getLeftAreaPercent() {
		return leftAreaPercent;
	}

	public int getRightAreaPercent() {
		return rightAreaPercent;
	}

	public boolean isHasLeft() {
		return hasLeft;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	public void setLeftAreaPercent(final int leftAreaPercent) {
		this.leftAreaPercent = leftAreaPercent;
	}

	public void setRightAreaPercent(final int rightAreaPercent) {
		this.rightAreaPercent = rightAreaPercent;
	}

	public void setHasLeft(final boolean hasLeft) {
		this.hasLeft = hasLeft;
	}

	public void setHasRight(final boolean hasRight) {
		this.hasRight = hasRight;
	}

	public int getBottomAreaAction() {
		return bottomAreaAction;
	}

	public int getLeftAreaAction() {
		return leftAreaAction;
	}

	public int getRigthAreaAction() {
		return rigthAreaAction;
	}

	public int getCenterAreaAction() {
		return centerAreaAction;
	}

	public void setBottomAreaAction(final int bottomAreaAction) {
		this.bottomAreaAction = bottomAreaAction;
	}

	public void setLeftAreaAction(final int leftAreaAction) {
		this.leftAreaAction = leftAreaAction;
	}

	public void setRigthAreaAction(final int rigthAreaAction) {
		this.rigthAreaAction = rigthAreaAction;
	}

	public void setCenterAreaAction(final int centerAreaAction) {
		this.centerAreaAction = centerAreaAction;
	}

	public Paint getHighlightedFillPaint() {
		return highlightedFillPaint;
	}

	public ShapeListener<T> getShapeListener() {
		return shapeListener;
	}

	public int getCurrentDragAction() {
		return currentDragAction;
	}

	public void setHighlightedFillPaint(final Paint highlightedFillPaint) {
		this.highlightedFillPaint = highlightedFillPaint;
	}

	public void setShapeListener(final ShapeListener<T> shapeListener) {
		this.shapeListener = shapeListener;
	}

	public void setX(final int x) {
		setPosition(x, rect.top, rect.width(), rect.height());
	}

	public void setXY(final int x, final int y) {
		setPosition(x, y, rect.width(), rect.height());
	}

	public void setPosition(final Shape<?> pos, final boolean animate, final int delay) {
		if (animate) {
			// Copies pos's scene position into this shape's container-relative rect, so the two
			// coincide on screen only when this shape's container adds no offset; width and height
			// come from pos.
			setPosition(pos.getSceneX(), pos.getSceneY(), pos.rect.width(), pos.rect.height(), true, delay);
		} else {
			setPosition(pos.getSceneX(), pos.getSceneY(), pos.rect.width(), pos.rect.height());
		}
	}

	/**
	 * Any argument equal to NO_VALUE keeps the current value
	 */
	public void setPosition(final int x, final int y, final int w, final int h) {
		// Width and height are applied from the new left and top, so setPosition(10, NO_VALUE,
		// NO_VALUE, NO_VALUE) on (0,0,100,40) yields (10,0,110,40): a move, not a resize.
		int left = x == NO_VALUE ? rect.left : x;
		int top = y == NO_VALUE ? rect.top : y;
		int right = left + (w == NO_VALUE ? rect.width() : w);
		int bottom = top + (h == NO_VALUE ? rect.height() : h);
		rect = new Rect(left, top, right, bottom);
	}

	/**
	 * @param animate
	 *            - default 0,2 seconds to move
	 * @param delay
	 *            - delay before starts to move
	 */
	public void setPosition(final int x, final int y, final int w, final int h, final boolean animate, final int delay) {
		if (!animate) {
			setPosition(x, y, w, h);
		} else {
			animatePosition(x, y, w, h, delay);
		}
	}

	public void animatePosition(final int x, final int y, final int w, final int h, final int delay) {
		if (rect == null) {
			setPosition(x, y, w, h);
		} else {
			// Replaces rect with a fresh equal copy, then cancels at most one existing
			// PositionAnimation, the first one getAnimation finds, before adding the new one.
			setPosition(rect.left, rect.top, rect.width(), rect.height());
			Animation a = getAnimation(PositionAnimation.class);
			if (a != null) {
				a.cancel();
			}
			// Start values come from the current rect and NO_VALUE targets resolve to current
			// values, so that dimension does not change.
			PositionAnimation pa = new PositionAnimation(this, rect.left, x == NO_VALUE ? rect.left : x, rect.top, y == NO_VALUE ? rect.top : y, rect.width(), w == NO_VALUE ? rect.width() : w, rect.height(),
					h == NO_VALUE ? rect.height() : h, delay, ANIMATION_TIME);
			addAnimation(pa);
		}
	}

	public void onHide() {
	}

	public void onShow() {
	}

	public boolean isDrawBorder() {
		return drawBorder;
	}

	public void setDrawBorder(final boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public boolean isHasTop() {
		return hasTop;
	}

	public void setHasTop(final boolean hasTop) {
		this.hasTop = hasTop;
	}

	public int getTopAreaPercent() {
		return topAreaPercent;
	}

	public void setTopAreaPercent(final int topAreaPercent) {
		this.topAreaPercent = topAreaPercent;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	public final int getBackgroupColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(final int backgroundColor) {
		this.backgroundColor = backgroundColor;
		// Backgrounds are multiplied by the color, and the highlighted one by
		// ColorHelper.highlight of it with factor 1.4. Drawables set later through
		// setBackgroudDrawable are not tinted until this runs again, and the shared state1
		// drawable is tinted too.
		backgroudDrawable.setColorFilter(backgroundColor, Mode.MULTIPLY);
		highlightedBackgroudDrawable.setColorFilter(ColorHelper.highlight(backgroundColor, 1.4f), Mode.MULTIPLY);

		if (gripBackgroundDrawable != null) {
			// SRC_ATOP replaces the grip's visible pixels with the color while keeping their
			// alpha; a grip set after this call stays untinted.
			gripBackgroundDrawable.setColorFilter(backgroundColor, Mode.SRC_ATOP);
		}
	}

	public void setDisabledTextPaint(final TextPaint disabledTextPaint) {
		this.disabledTextPaint = disabledTextPaint;
	}

	public TextPaint getDisabledTextPaint() {
		return disabledTextPaint;
	}

	public boolean isDotted() {
		return dotted;
	}

	public void setDotted(final boolean dotted) {
		this.dotted = dotted;
	}

	public boolean isDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(final boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	public boolean isDrawText() {
		return drawText;
	}

	public void setDrawText(final boolean drawText) {
		this.drawText = drawText;
	}

	public boolean isResizeable() {
		return resizeable;
	}

	public void setResizeable(final boolean resizeable) {
		this.resizeable = resizeable;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public boolean isDragable() {
		return dragable;
	}

	public void setScrollable(final boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setDragable(final boolean dragable) {
		this.dragable = dragable;
	}

	public boolean isPressable() {
		return pressable;
	}

	public void setPressable(final boolean pressabe) {
		this.pressable = pressabe;
	}

	public boolean isDoubleFingerDragable() {
		return doubleFingerDragable;
	}

	public void setDoubleFingerDragable(final boolean doubleFingerDragable) {
		this.doubleFingerDragable = doubleFingerDragable;
	}

	public boolean isDropTarget() {
		return dropTarget;
	}

	public void setDropTarget(final boolean dropTarget) {
		this.dropTarget = dropTarget;
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(final boolean selected) {
		this.selected = selected;
		// The hooks run on every call, even when the value does not change.
		if (selected) {
			onSelected();
		} else {
			onUnselected();
		}
	}

	public void onSelected() {
	}

	public void onUnselected() {
	}

	public Scene<?> getScene() {
		return scene;
	}

	public void setScene(final Scene<?> scene) {
		this.scene = scene;
	}

	public boolean isCenterOnHold() {
		return centerOnHold;
	}

	public void setCenterOnHold(final boolean centerOnHold) {
		this.centerOnHold = centerOnHold;
	}

	public final int getTextLocation() {
		return textLocation;
	}

	public final void setTextLocation(final int textLocation) {
		this.textLocation = textLocation;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(final boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * When true, the state1 background is drawn instead of the normal one
	 */
	public boolean isState1() {
		return state1;
	}

	public void setState1(final boolean state1) {
		this.state1 = state1;
	}

	public final Drawable getState1BackgoundDrawable() {
		return state1BackgoundDrawable;
	}

	public void setState1BackgoundDrawable(final Drawable state1BackgoundDrawable) {
		this.state1BackgoundDrawable = state1BackgoundDrawable;
	}

	public Drawable getBackgroudDrawable() {
		return backgroudDrawable;
	}

	public void setBackgroudDrawable(final Drawable backgroudDrawable) {
		this.backgroudDrawable = backgroudDrawable;
	}

	public Bitmap takeSnapshot() {
		// Renders only draw, not drawOverlay, into an ARGB_8888 bitmap of the current size;
		// Bitmap.createBitmap throws for zero width or height.
		Bitmap b = Bitmap.createBitmap(rect.width(), rect.height(), Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		draw(canvas);
		return b;
	}

	public final boolean isDrawBottomSeperator() {
		return drawBottomSeperator;
	}

	public void setDrawBottomSeperator(final boolean drawBottomSeperator) {
		this.drawBottomSeperator = drawBottomSeperator;
	}

	public boolean isRotateOversizedText() {
		return rotateOversizedText;
	}

	public void setRotateOversizedText(final boolean rotateOversizedText) {
		this.rotateOversizedText = rotateOversizedText;
	}

	public final void onMotionActionDown(final MotionEvent event) {
		// pressed is what draw reads to pick pressed text and background.
		pressed = true;
	}

	public final void onMotionActionUp(final MotionEvent event) {
		pressed = false;
	}

	public boolean isPressed() {
		return pressed;
	}

	public int getTopMargin() {
		// Integer arithmetic that ignores hasTop, unlike getTopOffset.
		return (rect.height() * getTopAreaPercent() / 100);
	}

	public boolean isChangeTextColorOnPress() {
		return changeTextColorOnPress;
	}

	public void setChangeTextColorOnPress(final boolean changeTextColorOnPress) {
		this.changeTextColorOnPress = changeTextColorOnPress;
	}

	public final boolean isChangeBackgroundColorOnPress() {
		return changeBackgroundColorOnPress;
	}

	public void setChangeBackgroundColorOnPress(final boolean changeBackgroundColorOnPress) {
		this.changeBackgroundColorOnPress = changeBackgroundColorOnPress;
	}

	public final int getPressedBackgroudColor() {
		return pressedBackgroudColor;
	}

	public final void setPressedBackgroudColor(final int pressedBackgroudColor) {
		this.pressedBackgroudColor = pressedBackgroudColor;
	}

	public final int getOverlayAlpha() {
		return overlayAlpha;
	}

	public final void setOverlayAlpha(final int overlayAlfa) {
		this.overlayAlpha = overlayAlfa;
	}

	public final void animateFadeInAlpha(final int delay) {
		// Delegates with a duration of 100.
		this.animateFadeInAlpha(100, delay);
	}

	public final void animateFadeOutAlpha(final int delay) {
		// Passes 0 and 255 to AlphaAnimation, the reverse order of animateFadeInAlpha, with a
		// fixed duration of 100.
		AlphaAnimation a = new AlphaAnimation(this, 0, 255, delay, 100);
		addAnimation(a);
	}

	public final void animateFadeInAlpha(final int duration, final int delay) {
		AlphaAnimation a = new AlphaAnimation(this, 255, 0, delay, duration);
		addAnimation(a);
	}

	public final int getOverlayAlphaColor() {
		return overlayAlphaColor;
	}

	public final void setOverlayAlphaColor(final int overlayAlphaColor) {
		this.overlayAlphaColor = overlayAlphaColor;
		// Paint.setColor also resets the paint's alpha, but drawOverlay reapplies overlayAlpha
		// before drawing.
		alphaPaint.setColor(overlayAlphaColor);
	}

	public ArrayList<Animation> getAnimations() {
		return animations;
	}

	@SuppressWarnings("unchecked")
	public <A extends Animation> A getAnimation(final Class<A> type) {
		// Iterates a copy of the list and returns the first animation whose class is type or a
		// subclass of it, or null when none matches.
		for (Animation a : new ArrayList<Animation>(getAnimations())) {
			if (type.isAssignableFrom(a.getClass()))
				return (A) a;
		}
		return null;
	}

	public void removeAnimation(final Animation animation) {
		// Removes the first element equal to the given animation.
		animations.remove(animation);
	}

	/**
	 * This function will add animation to animations list and will start animating
	 */
	public void addAnimation(final Animation animation) {
		// Null is ignored; otherwise the scene must be set, since getScene() is dereferenced, and
		// startInvalidating is called on every add.
		if (animation != null) {
			animations.add(animation);
			getScene().getEventHandler().startInvalidating();
		}
	}

	public boolean hasAnimations() {
		return !animations.isEmpty();
	}

	public void onAnimationDone(Animation animation) {
	}

	public void onAnimationCancel(Animation animation) {
	}

	public final Drawable getPressedBackgroundDrawable() {
		return pressedBackgroundDrawable;
	}

	public final void setPressedBackgroundDrawable(final Drawable pressedBackgroundDrawable) {
		this.pressedBackgroundDrawable = pressedBackgroundDrawable;
	}

	public final Drawable getState1PressedBackgroundDrawable() {
		return state1PressedBackgroundDrawable;
	}

	public final void setState1PressedBackgroundDrawable(final Drawable state1PressedBackgroundDrawable) {
		this.state1PressedBackgroundDrawable = state1PressedBackgroundDrawable;
	}

	public boolean isBold() {
		// draw applies this to the chosen paint with setFakeBoldText on every pass, so text is
		// bold unless a subclass overrides it.
		return true;
	}

	public final Drawable getGripBackgroundDrawable() {
		return gripBackgroundDrawable;
	}

	public final void setGripBackgroundDrawable(final Drawable shapeGripDrawable) {
		this.gripBackgroundDrawable = shapeGripDrawable;

	}

	public final TextPaint getBottomTextPaint() {
		return bottomTextPaint;
	}

	public final void setBottomTextPaint(final TextPaint bottomTextPaint) {
		this.bottomTextPaint = bottomTextPaint;
	}

	public final boolean isDrawGripper() {
		return drawGripper;
	}

	public final void setDrawGripper(final boolean drawGripper) {
		this.drawGripper = drawGripper;
	}

	public final Drawable getLightOnBackgroundDrawable() {
		return lightOnBackgroundDrawable;
	}

	public final Drawable getLightOffBackgroundDrawable() {
		return lightOffBackgroundDrawable;
	}

	public final void setLightOnBackgroundDrawable(Drawable lightOnBackgroundDrawable) {
		this.lightOnBackgroundDrawable = lightOnBackgroundDrawable;
	}

	public final void setLightOffBackgroundDrawable(Drawable lightOffBackgroundDrawable) {
		this.lightOffBackgroundDrawable = lightOffBackgroundDrawable;
	}

	public final boolean isLightOn() {
		return lightOn;
	}

	public final boolean isDrawLight() {
		return drawLight;
	}

	public final void setLightOn(boolean lightOn) {
		this.lightOn = lightOn;
	}

	public final void setDrawLight(boolean drawLight) {
		// Turning this on needs both light drawables set, since draw uses them without a null
		// check.
		this.drawLight = drawLight;
	}
}
