/*
 * Builds the shared playback state on the SceneContext singleton on a background thread, in the
 * order patch repository, style repository, then MIDI player. It then plays an intro, but only if
 * the activity is resumed. On success it sets ready and calls ChorderActivity.onReady from that
 * worker thread, not the UI thread. Any failure shows an error on the UI thread and leaves ready
 * false. The static tempDir, set by the constructor, anchors the dls, styles and intro paths, so
 * the static getters rely on an Initializer having been built.
 */
package com.nw.easyband;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.android.midi.parteditor.shapes.SceneContext;
import com.nw.commons.ThreadUtils;
import com.nw.fourtracks.midi.MidiPlayer;
import com.nw.midi.Line;
import com.nw.midi.PatchRepository;
import com.nw.midi.StyleRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Initializer {

	/**
	 * Static, and overwritten by each constructor; before the first one runs, new File(null, name)
	 * yields a bare relative path.
	 */
	private static File tempDir;
	private final SceneEventHandler handler;
	private final ChorderActivity chorderActivity;

	private boolean ready = false;

	public Initializer(SceneEventHandler handler,
			ChorderActivity chorderActivity) {
		this.handler = handler;
		this.chorderActivity = chorderActivity;
		tempDir = chorderActivity.getExternalFilesDir("temp");
		// If an earlier run already filled SceneContext, this instance starts ready and
		// doInitInThread need not run.
		ready = !needInitialization();
	}

	public boolean needInitialization() {
		SceneContext context = SceneContext.instance();
		return
		context.getMidiPlayer() == null
				|| context.styleRepository == null
				|| context.patchRepository == null;
	}

	public void doInitInThread() {
		LogWrapper.log("Initializer.doInitInThread: ");
		ThreadUtils.runInThread(new Runnable() {
			public void run() {
				try {
					LogWrapper.log("initializing...");
					initPatches();
					initStylesRepository();
					initMidiPlayer();
					// play the intro only while the activity is in the foreground
					if (chorderActivity.isActivityResumed()) {
						playIntro();
					}
				} catch (final Throwable e) {
					chorderActivity.runOnUiThread(new Runnable() {

						public void run() {
							Launchers.showError(chorderActivity, e, true);
						}
					});
					// cancel init
					return;
				}
				ready = true;
				chorderActivity.onReady();
			}
		});
	}

	private void initStylesRepository() throws IOException {
		LogWrapper.log("Initializer.initStylesRepository: ");
		// Set before the repository is constructed so that it is already in effect while the
		// styles are read.
		Line.storeStrings = false;
		LogWrapper.log("Initializer.initStylesRepository: reading repository");
		SceneContext.instance().styleRepository = new StyleRepository(
				new AssetInputStreamProvider(chorderActivity));
		LogWrapper
				.log("Initializer.initStylesRepository: reading repository done");
	}


	private void initPatches() throws IOException {
		LogWrapper.log("Initializer.initPatches: ");
		InputStream is = chorderActivity.getResources().getAssets()
				.open("patches.js");
		SceneContext.instance().patchRepository = new PatchRepository(is);
		is.close();
	}

	private void initMidiPlayer() throws IOException {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(chorderActivity.getBaseContext());
		final boolean useDeviceSoundBank = prefs.getBoolean(
				"useDeviceSoundBank", false);
		File dls = getDlsFile();
		// When the device sound bank is preferred, the player gets a null file. Otherwise a
		// zero-length file left from an earlier extraction is deleted so the asset is extracted
		// again, and a missing asset is only logged before the player is built anyway.
		if (useDeviceSoundBank) {
			dls = null;
		} else {
			if (dls.length() == 0) {
				dls.delete();
			}

			try {
				Utils.extractAssetFile(chorderActivity, "live.mp3", dls, false);
			} catch (FileNotFoundException f) {
				LogWrapper.e("Error loading dls", f);
			}
		}
		MidiPlayer midiPlayer = new MidiPlayer(handler, dls);
		SceneContext.instance().setMidiPlayer(midiPlayer);
	}

	private void playIntro() throws Exception {
		File introFile = getIntroFile();
		Utils.extractAssetFile(chorderActivity, "intro.mid", introFile, false);
		SceneContext.instance().getMidiPlayer()
				.play(introFile, 0, 2000, false, 1, null);

	}

	public static File getDlsFile() {
		return new File(tempDir, "live.dls");
	}

	public static File getRepositoryFile() {
		return new File(tempDir, "styles");
	}

	private static File getIntroFile() {
		return new File(tempDir, "intro.mid");
	}

	public final boolean isReady() {
		return ready;
	}

}
