/*
 * Checks each chord against each root note. Each position's note must be in getNotesByPositions.
 * For every MIDI pitch, isInChord must agree with whether that pitch's note is in the list.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Octave;

import java.util.List;

public class ChordTest extends BaseTestCase {

	public void testChords() throws Exception{
		for (Chord chord : Chord.allChords) {
			System.out.println(chord.getName());
			for (Note i : Note.list) {
				List<Note> notesByPositions = chord.getNotesByPositions(i);
				System.out.println(" "+chord.getText(i));
				for (int p = 0; p < chord.getNumberOfPositions(); p++) {
					System.out.println("  "+chord.getNoteForBaseNoteAndPosition(i, p));
					assertTrue(notesByPositions.contains(chord.getNoteForBaseNoteAndPosition(i, p)));
				}
				// Covers the full MIDI range 0 to 127, so each note is checked in every octave.
				for (int m = 0; m <= 127; m++) {
					Note note=Note.byMidiNote(m);
					System.out.println("   "+m+"\t"+Octave.byMidiNote(m)+"\t"+note+"\t"+chord.isInChord(i, m));
					if (chord.isInChord(i, m))
						assertContains(notesByPositions, note);
					else
						assertNotContains(notesByPositions, note);
				}
			}
		}

	}
}
