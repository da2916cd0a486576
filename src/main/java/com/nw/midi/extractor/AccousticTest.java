/*
 * Extracts a short style source from one MIDI file: accoustic.mid in a fixed absolute folder is
 * read into a 4/4 Piece, three slices are cut from it, and they are written at the start bars of
 * five variation slots into nakita.mid in the same folder.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.builder.MidiFileProcessorRunner;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;

import java.io.File;

public class AccousticTest extends BaseTestCase {
	public static File midiStylesFolder = new File(
			"C:/Program Files/Image-Line/FL Studio 9/Data/Projects");

	public void test1() throws Exception {
		File file = new File(midiStylesFolder, "accoustic.mid");
		TimeSigniture timeSigniture = new TimeSigniture(4, 4);
		// 100 is the bar count given to each channel's pattern builder.
		PieceProcessor processor = new PieceProcessor(100, timeSigniture);
		MidiFileProcessorRunner runner = new MidiFileProcessorRunner(file,
				timeSigniture.getBars(), timeSigniture.getBeats());
		runner.process(processor);

		Piece piece = processor.getResult();

		Piece intro = PatternUtils.slice(piece, 0, Variation.intro
				.getNumberOfBars(), 1);
		Piece var1 = PatternUtils.slice(piece, 2, Variation.var1
				.getNumberOfBars(), 1);
		// This slice starts at the same bar as var1, so fill1 differs from var1 only in its
		// length, which comes from Variation.fill1.
		Piece fill1 = PatternUtils.slice(piece, 2, Variation.fill1
				.getNumberOfBars(), 1);

		MidiFile midiFile = new MidiFile();
		midiFile.piece(Variation.intro.getStartsAtBar(), intro);
		midiFile.piece(Variation.var1.getStartsAtBar(), var1);
		// var2 reuses the var1 slice and fill2 reuses fill1, so the five slots hold only three
		// distinct slices.
		midiFile.piece(Variation.var2.getStartsAtBar(), var1);
		midiFile.piece(Variation.fill1.getStartsAtBar(), fill1);
		midiFile.piece(Variation.fill2.getStartsAtBar(), fill1);

		midiFile.writeFile(new File(midiStylesFolder, "nakita.mid"));
	}

}
