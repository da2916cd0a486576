/*
 * Command-line tool taking the input file, the start bar as a float, the bar count, the output
 * file and the bar index for writePiece. Input is always read as 4/4; missing arguments throw
 * ArrayIndexOutOfBoundsException and bad numbers throw NumberFormatException.
 */
package com.nw.midi.builder;

import com.nw.midi.extractor.PatternUtils;
import com.nw.midi.extractor.Piece;
import com.nw.midi.extractor.TimeSigniture;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class Slicer {
	public static void main(String[] args) throws Exception{	
		File input = new File(args[0]);
		float bar = Float.parseFloat(args[1]);
		int numberOfBars = Integer.parseInt(args[2]);
		File output = new File(args[3]);
		int atBar = Integer.parseInt(args[4]);
		System.out.println("assuming 4/4 500 bars");
		Piece piece = PatternUtils.read(input, new TimeSigniture(4,4),500);
		Piece slice = PatternUtils.slice(piece, bar, numberOfBars, 1);
		MidiUtils.writePiece(slice, output,atBar);
	}
}
