/*
 * Robolectric tests that start the real activities: the editor through App.start, the about
 * screen, the new-project screen and the project list. The list tests cover ordering, choosing a
 * row, delete and rename. Projects are made through newProject, whose result intent carries the
 * stored path, or an empty string on failure.
 */
package com.nw.easyband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.ui.ProjectRepository;
import com.nw.midi.Song;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's screens as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void appStartsToTheEditorShowingStyleAndTempo() {
		// App.start waits until the scene is drawn, so its texts can be read right away.
		ChorderActivity activity = App.start().get();
		Song song = (Song) activity.sceneView.getObject();
		List<String> texts = App.texts(App.scene(activity));
		assertTrue(texts.contains(song.getStyle().getName() + " - 4/4"));
		assertTrue(texts.contains(song.getTempo() + " BPM"));
		assertTrue(song.getStyle().getStyleVaraition(com.nw.midi.domain.Variation.var1) != null);
		// the opened project is the one to open next time
		assertEquals(ProjectRepository.getProjectPathByName(song.getName()).getAbsolutePath(),
				Launchers.getRecentProject(activity));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String text = about.textView.getText().toString();
		assertTrue(text.contains("EasyBand"));
		assertTrue(text.contains("Version 1.0"));
		about.back.performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Launches NewProjectPsudoActivity with a name extra; setup runs it through create and resume,
	 * and the project path is read from the result intent.
	 */
	private static String newProject(String name) {
		ActivityController<NewProjectPsudoActivity> controller = Robolectric.buildActivity(NewProjectPsudoActivity.class,
				new Intent().putExtra("name", name)).setup();
		return Shadows.shadowOf(controller.get()).getResultIntent().getStringExtra(Config.project);
	}

	@Test
	public void newProjectReturnsStoredProjectWithEightParts() throws Exception {
		String path = newProject("First");
		ChorderProject project = ProjectRepository.loadProject(path, ChorderProject.class);
		assertEquals("First", project.getName());
		Song song = MidiUtils.loadSong(project.getSongFile(), SceneContext.instance().styleRepository);
		// A new project's song starts with eight parts, and the project records the song's style
		// name.
		assertEquals(8, song.getParts().size());
		assertEquals(song.getStyle().getName(), project.getStyleName());
		// a name taken by a plain file can't be a project folder
		assertTrue(ProjectRepository.getProjectPathByName("Taken").createNewFile());
		// A name whose folder path is already a plain file yields an empty path instead of an
		// exception.
		assertEquals("", newProject("Taken"));
	}

	private static ProjectListActivity list() {
		ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
		// Idles the main looper so that anything posted while the list starts has run before the
		// adapter is read.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static String nameAt(ProjectListActivity activity, int position) {
		ListView list = activity.getListView();
		// Builds a fresh row view from the adapter to read the name shown at that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	private static void contextMenu(ProjectListActivity activity, String title, int position) {
		// The menu info carries only the position, with a null view, so the handler has only the
		// position to find the project.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		RoboMenuItem item = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		item.setTitle(title);
		// onContextItemSelected must return true for a handled title.
		assertTrue(activity.onContextItemSelected(item));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void projectListShowsNewestFirstAndReturnsTheTappedOne() throws Exception {
		String older = newProject("Older");
		// The short sleep makes the creation times differ, so newest-first order is deterministic.
		Thread.sleep(5);
		String newer = newProject("Newer");
		ProjectListActivity activity = list();
		assertEquals(2, activity.getListAdapter().getCount());
		assertEquals("Newer", nameAt(activity, 0));
		assertEquals("Older", nameAt(activity, 1));

		ListView list = activity.getListView();
		// Tapping row 1, the older project, finishes the list and returns its path, while the
		// other project stays on disk.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(older, Shadows.shadowOf(activity).getResultIntent().getStringExtra(Config.project));
		assertTrue(new File(newer).exists());
	}

	@Test
	public void projectListDeletesAndRenames() throws Exception {
		newProject("Keep");
		Thread.sleep(5);
		String gone = newProject("Gone");
		ProjectListActivity activity = list();

		// Row 0 is Gone, the newest project, thanks to the sleep above.
		contextMenu(activity, "Delete", 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(gone).exists());
		assertEquals(1, activity.getListAdapter().getCount());

		newProject("Other");
		ShadowLooper.idleMainLooper();
		// Once another project exists, Keep's row is found by its name rather than assumed.
		int keep = "Keep".equals(nameAt(activity, 0)) ? 0 : 1;
		contextMenu(activity, "Rename", keep);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.projectName);
		View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// The OK button turns off for a name already in use or an empty one, and back on for a new
		// one.
		name.setText("Other");
		assertFalse(ok.isEnabled());
		name.setText("");
		assertFalse(ok.isEnabled());
		name.setText("Renamed");
		assertTrue(ok.isEnabled());
		ok.performClick();
		ShadowLooper.idleMainLooper();
		File renamed = ProjectRepository.getProjectPathByName("Renamed");
		assertEquals("Renamed", ProjectRepository.loadProject(renamed.getAbsolutePath(), ChorderProject.class).getName());
		// Renaming moves the folder: the new one loads with the new name, and the old path no
		// longer exists.
		assertFalse(ProjectRepository.getProjectPathByName("Keep").exists());
	}
}
