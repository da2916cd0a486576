package com.nw.easyband;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nw.android.commons.LogWrapper;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.midi.parteditor.shapes.SongEditorScene;
import com.nw.android.shapes.SceneView;
import com.nw.android.shapes.Shape;
import com.nw.android.ui.ProjectRepository;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.Song;
import com.nw.midi.utils.MidiUtils;

/**
 * The main screen: the song editor over the open project.
 */
public class ChorderActivity extends AbstactBaseActivity {

	public SceneView sceneView;

	private SceneEventHandler handler;
	private SplashView splashView;
	private Initializer initializer;
	private boolean activityResumed;
	protected ChorderProject project;
	protected Song song;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shapes take their context from here, so it is set before any is built.
		Shape.context = this;
		super.onCreate(savedInstanceState);
		handler = new SceneEventHandler(sceneView);
		splashView = new SplashView(this);
		initializer = new Initializer(handler, this);
		if (initializer.isReady()) {
			onReady();
		} else {
			splashView.show();
			initializer.doInitInThread();
		}
	}

	/**
	 * Called on the initializer's thread once the player and the repositories exist.
	 */
	public void onReady() {
		runOnUiThread(new Runnable() {
			public void run() {
				splashView.hide();
				if (activityResumed) {
					SceneContext.instance().getMidiPlayer().activate();
				}
				String recent = Launchers.getRecentProject(ChorderActivity.this);
				if (recent != null && ProjectRepository.projectExistInPath(recent)) {
					openProject(recent);
				} else {
					openNewProject();
				}
			}
		});
	}

	protected void openNewProject() {
		try {
			openProject(NewProjectPsudoActivity.createProject(this, null).getPath());
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
	}

	protected void openProject(String path) {
		LogWrapper.log("ChorderActivity.openProject: " + path);
		try {
			project = ProjectRepository.loadProject(path, ChorderProject.class);
			song = MidiUtils.loadSong(project.getSongFile(), SceneContext.instance().styleRepository);
			sceneView.load(SongEditorScene.class, song, project, handler);
			handler.startInvalidating();
			Launchers.storeRecentProject(this, project);
		} catch (Exception e) {
			Launchers.showError(this, e, false);
		}
	}

	public boolean isActivityResumed() {
		return activityResumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResumed = true;
		MidiPlayer midiPlayer = SceneContext.instance().getMidiPlayer();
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
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return sceneView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
