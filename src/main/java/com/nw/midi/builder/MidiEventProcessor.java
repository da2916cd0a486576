/*
 * Contract for event consumers: excepts filters, process handles accepted events, getResult
 * reports.
 */
package com.nw.midi.builder;

public interface MidiEventProcessor<R> {
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event);

	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event);

	public R getResult();


}
