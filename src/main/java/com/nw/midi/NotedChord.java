/*
 * Pairs a root note with a chord type and derives from them: chord membership of a MIDI note, the
 * notes at each chord position, the MIDI notes in a given octave, and display text.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

public class NotedChord {

	private Note note;
	
	private Chord chord;
	
	public NotedChord() {
		
	}
	
	public NotedChord(Note note, Chord chord) {
		this.note = note;
		this.chord = chord;
	}
	
	/**
     * @return the chord
     */
    public Chord getChord() {
        return chord;
    }

    /**
     * @return the note
     */
    public Note getNote() {
        return note;
    }

    /**
     * @param chord the chord to set
     */
    public void setChord(Chord chord) {
        this.chord = chord;
    }

    /**
     * @param note the note to set
     */
    public void setNote(Note note) {
        this.note = note;
    }
	
	public boolean isInChord(int midiNote) {
		return chord.isInChord(note, midiNote);
	}

	
	public Note[] getChordNotes() {
		// One entry per chord position, each resolved from the root note by the chord.
		Note[] notes = new Note[chord.getNumberOfPositions()];
		for (int p=0;p<notes.length;p++) {
			notes[p] = chord.getNoteForBaseNoteAndPosition(note, p);
		}
		return notes;
	}
	
	public int[] getChordNotes(int baseNoteOctave) {
		int[] midiNotes = new int[chord.getNumberOfPositions()];
		// Root pitch class plus 12 per octave. For example, a root with base 0 in octave 4 starts
		// at 48, and each chord position offset is added to that.
		int baseMidiNote = note.getBaseMidiNote() + baseNoteOctave*12;
		for (int p=0;p<midiNotes.length;p++) {
			midiNotes[p] = chord.getPositions()[p] + baseMidiNote;
		}
		return midiNotes;
	}

	public String getText() {
		// Falls back to the note name when no chord is set, and to an empty string when neither is
		// set.
		return chord != null ? chord.getText(note) : 
							note !=null ? note.getName() : "";
	}
}
