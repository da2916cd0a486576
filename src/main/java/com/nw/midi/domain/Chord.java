/*
 * Defines a fixed catalogue of chord shapes, each with a name, a display postfix and four semitone
 * offsets from a base note, and converts chord position indices to offsets, notes and back. A
 * position index walks the offsets and wraps into the next octave after the last one, so for every
 * shape here index 4 is the first offset plus 12. getMidiNoteByChordPosition(int) is the core
 * mapping that the note, array and reverse-lookup methods build on. The static block gathers the
 * shapes into grouped lists and into allChords, which byName searches.
 */
package com.nw.midi.domain;

import com.nw.commons.Utils;
import com.nw.midi.NotedChord;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class Chord {
	
	/**
	 * Each array holds four semitone steps above the base note; in three-note shapes like this one
	 * the last entry is 12, the root an octave up, which isThreeNoteChord and invertPositions rely
	 * on.
	 */
	public static Chord maj = new Chord("maj", new int[]{0, 4, 7,  12}, new int[]{0,  0,  0}, ""); 
	public static Chord min = new Chord("m", new int[]{0, 3, 7,  12}, new int[]{0, -1,  0}, "m"); 
	public static Chord _7 = new Chord("7", new int[]{0, 4, 7,  10}, new int[]{-2, 0,  0}, "7"); 
	public static Chord min7 = new Chord("m7", new int[]{0, 3, 7,  10}, new int[]{-2, -1, 0}, "m7"); 
	public static Chord _6 = new Chord("6", new int[]{0, 4, 7,  9},  new int[]{0,  0,  2}, "6"); 
	public static Chord min6 = new Chord("m6", new int[]{0, 3, 7,  9},  new int[]{-3, -1, 0}, "m6"); 
	public static Chord maj7 = new Chord("maj7", new int[]{0, 4, 7,  11}, new int[]{-1, 0,  0}, "maj7"); 
	public static Chord dim = new Chord("dim", new int[]{0, 3, 6,  12}, new int[]{0, -1, -1}, "dim"); 
	public static Chord aug = new Chord("aug", new int[]{0, 4, 8,  12}, new int[]{0,  0,  1}, "aug");	
	public static Chord sus2 = new Chord("sus2", new int[]{0, 2, 7,  12}, new int[]{0, -2, 0}, "sus2");	
	public static Chord sus4 = new Chord("sus4", new int[]{0, 5, 7,  12}, new int[]{0,  1, 0}, "sus4");	
	public static Chord _9 = new Chord("9", new int[]{0, 4, 10, 14}, new int[]{0,  1, 0}, "9"); 
	public static Chord _5 = new Chord("5", new int[]{0, 7, 7,  12}, null, "5");
	public static Chord Maj9 = new Chord("maj9", new int[]{0, 4, 11, 14}, null, "maj9");
	public static Chord Min9 = new Chord("min9", new int[]{0, 3, 10, 14}, null, "min9");
	/**
	 * From here on some shapes start above 0, so the base note is not one of their positions and
	 * position 0 is the first listed offset, e.g. 4 semitones up for maj11.
	 */
	public static Chord Maj11 = new Chord("maj11", new int[]{4, 5, 11, 14}, null, "maj11");
	public static Chord Min11 = new Chord("min11", new int[]{3, 5, 10, 14}, null, "min11");
	public static Chord _11 = new Chord("11", new int[]{4, 5, 10, 14}, null, "11");
	public static Chord Maj13 = new Chord("maj13", new int[]{4, 9, 11, 14}, null, "maj13");
	public static Chord Min13 = new Chord("min13", new int[]{3, 9, 10, 14}, null, "min13");
	public static Chord _13 = new Chord("13", new int[]{4, 9, 10, 14}, null, "13");
	public static Chord Dim7 = new Chord("dim7", new int[]{0, 3, 6, 9}, null, "dim7");
	public static Chord Aug7 = new Chord("aug7", new int[]{0, 4, 8, 10}, null, "aug7");
	public static Chord Add4 = new Chord("+4", new int[]{0, 4, 7, 17}, null, "+4");
	public static Chord MinAdd4 = new Chord("min+4", new int[]{0, 3, 7, 17}, null, "min+4", true);
	public static Chord _7Add4 = new Chord("7+4", new int[]{0, 4, 10, 17}, null, "7+4");
	public static Chord Add9 = new Chord("+9", new int[]{0, 4, 7, 14}, null, "+9");
	public static Chord MinAdd9 = new Chord("min+9", new int[]{0, 3, 7, 14}, null, "Min+9", true);
	public static Chord _7Sus2 = new Chord("7sus2", new int[]{0, 2, 7, 10}, null, "7sus2");
	public static Chord Maj7Sus4 = new Chord("maj7Sus4", new int[]{0, 5, 7, 11}, null, "maj7sus4", true);
	public static Chord _7Sus4 = new Chord("7sus4", new int[]{0, 5, 7, 10}, null, "7sus4");
	public static Chord _9Sus4 = new Chord("9sus4", new int[]{0, 7, 10, 14}, null, "9sus4");
	public static Chord _7_6 = new Chord("7/6", new int[]{0, 4, 9, 10}, null, "7/6");
	public static Chord _6_9 = new Chord("6/9", new int[]{0, 4, 9, 14}, null, "6/9");
	public static Chord Min6_9 = new Chord("min6/9", new int[]{0, 3, 9, 14}, null, "min6/9", true);
	public static Chord _9_6 = new Chord("9/6", new int[]{0, 9, 10, 14}, null, "9/6");
	public static Chord MinMaj7 = new Chord("minMaj7", new int[]{0, 3, 7, 11}, null, "minMaj7", true);
	public static Chord MinMaj9 = new Chord("minMaj9", new int[]{0, 3, 11, 14}, null, "minMaj9", true);
	public static Chord MinMaj11 = new Chord("minMaj11", new int[]{3, 11, 14, 17}, null, "minMaj11", true);
	public static Chord Sus2Sus4 = new Chord("sus2sus4", new int[]{0, 2, 5, 7}, null, "sus2sus4", true);
	public static Chord AugAdd4 = new Chord("aug+4", new int[]{0, 2, 4, 8}, null, "aug+4");
	public static Chord DimAdd4 = new Chord("dim+4", new int[]{0, 3, 5, 6}, null, "dim+4");
	public static Chord Maj_b5 = new Chord("maj(b5)", new int[]{0, 4, 6, 12}, null, "maj(b5)", true);
	public static Chord Min_b5 = new Chord("min(b5)", new int[]{0, 3, 6, 12}, null, "min(b5)", true);
	public static Chord Min_s5 = new Chord("min(#5)", new int[]{0, 3, 8, 12}, null, "min(#5)", true);
	public static Chord Maj7_b5 = new Chord("maj7(b5)", new int[]{0, 4, 6, 11}, null, "maj7(b5)", true);
	public static Chord Min7_b5 = new Chord("min7(b5)", new int[]{0, 3, 6, 10}, null, "min7(b5)", true);
	public static Chord _7_b5 = new Chord("7(b5)", new int[]{0, 4, 6, 10}, null, "7(b5)");
	public static Chord Maj7_s5 = new Chord("maj7(#5)", new int[]{0, 4, 8, 11}, null, "maj7(#5)", true);
	public static Chord Min7_s5 = new Chord("min7(#5)", new int[]{0, 3, 8, 11}, null, "min7(#5)", true);
	public static Chord _7_s5 = new Chord("7(#5)", new int[]{0, 4, 8, 10}, null, "7(#5)");
	public static Chord Maj7_b9 = new Chord("maj7(b9)", new int[]{0, 4, 11, 13}, null, "maj7(b9)", true);
	public static Chord Min7_b9 = new Chord("min7(b9)", new int[]{0, 3, 10, 13}, null, "min7(b9)", true);
	public static Chord _7_b9 = new Chord("7(b9)", new int[]{0, 4, 10, 13}, null, "7(b9)");
	public static Chord Maj7_s9 = new Chord("maj7(#9)", new int[]{0, 4, 11, 15}, null, "maj7(#9)", true);
	public static Chord Min7_s9 = new Chord("min7(#9)", new int[]{0, 3, 10, 15}, null, "min7(#9)", true);
	public static Chord _7_s9 = new Chord("7(#9)", new int[]{0, 4, 10, 15}, null, "7(#9)");
	public static Chord Maj7_s11 = new Chord("maj7(#11)", new int[]{4, 6, 7, 11}, null, "maj7(#11)", true);
	public static Chord Min7_s11 = new Chord("min7(#11)", new int[]{3, 6, 7, 10}, null, "min7(#11)", true);
	public static Chord _7_s11 = new Chord("7(#11)", new int[]{4, 6, 7, 10}, null, "7(#11)");
	
	/**
	 * Grouping lists filled by the static block; list holds the basic shapes and is the default
	 * set ChordSuggestor offers.
	 */
	public static final List<Chord> list = new ArrayList<>();
	public static final List<Chord> list2 = new ArrayList<>();
	public static final List<Chord> list3 = new ArrayList<>();
	public static final List<Chord> list4 = new ArrayList<>();
	public static final List<Chord> list5 = new ArrayList<>();
	public static final List<Chord> list6 = new ArrayList<>();
	public static final List<Chord> list7 = new ArrayList<>();
	public static final List<Chord> dups = new ArrayList<>();
	
	/**
	 * Every defined shape once; a new constant must be added here as well to be found by byName.
	 */
	public static final List<Chord> allChords = new ArrayList<>();
	
	static {
		// Static initialisers run in text order, so this block must stay below the chord constants
		// and list fields or it would add nulls.
		Utils.add(list, new Chord[]{maj, min, _7, min7, _6, min6, maj7, dim, aug, sus2, sus4});
		Utils.add(list2, new Chord[]{_9, Maj9, Min9, _9Sus4, _9_6, _11, Maj11, Min11, _13, Maj13, Min13});
		Utils.add(list3, new Chord[]{_7_b5, _7_s5, _7_b9, _7_s9, _7_s11, _7_6, _7Add4, _7Sus2, _7Sus4});
		Utils.add(list4, new Chord[]{Maj7_b5, Maj7_s5, Maj7_b9, Maj7_s9, Maj7_s11});
		Utils.add(list5, new Chord[]{Min_b5, Min_s5, MinAdd4, MinAdd9, Min6_9});
		Utils.add(list6, new Chord[]{Min7_b5, Min7_s5, Min7_b9, Min7_s9, Min7_s11});
		Utils.add(list7, new Chord[]{Add4, Add9, Maj_b5, Maj7Sus4, Dim7, DimAdd4, Aug7, AugAdd4, _6_9});
		Utils.add(dups, new Chord[]{_5, MinMaj11, MinMaj9, MinMaj7, Sus2Sus4});
		allChords.add(maj);
		allChords.add(min);
		allChords.add(_7);
		allChords.add(min7);
		allChords.add(_6);
		allChords.add(min6);
		allChords.add(maj7);
		allChords.add(dim);
		allChords.add(aug);
		allChords.add(sus2);
		allChords.add(sus4);
		allChords.add(_5);
		allChords.add(Maj9);
		allChords.add(Min9);
		allChords.add(_9);
		allChords.add(Maj11);
		allChords.add(Min11);
		allChords.add(_11);
		allChords.add(Maj13);
		allChords.add(Min13);
		allChords.add(_13);
		allChords.add(Dim7);
		allChords.add(Aug7);
		allChords.add(Add4);
		allChords.add(MinAdd4);
		allChords.add(_7Add4);
		allChords.add(Add9);
		allChords.add(MinAdd9);
		allChords.add(_7Sus2);
		allChords.add(Maj7Sus4);
		allChords.add(_7Sus4);
		allChords.add(_9Sus4);
		allChords.add(_7_6);
		allChords.add(_6_9);
		allChords.add(Min6_9);
		allChords.add(_9_6);
		allChords.add(MinMaj7);
		allChords.add(MinMaj9);
		allChords.add(MinMaj11);
		allChords.add(Sus2Sus4);
		allChords.add(AugAdd4);
		allChords.add(DimAdd4);
		allChords.add(Maj_b5);
		allChords.add(Min_b5);
		allChords.add(Min_s5);
		allChords.add(Maj7_b5);
		allChords.add(Min7_b5);
		allChords.add(_7_b5);
		allChords.add(Maj7_s5);
		allChords.add(Min7_s5);
		allChords.add(_7_s5);
		allChords.add(Maj7_b9);
		allChords.add(Min7_b9);
		allChords.add(_7_b9);
		allChords.add(Maj7_s9);
		allChords.add(Min7_s9);
		allChords.add(_7_s9);
		allChords.add(Maj7_s11);
		allChords.add(Min7_s11);
		allChords.add(_7_s11);
	}
	
	private final String name;
	/**
	 * Kept as passed to the constructor, so changing the caller's array afterwards changes this
	 * chord.
	 */
	private final int[] positions;
	private final String postfix;
	private final boolean longName;
	
	public Chord(String name, int[] positionsFromBase, int[] deltaToMajor, String postfix) {
		this(name, positionsFromBase, deltaToMajor, postfix, false);
	}
	public Chord(String name, int[] positionsFromBase, int[] deltaToMajor, String postfix, boolean longName) {
		super();
		this.name = name;
		this.positions = positionsFromBase;
		this.postfix = postfix;
		this.longName = longName;
	}
	
	/**
	 * j picks the slot and t the octave, with negatives rounded down. For maj, 5 gives slot 1,
	 * octave 1, so 4+12=16; -1 gives j=(4-1)%4=3 and t=(-1-4+1)/4=-1, so 12-12=0; -4 gives j=0 and
	 * t=-7/4=-1, so -12.
	 */
	public int getMidiNoteByChordPosition(int position) {
		int j;
		int t;
		
		if (position < 0) {
			j = (positions.length - Math.abs(position%positions.length)) % positions.length;
			// Subtracting length-1 before dividing turns Java's truncation toward zero into
			// flooring, so -1 to -4 all land in octave -1 and -5 in octave -2.
			t = (position - positions.length + 1) / positions.length;
		} else {
			j = Math.abs(position%positions.length);
			t = position / positions.length;
		}
		return positions[j] + t*12;
	}
	
	public Note getNoteByChordPosition(int position) {
		int midiNote = getMidiNoteByChordPosition(position);
		
		// Adding 60 keeps offsets of -60 or more from giving a negative remainder; the modulo then
		// folds the offset into an index of Note.list.
		return Note.list.get((midiNote + 60) % Note.list.size());
	}
	
	/**
	 * Matches the offset of midiNote above the note's base MIDI number against positions 100 down
	 * to 1, so the highest match wins and 0 or negatives are never returned. For maj, offset 12
	 * matches both 3 and 4, and 4 is returned; no match yields Integer.MIN_VALUE.
	 */
	public int getPositionOctavedIndex(int midiNote, Note note) {
		for (int i=100; i>0; i--) {
			int midiNoteyPosition = getMidiNoteByChordPosition(i);
			if (midiNoteyPosition == midiNote - note.getBaseMidiNote()) {
				return i;
			}
		}
		return Integer.MIN_VALUE;
	}
	
	/**
	 * maj has an empty postfix, so its text is the note name alone.
	 */
	public String getText(Note note) {
		return note == null ? "" : note.getName() + postfix;
	}
	
	public String getPostfix() {
		return postfix;
	}
	
	public int getNumberOfPositions() {
		return positions.length;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * No octave wrapping here, so positionIndex must lie within 0 to length-1.
	 */
	public Note getNoteForBaseNoteAndPosition(Note baseNote, int positionIndex) {
		return Note.byMidiNote(baseNote.getBaseMidiNote() + positions[positionIndex]);
	}
	
	public boolean isInChord(Note baseNote, int midiNote) {
		for (int o=0; o<11; o++) {
			for (int p=0; p<getNumberOfPositions(); p++) {
				if (midiNote == getNoteForBaseNoteAndPosition(baseNote, p).getMidiNoteByOctave(o)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same search as isInChord but returns the slot; octaves 0 to 10 are the outer loop, so the
	 * lowest octave's match decides, and a note outside the chord throws IllegalStateException, so
	 * check isInChord first.
	 */
	public int getPosition(Note baseNote, int midiNote) {
		for (int o=0; o<11; o++) {
			for (int p=0; p<getNumberOfPositions(); p++) {
				if (midiNote == getNoteForBaseNoteAndPosition(baseNote, p).getMidiNoteByOctave(o)) {
					return p;
				}
			}
		}
		throw new IllegalStateException();
	}
	
	public List<Note> getNotesByPositions(Note baseNote) {
		List<Note> notes = new ArrayList<>();
		
		for (int p=0; p<positions.length; p++) {
			notes.add(getNoteForBaseNoteAndPosition(baseNote, p));
		}
		return notes;
	}
	
	public NotedChord getNotedChord(Note baseNote) {
		return new NotedChord(baseNote, this);
	}
	
	/**
	 * Unlike the one-argument version this does no negative handling, so the index must be
	 * non-negative. For maj, index 6 gives octave 1 and slot 2: base+12+7.
	 */
	public int getMidiNoteByChordPosition(Note base, int chordPositionIndex) {
		int t = chordPositionIndex / positions.length;
		int p = chordPositionIndex % positions.length;
		return base.getBaseMidiNote() + t * 12 + positions[p];
	}
	
	/**
	 * Matches on name, not postfix, so maj is found as "maj" though its postfix is empty; unknown
	 * names give null.
	 */
	public static Chord byName(String name) {
		for (Chord chord : allChords) {
			if (chord.getName().equals(name)) {
				return chord;
			}
		}
		return null;
	}
	
	/**
	 * True when the fourth slot is the root an octave up, as for maj or dim; needs at least four
	 * offsets.
	 */
	public boolean isThreeNoteChord() {
		return positions[3] == 12;
	}
	
	public boolean isPositionRoot(int chordPositionIndex) {
		return chordPositionIndex % positions.length == 0;
	}
	
	/**
	 * Compares with 3, the last slot of every four-offset shape here; Java's remainder keeps the
	 * sign, so -1 gives false here although the one-argument getMidiNoteByChordPosition maps it to
	 * slot 3.
	 */
	public boolean isPositionLast(int chordPositionIndex) {
		return chordPositionIndex % positions.length == 3;
	}
	
	/**
	 * An unmatched note leaves Integer.MIN_VALUE in its entry.
	 */
	public int[] getPositions(Note note, int[] midiNotes) {
		int[] res = new int[midiNotes.length];
		for (int i=0; i<midiNotes.length; i++) {
			res[i] = getPositionOctavedIndex(midiNotes[i], note);
		}
		return res;
	}
	
	/**
	 * Results are offsets from the base note, not absolute MIDI numbers.
	 */
	public int[] getMidiNotesByChordPositions(int[] chordPositions) {
		int[] res = new int[chordPositions.length];
		for (int i=0; i<chordPositions.length; i++) {
			res[i] = getMidiNoteByChordPosition(chordPositions[i]);
		}
		return res;
	}
	
	public Note[] getNotesByChordPositions(int[] chordPositions) {
		Note[] res = new Note[chordPositions.length];
		for (int i=0; i<chordPositions.length; i++) {
			res[i] = Note.byMidiNote(getMidiNoteByChordPosition(chordPositions[i]));
		}
		return res;
	}
	
	/**
	 * Shifts each position by inversion; for three-note chords, whenever a shifted value would
	 * land on slot 3, ex drops by one and that drop carries to every later entry. For maj, {0,2,4}
	 * with inversion 1: 1; then 3 hits slot 3, ex becomes -1, giving 2; then 4+1-1=4, result
	 * {1,2,4}.
	 */
	public int[] invertPositions(int[] chordPositions, int inversion) {
		int[] res = new int[chordPositions.length];
		boolean threeNoteChord = isThreeNoteChord();
		int ex = 0;
		for (int i=0; i<chordPositions.length; i++) {
			int pos = chordPositions[i];
			// three-note chords skip the doubled octave position
			if (threeNoteChord && (pos + inversion + ex) % 4 == 3) {
				ex--;
			}
			res[i] = pos + inversion + ex;
		}
		return res;
	}
}
