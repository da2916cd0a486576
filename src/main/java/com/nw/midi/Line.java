/*
 * Parses a style line string into per-step note data. Each character is one time step: a letter
 * from 'a' to 'z' starts a note with that velocity, '.' ends the sounding note, and any other
 * character extends the current note or the silence. parse fills three arrays the same length as
 * the string. Velocities holds the velocity active at each step. Durations holds the note length
 * at the note's start step only. DurationsProgressive holds the steps left at each step of a note.
 * The chord position index also derives a base position and a note name.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

import flexjson.JSON;

/**
 * A style line.
 *
 */
public class Line{
    
    public static boolean storeStrings = true;
    
    public static char zero_velocity_char = '0';
	public static char first_velocity_char = 'a';
	public static  char last_velocity_char = 'z';
	/**
	 * Integer division: 127 / ('z' - 'a') = 127 / 25 = 5.
	 */
	public static int velocity_division = 127/ (last_velocity_char-first_velocity_char);
  
	private short durations[];
	private short durationsProgressive[];
	private byte velocities[];
	private String lineString;
	private String noteString;
	private int originalyScannedMidiNote;
	private boolean slashThisLine;
	/**
	 * Integer.MIN_VALUE marks an unset position; setChordPositionIndex derives nothing from it.
	 */
	private int chordPositionIndex = Integer.MIN_VALUE, baseChordPositionIndex = Integer.MIN_VALUE;
	private int bars;

	private int durationInQuarterNote;
	
    public Line(){
    	
    }
    
	public Line(int chordPosition, String lineString) {
		this.chordPositionIndex = chordPosition;
		
		this.lineString = lineString;
		
		// The constructor stores the string regardless of storeStrings.
		parse(lineString);
	}
	
	/**
	 * Trace for "q--.": 'q' sets velocity 80 and opens a note at step 0. The two dashes keep 80.
	 * The '.' closes the note, which sets durations[0]=3 and progressive steps to 3,2,1, and
	 * stores velocity 0 at step 3. Two adjacent letters such as "qq" give the first note a
	 * duration of 1. '0' is not a velocity character here, so inside a line it acts as a sustain
	 * step.
	 */
	private void parse(String lineString) {
		int length = lineString.length();
		durations = new short[length];
		durationsProgressive = new short[length];
		velocities = new byte[length];
		byte mem = 0;
		int lastNoteStartPosition = -1;
		for (int i = 0; i < lineString.length(); i++) {
			char sign = lineString.charAt(i);
			if (Line.isVelocityChar(sign)) {
				mem = Line.velocityFromChar(sign);
				if (lastNoteStartPosition > -1) {
					closeNote(lastNoteStartPosition, (short)(i - lastNoteStartPosition));
				}
				lastNoteStartPosition = i;
			} else if (sign == '.') {
				mem = 0;
				if (lastNoteStartPosition > -1) {
					closeNote(lastNoteStartPosition, (short)(i - lastNoteStartPosition));
				}
				lastNoteStartPosition = -1;
			}
			velocities[i] = mem;
		}
		// The last open note runs to the end of the line.
		if (lastNoteStartPosition > -1) {
			closeNote(lastNoteStartPosition, (short)(length - lastNoteStartPosition));
		}
	}

	private void closeNote(int startPosition, short duration) {
		durations[startPosition] = duration;
		// Fills each step of the note with its remaining length, counting down to 1 at the last
		// step.
		for (short i = 0;i<duration;i++) {
			durationsProgressive[startPosition + i] = (short)(duration - i);
		}
	}

	public int getChordPositionIndex() {
		return chordPositionIndex;
	}

	public short[] getDurations() {
		return durations;
	}

	public byte[] getVelocities() {
		return velocities;
	}

	public String getLineString() {
		return lineString;
	}

	public void setLineString(String lineString) {
	    // The arrays are always reparsed. The string is kept only when storeStrings is true.
	    if (storeStrings) this.lineString = lineString;
		parse(lineString);
	}

	public void setChordPositionIndex(int chordPosition) {
		this.chordPositionIndex = chordPosition;
		if (chordPosition!=Integer.MIN_VALUE) {
			// Java's % keeps the sign, so -5 gives -1 rather than 3.
			this.baseChordPositionIndex = chordPosition % 4;
			int midiNote = Chord.maj7.getMidiNoteByChordPosition(chordPosition);
			this.noteString = Note.getMidiNoteString(midiNote);
		}
	}

	public static boolean isVelocityChar(char sign) {
		return sign >= first_velocity_char && sign <= last_velocity_char;
	}

