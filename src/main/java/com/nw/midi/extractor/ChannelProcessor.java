/*
 * Handles the MIDI events of one channel. Program changes set the Channel's patch program,
 * channel-volume controller events set its volume, and note on and off events go to a
 * SimplePatternBuilderProcessor built on the Channel's own Pattern. excepts must accept an event
 * before process is called for it. getResult runs the builder's getResult, drops its value and
 * returns the same Channel object.
 */
package com.nw.midi.extractor;

import com.nw.midi.builder.MidiEventProcessor;
import com.nw.midi.builder.MidiEventProcessorContext;
import com.nw.midi.builder.MidiEventWrapper;
import com.nw.midi.builder.TrackConfiguration;

public class ChannelProcessor implements MidiEventProcessor<Channel> {
	Channel channel;
	SimplePatternBuilderProcessor simplePatternBuilderProcessor;

	public ChannelProcessor(Channel channel, int numberOfBars) {
		super();
		this.channel = channel;
		// Zero-based channel 9 is the General MIDI percussion channel, so its patch is flagged as
		// drums.
		if (this.channel.getIndex() == 9) {
			channel.getPatch().setDrums(true);
		}
		TrackConfiguration trackConfiguration = new TrackConfiguration(null,
				channel.getIndex(), false, false, false, false);
		simplePatternBuilderProcessor = new SimplePatternBuilderProcessor(
				channel.getIndex(), channel.getPattern(), trackConfiguration,
				numberOfBars, 0);
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper eventWrapper) {
		// Integer.MIN_VALUE marks an unset index, which is then taken from the first event seen.
		if (channel.getIndex() == Integer.MIN_VALUE) {
			channel.setIndex(eventWrapper.getChannel());
		}
		boolean ret = true;
		// 144 = note on, 128 = note off, 192 = program change
		if (eventWrapper.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF, MidiEventWrapper.PROGRAM_CHANGE)) {
			if (eventWrapper.getChannel() != channel.getIndex())
				throw new IllegalStateException("Track " + channel.getIndex()
						+ ": Invalid channel: expects " + channel.getIndex()
						+ " got " + eventWrapper.getChannel());
			// Program changes are accepted outright; note events are accepted only when the
			// pattern builder accepts them.
			if (!eventWrapper.isCommand(MidiEventWrapper.PROGRAM_CHANGE))
				ret = simplePatternBuilderProcessor.excepts(context,
						eventWrapper);
		} else if (eventWrapper.isContoller(MidiEventWrapper.CONTROLLER_VOLUME)) {
			// controller 7 = channel volume
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper eventWrapper) {
		if (eventWrapper.isCommand(MidiEventWrapper.PROGRAM_CHANGE)) {
			channel.getPatch().setProgram(eventWrapper.getProgram());
		} else if (eventWrapper.isContoller(MidiEventWrapper.CONTROLLER_VOLUME)) {
			channel.setVolume(eventWrapper.getControllerValue());
		} else {
			simplePatternBuilderProcessor.process(context, eventWrapper);
		}
	}

	@Override
	public Channel getResult() {
		simplePatternBuilderProcessor.getResult();
		return channel;
	}

}
