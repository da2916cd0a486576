/*
 * Per-track settings for a style: the TrackDefinition it fills, the source MIDI channel its notes
 * are read from, an optional replacement instrument, and flags and a volume for note handling.
 * Instances are written and read by flexjson, but the track definition is excluded there and set
 * by StyleConfiguration from the map key. StyleConfiguration finds a track by sourceChannel, so a
 * channel shared by two tracks resolves to whichever one it meets first.
 */
package com.nw.midi.builder;

import com.nw.midi.Patch;
import com.nw.midi.domain.TrackDefinition;

import flexjson.JSON;

public class TrackConfiguration
{
	private TrackDefinition trackDefinition;
	private int sourceChannel;
	private boolean chorded;
	private boolean cutNotesOnNewBar;
	private boolean restartVariationOnNewBar;
	private boolean extendSameNotes;
	private Patch overridenInstrument;
	/**
	 * sustain, invert, processSlashChords, strumming and dontPlayExceedingNotes start false and
	 * volume starts at 100; no constructor sets them, so only the setters or JSON change them.
	 */
	private boolean sustain=false;
	private boolean invert=false;
	private boolean processSlashChords=false;
	private boolean strumming=false;
	private int volume=100;
	private boolean dontPlayExceedingNotes=false;

	public TrackConfiguration()
	{
	}

	/**
	 * The parameters alwaysCutNotes, restartNotes and continueSameNotes fill cutNotesOnNewBar,
	 * restartVariationOnNewBar and extendSameNotes in that order.
	 */
	public TrackConfiguration(TrackDefinition pd,int sourceChannel,boolean chorded, boolean alwaysCutNotes, boolean restartNotes,boolean continueSameNotes,Patch overridenInstrument)
	{
		super();
		this.trackDefinition=pd;
		this.sourceChannel=sourceChannel;
		this.chorded=chorded;
		this.cutNotesOnNewBar=alwaysCutNotes;
		this.restartVariationOnNewBar=restartNotes;
		this.extendSameNotes=continueSameNotes;
		this.overridenInstrument=overridenInstrument;
	}

	/**
	 * Same as the full constructor with no overriding instrument (null).
	 */
	public TrackConfiguration(TrackDefinition pd,int sourceChannel,boolean chorded, boolean alwaysCutNotes, boolean restartNotes,boolean continueSameNotes)
	{
		this(pd,sourceChannel,chorded, alwaysCutNotes, restartNotes,continueSameNotes,null);
	}
	
	public int getSourceChannel()
	{
		return sourceChannel;
	}

	public boolean isCutNotesOnNewBar()
	{
		return cutNotesOnNewBar;
	}

	public boolean isRestartVariationOnNewBar()
	{
		return restartVariationOnNewBar;
	}

	/**
	 * Changing the channel changes which track
	 * StyleConfiguration.getTrackConfiguratioBySourceChannel returns for it.
	 */
	public void setSourceChannel(int channel)
	{
		this.sourceChannel=channel;
	}

	public void setCutNotesOnNewBar(boolean alwaysCutNotesOnNewBar)
	{
		this.cutNotesOnNewBar=alwaysCutNotesOnNewBar;
	}

	public void setRestartVariationOnNewBar(boolean restartNotes)
	{
		this.restartVariationOnNewBar=restartNotes;
	}

	@JSON(include=false)
	public TrackDefinition getTrackDefinition()
	{
		return trackDefinition;
	}

	@JSON(include=false)
	public void setTrackDefinition(TrackDefinition pd)
	{
		this.trackDefinition=pd;
	}

	public boolean isChorded()
	{
		return chorded;
	}

	public void setChorded(boolean chorded)
	{
		this.chorded=chorded;
	}

	public boolean isExtendSameNotes()
	{
		return extendSameNotes;
	}

	public void setExtendSameNotes(boolean continueSameNotes)
	{
		this.extendSameNotes=continueSameNotes;
	}

	/**
	 * Requires trackDefinition to be set; on a config read from JSON that happens only after
	 * StyleConfiguration.setMap.
	 */
	public int getTrackDefinitionIndex()
	{
		return trackDefinition.getTrackIndex();
	}

	/**
	 * Looks the definition up by position in TrackDefinition.list, so the index must lie within
	 * that list.
	 */
	public void setTrackDefinitionIndex(int patternDefinitionIndex)
	{
		this.trackDefinition=TrackDefinition.list.get(patternDefinitionIndex);
	}

	public final Patch getOverridenInstrument()
	{
		return overridenInstrument;
	}

	public final void setOverridenInstrument(Patch overridenInstrument)
	{
		this.overridenInstrument=overridenInstrument;
	}

	public final boolean isSustain()
	{
		return sustain;
	}

	public final void setSustain(boolean sustain)
	{
		this.sustain=sustain;
	}

	public final boolean isInvert()
	{
		return invert;
	}

	public final void setInvert(boolean chordOrder)
	{
		this.invert=chordOrder;
	}

	public final boolean isProcessSlashChords()
	{
		return processSlashChords;
	}

	public final void setProcessSlashChords(boolean processSlashChords)
	{
		this.processSlashChords=processSlashChords;
	}

	public final boolean isStrumming()
	{
		return strumming;
	}

	public final void setStrumming(boolean strumming)
	{
		this.strumming=strumming;
	}

	public final int getVolume()
	{
		return volume;
	}

	public final void setVolume(int volume)
	{
		this.volume=volume;
	}

	public final boolean isDontPlayExceedingNotes()
	{
		return dontPlayExceedingNotes;
	}

	public final void setDontPlayExceedingNotes(boolean dontPlayExceedingNotes)
	{
		this.dontPlayExceedingNotes=dontPlayExceedingNotes;
	}

}
