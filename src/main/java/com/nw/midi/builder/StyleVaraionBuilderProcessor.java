/*
 * Collects one variation of a style from a MIDI event stream: a runner offers each event to
 * excepts, and accepted events go to process, which hands them to a PatternBuilderProcessor chosen
 * by the event's source channel. Builders live in an array indexed by track index that the
 * constructor, process and getResult all share. Note-ons count only within the variation's bars
 * plus drifting bars, while note-offs are accepted for the extra wait bars after that, so a note
 * started inside the window can still be closed. getResult is called after the stream ends and
 * gathers each builder's pattern.
 */
package com.nw.midi.builder;

import com.nw.midi.StyleVariation;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;

/**builds style variation based on data from midi file, configuration, variation 
 * 
 * */
public class StyleVaraionBuilderProcessor implements MidiEventProcessor<StyleVariation>
{
	private final Variation varation;
	private final StyleConfiguration styleConfiguration;
	private final PatternBuilderProcessor[] patternBuilderProcessors=new PatternBuilderProcessor[TrackDefinition.list.size()];
	private StyleVariation styleVariation;
	private final int barsToScan,barsToWaitForNoteOff;

	public StyleVaraionBuilderProcessor(Variation varation,StyleConfiguration config)
	{
		this.varation=varation;
		this.styleConfiguration=config;
		barsToScan=varation.getNumberOfBars()+varation.getDriftingBars();
		barsToWaitForNoteOff=varation.getExtraBarsToWaitForNoteOff();
		styleVariation=new StyleVariation();
		styleVariation.setVariation(varation);
		// create a pattern builder for every configured track up front
		for (TrackDefinition td : TrackDefinition.list)
		{
			TrackConfiguration pd = styleConfiguration.getTrackConfiguration(td);
			if (pd==null) {
				continue;
			}
			getPatternBuilderByChannel(pd.getSourceChannel());
		}
		
	}

	@Override
	public boolean excepts(MidiEventProcessorContext context,MidiEventWrapper m)
	{
		// 144 = note on, 128 = note off
		if (m.isCommand(MidiEventWrapper.NOTE_ON, MidiEventWrapper.NOTE_OFF))	
			if (m.isCommand(MidiEventWrapper.NOTE_ON)) {
				if (m.isWithing(context, 0, barsToScan))
					return true;
			}
			else
			if (m.isCommand(MidiEventWrapper.NOTE_OFF)) {
				if (m.isWithing(context, 0, barsToScan+barsToWaitForNoteOff))
					return true;
			}
		return false;
	}

	@Override
	public void process(MidiEventProcessorContext context,MidiEventWrapper m)
	{
		int channel=m.getChannel();
		PatternBuilderProcessor b = getPatternBuilderByChannel(channel);
		if (b!=null && b.excepts(context,m))
			b.process(context,m);
	}

	/**
	 * Looks up the configuration by channel and creates the builder on first use, so the
	 * constructor and process share one builder per track; logs and returns null when the track
	 * index is Integer.MIN_VALUE.
	 */
	private PatternBuilderProcessor getPatternBuilderByChannel(int sourceChannel)
	{
		TrackConfiguration pd=styleConfiguration.getTrackConfiguratioBySourceChannel(sourceChannel);
		int index=pd.getTrackDefinition().getTrackIndex();
		if (index==Integer.MIN_VALUE) {
			System.out.println("StyleVaraionBuilderProcessor.getPatternBuilderByChannel(): channel ignored "+sourceChannel);
			return null;
		}	
		PatternBuilderProcessor b=patternBuilderProcessors[index];
		if (b==null) {
			b=new PatternBuilderProcessor(sourceChannel,pd,varation.getNumberOfBars()+varation.getDriftingBars(),barsToWaitForNoteOff);
			patternBuilderProcessors[index]=b;
		}
		return b;
	}

	@Override
	public StyleVariation getResult()
	{
		// Slot i is read as the pattern for TrackDefinition.list.get(i), which relies on track
		// index equalling list position; empty slots leave that pattern unset, and a builder
		// failure is rethrown with the variation, track name and source channel.
		for (int i=0;i<TrackDefinition.list.size();i++)
		{
			PatternBuilderProcessor pb = patternBuilderProcessors[i];
			if (pb!=null) {
				try {
					styleVariation.setPattern(i,pb.getResult());
				}
				catch (IllegalStateException e) {
					TrackConfiguration tc=styleConfiguration.getTrackConfiguration(TrackDefinition.list.get(i));
					throw new IllegalStateException("missing end note in style variation "+styleVariation.getVaraitionName()+" for pattern "+TrackDefinition.list.get(i).getName()+ "source channel: "+tc.getSourceChannel(),e);
				}
			}
		}
		return styleVariation;
	}

}
