/*
 * Carries the running state while a song is written: the song, one TrackProgression for each entry
 * of TrackDefinition.list, the absolute position reached, a separate position within the current
 * variation, and the restartAllNotes flag read by MidiTrack.
 */
package com.nw.midi.events;

import com.nw.midi.Song;
import com.nw.midi.domain.TrackDefinition;

import java.util.HashMap;
import java.util.Map;

public class SongWriteContext {

	private Map<TrackDefinition, TrackProgression> trackProgression = new HashMap<TrackDefinition, TrackProgression>(4);
	private final Song song;
	private int progression;
	private int effectiveVarationProgression;
	private boolean restartAllNotes;

	public SongWriteContext(Song song) {
		this.song = song;
		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			trackProgression.put(trackDefinition, new TrackProgression(trackDefinition));
		}
	}

	public Song getSong() {
		return song;
	}

	public TrackProgression getTrackProgression(TrackDefinition trackDefinition) {
		return trackProgression.get(trackDefinition);
	}

	public int getProgression() {
		return progression;
	}

	public void setProgression(int progression) {
		this.progression = progression;
	}

	/**
	 * Advances both positions together; only the variation position can be reset, so the two
	 * differ once resetEffectiveVarationProgression has been called.
	 */
	public void increamentProgressopn(int duration) {
		this.progression += duration;
		this.effectiveVarationProgression += duration;
	}

	public boolean isRestartAllNotes() {
		return restartAllNotes;
	}

	public void setRestartAllNotes(boolean restartAllNotes) {
		this.restartAllNotes = restartAllNotes;
	}

	public int getEffectiveVarationProgression() {
		return effectiveVarationProgression;
	}

	public void resetEffectiveVarationProgression() {
		effectiveVarationProgression = 0;
	}

}
