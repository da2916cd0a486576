/*
 * Hosts the song editor. onCreate waits on an Initializer behind a splash until onReady, which
 * opens a demo project on a new install and the recent project otherwise. Opening loads the
 * project, picks the song file or its newer recovery copy, and loads the scene. Saving writes
 * scene state, song and metadata, then deletes the recovery copy, while onPause writes a dirty
 * song to that copy. Menu items are dispatched by title, and online songs are fetched on
 * background threads and imported as new projects.
 */
package com.nw.easyband;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.nw.android.commons.AppRater;
import com.nw.android.commons.FirstTimeInstallHelper;
import com.nw.android.commons.LogWrapper;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.SceneView;
import com.nw.android.shapes.Shape;
import com.nw.android.ui.ProjectRepository;
import com.nw.commons.ThreadUtils;
import com.nw.easyband.client.EasyBandClient;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.Song;
import com.nw.midi.utils.MidiUtils;
import com.nw.midi.utils.Utils;

import java.io.File;

import org.apache.http.cookie.Cookie;

/**
 * The main screen: the song editor over the open project, with the project's jobs in its menu.
 */
public class ChorderActivity extends AbstactBaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell which launched screen returned.
	 */
	public static final int LIBRARY_REQUEST = 1;
	public static final int NEW_PROJECT_REQUEST = 2;
	public static final int SONGS_REQUEST = 3;

	public SceneView sceneView;

	private SceneEventHandler handler;
	private SplashView splashView;
	private Initializer initializer;
	/**
	 * True between onResume and onPause; onReady reads it to activate the player only while the
	 * screen is in front.
	 */
	private boolean activityResumed;
	protected ChorderProject project;
	protected Song song;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shapes take their context from here, so it is set before any is built.
		Shape.context = this;
		super.onCreate(savedInstanceState);
		Launchers.pauseAudioPlayback(this);
		handler = new SceneEventHandler(sceneView);
		splashView = new SplashView(this);
		initializer = new Initializer(handler, this);
		// Both branches end in onReady: directly when already initialized, otherwise from the
		// initializer's background thread while the splash shows.
		if (initializer.isReady()) {
			onReady();
		} else {
			splashView.show();
			initializer.doInitInThread();
		}
		FirstTimeInstallHelper.firstTimeInstallShowDialog(this, "What's new", R.raw.news);
		new AppRater(this, "EasyBand", 3, 7).onAcivityCreated();
	}

	/**
	 * Called on the initializer's thread once the player and the repositories exist.
	 */
	public void onReady() {
		// Views and project loading are moved to the UI thread; runOnUiThread runs at once when
		// already on it, as on the direct call from onCreate.
		runOnUiThread(new Runnable() {
			public void run() {
				splashView.hide();
				if (activityResumed) {
					// The player may not have existed when onResume ran and found it null, so it
					// is activated here instead.
					SceneContext.instance().getMidiPlayer().activate();
				}
				if (Launchers.isNewInstall(ChorderActivity.this)) {
					openNewProject(Launchers.DEFAULT_PROJECT_NAME, true);
				} else {
					openRecentProject();
				}
			}
		});
	}

	protected void openRecentProject() {
		String recent = Launchers.getRecentProject(this);
		// A stored path whose folder is gone falls back to a new project with no given name.
		if (recent != null && ProjectRepository.projectExistInPath(recent)) {
			openProject(recent);
		} else {
			openNewProject(null, false);
		}
	}

	protected void openNewProject(String name, boolean demo) {
		try {
			// The new folder is created and stored first, then reopened by path through the same
			// loading route as any other project.
			openProject(NewProjectPsudoActivity.createProject(this, name, demo).getPath());
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
	}

	protected void openProject(String path) {
		LogWrapper.log("ChorderActivity.openProject: " + path);
		try {
			project = ProjectRepository.loadProject(path, ChorderProject.class);
			File songFile = project.getSongFile();
			File recoveryFile = project.getSongRecoveryFile();
			// A missing file has lastModified 0, so without a recovery file the saved song is
			// used; the recovery copy wins only when strictly newer.
			boolean recover = recoveryFile.lastModified() > songFile.lastModified();
			song = MidiUtils.loadSong(recover ? recoveryFile : songFile, SceneContext.instance().styleRepository);
			if (recover) {
				// the recovered changes are still unsaved
				song.getDirtyManager().setDirty();
			}
			sceneView.load(SongEditorScene.class, song, project, handler);
			handler.startInvalidating();
			// Reached only after a successful load; an exception skips it, so a project that fails
			// to load is not stored as the recent one.
			Launchers.storeRecentProject(this, project);
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
	}

	protected void saveProject() {
		try {
			// Scene state is written into the project before storeProject persists it, so this
			// order matters.
			getScene().writeState(project);
			MidiUtils.saveSong(song, project.getSongFile());
			// Copies summary fields from the song onto the project; storeProject below persists
			// them with the rest.
			project.setDurationMillis(song.getDurationMillis());
			project.setStyleName(song.getStyle().getName());
			project.setTempo(song.getTempo());
			ProjectRepository.storeProject(project);
			// Runs only after every write succeeded; on failure the recovery copy stays, and
			// openProject then prefers it if it is newer.
			project.getSongRecoveryFile().delete();
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
	}

	private SongEditorScene getScene() {
		return (SongEditorScene) sceneView.getScene();
	}

	public boolean isActivityResumed() {
		return activityResumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResumed = true;
		MidiPlayer midiPlayer = SceneContext.instance().getMidiPlayer();
		// Null until initialization finishes; onReady activates it in that case.
		if (midiPlayer != null) {
			midiPlayer.activate();
		}
	}

	@Override
	protected void onPause() {
		activityResumed = false;
		MidiPlayer midiPlayer = SceneContext.instance().getMidiPlayer();
		if (midiPlayer != null) {
			midiPlayer.stop();
			midiPlayer.deactivate();
		}
		// Only unsaved changes are written, as JSON, to the recovery file that openProject loads
		// when it is newer than the saved song.
		if (song != null && song.getDirtyManager().isDirty()) {
			try {
				// A failed write is only logged, and pausing continues.
				Utils.serializeJson(song, project.getSongRecoveryFile());
			} catch (Exception e) {
				LogWrapper.log("ChorderActivity.onPause: ", e);
			}
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The scene gets each key first; keys it does not handle go to the default handling.
		return sceneView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items are told apart by title in onOptionsItemSelected, so these strings and the ones
		// compared there must match exactly.
		for (String title : new String[] { "Library", "New", "Save", "Songs", "Export WAV", "Export MIDI",
				"Export for FourTracks", "Settings", "Help", "About" }) {
			menu.add(title);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		String title = menuItem.getTitle().toString();
		try {
			if (title.equals("Library")) {
				Launchers.launchProjectListActivity(this, LIBRARY_REQUEST);
			} else if (title.equals("New")) {
				if (!Launchers.handleLite(this)) {
					startActivityForResult(new Intent(this, NewProjectPsudoActivity.class), NEW_PROJECT_REQUEST);
				}
			} else if (title.equals("Save")) {
				saveProject();
			} else if (title.equals("Songs")) {
				openSongsPage();
			} else if (title.equals("Export WAV")) {
				getScene().getExportManager().doExport(project, false);
			} else if (title.equals("Export MIDI")) {
				getScene().getExportManager().doExportMidi(project);
			} else if (title.equals("Export for FourTracks")) {
				getScene().getExportManager().doExport(project, true);
			} else if (title.equals("Settings")) {
				Launchers.launchPreferencesActivity(this);
			} else if (title.equals("Help")) {
				Launchers.launchHelp(this);
			} else if (title.equals("About")) {
				Launchers.launchAboutActivity(this);
			} else {
				// Unknown titles go to the superclass. Each handled title returns true, also after
				// an error was shown.
				return super.onOptionsItemSelected(menuItem);
			}
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
		return true;
	}

	private EasyBandClient getClient() {
		SceneContext context = SceneContext.instance();
		// Created once with the stored credentials, or empty strings when none are set, and cached
		// on the shared SceneContext for later calls.
		if (context.easyBandClient == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			context.easyBandClient = new EasyBandClient(Config.server, prefs.getString("serverUser", ""),
					prefs.getString("serverPassword", ""));
		}
		return context.easyBandClient;
	}

	/**
	 * Logs in to the song server and opens its songs page in the in-app browser with the session.
	 */
	protected void openSongsPage() {
		// Login and network work run off the UI thread; only the browser launch and errors go back
		// to it.
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				try {
					final EasyBandClient client = getClient();
					client.login();
					// The first cookie after login is taken as the session and handed to the
					// browser as name=value.
					Cookie session = client.getCockies().get(0);
					final String cookie = session.getName() + "=" + session.getValue();
					runOnUiThread(new Runnable() {
						public void run() {
							Launchers.launchInternalBrowser(ChorderActivity.this, client.getUrl() + "/app/service/songs",
									cookie, SONGS_REQUEST);
						}
					});
				} catch (final Exception e) {
					showErrorOnUiThread(e);
				}
			}
		});
	}

	/**
	 * Fetches a song by its download URL or its id and opens it as a new project.
	 */
	protected void openOnlineSong(final String url, final String id) {
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				try {
					// A download URL is fetched directly; without one, the song is downloaded by
					// id.
					String json = url != null ? getClient().get(url, true) : getClient().download(id);
					Object parsed = Utils.fromJsonString(json, Object.class);
					// The parsed JSON may be a SongImport wrapper or a bare Song.
					final Song song = parsed instanceof SongImport ? ((SongImport) parsed).getSong() : (Song) parsed;
					song.resolve(SceneContext.instance().styleRepository);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								ChorderProject imported = NewProjectPsudoActivity.createProject(ChorderActivity.this,
										ProjectRepository.suggestName(song.getName()), false);
								song.setName(imported.getName());
								MidiUtils.saveSong(song, imported.getSongFile());
								openProject(imported.getPath());
								// Saving right after opening writes the imported song's duration,
								// style and tempo into the project.
								saveProject();
							} catch (Exception e) {
								Launchers.showError(ChorderActivity.this, e, false);
							}
						}
					});
				} catch (final Exception e) {
					showErrorOnUiThread(e);
				}
			}
		});
	}

	private void showErrorOnUiThread(final Exception e) {
		runOnUiThread(new Runnable() {
			public void run() {
				Launchers.showError(ChorderActivity.this, e, false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The project path extra is read from any result; a null intent leaves it null.
		String path = data == null ? null : data.getStringExtra(Config.project);
		// A songs-page result carries a download URL, or a data URI whose scheme-specific part is
		// passed on as the song id.
		if (requestCode == SONGS_REQUEST && data != null) {
			String download = data.getStringExtra(Config.songJsonUrl);
			openOnlineSong(download, data.getData() == null ? null : data.getData().getSchemeSpecificPart());
		} else if (requestCode == LIBRARY_REQUEST && "".equals(path)) {
			startActivityForResult(new Intent(this, NewProjectPsudoActivity.class), NEW_PROJECT_REQUEST);
		} else if (path != null && ProjectRepository.projectExistInPath(path)) {
			openProject(path);
		} else if (project != null && !ProjectRepository.projectExistInPath(project.getPath())) {
			// the open project was deleted or renamed in the library
			openRecentProject();
		}
	}
}
