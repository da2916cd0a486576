/*
 * Defines the twelve pitch classes as shared constants, each with a sharp-spelled name, a semitone
 * offset 0–11 from C, a display color and an inversion value. The list holds them in ascending
 * offset order, so a note's base MIDI number is also its list index, which byMidiNote and
 * transpose rely on. Static helpers convert between MIDI numbers, octave numbers and text such as
 * "C#5".
 */
package com.nw.midi.domain;

import com.nw.midi.NotedChord;
import com.nw.midi.utils.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class Note {

    /**
     * Semitone offsets from C; they also fix each constant's position in list.
     */
    private static final byte _c = 0;
    private static final byte _cd = 1;
    private static final byte _d = 2;
    private static final byte _dd = 3;
    private static final byte _e = 4;
    private static final byte _f = 5;
    private static final byte _fd = 6;
    private static final byte _g = 7;
    private static final byte _gd = 8;
    private static final byte _a = 9;
    private static final byte _ad = 10;
    private static final byte _b = 11;

    public static final Note c = new Note("C", _c, ColorHelper.rgb(150, 150, 50), 0);
    public static final Note cd = new Note("C#", _cd, ColorHelper.rgb(100, 150, 50), 0);
    public static final Note d = new Note("D", _d, ColorHelper.rgb(50, 150, 50), 0);
    public static final Note dd = new Note("D#", _dd, ColorHelper.rgb(50, 150, 100), -1);
    public static final Note e = new Note("E", _e, ColorHelper.rgb(50, 150, 150), -1);
    public static final Note f = new Note("F", _f, ColorHelper.rgb(50, 100, 150), -1);
    public static final Note fd = new Note("F#", _fd, ColorHelper.rgb(50, 50, 150), -2);
    public static final Note g = new Note("G", _g, ColorHelper.rgb(100, 50, 150), -2);
    public static final Note gd = new Note("G#", _gd, ColorHelper.rgb(150, 50, 150), -2);
    public static final Note a = new Note("A", _a, ColorHelper.rgb(150, 50, 100), -3);
    public static final Note ad = new Note("A#", _ad, ColorHelper.rgb(150, 50, 50), -3);
    public static final Note b = new Note("B", _b, ColorHelper.rgb(150, 100, 50), -3);

    /**
     * Filled in the static block below in offset order, so index i holds the note whose base MIDI
     * number is i.
     */
    public static final List<Note> list = new ArrayList<>();

    static {
        list.add(c);
        list.add(cd);
        list.add(d);
        list.add(dd);
        list.add(e);
        list.add(f);
        list.add(fd);
        list.add(g);
        list.add(gd);
        list.add(a);
        list.add(ad);
        list.add(b);
    }

    private String name;
    private byte baseMidiNote;
    private int color = 0;
    /**
     * Set from the constructor's last argument; the shared constants use 0 for C to D, -1 for D#
     * to F, -2 for F# to G# and -3 for A to B.
     */
    private int inversion;

    public Note(String name, byte midiNote, int color, int guitarPermutaion) {
        this.name = name;
        this.baseMidiNote = midiNote;
        this.color = color;
        inversion = guitarPermutaion;
    }

    public String getName() {
        return name;
    }

    /**
     * The constants are shared, so renaming one changes it for every caller, byName lookups
     * included.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Places the note in Octave.DEFAULT_OCTAVE (5): C gives 12*5+0 = 60, A gives 69.
     */
    public byte getDefaultMidiNote() {
        return (byte) (12 * Octave.DEFAULT_OCTAVE + baseMidiNote);
    }

    public int getBaseMidiNote() {
        return baseMidiNote;
    }

    /**
     * Computes 12*octave + offset and narrows it to a byte, so results above 127 wrap negative: B
     * fits up to octave 9 (119), and octave 10 only up to G (127). Example: A in octave 4 gives
     * 57.
     */
    public int getMidiNoteByOctave(int octave) {
        return (byte) (12 * octave + baseMidiNote);
    }

    /**
     * Takes the pitch class of any MIDI number, so 61 and 73 both give C#. A negative number
     * leaves a negative remainder, and list.get then throws.
     */
    public static Note byMidiNote(int midiNote) {
        return list.get(toBaseMidiNote(midiNote));
    }

    /**
     * Moves a MIDI number's pitch class into another octave: 62 (D) with octave 3 gives 38.
     */
    public static int getMidiNote(int midiNote, int octave) {
        return byMidiNote(midiNote).getMidiNoteByOctave(octave);
    }

    public static int toBaseMidiNote(int midiNote) {
        return midiNote % 12;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return name;
    }

    public NotedChord getNotedChord(Chord chord) {
        return new NotedChord(this, chord);
    }

    /**
     * Matches the exact sharp spelling such as "C#"; any other text, flats included, returns null.
     */
    public static Note byName(String name) {
        for (Note note : list) {
            if (note.getName().equals(name))
                return note;
        }
        return null;
    }

    /**
     * Joins name and octave with no separator: 61 gives "C#5".
     */
    public static String getMidiNoteString(int midiNote) {
        return byMidiNote(midiNote).getName() + Octave.byMidiNote(midiNote);
    }

    /**
     * Expects name and octave separated by one space, as in "C# 5", which gives 12*5+1 = 61.
     * Without a space split[1] throws, and an unknown name makes byName return null, so the
     * following call throws.
     */
    public static int getMidiNoteByString(String midiNoteString) {
        String[] split = midiNoteString.split(" ");
        String note = split[0];
        String octage = split[1];
        return byName(note).getMidiNoteByOctave(Integer.parseInt(octage));
    }

    public final int getInversion() {
        return inversion;
    }

    public final void setInversion(int guitarPermutaion) {
        this.inversion = guitarPermutaion;
    }

    /**
     * Wraps the offset into 0–11. C (0) by -1 gives -1, which becomes 11, so B; E (4) by +10 gives
     * 14 % 12 = 2, so D. Java's remainder keeps the sign and lies in -11..-1 when negative, so one
     * addition of 12 covers any inc.
     */
    public Note transpose(int inc) {
        int noteIndex = (baseMidiNote + inc) % 12;
        if (noteIndex < 0)
            noteIndex += list.size();

        return Note.list.get(noteIndex);
    }

}
