/*
 * Reads isamba.mid from a fixed absolute folder into a 4/4 Piece of 100 bars. It cuts an intro at
 * bar 26, var1 at bar 20 and fill1 at bar 82.5, then writes them into samba.mid at the variation
 * start bars, reusing var1 for var2 and fill1 for fill2.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.builder.MidiFileProcessorRunner;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;

import java.io.File;

public class ExtractorTest extends BaseTestCase {
	public static File midiStylesFolder = new File(
			"C:/Program Files/Image-Line/FL Studio 9/Data/Projects");

	public void test1() throws Exception {
		File file = new File(midiStylesFolder, "isamba.mid");
		TimeSigniture timeSigniture = new TimeSigniture(4, 4);
		PieceProcessor processor = new PieceProcessor(100, timeSigniture);
		MidiFileProcessorRunner runner = new MidiFileProcessorRunner(file,
				timeSigniture.getBars(), timeSigniture.getBeats());
		runner.process(processor);

		Piece piece = processor.getResult();

		Piece intro = PatternUtils.slice(piece, 26, Variation.intro
				.getNumberOfBars(), 1);
		Piece var1 = PatternUtils.slice(piece, 20, Variation.var1
				.getNumberOfBars(), 1);
		// fromBar is a float, so a slice can start part-way into a bar; this one starts half a bar
		// in.
		Piece fill1 = PatternUtils.slice(piece, 82.5f, Variation.fill1
				.getNumberOfBars(), 1);

		MidiFile midiFile = new MidiFile();
		midiFile.piece(Variation.intro.getStartsAtBar(), intro);
		midiFile.piece(Variation.var1.getStartsAtBar(), var1);
		midiFile.piece(Variation.var2.getStartsAtBar(), var1);
		midiFile.piece(Variation.fill1.getStartsAtBar(), fill1);
		midiFile.piece(Variation.fill2.getStartsAtBar(), fill1);

		midiFile.writeFile(new File(midiStylesFolder, "samba.mid"));
	}

}
