package com.nw.easyband;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity) and
 * waits for the editor. Shared by the start and the tests.
 */
public class App {

	public static ActivityController<ChorderActivity> start() {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ChorderActivity> controller = Robolectric.buildActivity(ChorderActivity.class).setup();
		waitForEditor(controller.get());
		return controller;
	}

	/** Runs the main looper until the condition holds (10 s at the most). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForEditor(ChorderActivity activity) {
		waitFor(() -> activity.sceneView.getObject() != null);
		waitFor(() -> {
			draw(activity);
			return scene(activity) != null;
		});
	}

	public static Bitmap draw(ChorderActivity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static SongEditorScene scene(ChorderActivity activity) {
		return (SongEditorScene) activity.sceneView.getScene();
	}

	/** The texts of a shape and every shape below it. */
	public static List<String> texts(Shape<?> shape) {
		List<String> texts = new ArrayList<String>();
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
