package com.nw.midi.events;

import com.nw.midi.domain.TrackDefinition;

public class TrackProgression {

	/**
	 * One slot per MIDI pitch, holding the most recent note-off written for it; a note outside 0
	 * to 127 throws on access.
	 */
	private final MidiNoteOff[] lastNoteOffByMidiNoteArray = new MidiNoteOff[128];
	private final TrackDefinition trackDefinition;

	public TrackProgression(TrackDefinition trackDefinition) {
		this.trackDefinition = trackDefinition;
	}

	public void setLastNoteOff(MidiNoteOff noteOff) {
		lastNoteOffByMidiNoteArray[noteOff.getNote()] = noteOff;
	}

	public TrackDefinition getPatternDefinition() {
		return trackDefinition;
	}

	/**
	 * 
	 * @param midiNote
	 * @param tick
	 * @return previous note off if it is not null and its timecode is not lower than tick, else null
	 */
	public MidiNoteOff getPlayableNote(int midiNote, int tick) {
		MidiNoteOff noteOff = lastNoteOffByMidiNoteArray[midiNote];
		if (noteOff != null && noteOff.getTimecode() < tick) {
			noteOff = null;
		}
		return noteOff;
	}

}
