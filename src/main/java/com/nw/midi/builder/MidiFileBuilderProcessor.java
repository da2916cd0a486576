/*
 * Builds a Style from the MIDI events of one file: the constructor copies name, bars and beats
 * from the StyleConfiguration and creates one StyleVaraionBuilderProcessor per Variation, stored
 * at the variation's index. During a runner pass, program changes set the instrument of the
 * configured target track, and note events are routed by bar index to the variation covering that
 * bar, after moving the shared context's reference start to that variation's first bar. getResult
 * then applies configured instrument overrides and collects each variation builder's result into
 * the style, so it belongs after all events are processed.
 */
package com.nw.midi.builder;

import com.nw.midi.Patch;
import com.nw.midi.Style;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

/**
 * Builds a Style based on a midi file and pattern configuration.
 * 
 */
public class MidiFileBuilderProcessor implements MidiEventProcessor<Style> {
	private Style style = new Style();
	private StyleVaraionBuilderProcessor[] styleVaraionBuilderProcessors = new StyleVaraionBuilderProcessor[Variation.list
			.size()];
	private StyleConfiguration styleConfiguration;

	public MidiFileBuilderProcessor(String name, File midiFile,
			StyleConfiguration styleConfiguration)
			throws InvalidMidiDataException, IOException {
		this.styleConfiguration = styleConfiguration;
		style.setName(name);
		style.setBars(styleConfiguration.getBars());
		style.setBeats(styleConfiguration.getBeats());
		for (Variation variation : Variation.list) {
			styleVaraionBuilderProcessors[variation.getIndex()] = new StyleVaraionBuilderProcessor(
					variation, styleConfiguration);
		}
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		// Only channels with a track configuration pass, so the configuration lookup in process
		// never yields null.
		return event.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF, MidiEventWrapper.PROGRAM_CHANGE)
				&& styleConfiguration
						.getTrackConfiguratioBySourceChannel(event.getChannel()) != null;
	}

	@Override
	public void process(MidiEventProcessorContext context,
			MidiEventWrapper event) {
		int channel = event.getChannel();
		if (event.isCommand(MidiEventWrapper.PROGRAM_CHANGE)) {
			TrackConfiguration trackConfiguration = styleConfiguration
					.getTrackConfiguratioBySourceChannel(channel);
			int trackId = trackConfiguration.getTrackDefinition()
					.getTrackIndex();
			// A target track index of -1 marks a source channel whose patches are skipped.
			if (trackId != -1) {
				if (trackConfiguration.getOverridenInstrument() == null) {
					// Channel 9 carries drums: its program is mapped through
					// DrumsReprogramming.liveToReprograming, and a program with no entry stops the
					// build.
					if(event.getChannel()==9){
						DrumsReprogramming drumsReprogramming = DrumsReprogramming.liveToReprograming.get(event.getProgram());
						if(drumsReprogramming==null){
							throw new IllegalStateException("Unsupported drum set "+event.getProgram());
						}
						else{
							style.setInstruments(
									trackId,
									new Patch(0,drumsReprogramming.getReprogramToPatch().getProgram(),true));
						}
					}
					else{
						style.setInstruments(
								trackId,
								new Patch(0,event.getProgram(), false));
					}
				} else {
					style.setInstruments(trackId,
							trackConfiguration.getOverridenInstrument());
				}
			} else {
				System.out.println("Channel ignored patch for " + channel);
			}
		} else if (event.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF)) {
			int barIndex;
			// Note offs count a tick on a bar start as the end of the previous bar, so a note
			// ending exactly where the next bar begins stays with the bar and variation it started
			// in.
			if (event.isCommand(MidiEventWrapper.NOTE_ON)) {
				barIndex = context.getBarIndex(event.getTick(), false);
			} else if (event.isCommand(MidiEventWrapper.NOTE_OFF)) {
				barIndex = context.getBarIndex(event.getTick(), true);
			} else {
				throw new IllegalStateException();
			}
			Variation variation = Variation.byBarIndex(barIndex, true);
			StyleVaraionBuilderProcessor styleVaraionBuilderProcessor = getStyleVaraionBuilder(barIndex);
			// A null builder means no variation covers the bar and the event is dropped; otherwise
			// variation is non-null, since both come from the same byBarIndex lookup.
			if (styleVaraionBuilderProcessor != null) {
				long byStartTick = context.getBarStartTick(variation
						.getStartsAtBar());
				// The reference start is written into the context shared with other processors on
				// this track and stays set after this call, so sub-processors measure ticks from
				// the variation's first bar.
				context.setRefernceStartTime(byStartTick);
				if (styleVaraionBuilderProcessor.excepts(context, event)) {
					styleVaraionBuilderProcessor.process(context, event);
				} else {
					// Events rejected by the variation builder are only printed.
					System.out
							.println("StyleBuilderProcessor.process() "
									+ event.getTick()
									+ " "
									+ context.getBarIndex(event.getTick(),
											false) + " " + event.getChannel()
									+ " " + event.getNoteString() + " "
									+ context.getLocationInSixteenthNote(event));
				}
			}
		} else {
			throw new IllegalStateException();
		}
	}

	private StyleVaraionBuilderProcessor getStyleVaraionBuilder(int barIndex) {
		Variation variation = Variation.byBarIndex(barIndex, true);
		return variation == null ? null : styleVaraionBuilderProcessors[variation
				.getIndex()];
	}

	@Override
	public Style getResult() {
		// add override patches defined on style configuration
		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			TrackConfiguration trackConfiguration = styleConfiguration
					.getTrackConfiguration(trackDefinition);
			if (trackConfiguration != null) {
				Patch overridenInstrument = trackConfiguration
						.getOverridenInstrument();
				if (overridenInstrument != null) {
					style.setInstruments(trackDefinition.getTrackIndex(),
							overridenInstrument);
				}
			}
		}

		// rest of the builders
		for (int v = 0; v < styleVaraionBuilderProcessors.length; v++) {
			StyleVaraionBuilderProcessor p = styleVaraionBuilderProcessors[v];
			if (p != null) {
				style.setVaration(v, p.getResult());
			}
		}
		return style;
	}

}
