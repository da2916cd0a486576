/*
 * Runs Chord position and inversion lookups on a B, G, E voicing in octave 6. It makes no
 * assertions, so it passes whenever none of the calls throws.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

public class InversionTest extends BaseTestCase {

    public void testVelocities() throws Exception {
        
        int[] midiNotes = new int[]{Note.b.getMidiNoteByOctave(6),
                Note.g.getMidiNoteByOctave(6),
                Note.e.getMidiNoteByOctave(6)};
        // Maps the three MIDI notes to maj7 chord positions measured from C; the later lookups
        // turn these positions back into notes.
        int[] positions = Chord.maj7.getPositions(Note.c, midiNotes);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(positions);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(positions);
        midiNotes = Chord.min.getMidiNotesByChordPositions(positions);
        
        Note[] notes = Chord.maj7.getNotesByChordPositions(positions);
        
        
        // Applies each shift from 0 down to -3 to the same positions and converts each result to
        // MIDI notes.
        int[] inverted = Chord.maj7.invertPositions(positions, 0);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(inverted);

        inverted = Chord.maj7.invertPositions(positions, -1);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(inverted);
        
        inverted = Chord.maj7.invertPositions(positions, -2);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(inverted);
        
        inverted = Chord.maj7.invertPositions(positions, -3);
        midiNotes = Chord.maj7.getMidiNotesByChordPositions(inverted);
        
        System.out.println("InversionTest.testVelocities()");
    }
    
}
