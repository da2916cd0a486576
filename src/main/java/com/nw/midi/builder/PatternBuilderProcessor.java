/*
 * Builds a Pattern from one channel's note events, keeping one LineBuilderProcessor per MIDI note
 * number, created on first use. Note ons are accepted within the first barsToScan bars and note
 * offs within barsToScan + barsToWaitForNoteOff bars. Each accepted event is passed to its note's
 * line builder. getResult gathers the non-null lines, assigns chord positions on chorded tracks
 * and adds the lines to the pattern from highest to lowest.
 */
package com.nw.midi.builder;

import com.nw.midi.Line;
import com.nw.midi.Pattern;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PatternBuilderProcessor implements MidiEventProcessor<Pattern> {

	private Pattern pattern = new Pattern();
	private Map<Integer, LineBuilderProcessor> lineBuilderProcessors = new HashMap<Integer, LineBuilderProcessor>();
	private final int channel;
	private final TrackConfiguration trackConfiguration;
	private final int barsToScan;
	private final int barsToWaitForNoteOff;

	public PatternBuilderProcessor(int channel,
			TrackConfiguration trackConfiguration, int barsToScan,
			int barsToWaitForNoteOff) {
		this.channel = channel;
		this.trackConfiguration = trackConfiguration;
		this.barsToScan = barsToScan;
		this.barsToWaitForNoteOff = barsToWaitForNoteOff;
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		boolean accepted = false;
		if (event.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF) && event.isChannel(channel)) {
			if (event.isCommand(MidiEventWrapper.NOTE_ON)) {
				if (event.isWithing(context, 0, barsToScan)) {
					accepted = true;
				} else {
					/* event after scan period; ignore */
				}
			} else if (event.isCommand(MidiEventWrapper.NOTE_OFF)) {
				// The extra bars let a note starting near the end of the scan range still receive
				// its note off; the end boundary itself counts, as isWithing includes it for note
				// offs.
				if (event.isWithing(context, 0, barsToScan
						+ barsToWaitForNoteOff)) {
					accepted = true;
				} else {
					/*event after scan + wait event period */
				}
			}
		}
		return accepted;
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		int midiNote = event.getMidiNote();
		LineBuilderProcessor lineBuilderProcessor = getLineBuilderProcessorByMidiNote(midiNote);
		// The line builder filters again, and events it rejects are dropped.
		if (lineBuilderProcessor.excepts(context, event)) {
			try{
				lineBuilderProcessor.process(context, event);
			}catch(IllegalStateException e){
				// Rethrown with the source channel so a failure inside a line can be traced to its
				// track configuration.
				throw new IllegalStateException("at source channel "+trackConfiguration.getSourceChannel(),e);
			}
		} else {
			//event outside the scan period or possible close note, do nothing
		}
	}

	private LineBuilderProcessor getLineBuilderProcessorByMidiNote(int midiNote) {
		LineBuilderProcessor lineBuilderProcessor = lineBuilderProcessors
				.get(midiNote);
		if (lineBuilderProcessor == null) {
			lineBuilderProcessor = new LineBuilderProcessor(channel, midiNote,
					barsToScan, barsToWaitForNoteOff);
			lineBuilderProcessors.put(midiNote, lineBuilderProcessor);
		}
		return lineBuilderProcessor;
	}

	@Override
	public Pattern getResult() {
		ArrayList<Line> lines = new ArrayList<Line>();
		// HashMap order is unspecified, so the sort below sets the final order.
		for (LineBuilderProcessor processor : lineBuilderProcessors.values()) {
			try{
				Line result = processor.getResult();
				if(result!=null){
					lines.add(result);
				}
			}catch(IllegalStateException e){
				throw new IllegalStateException("missing end note in pattern for channel "+channel,e);
			}
		}
		// On chorded tracks each line's position is computed by Chord.maj7.getPositionOctavedIndex
		// from the note it was scanned from, taken against C.
		if (trackConfiguration.isChorded()) {
			for (Line line : lines) {
				int midiNote = line.getOriginalyScannedMidiNote();
				line.setChordPositionIndex(Chord.maj7
						.getPositionOctavedIndex(midiNote, Note.c));
			}
		}
		Collections.sort(lines, new Comparator<Line>() {

			@Override
			public int compare(Line o1, Line o2) {
				// Descending order, e.g. unchorded lines scanned from notes 60, 64 and 67 end up
				// as 67, 64, 60.
				return trackConfiguration.isChorded() ? o2
						.getChordPositionIndex()
						- o1.getChordPositionIndex() : o2
						.getOriginalyScannedMidiNote()
						- o1.getOriginalyScannedMidiNote();
			}
		});
		// Lines go into the single pattern field, so a second getResult call adds them again.
		for (Line line : lines) {
			pattern.addLine(line);
		}
		return pattern;
	}
}
