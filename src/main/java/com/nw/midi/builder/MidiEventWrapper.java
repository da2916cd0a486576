/*
 * Wraps a javax.sound.midi event and decodes its raw message bytes. The status byte yields the
 * command (upper four bits) and channel (lower four bits), and bytes 1 and 2 give note and
 * velocity, program, or controller number and value. Accessors for those data bytes throw
 * IllegalStateException when the command does not match, and isWithing tests an event against a
 * bar range using a context and its reference start tick.
 */
package com.nw.midi.builder;

import com.nw.midi.domain.Note;

import javax.sound.midi.MidiEvent;

public class MidiEventWrapper {
	public static final int NOTE_ON = 0x90;
	public static final int NOTE_OFF = 0x80;
	public static final int PROGRAM_CHANGE = 192;
	public static final int CONTROLLER = 176;
	public static final int CONTROLLER_VOLUME =7;
	private MidiEvent midiEvent;

	public MidiEventWrapper(MidiEvent midiEvent) {
		super();
		this.midiEvent = midiEvent;
	}

	public int getCommand() {
		// The status byte is sign-extended to int, but masking with 0xF0 keeps only the command
		// nibble, e.g. 0x93 gives 0x90.
		return midiEvent.getMessage().getMessage()[0] & 0xF0;
	}

	public int getChannel() {
		// e.g. 0x93 gives channel 3, counted from zero.
		return midiEvent.getMessage().getMessage()[0] & 0xF;
	}

	public MidiEvent getMidiEvent() {
		return midiEvent;
	}

	public void setMidiEvent(MidiEvent midiEvent) {
		this.midiEvent = midiEvent;
	}

	/**
	 * True when the channel equals any argument; no arguments gives false.
	 */
	public boolean isChannel(int... channels) {
		boolean found = false;
		for (int i : channels) {
			if (getChannel() == i) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean isCommand(int... commands) {
		boolean found = false;
		for (int i : commands) {
			if (getCommand() == i) {
				found = true;
				break;
			}
		}
		return found;
	}

	public byte[] getMessage() {
		return midiEvent.getMessage().getMessage();
	}

	public long getTick() {
		return midiEvent.getTick();
	}

	public long getRoundedTick() {
		return midiEvent.getTick();
	}

	/**
	 * e.g. tick 800 relative to 768 gives 32; the result is negative when the event precedes the
	 * reference.
	 */
	public long getTick(long relativeTo) {
		return getTick() - relativeTo;
	}

	public int getMidiNote() {
		if (!isCommand(NOTE_ON, NOTE_OFF)) {
			throw new IllegalStateException(getCommand() + "");
		}
		return getMessage()[1];
	}

	public int getVelocity() {
		if (!isCommand(NOTE_ON, NOTE_OFF)) {
			throw new IllegalStateException();
		}
		return getMessage()[2];
	}

	public int getProgram() {
		if (!isCommand(PROGRAM_CHANGE)) {
			throw new IllegalStateException();
		}
		return getMessage()[1];
	}

	/**
	 * Bounds come from getBarStartTick and are compared with the tick relative to the context's
	 * reference. With 384 ticks per bar, fromBar 0 and length 2, note on and controller events
	 * accept ticks 0 to 767, while note off also accepts 768 so a note ending on the boundary is
	 * kept; any other command throws.
	 */
	public boolean isWithing(MidiEventProcessorContext context, int fromBar,
			int lengthInBars) {
		boolean within;
		long tickRelativeToStartTime = getTick(context.getRefernceStartTime());
		if (isCommand(NOTE_ON, CONTROLLER)) {
			within = tickRelativeToStartTime >= context.getBarStartTick(fromBar)
					&& tickRelativeToStartTime < context.getBarStartTick(fromBar
							+ lengthInBars);
		} else if (isCommand(NOTE_OFF)) {
			within = tickRelativeToStartTime >= context.getBarStartTick(fromBar)
					&& tickRelativeToStartTime <= context.getBarStartTick(fromBar
							+ lengthInBars);
		} else {
			throw new IllegalStateException();
		}
		return within;
	}

	public String getNoteString() {
		if(!isNoteEvent()){
			throw new IllegalStateException(getCommand()+"");
		}
		return Note.getMidiNoteString(getMidiNote());
	}

	public boolean isNoteEvent() {
		return isCommand(NOTE_ON,NOTE_OFF);
	}

	/**
	 * Compares the name from Note.getMidiNoteString, so only note on and note off events may be
	 * asked; others throw.
	 */
	public boolean isNote(String note) {
		if(!isNoteEvent()){
			throw new IllegalStateException(getCommand()+"");
		}
		return Note.getMidiNoteString(getMidiNote()).equals(note);
	}

	public void dumpMessageBytes() {
		for(byte b:getMessage()){
			System.out.print(b+"\t");
		}
		System.out.println();
	}

	public int getController() {
		if(!isCommand(CONTROLLER)){
			throw new IllegalStateException(getCommand()+"");
		}
		return getMessage()[1];
	}

	public int getControllerValue() {
		if(!isCommand(CONTROLLER)){
			throw new IllegalStateException(getCommand()+"");
		}
		return getMessage()[2];
	}

	/**
	 * The command is checked first, so getController's exception is never reached for other
	 * events.
	 */
	public boolean isContoller(int controller) {
		return isCommand(CONTROLLER) && getController()==controller;
	}
}
