/*
 * Builds a style from a MIDI file using a four-bar, four-beat configuration that maps four tracks
 * to source channels. It renders the style once over C major seventh into a new MIDI sequence and
 * writes the result as the input name plus _out.mid.
 */
package com.nw.midi.builder;

import com.nw.midi.BaseTestCase;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.events.MidiFile;

import java.io.File;

public class StyleBuilderTest extends BaseTestCase
{
	public void testStyleBuilders() throws Exception {
		testStyleBuilder(
				new File("style/lectre2.mid"), 
				new StyleConfiguration(4, 4, 
						new TrackConfiguration(TrackDefinition.inst5, 0, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.inst1, Integer.MIN_VALUE, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.bass, 1, true, false, false, false), 
						new TrackConfiguration(TrackDefinition.drums, 9, false, false, false, false)
						)
		);

	}

	public void testStyleBuilder(File middiFile, StyleConfiguration styleConfig) throws Exception {
		Style s = Styles.buildStyle(middiFile, styleConfig);
		
		MidiFile midiFile=new MidiFile();
		
		int currentTick=0;
		// With the configured 4 bars this gives 4*1*4 = 16, the tick length handed to the single
		// style call.
		int totalTicks=styleConfig.getBars()*1*4;
		midiFile.style(s,Chord.maj7,Note.c,null,currentTick, totalTicks);
		currentTick+=totalTicks;
		midiFile.writeFile(out(middiFile.getName()+"_out.mid"));

	}
}
