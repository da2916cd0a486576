/*
 * Reads test1.mid from the style folder with a 4/4 signature, prints the first line of channel 0
 * and its first duration, then does the same for a PatternUtils.slice of it and for a copy written
 * to t1.mid and read back, so the three outputs can be compared by eye.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Line;
import com.nw.midi.Pattern;
import com.nw.midi.events.MidiFile;
import com.nw.midi.extractor.Channel;
import com.nw.midi.extractor.PatternUtils;
import com.nw.midi.extractor.Piece;
import com.nw.midi.extractor.TimeSigniture;

import java.io.File;

public class DurationReadWriteTest extends BaseTestCase {

	public void test1() throws Exception {
		Piece read = PatternUtils.read(new File(StyleBuilderMain.midiStylesFolder,
				"test1.mid"), new TimeSigniture(4, 4), 10);
		Channel channel = read.getChannel(0);
		Pattern pattern = channel.getPattern();

		Line line = pattern.getLines()[0];
		System.out.println(line);
		System.out.println(line.getDurations()[0]);

		Piece slice = PatternUtils.slice(read, 0.0F, 1, 1);

		Line line2 = slice.getChannel(0).getPattern().getLines()[0];
		System.out.println(line2);
		System.out.println(line2.getDurations()[0]);

		MidiFile midiFile = new MidiFile();
		midiFile.piece(0, read);
		File out = out("t1.mid");
		midiFile.writeFile(out);
		// Reading back with the first read's signature and the same 10 keeps the two reads alike,
		// so differences come from writing.
		Piece read2 = PatternUtils.read(out, read.getTimeSigniture(), 10);
		Line line3 = read2.getChannel(0).getPattern().getLines()[0];
		System.out.println(line3);
		System.out.println(line3.getDurations()[0]);
	}

}
