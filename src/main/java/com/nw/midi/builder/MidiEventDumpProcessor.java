/*
 * Admits every event on one channel but prints only controller events, showing their bytes,
 * command and channel; it gathers nothing, so its result is always null.
 */
package com.nw.midi.builder;

public class MidiEventDumpProcessor implements
		MidiEventProcessor<Object> {
	private int channel;

	public MidiEventDumpProcessor(int channel) {
		this.channel = channel;
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		return event.isChannel(channel);
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		if (event.getCommand() == MidiEventWrapper.CONTROLLER) {
			byte[] message = event.getMessage();
			event.dumpMessageBytes();
			System.out.println(message);
			System.out.println(event.getCommand());
			System.out.println(event.getChannel());
			System.out.println("--");
		}

	}

	@Override
	public Object getResult() {
		return null;
	}
}
