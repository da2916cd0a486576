/*
 * Robolectric tests for the main screen: its first start, opening and creating projects through
 * the library and new project screens, saving and recovery, exports, and the screens it opens.
 * menu opens an options entry by title, and runStartedForResult stands in for the round trip to
 * another activity by checking which one was started and handing a result back. Each test starts
 * its own activity, and some restart it to check what was kept on disk.
 */
package com.nw.easyband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MenuItem;

import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.ui.ProjectRepository;
import com.nw.fourtracks.midi.MidiPlayerTest;
import com.nw.midi.Song;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's menu, lifecycle and first run, through the started screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static void menu(Activity activity, String title) {
		// The options menu is built into a RoboMenu, and the first item whose title matches is
		// selected; with no match it fails with the title.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title)) {
				activity.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	static Song song(ChorderActivity activity) {
		// The song is the object the scene view holds, cast to Song.
		return (Song) activity.sceneView.getObject();
	}

	/** Runs the activity that the screen started for a result and hands its result back. */
	static Intent runStartedForResult(ChorderActivity activity, Class<? extends Activity> expected, Intent result) {
		// The next activity started for a result must be of the expected class.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		if (result == null) {
			// With no result given, the real activity is built from the same intent and run
			// through setup, and the result it set is used.
			Activity other = Robolectric.buildActivity(expected, started.intent).setup().get();
			result = Shadows.shadowOf(other).getResultIntent();
		}
		// The result goes back with result code 0, then the call waits for the editor before the
		// caller checks it.
		Shadows.shadowOf(activity).receiveResult(started.intent, 0, result);
		App.waitForEditor(activity);
		return result;
	}

	static AlertDialog doneDialog() {
		// Polls until the latest dialog is showing and titled Export Done.
		App.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && "Export Done".equals(Shadows.shadowOf(dialog).getTitle());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newInstallOpensDemoSongAndShowsNewsOncePerVersion() {
		ChorderActivity activity = App.start().get();
		assertEquals(Launchers.DEFAULT_PROJECT_NAME, song(activity).getName());
		// The first start opens the demo project, which has 5 part instances, and shows the news
		// dialog.
		assertEquals(5, song(activity).getPartInstances().size());
		assertEquals("What's new", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// reset clears the latest dialog, so null after the second start means the news was not
		// shown again.
		ShadowAlertDialog.reset();
		ChorderActivity again = App.start().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the second start opens the recent project, not another demo
		assertEquals(Launchers.DEFAULT_PROJECT_NAME, song(again).getName());
	}

	@Test
	public void libraryOpensTheChosenProjectOrANewOne() throws Exception {
		ChorderActivity activity = App.start().get();
		// A second project is created on disk so the library can hand back its path.
		String other = NewProjectPsudoActivity.createProject(activity, "Other", false).getPath();
		menu(activity, "Library");
		runStartedForResult(activity, ProjectListActivity.class, new Intent().putExtra(Config.project, other));
		assertEquals("Other", song(activity).getName());

		menu(activity, "Library");
		// An empty project path from the library leads on to the new project screen.
		runStartedForResult(activity, ProjectListActivity.class, new Intent().putExtra(Config.project, ""));
		Intent created = runStartedForResult(activity, NewProjectPsudoActivity.class, null);
		assertEquals(new File(created.getStringExtra(Config.project)).getName(), song(activity).getName());

		// the open project deleted in the library: the screen moves to one that exists
		menu(activity, "Library");
		// The open project is deleted while the library is open; the null result runs the real
		// library activity.
		assertTrue(ProjectRepository.deleteProject(created.getStringExtra(Config.project)));
		runStartedForResult(activity, ProjectListActivity.class, null);
		assertTrue(ProjectRepository.projectExistInPath(activity.project.getPath()));
	}

	@Test
	public void newMakesAndOpensAProject() {
		ChorderActivity activity = App.start().get();
		menu(activity, "New");
		runStartedForResult(activity, NewProjectPsudoActivity.class, null);
		// A new project has 8 parts and a name starting with Song.
		assertEquals(8, song(activity).getParts().size());
		assertTrue(song(activity).getName().startsWith("Song"));
	}

	@Test
	public void savedSongComesBackAfterReopening() throws Exception {
		ActivityController<ChorderActivity> controller = App.start();
		ChorderActivity activity = controller.get();
		song(activity).setTempo(77);
		menu(activity, "Save");
		// Saving clears the dirty flag, puts the project name in the scene, stores the tempo and
		// removes the recovery file.
		assertFalse(song(activity).getDirtyManager().isDirty());
		assertTrue(App.texts(App.scene(activity)).contains(Launchers.DEFAULT_PROJECT_NAME));
		ChorderProject stored = ProjectRepository.loadProject(activity.project.getPath(), ChorderProject.class);
		assertEquals(77, stored.getTempo());
		assertFalse(stored.getSongRecoveryFile().exists());
		// The full teardown and a new start show that the saved tempo is read back from disk.
		controller.pause().stop().destroy();
		assertEquals(77, song(App.start().get()).getTempo());
	}

	@Test
	public void unsavedEditComesBackFromTheRecoveryCopy() {
		ActivityController<ChorderActivity> controller = App.start();
		ChorderActivity activity = controller.get();
		song(activity).setTempo(133);
		controller.pause();
		// A pause alone, with no save, writes the recovery file.
		assertTrue(activity.project.getSongRecoveryFile().exists());
		controller.stop().destroy();
		Song song = song(App.start().get());
		assertEquals(133, song.getTempo());
		// The restored song is still dirty because it was never saved.
		assertTrue(song.getDirtyManager().isDirty());
	}

	@Test
	public void exportWavInSongAndPartMode() throws Exception {
		ChorderActivity activity = App.start().get();
		SongEditorScene scene = App.scene(activity);
		scene.setMode(SongEditorScene.MODE_SONG);
		menu(activity, "Export WAV");
		// In song mode the positive button shares song.wav through a chooser.
		doneDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		File songWav = activity.project.getFile("song.wav");
		assertTrue(MidiPlayerTest.hasSound(Files.readAllBytes(songWav.toPath()), 44));

		scene.setMode(SongEditorScene.MODE_PART);
		ShadowAlertDialog.reset();
		menu(activity, "Export WAV");
		// In part mode the neutral button opens part_ plus the part's name plus .wav with
		// ACTION_VIEW.
		doneDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		File partWav = activity.project.getFile("part_" + scene.getPartShape().getObject().getName() + ".wav");
		Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file://" + partWav.getAbsolutePath(), play.getDataString());
		assertTrue(MidiPlayerTest.hasSound(Files.readAllBytes(partWav.toPath()), 44));
	}

	@Test
	public void exportMidiAndForFourTracks() throws Exception {
		ChorderActivity activity = App.start().get();
		App.scene(activity).setMode(SongEditorScene.MODE_SONG);
		menu(activity, "Export MIDI");
		doneDialog();
		// song.mid must be longer than 100 bytes.
		assertTrue(activity.project.getFile("song.mid").length() > 100);

		ShadowAlertDialog.reset();
		menu(activity, "Export for FourTracks");
		doneDialog();
		byte[] wav = Files.readAllBytes(activity.project.getFile("song.wav").toPath());
		// Byte 22 of a canonical WAV header is the low byte of the channel count, so this export
		// is expected to be mono.
		assertEquals(1, wav[22]);
	}

	@Test
	public void settingsHelpAndAboutOpen() {
		ChorderActivity activity = App.start().get();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		menu(activity, "Settings");
		assertEquals(ChorderPreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Building the settings activity checks only that it sets up without throwing.
		Robolectric.buildActivity(ChorderPreferencesActivity.class).setup();
		menu(activity, "Help");
		assertEquals(Config.helpUrl, shadow.getNextStartedActivity().getDataString());
		menu(activity, "About");
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchersOtherCalls() {
		ChorderActivity activity = App.start().get();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		Launchers.launchChorderActivity(activity);
		assertEquals(ChorderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Launchers.launchBrowser(activity, "http://localhost/");
		assertEquals("http://localhost/", shadow.getNextStartedActivity().getDataString());
		Launchers.launchMarketActivity(activity);
		assertEquals("market://search?q=pname:com.nw.easybandpro", shadow.getNextStartedActivity().getDataString());
		File wav = activity.project.getFile("song.wav");
		Launchers.launchFourTracksImport(activity, wav, activity.project);
		Intent fourTracks = shadow.getNextStartedActivity();
		assertEquals("com.nw.fourtracks.importwav", fourTracks.getAction());
		assertEquals(wav.getAbsolutePath(), fourTracks.getStringExtra("path"));
		assertFalse(Launchers.hasAction(activity, "x"));
		activity.setIntent(new Intent().putExtra(Config.action, "x"));
		// hasAction is false until the intent carries the Config.action extra with the asked
		// value.
		assertTrue(Launchers.hasAction(activity, "x"));
		Bitmap bitmap = Launchers.getProjectBitmap(activity, activity.project, 1);
		assertNotNull(bitmap);
		// The project bitmap is expected to be 128 px wide for argument 1.
		assertEquals(128, bitmap.getWidth());
	}
}
