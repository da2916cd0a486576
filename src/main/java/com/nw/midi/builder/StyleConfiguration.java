/*
 * Holds a style's bar and beat counts, mixer values and one TrackConfiguration per
 * TrackDefinition, filled either by the constructors or by flexjson from a config file. Tracks sit
 * in a map keyed by track definition, so each definition has at most one configuration, while
 * lookups by source channel scan every entry. For JSON the map is exposed under track names and
 * rebuilt from them, which restores each TrackConfiguration's track definition because that field
 * is left out of its own JSON.
 */
package com.nw.midi.builder;

import com.nw.midi.domain.TrackDefinition;

import flexjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * keep all the values in config file
 *
 * 1) bars - number of bars style consists of
 * 2) beats - number of beat per unit
 * 3) track mappings
 *
 * */

public class StyleConfiguration
{
	private Map<TrackDefinition,TrackConfiguration> map=new HashMap<TrackDefinition,TrackConfiguration>();
	private String name;
	private int bars;
	private int beats;
	private int reverb;
	private int chorus;
	private int volume=100;
	private String genere;

	public StyleConfiguration()
	{
	}

	public StyleConfiguration(String name,int bars,int beats,TrackConfiguration ...tc)
	{
		this.name=name;
		this.bars=bars;
		this.beats=beats;
		for (TrackConfiguration trackConfiguration : tc)
		{
			map(trackConfiguration);
		}
	}

	public StyleConfiguration(int bars,int beats,TrackConfiguration ...tc)
	{
		this(null,bars,beats,tc);
	}

	/**
	 * Returns the first configuration whose source channel matches, in HashMap order, so when two
	 * tracks share a channel which one wins is unspecified; returns null when none match.
	 */
	public TrackConfiguration getTrackConfiguratioBySourceChannel(int channel)
	{
		for (TrackConfiguration trackConfiguration : map.values())
		{
			if (trackConfiguration.getSourceChannel()==channel)
				return trackConfiguration;
		}
		return null;
	}

	/**
	 * A second configuration for the same track definition replaces the first.
	 */
	public void map(TrackConfiguration p)
	{
		map.put(p.getTrackDefinition(), p);
	}

	/**
	 * One entry per mapped track in HashMap order; a channel used by several tracks appears
	 * several times.
	 */
	public Integer[] getActiveChannles()
	{
		Integer[] channels=new Integer[map.size()];
		int i=0;
		for (TrackConfiguration trackConfiguration : map.values())
		{
			channels[i++]=trackConfiguration.getSourceChannel();
		}
		return channels;
	}

	public TrackConfiguration getTrackConfiguration(TrackDefinition pd)
	{
		return map.get(pd);
	}


	public int getBars()
	{
		return bars;
	}

	public int getBeats()
	{
		return beats;
	}

	public void setBars(int bars)
	{
		this.bars=bars;
	}

	public void setBeats(int beats)
	{
		this.beats=beats;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name=name;
	}

	@JSON(include=true)
	private final Map<String,TrackConfiguration> getMap()
	{
		Map<String,TrackConfiguration> m=new HashMap<String,TrackConfiguration>();
		for (TrackDefinition pd : map.keySet())
		{
			m.put(pd.getName(),map.get(pd));
		}
		return m;
	}

	/**
	 * Adds to the existing map without clearing it, resolving each key with TrackDefinition.byName
	 * and writing that definition back into the configuration.
	 */
	private final void setMap(Map<String,TrackConfiguration> m)
	{
		for (String k : m.keySet())
		{
			TrackConfiguration v=m.get(k);
			TrackDefinition pd=TrackDefinition.byName(k);
			v.setTrackDefinition(pd);
			map.put(pd, v);
		}
	}

	public final int getReverb()
	{
		return reverb;
	}

	public final int getChorus()
	{
		return chorus;
	}

	public final void setReverb(int reverb)
	{
		this.reverb=reverb;
	}

	public final void setChorus(int chorus)
	{
		this.chorus=chorus;
	}

	public final int getVolume()
	{
		return volume;
	}

	public final void setVolume(int volume)
	{
		this.volume=volume;
	}

	public final String getGenere()
	{
		return genere;
	}

	public final void setGenere(String genere)
	{
		this.genere=genere;
	}
}
