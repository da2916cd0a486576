/*
 * Turns MIDI note numbers into octave numbers by integer division by twelve.
 */
package com.nw.midi.domain;

public class Octave {

    public static int DEFAULT_OCTAVE = 5;
    public static int NUMBER_OF_OCATVES = 5;
	
	public static int byMidiNote(int midiNote) {
		return midiNote / 12;
	}

}
