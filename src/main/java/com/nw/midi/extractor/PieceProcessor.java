/*
 * Reads a whole MIDI stream into one Piece. It accepts note, program change and channel-volume
 * events and hands each to the ChannelProcessor for the event's channel, which writes into the
 * matching Channel of the Piece. getResult finishes every channel's pattern builder before
 * returning the Piece.
 */
package com.nw.midi.extractor;

import com.nw.midi.builder.MidiEventProcessor;
import com.nw.midi.builder.MidiEventProcessorContext;
import com.nw.midi.builder.MidiEventWrapper;

import java.util.ArrayList;
import java.util.List;

public class PieceProcessor implements MidiEventProcessor<Piece> {
	private List<ChannelProcessor> channelProcessors = new ArrayList<ChannelProcessor>(
			16);
	private Piece piece = new Piece();

	public PieceProcessor(int numberOfBars, TimeSigniture timeSigniture) {
		super();
		piece.setTimeSigniture(timeSigniture);
		piece.setNumberOfBars(numberOfBars);
		// One processor is created per channel in list order, so the list index equals the MIDI
		// channel.
		for (int c = 0; c < piece.getChannels().size(); c++) {
			channelProcessors.add(new ChannelProcessor(piece.getChannel(c), numberOfBars));
		}
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper eventWrapper) {
		// note on, note off, program change, or volume controller
		return eventWrapper.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF, MidiEventWrapper.PROGRAM_CHANGE)
				|| eventWrapper.isContoller(MidiEventWrapper.CONTROLLER_VOLUME);
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper eventWrapper) {
		ChannelProcessor channelProcessor = channelProcessors.get(eventWrapper
				.getChannel());
		// The channel processor can still refuse a note that its pattern builder rejects.
		if (channelProcessor.excepts(context, eventWrapper))
			channelProcessor.process(context, eventWrapper);
	}

	@Override
	public Piece getResult() {
		for (ChannelProcessor channelProcessor : channelProcessors)
			channelProcessor.getResult();
		return piece;
	}
}
