/*
 * Creates a new project on request and hands its path back to the calling activity. Runs in
 * onResume and finishes at once, so it never shows a screen. createProject does the work and is
 * static, so other code can call it directly, for example to build the demo project.
 */
package com.nw.easyband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nw.android.commons.LogWrapper;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.android.ui.ProjectRepository;
import com.nw.midi.Song;
import com.nw.midi.StyleRepository;
import com.nw.midi.utils.MidiUtils;

public class NewProjectPsudoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		String name = getIntent().getStringExtra("name");
		
		try {
            ChorderProject project = createProject(this, name, false);
            Intent intent = new Intent();
            intent.putExtra(Config.project, project.getPath());
		    // The result code is 0 on both success and failure, so callers must check the path
		    // extra, not the code.
		    this.setResult(0, intent);
            finish();
		}
		catch ( Exception e ) {
			LogWrapper.log("NewProjectPsudoActivity.onResume", e);
			// an empty project path tells the caller that creation failed
			Intent intent = new Intent();
            intent.putExtra(Config.project, "");
		    this.setResult(0, intent);
            finish();
		}
	}

	/**
	 * Makes and stores a project named name (a suggested name when null) holding a new song, or
	 * the demo song.
	 */
	public static ChorderProject createProject(Context context, String name, boolean demo) throws Exception {
		if ( SceneContext.instance().styleRepository == null ) {
			// The style repository on the shared SceneContext is built lazily, once per process.
			// It must exist before a song is made, because both song factories read styles from
			// it.
			SceneContext.instance().styleRepository = new StyleRepository(new AssetInputStreamProvider(context));
		}
	    ChorderProject project = Launchers.createNewProject(name);
	    StyleRepository styleRepository = SceneContext.instance().styleRepository;
	    Song song = demo ? MidiUtils.createSampleSong(styleRepository) : MidiUtils.createNewSong(styleRepository);
	    // The song is named after the project, so a suggested name chosen for a null name also
	    // ends up on the song.
	    song.setName(project.getName());
	    MidiUtils.saveSong(song, project.getSongFile() );
	    // Duration, style name and tempo are copied onto the project only after the song is saved,
	    // and before storeProject, so the stored project record carries them.
	    project.setDurationMillis(song.getDurationMillis());
	    project.setStyleName(song.getStyle().getName());
	    project.setTempo(song.getTempo());

	    ProjectRepository.storeProject(project);

		return project;
	}
}
