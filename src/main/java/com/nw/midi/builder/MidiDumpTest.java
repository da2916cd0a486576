/*
 * Dumps the channel 1 controller events of a fixed MIDI file and then of song1.mid from the output
 * folder, each through its own runner given 4 and 4.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;

import java.io.File;

public class MidiDumpTest extends BaseTestCase {
	public void test1() throws Exception {
		File midiFile = new File("midifiles/hammered.mid");
		test1(midiFile);
		test1(out("song1.mid"));
	}

	public void test1(File midiFile) throws Exception {
		MidiEventDumpProcessor midiEventDumpProcessor = new MidiEventDumpProcessor(
				1);
		MidiFileProcessorRunner midiFileProcessorRunner = new MidiFileProcessorRunner(midiFile, 4, 4);
		midiFileProcessorRunner.process(midiEventDumpProcessor
				);
	}
}
