/*
 * Holds a pattern's lines and maps each line's chord position onto a given chord to get concrete
 * MIDI notes, one per line in line order. Lines only grow through addLine, which copies the array
 * into one a slot longer. The cached chord-position array is dropped on each add so it is rebuilt
 * from the new lines.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

import flexjson.JSON;

public class Pattern {
		private Line[] lines = {};
		int[] chordPositions;
		
		public Pattern(){
		
		}

		public Pattern(Line[] lines){
			this.lines = lines;
		}

		@JSON(include=true)
		public Line[] getLines(){
			return lines;
		}
		
		@JSON(include=false)
		public int[] getLineChordPositions(){
			// Computed on the first call and cached until a line is added.
			if (chordPositions == null){
				chordPositions = new int[lines.length];
				for(int l =0;l<lines.length;l++){
					chordPositions[l] = lines[l].getChordPositionIndex();
				}
			}	
			return chordPositions;
		}
		
		public Line addLine(Line line) {
			Line temp[] = new Line[lines.length + 1];
			int i;
			for (i =0;i<lines.length;i++){
				temp[i] = lines[i];
			}
			temp[i] = line;
			lines = temp;
			// Without this reset getLineChordPositions would keep returning the array built for
			// the old line count.
			chordPositions = null;
			return line;
		}

		public void dump(){
			for (Line line : getLines() ){
				System.out.println("\t\t" + line.getLineString());
			}
		}

		public int[] getMidiNotes(Chord chord){
			int [] ret = new int[lines.length];
			for(int i = 0;i<lines.length;i++){
				ret[i] = chord.getMidiNoteByChordPosition(lines[i].getChordPositionIndex());
			}
			return ret;
		}
		
		
		public String[] getMidiNoteStrings(Chord chord){
			String [] ret = new String[lines.length];
			for(int i = 0;i<lines.length;i++){
				ret[i] = Note.getMidiNoteString(chord.getMidiNoteByChordPosition(lines[i].getChordPositionIndex()));
			}
			return ret;
		}
		

		/**
		 * Parses the string to a note once per line, compares it with each line's originally
		 * scanned note and returns the first match, or null if none matches.
		 */
		public Line getLineByOriginalMidiNote(String midiNoteString) {
			for (Line l : lines){
				if (l.getOriginalyScannedMidiNote() == Note.getMidiNoteByString(midiNoteString)){
					return l;
				}
			}
			return null;
		}

		public String toString(){
			String string = "";
			for (Line line : lines){
				string += line.toString() + "\n";
			}
			return string;
		}
		
	}
