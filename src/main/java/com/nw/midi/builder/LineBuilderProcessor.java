/*
 * Builds a Line for one MIDI note on one channel: excepts admits that note's on and off events
 * inside a bar window, process writes each admitted event into a LineStringBuilderHelper created
 * on the first one, and getResult copies the built string into the line. The missingNoteOff flag
 * carries state between events, so an off is only taken after an on, and a processor that admits
 * nothing returns null.
 */
package com.nw.midi.builder;

import com.nw.midi.Line;

import javax.sound.midi.ShortMessage;

/**
 * @see LineBuilderTest
 * 
 */
public class LineBuilderProcessor implements MidiEventProcessor<Line> {
	private Line line;
	private final int channel;
	private final int midiNote;
	private final int barsToScan;
	private final int barsToWaitForNoteOff;
	/**
	 * set on note on and cleared on the matching note off
	 */
	private boolean missingNoteOff = false;

	/**
	 * Created together with line on the first admitted event; both stay null until then.
	 */
	private LineStringBuilderHelper lineStringBuilderHelper;

	/**
	 * 
	 * @param channel
	 *            midi channel
	 * @param barsToScan
	 *            number of bars to look for note on
	 * @param barsToWaitForNoteOff
	 *            number of bars to look for note off
	 */
	public LineBuilderProcessor(int channel, int midiNote, int barsToScan,
			int barsToWaitForNoteOff) {
		this.channel = channel;
		this.midiNote = midiNote;
		this.barsToScan = barsToScan;
		this.barsToWaitForNoteOff = barsToWaitForNoteOff;
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		boolean accepted = false;
		if (event.isCommand(ShortMessage.NOTE_ON, ShortMessage.NOTE_OFF)
				&& event.isChannel(channel) && event.getMidiNote() == midiNote) {
			if (event.isCommand(ShortMessage.NOTE_ON)) {
				// A note on counts only inside the first barsToScan bars.
				if (event.isWithing(context, 0, barsToScan)) {
					accepted = true;
				}
			} else if (event.isCommand(ShortMessage.NOTE_OFF)) {
				// An off may come up to barsToWaitForNoteOff bars later, so a note started late in
				// the scan window can still close; it is taken only while an on is pending, which
				// drops offs whose on fell outside the window.
				if (event.isWithing(context, 0, barsToScan
						+ barsToWaitForNoteOff)
						&& missingNoteOff) {
					accepted = true;
				}
			}
		}
		return accepted;
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		if (line == null) {
			// One cell per sixteenth over the scan and wait bars, plus one; with 2 scan bars, 1
			// wait bar and 16 sixteenths per bar, that is 3 * 16 + 1 = 49 cells.
			int lengthInSixteenthNote = (barsToScan + barsToWaitForNoteOff)
					* context.getBarLengthInSixteens() + 1;
			
			lineStringBuilderHelper = new LineStringBuilderHelper(
					lengthInSixteenthNote);

			line = new Line();
			line.setChordPositionIndex(Integer.MIN_VALUE);
			line.setOriginalyScannedMidiNote(midiNote);
			line.setDurationInQuarterNote(lengthInSixteenthNote);
			line.setBars(context.getBars());
		}
		int locationInSixteenthNotes = context
				.getLocationInSixteenthNote(event);
		if (event.isCommand(ShortMessage.NOTE_ON)) {
			lineStringBuilderHelper.noteOn(locationInSixteenthNotes,
					event.getVelocity());
			missingNoteOff = true;
		}
		if (event.isCommand(ShortMessage.NOTE_OFF)) {
			try {
				// The helper marks the cell after the one it is given, so an off at 5 becomes
				// noteOff(4), which writes '.' at 5 unless cell 4 holds a note start.
				lineStringBuilderHelper.noteOff(
						locationInSixteenthNotes
								- 1);
			} catch (IllegalStateException e) {
				throw new IllegalStateException("", e);

			}
			missingNoteOff = false;
		}

	}

	@Override
	public Line getResult() {
		if (line != null) {
			line.setLineString(lineStringBuilderHelper.getLineString());
			if (missingNoteOff) {
				System.err.println("Missing note off " + line);
			}
			// TODO check notes under velocity
			String noteOffBarString = line.getLineString().substring(
					// scan then wait
					barsToScan * 4
							* line.getBars(),
							(barsToScan +  barsToWaitForNoteOff)
									* 4 * line.getBars());
			for (int velocity = 0; velocity <= 127; velocity++) {
				noteOffBarString
						.contains(String.valueOf(Line.charFromVelocity(velocity)));
			}
			return line;
		}
		return null;
	}
}
