/*
 * Builds patterns from midifiles/p1.mid for three channels and writes audition files from them.
 * Each case uses bars 4, beats 4, a 2-bar scan and 1 extra bar for note offs, and asserts the
 * expected line count: 4 for channel 0, 2 for channel 1 and 3 for the drums channel 9.
 * testPatternBuilder then renders the pattern twice through MidiTrack.patternTester into files
 * named after the input file and channel.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Line;
import com.nw.midi.Pattern;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.events.MidiFile;
import com.nw.midi.events.MidiTrack;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class PatternBuilderTest extends BaseTestCase {

	public void testPatternBuilders() throws Exception {
		testPatternBuilder(
				new File("midifiles/p1.mid"),
				4,
				4,
				2,
				1,
				new TrackConfiguration(TrackDefinition.inst5, 0, true, false,
						false, false), 4);

		testPatternBuilder(
				new File("midifiles/p1.mid"),
				4,
				4,
				2,
				1,
				new TrackConfiguration(TrackDefinition.inst1, 1, true, false,
						false, false), 2);

		testPatternBuilder(
				new File("midifiles/p1.mid"),
				4,
				4,
				2,
				1,
				new TrackConfiguration(TrackDefinition.drums, 9, false, false,
						false, false), 3);
	}

	public void testPatternBuilder(File file, int bars, int beats,
			int barsToScan, int barsToWaitForNoteOff,
			TrackConfiguration trackConfiguration, int numberOfLinesToExpect)
			throws Exception {
		Pattern pattern = getPattern(file, bars, beats, barsToScan,
				barsToWaitForNoteOff, trackConfiguration, numberOfLinesToExpect);
		int channel = trackConfiguration.getSourceChannel();
		{
			MidiFile midiFile = new MidiFile();
			MidiTrack midiTrack = midiFile.newMidiTrack(channel);
			int tick = 0;
			// Each step spans barsToScan*bars*4, here 2*4*4 = 32, and every note is tried with
			// every chord in turn, e.g. output p1.mid0.mid.
			int duration = barsToScan * bars * 4;
			for (Note note : Note.list) {
				for (Chord chord : Chord.list) {
					midiTrack
							.patternTester(pattern, chord, note, null, tick,
									duration);
					tick += duration;
				}
			}
			midiFile.writeFile(out(file.getName() + "" + channel + ".mid"));
		}
		{
			MidiFile midiFile = new MidiFile();
			MidiTrack midiTrack = midiFile.newMidiTrack(channel);
			int tick = 0;
			// The second file passes Note.c as the note and each note as the extra argument, one
			// step of bars*4 = 16 each, with a "_slash" suffix, e.g. p1.mid0_slash.mid.
			int duration = bars * 4;
			for (Chord chord : Chord.list) {
				for (Note note : Note.list) {
					midiTrack
							.patternTester(pattern, chord, Note.c, note, tick,
									duration);
					tick += duration;
				}
			}
			midiFile.writeFile(out(file.getName() + "" + channel + "_slash.mid"));
		}
	}

	private Pattern getPattern(File file, int bars, int beats, int barsToScan,
			int barsToWaitForNoteOff,
			TrackConfiguration trackConfiguration, int numberOfLinesToExpect)
			throws InvalidMidiDataException, IOException {
		// The builder is given the configured source channel, so only that channel's note events
		// are accepted.
		PatternBuilderProcessor patternBuilderProcessor = new PatternBuilderProcessor(
				trackConfiguration.getSourceChannel(), trackConfiguration,
				barsToScan, barsToWaitForNoteOff);
		MidiFileProcessorRunner runner = new MidiFileProcessorRunner(file,
				bars, beats);
		runner.process(patternBuilderProcessor);
		Pattern pattern = patternBuilderProcessor.getResult();
		System.out.println(trackConfiguration.isChorded());
		// getLines() returns an array whose length must match the expected count.
		assertEquals(numberOfLinesToExpect, pattern.getLines().length);
		for (Line line : pattern.getLines()) {
			System.out.println(line);
		}
		return pattern;
	}

}
