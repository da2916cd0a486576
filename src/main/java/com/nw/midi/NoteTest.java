/*
 * Checks every MIDI note 0–127: the note is the pitch class m % 12 in Note.list, the octave is m /
 * 12, and the note plus its octave maps back to m. For example, 61 gives list index 1 and octave
 * 5, which rebuild 61. The second loop checks that each octave and pitch class pair agrees.
 */
package com.nw.midi;

import com.nw.midi.domain.Note;
import com.nw.midi.domain.Octave;

public class NoteTest extends BaseTestCase {

    public void testNotes() throws Exception {
        
        for (int m=0;m<=127;m++) {
        	assertEquals(Note.list.get(m%12), Note.byMidiNote(m));
        	assertEquals(m%12, Note.byMidiNote(m).getBaseMidiNote());
        	assertEquals(Note.byMidiNote(m).getBaseMidiNote(), Note.byMidiNote(m).getBaseMidiNote());
        	assertEquals(m/12, Octave.byMidiNote(m));
        	assertEquals(m, Note.byMidiNote(m).getMidiNoteByOctave(Octave.byMidiNote(m)));
        }
        
        for (int o=0;o<Octave.NUMBER_OF_OCATVES;o++) {
        	for (int n = 0;n<12;n++) {
        		assertEquals(Octave.byMidiNote(o*12+n), o);
        		assertEquals(Note.byMidiNote(o*12+n).getMidiNoteByOctave(o), Note.byMidiNote(n).getMidiNoteByOctave(o));
        	}
        }
    }

}
