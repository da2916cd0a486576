/*
 * Round-trips note lines through MIDI. For each file it discovers the notes on a channel and
 * builds one Line per note with LineBuilderProcessor in a single pass. It writes those lines into
 * a new track, then discovers and builds again from the written file, requiring the same count and
 * equal lines.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Line;
import com.nw.midi.events.MidiFile;
import com.nw.midi.events.MidiTrack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;

/**
 * 
 * @see LineBuilderProcessor
 * 
 */
public class LineBuilderTest extends BaseTestCase {

	public void testLineBuilders() throws Exception {

		// Arguments are the file, the two values handed to MidiFileProcessorRunner, bars to scan,
		// bars to wait for an off, the channel and the expected note count; test3_4.mid uses 3 and
		// 4.
		testLineBuilder(new File("midifiles/test1.mid"), 4, 4, 2, 1, 0,
				23);

		testLineBuilder(new File("midifiles/test3_4.mid"), 3, 4, 2, 1, 0,
				22);

		testLineBuilder(new File("midifiles/p1.mid"), 4, 4, 2, 1, 0, 4);

		// p1.mid is checked on channels 0, 1 and 9, expecting 4, 2 and 3 notes.
		testLineBuilder(new File("midifiles/p1.mid"), 4, 4, 2, 1, 1, 2);
		testLineBuilder(new File("midifiles/p1.mid"), 4, 4, 2, 1, 9, 3);
		testLineBuilder(new File("midifiles/l3.mid"), 4, 4, 2, 1, 9, 1);
	}

	public void testLineBuilder(File midiFile, int bars, int beats,
			int barsToScan, int barsToWaitForNoteOff, int channel,
			int numberOfNotesToExpect) throws Exception {

		List<Integer> discoverNotesInMidiFile = discoverNotesInMidiFile(
				midiFile, bars, beats, channel, barsToScan,
				barsToWaitForNoteOff);
		System.out.println(discoverNotesInMidiFile);

		assertEquals(numberOfNotesToExpect, discoverNotesInMidiFile.size());

		List<Line> lines = getLines(midiFile, bars, beats, channel, barsToScan,
				barsToWaitForNoteOff, discoverNotesInMidiFile);
		// Every discovered note must give a line, so each processor has to admit at least one
		// event; a null result lowers the count and fails here.
		assertEquals(discoverNotesInMidiFile.size(), lines.size());

		MidiFile midiFileOut = new MidiFile();
		MidiTrack midiTrack = midiFileOut.newMidiTrack(channel);

		for (Line line : lines) {
			System.out.println(line);
			// Each line is written under the note it was scanned from, so rediscovery should find
			// the same notes.
			midiTrack.line(line.getOriginalyScannedMidiNote(), line, 0);
		}
		File out = out("test1_out.mid");
		midiFileOut.writeFile(out);
		List<Integer> discoverNotesInGeneratedMidiFile = discoverNotesInMidiFile(
				out, bars, beats, channel, barsToScan, barsToWaitForNoteOff);
		assertEquals(discoverNotesInMidiFile.size(),
				discoverNotesInGeneratedMidiFile.size());

		List<Line> generateLines = getLines(out, bars, beats, channel,
				barsToScan, barsToWaitForNoteOff,
				discoverNotesInGeneratedMidiFile);
		assertEquals(lines.size(), generateLines.size());

		for (int i = 0; i < lines.size(); i++) {
			System.out.println(generateLines.get(i));
			// The pairwise check relies on both discovery runs listing notes in the same order,
			// and on Line.equals.
			assertEquals(lines.get(i), generateLines.get(i));
		}

	}

	private List<Line> getLines(File midiFile, int bars, int beats,
			int channel, int barsToScan, int barsToWaitForNoteOff,
			List<Integer> discoveredMidiNotes)
			throws InvalidMidiDataException, IOException {
		List<Line> lines = new ArrayList<Line>();

		List<LineBuilderProcessor> lineBuilderProcessors = new ArrayList<LineBuilderProcessor>();
		MidiFileProcessorRunner midiFileProcessorRunner = new MidiFileProcessorRunner(
				midiFile, bars, beats);

		// One processor per note, all fed by a single process call over the file.
		for (int midiNote : discoveredMidiNotes) {
			lineBuilderProcessors.add(new LineBuilderProcessor(channel,
					midiNote, barsToScan, barsToWaitForNoteOff));
		}

		midiFileProcessorRunner.process(lineBuilderProcessors
				.toArray(new LineBuilderProcessor[lineBuilderProcessors.size()]));
		// getResult is called twice here; both calls return the same line object after setting its
		// string again.
		for (LineBuilderProcessor lineBuilder : lineBuilderProcessors) {
			if (lineBuilder.getResult() != null) {
				lines.add(lineBuilder.getResult());
			}
		}
		return lines;
	}

	private List<Integer> discoverNotesInMidiFile(File midiFile, int bars,
			int beats, int channel, int barsToScan, int barsToWaitForNoteOff)
			throws InvalidMidiDataException, IOException {
		MidiFileProcessorRunner midiFileProcessorRunner = new MidiFileProcessorRunner(
				midiFile, bars, beats);
		MidiNoteDiscoveryProcessor midiNoteDiscoveryProcessor = new MidiNoteDiscoveryProcessor(
				channel, barsToScan, barsToWaitForNoteOff);
		midiFileProcessorRunner.process(midiNoteDiscoveryProcessor);
		List<Integer> discoveredMidiNotes = midiNoteDiscoveryProcessor
				.getResult();
		return discoveredMidiNotes;
	}
}
