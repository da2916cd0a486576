/*
 * Round-trips a three-track configuration through JSON in config.js and checks that the inst1
 * entry comes back with its track definition, which only the map setter restores because
 * TrackConfiguration leaves it out of JSON.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.utils.Utils;

public class StyleConfigurationTest extends BaseTestCase
{
	public void test1() throws Exception
	{
		StyleConfiguration styleConfig = new StyleConfiguration(
				4, 4, 
				new TrackConfiguration(TrackDefinition.inst1, 0, true, true, true,true), 
				new TrackConfiguration(TrackDefinition.bass, 1, true, true, true,true), 
				new TrackConfiguration(TrackDefinition.drums, 9, false, false, false,false)
				);
		
		Utils.serializeJson(styleConfig,out("config.js"));
		
		styleConfig=Utils.deserializeJson(out("config.js"),StyleConfiguration.class);
		
		assertEquals(styleConfig.getTrackConfiguration(TrackDefinition.inst1).getTrackDefinition(), TrackDefinition.inst1);
		
	}
	
}