	public static char charFromVelocity(int velocity) {
		// 0 maps to '0'; otherwise 'a' + velocity / 5. Example: 80 gives 'a' + 16 = 'q', and 1
		// gives 'a'.
		return velocity==0 ? zero_velocity_char : (char)(first_velocity_char+velocity/velocity_division);
	}

	public static byte velocityFromChar(char sign) {
		// '0' gives 0 and 'a' gives 1; any other letter gives its offset from 'a' times 5.
		// Example: 'q' gives 80, and 'z' gives 125.
		return sign==zero_velocity_char ? (byte)0 : sign==first_velocity_char ? (byte)1 : (byte)((sign-first_velocity_char)*velocity_division);
	}
	
	public void setDurationInQuarterNote(int d) {
		this.durationInQuarterNote = d;
	}
	
	public int getDurationInQuarterNote() {
		return durationInQuarterNote;
	}
	
	public void setOriginalyScannedMidiNote(int originalyScannedMidiNote) {
	    this.originalyScannedMidiNote = originalyScannedMidiNote;
	}
	
	public int getOriginalyScannedMidiNote() {
	    return originalyScannedMidiNote;
	}
    
	public String toString(int bars, int beats) {
		return originalyScannedMidiNote + "\t" + 
					Note.getMidiNoteString(originalyScannedMidiNote) + "\t" + 
					(this.chordPositionIndex!=Integer.MIN_VALUE ? this.chordPositionIndex : "") + 
					"\t" + getBarredListString(bars, beats);
	}
	
    /**
     * Excluded from flexjson output. Splits the string into 16-character chunks framed by '|'.
     * Example: 20 characters give |first 16|last 4|.
     */
    @JSON(include=false)
    public String getBarredListString() {
    	String res = "|";
    	for (int b=0;b<lineString.length()/16+1;b++) {
	    	res += lineString.substring(b*16, Math.min(b*16+16, lineString.length())) + "|";
    	}
    	return res;
    }
                    
    @JSON(include=false)
    public String getBarredListString(int bars, int beats) {
    	String res = "|0|";
    	// Each group covers bars × beats × 4 characters, and integer division drops any trailing
    	// part that does not fill a whole group. Example: bars=4 and beats=4 give 64 characters
    	// per group, each bar being 16 characters.
    	int numberOfBars = lineString.length()/bars/beats/4;
    	for (int b=0;b<numberOfBars;b++) {
    		int start = b*bars*beats*4;
    		for (int i=0;i<bars;i++) {
		    	res += lineString.substring(start + i*beats*4, 
		    						Math.min(start + (i+1)*beats*4, lineString.length()));
		    	if (i!=(bars-1))
		    		res += "|";
    		}
	    	// Closes each group with its 1-based number; the output starts with "|0|".
	    	res += "|" + (b +1) + "|";
    	}
    	return res;
    }

    @JSON(include=false)
	public int getBars() {
		return bars;
	}
	
	public void setBars(int bars) {
		this.bars = bars;
	}

	@Override
	public boolean equals(Object object) {
		Line otherLine = (Line)object;
		return this.getLineString().equals(otherLine.getLineString());
	}
	
	@JSON(include=false) 
	public int getDuration() {
		// Returns the parsed length minus one.
		return durations.length - 1;
	}
	
	public int duration(int index) {
		return durations[index];
	}
	
	public int durationProgressive(int index) {
		return durationsProgressive[index];
	}
	
	public short[] getDurationsProgressive() {
		return durationsProgressive;
	}
	
	public char velocityChar(int index) {
		return charFromVelocity(velocities[index]);
	}
	
	public int velocity(int index) {
		return velocities[index];
	}
	
	public int velocity(int index, float position) {
		return velocities[index];
	}
	
	public int duration(int index, boolean progressive) {
		return progressive ? durationProgressive(index) : duration(index);
	}
	
	@Override
	public String toString() {
		return Note.getMidiNoteString(getOriginalyScannedMidiNote()) + "\t" + 
						getBarredListString(4, 4);
	}

	public final boolean isSlashThisLine() {
		return slashThisLine;
	}

	public final void setSlashThisLine(boolean slashThisLine) {
		this.slashThisLine = slashThisLine;
	}

	public final int getBaseChordPositionIndex() {
		return baseChordPositionIndex;
	}

	public final void setBaseChordPositionIndex(int baseChordPositionIndex) {
		this.baseChordPositionIndex = baseChordPositionIndex;
	}

    @JSON(include=false)
    public final String getNoteString() {
        return noteString;
    }

    public final void setNoteString(String noteString) {
        this.noteString = noteString;
    }

	/**
	 * The parsed arrays stay usable afterwards. Methods that read lineString, such as the barred
	 * listings, toString and equals, need it set again.
	 */
	public void releaseLineString() {
		lineString = null;
		
	}
	
	
}
