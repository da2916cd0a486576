/*
 * Checks, for each chord with root C, that each position's MIDI note equals the stored position
 * value.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

public class ChordNotesTest extends BaseTestCase {

	public void testChords() throws Exception{
		for (Chord chord : Chord.allChords) {
			System.out.println(chord.getName());
			for (int p = 0; p < chord.getNumberOfPositions(); p++) {
				assertEquals(chord.getPositions()[p], chord.getMidiNoteByChordPosition(Note.c, p));
			}
		}

	}
}
