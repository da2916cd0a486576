/*
 * Manual check that boots the app under Robolectric and waits out the editor fade-in. It draws the
 * activity into a bitmap and prints the view tree, the song's name, style, tempo and bar count per
 * part, and the editor's texts. The bitmap is saved as a PNG under target.
 */
package com.nw.easyband;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nw.midi.Part;
import com.nw.midi.Song;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, prints the window and the open song and writes
 * target/easyband.png. Left out of the test run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ChorderActivity activity = App.start().get();
		// let the editor's fade-in end
		long shown = System.currentTimeMillis() + 800;
		// The deadline is fixed before polling starts, so the wait lasts at least 800 ms of wall
		// time.
		App.waitFor(() -> System.currentTimeMillis() > shown);
		Bitmap bitmap = App.draw(activity);
		print(activity.getWindow().getDecorView(), "");
		Song song = (Song) activity.sceneView.getObject();
		System.out.println("Song: " + song.getName() + ", style " + song.getStyle().getName() + ", "
				+ song.getTempo() + " BPM");
		for (Part part : song.getParts()) {
			System.out.println("  part " + part.getName() + ": " + part.getBars().size() + " bars");
		}
		System.out.println("Editor shows: " + App.texts(App.scene(activity)));
		File png = new File("target/easyband.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + png.getAbsolutePath());
	}

	/**
	 * Prints depth-first, one line per view, indented two spaces per level; views with a positive
	 * id get their resource entry name, and views that are not VISIBLE are marked hidden.
	 */
	private static void print(View view, String indent) {
		// Ids of zero or below have no resource entry, so they are skipped rather than looked up.
		String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
