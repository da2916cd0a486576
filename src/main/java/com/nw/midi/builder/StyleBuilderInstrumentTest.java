/*
 * Builds a style from hammered.mid with four track configurations and prints its first four
 * instrument entries; nothing is asserted, so the output is checked by eye.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.domain.TrackDefinition;

import java.io.File;

public class StyleBuilderInstrumentTest extends BaseTestCase {

	public void testInstumentsDetection() throws Exception{
		
		File dir = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");
		Style build = Styles.buildStyle(new File(dir,"hammered.mid"), 
				new StyleConfiguration(4, 4,
						new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst5, 0, true, false,false,false),
						new TrackConfiguration(TrackDefinition.inst1, 2, true, false, true,false),
						new TrackConfiguration(TrackDefinition.bass, 1, true, false, false,false),
						new TrackConfiguration(TrackDefinition.drums,9,false,false,false,false)
						}));
		
		

		
		
		// getInstruments() is read four times and must hold at least four entries, or this line
		// throws ArrayIndexOutOfBoundsException.
		tab(build.getInstruments()[0],build.getInstruments()[1],build.getInstruments()[2],build.getInstruments()[3]);
		
		
		
	}
	
	
	
}
