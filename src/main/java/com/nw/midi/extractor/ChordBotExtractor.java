/*
 * Turns each MIDI file in a relative chordbot folder into a style and merges it. Each file is read
 * as 11 bars in 4/4, its drum channel is moved from index 10 to 9, and bar 7 is cut out and
 * repeated into every variation. The result is written beside the source and built with a fixed
 * seven-track configuration. Styles are pushed to the device once, after the loop.
 */
package com.nw.midi.extractor;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.builder.StyleBuilderMain;
import com.nw.midi.builder.StyleConfiguration;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class ChordBotExtractor extends BaseTestCase {

	public void test1() throws Exception {
		for (File style : new File("chordbot").listFiles())
			if (!style.getName().contains("_slice")) {
				Style s = makeStyle(style);
				StyleBuilderMain.merge(s);
			}
		StyleBuilderMain.pushStylesToDevice();
	}

	private Style makeStyle(File file)
			throws InvalidMidiDataException, IOException, Exception {
		Piece piece = PatternUtils.read(file, new TimeSigniture(4, 4), 11);

		// move the drum channel from 10 to the standard drum channel 9
		Channel drum = piece.getChannels().remove(10);
		piece.getChannels().add(new Channel());
		drum.setIndex(9);
		piece.getChannels().set(9, drum);
		drum.getPatch().setProgram(0);

		piece = PatternUtils.slice(piece, 7, 1, 1);

		MidiFile midiFile = new MidiFile();
		for (Variation variation : Variation.list) {
			midiFile.piece(variation.getStartsAtBar(), piece);
			// A two-bar variation gets the one-bar slice twice, at its start bar and the bar after
			// it.
			if (variation.getNumberOfBars() == 2) {
				midiFile.piece(variation.getStartsAtBar() + 1, piece);
			}
		}

		File sliceFile = new File(file.getAbsoluteFile() + "_slice.mid");
		midiFile.writeFile(sliceFile);
		StyleConfiguration styleConfiguration = new StyleConfiguration(4, 4,
				new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst1, 1, true,
								false, true, true),
						new TrackConfiguration(TrackDefinition.inst2, 2, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst3, 3, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst4, 4, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.inst5, 5, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.bass, 0, true,
								false, false, false),
						new TrackConfiguration(TrackDefinition.drums, 9, false,
								false, false, false) });
		return Styles.buildStyle(sliceFile, styleConfiguration);
	}
}
