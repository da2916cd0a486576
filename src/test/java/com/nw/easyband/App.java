package com.nw.easyband;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity) and
 * waits for the editor. Shared by the start and the tests.
 */
public class App {

	public static ActivityController<ChorderActivity> start() {
		// A fixed landscape size of 800 by 480 dp keeps shape positions the same on every run.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		// Must be set before setup runs onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ChorderActivity> controller = Robolectric.buildActivity(ChorderActivity.class).setup();
		waitForEditor(controller.get());
		return controller;
	}

	/** Runs the main looper until the condition holds (10 s at the most). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, so a hung background thread still fails the test after
		// 10 s.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// Runs the looper and also sleeps, so background threads such as the initializer can
			// progress.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForEditor(ChorderActivity activity) {
		// First wait for the song in the view, then keep drawing until a scene exists.
		waitFor(() -> activity.sceneView.getObject() != null);
		waitFor(() -> {
			draw(activity);
			return scene(activity) != null;
		});
	}

	public static Bitmap draw(ChorderActivity activity) {
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, which the decor has before layout, so each side is at
		// least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static SongEditorScene scene(ChorderActivity activity) {
		return (SongEditorScene) activity.sceneView.getScene();
	}

	/** The first shown shape, the root or below it, that the condition picks. */
	public static Shape<?> find(Shape<?> shape, Predicate<Shape<?>> condition) {
		// A hidden shape hides its whole subtree from the search.
		if (shape.isHidden()) {
			return null;
		}
		if (condition.test(shape)) {
			return shape;
		}
		if (shape instanceof ShapeContainer) {
			for (Shape<?> child : ((ShapeContainer<?>) shape).getShapes()) {
				Shape<?> found = find(child, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Shape<?> find(ChorderActivity activity, String text) {
		// The first shape, depth-first, whose text equals the given text; a missing one fails the
		// test.
		Shape<?> shape = find(scene(activity), s -> text.equals(s.getText()));
		if (shape == null) {
			throw new AssertionError("no shape " + text);
		}
		return shape;
	}

	/** Lets the editor's animations end, drawing it as the screen does. */
	public static void settle(ChorderActivity activity) {
		// Keeps drawing for 400 ms of wall time, so animations run as on screen.
		long until = System.currentTimeMillis() + 400;
		waitFor(() -> {
			draw(activity);
			return System.currentTimeMillis() > until;
		});
	}

	/**
	 * The time of a new gesture: the clock first passes the double-tap timeout, so that a touch
	 * right after a tap is not taken for a double tap (a quick scale) on a slow machine.
	 */
	private static long newGesture() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
		return SystemClock.uptimeMillis();
	}

	private static void touch(ChorderActivity activity, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		activity.sceneView.dispatchTouchEvent(event);
		// The event is recycled once dispatched; the view must not keep it.
		event.recycle();
	}

	/** Taps and returns at once, before any delayed reaction. */
	public static void tapOnly(ChorderActivity activity, Shape<?> shape) {
		long down = newGesture();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, centerX(shape), centerY(shape));
		// The release comes 50 ms after the press, short enough to count as a tap.
		touch(activity, down, down + 50, MotionEvent.ACTION_UP, centerX(shape), centerY(shape));
	}

	public static void tap(ChorderActivity activity, float x, float y) {
		long down = newGesture();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, down, down + 50, MotionEvent.ACTION_UP, x, y);
		settle(activity);
	}

	public static void tap(ChorderActivity activity, Shape<?> shape) {
		tap(activity, centerX(shape), centerY(shape));
	}

	/** Presses at one point, moves in steps to the other and lets go there. */
	public static void drag(ChorderActivity activity, float x0, float y0, float x1, float y1) {
		drag(activity, x0, y0, x1, y1, MotionEvent.ACTION_UP);
	}

	/** As drag, ending with the given action: ACTION_CANCEL when a parent takes the gesture over. */
	public static void drag(ChorderActivity activity, float x0, float y0, float x1, float y1, int lastAction) {
		long down = newGesture();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten moves 20 ms apart; from (0, 0) to (100, 0) they land at x 10, 20, …, 100.
		for (int i = 1; i <= 10; i++) {
			touch(activity, down, down + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		// The end point is repeated 20 ms later, so the pointer rests there before the last
		// action.
		touch(activity, down, down + 220, MotionEvent.ACTION_MOVE, x1, y1);
		touch(activity, down, down + 240, lastAction, x1, y1);
		settle(activity);
	}

	public static void drag(ChorderActivity activity, Shape<?> from, Shape<?> to) {
		drag(activity, centerX(from), centerY(from), centerX(to), centerY(to));
	}

	public static float centerX(Shape<?> shape) {
		// Scene coordinates are sent to sceneView unchanged, so they must match its view
		// coordinates.
		return shape.getSceneX() + shape.getWidth() / 2f;
	}

	public static float centerY(Shape<?> shape) {
		return shape.getSceneY() + shape.getHeight() / 2f;
	}

	/** The texts of a shape and every shape below it. */
	public static List<String> texts(Shape<?> shape) {
		List<String> texts = new ArrayList<String>();
		// Parent before children, skipping null texts; unlike find, hidden shapes count here too.
		if (shape.getText() != null) {
			texts.add(shape.getText());
		}
		if (shape instanceof ShapeContainer) {
			for (Shape<?> child : ((ShapeContainer<?>) shape).getShapes()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}
}
