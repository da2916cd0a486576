/*
 * Collects the note-on and note-off events of one MIDI channel from the start of a track into a
 * Pattern. The framework asks excepts whether an event belongs here and then calls process, which
 * hands the event to a LineBuilderProcessor kept for its MIDI note. getResult asks every builder
 * for its Line, sets chord position indexes when the track is chorded, sorts the lines from high
 * to low and adds them to the Pattern given to the constructor.
 */
package com.nw.midi.extractor;

import com.nw.midi.Line;
import com.nw.midi.Pattern;
import com.nw.midi.builder.LineBuilderProcessor;
import com.nw.midi.builder.MidiEventProcessor;
import com.nw.midi.builder.MidiEventProcessorContext;
import com.nw.midi.builder.MidiEventWrapper;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SimplePatternBuilderProcessor implements MidiEventProcessor<Pattern> {
	
	private final int channel;
	private final Pattern pattern;
	private final TrackConfiguration trackConfiguration;
	
	/**
	 * Note-ons are taken in the window 0 to barsToScan, while note-offs get barsToWaitForNoteOff
	 * extra bars; with 2 and 1, a note struck in bar 2 can still end in bar 3.
	 */
	private final int barsToScan;
	private final int barsToWaitForNoteOff;
	
	/**
	 * Holds one builder per MIDI note number, each made on first use by
	 * getLineBuilderProcessorByMidiNote; the map's values come out in no set order, which is why
	 * getResult sorts.
	 */
	private Map<Integer, LineBuilderProcessor> lineBuilderProcessors = new HashMap<Integer, LineBuilderProcessor>();
	
	public SimplePatternBuilderProcessor(int channel, Pattern pattern, TrackConfiguration trackConfiguration, int barsToScan, int barsToWaitForNoteOff) {
		this.channel = channel;
		this.pattern = pattern;
		this.trackConfiguration = trackConfiguration;
		this.barsToScan = barsToScan;
		this.barsToWaitForNoteOff = barsToWaitForNoteOff;
	}
	
	@Override
	public boolean excepts(MidiEventProcessorContext context, MidiEventWrapper event) {
		boolean accepted = false;

		// 144 = note on, 128 = note off
		if(event.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF) && event.isChannel(channel)) {
			if(event.isCommand(MidiEventWrapper.NOTE_ON)) {
				if(event.isWithing(context, 0, barsToScan)) {
					accepted = true;
				}
			} else {
				if(event.isCommand(MidiEventWrapper.NOTE_OFF) && event.isWithing(context, 0, barsToScan + barsToWaitForNoteOff)) {
					accepted = true;
				}
			}
		}
		
		return accepted;
	}

	@Override
	public void process(MidiEventProcessorContext context, MidiEventWrapper event) {
		int midiNote = event.getMidiNote();
		LineBuilderProcessor lineBuilderProcessor = getLineBuilderProcessorByMidiNote(midiNote);
		// Each line builder applies its own filter as well, and events it refuses are dropped
		// here.
		if(lineBuilderProcessor.excepts(context, event)) {
			try {
				lineBuilderProcessor.process(context, event);
			} catch (IllegalStateException e) {
				// Adds the source channel to the builder's error so the failing track can be
				// found.
				throw new IllegalStateException("at source channel " + trackConfiguration.getSourceChannel(), e);
			}
		}
	}

	private LineBuilderProcessor getLineBuilderProcessorByMidiNote(int midiNote) {
		LineBuilderProcessor lineBuilderProcessor = lineBuilderProcessors.get(midiNote);
		if(lineBuilderProcessor == null) {
			lineBuilderProcessor = new LineBuilderProcessor(channel, midiNote, barsToScan, barsToWaitForNoteOff);
			lineBuilderProcessors.put(midiNote, lineBuilderProcessor);
		}
		return lineBuilderProcessor;
	}

	@Override
	public Pattern getResult() {
		ArrayList<Line> lines = new ArrayList<Line>();
		
		for (LineBuilderProcessor processor : lineBuilderProcessors.values()) {
			try {
				Line result = processor.getResult();
				// Builders that yield no Line add nothing to the pattern.
				if(result != null) {
					lines.add(result);
				}
			} catch (IllegalStateException e) {
				throw new IllegalStateException("missing end note in pattern for channel " + channel, e);
			}
		}
		
		if(trackConfiguration.isChorded()) {
			for (Line line : lines) {
				int originalyScannedMidiNote = line.getOriginalyScannedMidiNote();
				// Chorded tracks rank each line by where its scanned note falls in a C maj7 chord.
				line.setChordPositionIndex(Chord.maj7.getPositionOctavedIndex(originalyScannedMidiNote, Note.c));
			}
		}
		
		Collections.sort(lines, new Comparator<Line>() {
			@Override
			public int compare(Line l1, Line l2) {
				// Subtracting l1 from l2 sorts from high to low: for notes 60 and 64, compare(60,
				// 64) gives 4, so 64 comes first.
				return trackConfiguration.isChorded() ? 
						l2.getChordPositionIndex() - l1.getChordPositionIndex() : 
						l2.getOriginalyScannedMidiNote() - l1.getOriginalyScannedMidiNote(); 
			}
		});
		
		for (Line line : lines) {
			pattern.addLine(line);
		}
		
		return pattern;
	}

}
