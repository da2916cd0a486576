/*
 * Turns MIDI events into a Style. excepts admits note and program-change events from source
 * channels that have a track configuration, plus volume controller changes from any channel.
 * process stores program changes as per-track patches and volumes on the track configuration, and
 * routes notes by bar index to one StyleVaraionBuilderProcessor per Variation. getResult applies
 * overrides and settings, collects each variation's result, and returns the same Style instance it
 * has been filling.
 */
package com.nw.midi.builder;

import com.nw.midi.Patch;
import com.nw.midi.Style;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class StyleBuilderProcessor implements MidiEventProcessor<Style> {

	private Style style = new Style();
	/**
	 * Holds one sub-builder slot per Variation, indexed by Variation.getIndex(); the constructor
	 * fills a slot for every entry of Variation.list.
	 */
	private StyleVaraionBuilderProcessor[] styleVaraionBuilderProcessors = new StyleVaraionBuilderProcessor[Variation.list
			.size()];
	private StyleConfiguration styleConfiguration;

	public StyleBuilderProcessor(String name, final File midiFile,
			final StyleConfiguration styleConfiguration) throws InvalidMidiDataException, IOException {
		// Name, bars and beats are set now; the style's other settings are applied only in
		// getResult.
		this.styleConfiguration = styleConfiguration;
		style.setName(name);
		style.setBars(styleConfiguration.getBars());
		style.setBeats(styleConfiguration.getBeats());
		
		for (Variation v : Variation.list) {
			styleVaraionBuilderProcessors[v.getIndex()] = new StyleVaraionBuilderProcessor(v,
					styleConfiguration);
		}
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context, MidiEventWrapper midiEventWrapper) {
		if (midiEventWrapper.isCommand(ShortMessage.NOTE_ON, ShortMessage.NOTE_OFF,
				ShortMessage.PROGRAM_CHANGE)) {
			return styleConfiguration.getTrackConfiguratioBySourceChannel(midiEventWrapper.getChannel()) != null;
		} else if (midiEventWrapper.isCommand(ShortMessage.CONTROL_CHANGE)) {
			return (midiEventWrapper.getController() == MidiEventWrapper.CONTROLLER_VOLUME);
		}
		return false;
	}

	@Override
	public void process(MidiEventProcessorContext context, MidiEventWrapper midiEventWrapper) {
		
		final int sourceChannel = midiEventWrapper.getChannel();
		TrackConfiguration trackConfiguration = styleConfiguration.getTrackConfiguratioBySourceChannel(sourceChannel);
		
		// Volume changes that excepts let through from unconfigured channels are dropped here.
		if (trackConfiguration == null){
			return;
		}
		
		if (midiEventWrapper.isCommand(ShortMessage.PROGRAM_CHANGE)) {
			final int trackIndex = trackConfiguration.getTrackDefinition()
					.getTrackIndex();
			// A track index of -1 means the program change is only logged.
			if (trackIndex != -1) {
				if (trackConfiguration.getOverridenInstrument() == null)
					if (midiEventWrapper.getChannel() == 9) {
						DrumsReprogramming drumsReprogramming = DrumsReprogramming.liveToReprograming
								.get(midiEventWrapper.getProgram());
						if (drumsReprogramming == null)
							throw new IllegalStateException("Unsupported drum set "
									+ midiEventWrapper.getProgram() );
						style.setInstruments(trackIndex,new Patch(0, drumsReprogramming
								.getReprogramToPatch().getProgram(), true));
					} else {
						style.setInstruments(trackIndex, new Patch(0, midiEventWrapper
								.getProgram(), false));
					}
				else {
					style.setInstruments(trackIndex, trackConfiguration
							.getOverridenInstrument());
				}
			}else{
				
				System.out.println("Channel ignored patch for " + sourceChannel);
			}

		}
		else if (midiEventWrapper.isCommand(ShortMessage.NOTE_ON, ShortMessage.NOTE_OFF)) {
			
			int barIndex = 0;
			if (midiEventWrapper.isCommand(ShortMessage.NOTE_ON)) {
				barIndex = context.getBarIndex(midiEventWrapper.getTick(), false);
			} else if (midiEventWrapper.isCommand(ShortMessage.NOTE_OFF)) {
				barIndex = context.getBarIndex(midiEventWrapper.getTick(), true);
			}
			else{
				throw new IllegalStateException();
			}
			
			// Bars that map to no variation give null here and in getStyleVaraionBuilder, so the
			// note is skipped before var is dereferenced.
			Variation var = Variation.byBarIndex(barIndex, true);
			
			
			StyleVaraionBuilderProcessor sProcessor = getStyleVaraionBuilder(barIndex);
			if (sProcessor != null) {
				long start = context.getBarStartTick(var.getStartsAtBar());
				// Before each delegated note, the shared context's reference start is set to the
				// first tick of the variation's first bar.
				context.setRefernceStartTime(start);
				if (sProcessor.excepts(context, midiEventWrapper)) {
					sProcessor.process(context, midiEventWrapper);
				} else {
					
					System.out.println("StyleBuilderProcessor.process() " + midiEventWrapper.getTick() + " " +
									context.getBarIndex(midiEventWrapper.getTick(), false) + 
									" " + midiEventWrapper.getChannel() + " " + 
									midiEventWrapper.getNoteString() + " " +
									context.getLocationInSixteenthNote(midiEventWrapper));
				}
			}

		}
		
		else if (midiEventWrapper.isCommand(ShortMessage.CONTROL_CHANGE)) {
			if (midiEventWrapper.getController() == MidiEventWrapper.CONTROLLER_VOLUME)
				trackConfiguration.setVolume(midiEventWrapper.getControllerValue());
		} else {
			// process expects only commands that excepts admitted, and any other command throws
			// here.
			throw new IllegalStateException();
		}
	}

	private StyleVaraionBuilderProcessor getStyleVaraionBuilder(int barIndex) {
		Variation variation = Variation.byBarIndex(barIndex, true);
		return variation == null ? null
				: styleVaraionBuilderProcessors[variation.getIndex()];
	}

	@Override
	public Style getResult() {
		// Overrides are applied again so that tracks without any program change still get their
		// configured patch; every track's configuration slot is written, null included.
		for (TrackDefinition td : TrackDefinition.list) {
			TrackConfiguration configuration = styleConfiguration.getTrackConfiguration(td);
			if (configuration != null) {
				Patch overridenInstrument = configuration.getOverridenInstrument();
				if (overridenInstrument != null) {
					style.setInstruments(td.getTrackIndex(), overridenInstrument);
				}
			}
			style.getTrackConfigurations()[td.getTrackIndex()] = styleConfiguration.getTrackConfiguration(td);
		}
		String name = styleConfiguration.getName();
		if (name != null)
			style.setName(name);
		style.setGenre(styleConfiguration.getGenere());
		style.setReverb(styleConfiguration.getReverb());
		style.setChorus(styleConfiguration.getChorus());
		style.setVolume(styleConfiguration.getVolume());

		// Each variation's result is stored at its builder's array index; a second call to
		// getResult rebuilds onto the same Style object and returns it again.
		for (int v = 0; v < styleVaraionBuilderProcessors.length; v++) {
			StyleVaraionBuilderProcessor p = styleVaraionBuilderProcessors[v];
			if (p == null)
				continue;
			style.setVaration(v, p.getResult());
		}
		return style;
	}

}
