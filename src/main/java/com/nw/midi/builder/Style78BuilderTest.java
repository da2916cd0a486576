/*
 * Builds a style from greek.mid with StyleConfiguration(7, 8, ...) and four track configurations,
 * then plays a one-bar song at tempo 300 and prints timing figures to be checked by eye; nothing
 * is asserted.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.BaseTestCase;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.Styles;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;

import java.io.File;

public class Style78BuilderTest extends BaseTestCase{

	File dir = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");
	public void testGreek() throws Exception{
		
		Style build = Styles.buildStyle(new File(dir,"greek.mid"), 
				new StyleConfiguration(7, 8,
						new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst5, 0, true, false,false,false),
						new TrackConfiguration(TrackDefinition.inst1, 2, true, false, true,true),
						new TrackConfiguration(TrackDefinition.bass, 1, true, false, false,false),
						new TrackConfiguration(TrackDefinition.drums,9,false,false,false,false)
						}));
		build.dump();
		Song song = new Song();
		song.setStyle(build);
		song.setTempo(300);
		

		song.setName("song1");
		song.setMidiBank(1);
		
		Part p = new Part();
		song.addPart(p);
		song.addPartInstance(p);
		
		// The bar length is given as 56 directly instead of song.getSingleBarLength().
		Bar addBar = p.addBar(new Bar(Chord.min,Note.d,Variation.var1,56));
		
		System.out.println(addBar.getStartMillisRelativeToPart());
		System.out.println(addBar.getDurationMillis());
		System.out.println(p.getDurationMillis());
		
		System.out.println(song.getDuration());
		System.out.println(song.getDurationMillis());
		
		
		MidiFile midiFile = new MidiFile();
		
		midiFile.song(song);
		File file2 = out("song1.mid");
		midiFile.writeFile(file2);
		
		
		// Samples the song every 100 ms and passes to tab the text of the bar under that time, t
		// divided by one bar's duration in milliseconds, and the metronome location.
		// getBarByMillis must return a bar for every sampled time.
		for (int t = 0; t < song.getDurationMillis(); t+=100) {
			
			tab(t,p.getBarByMillis(t).getText(),t/addBar.getDurationMillis(),song.getCurrentLocationMetro(t).toSimpleString());		
		}
		
		
		// The printed wall-clock span of play can be set against the getDurationMillis figure
		// printed earlier.
		long s= System.currentTimeMillis();
		play(song);
		System.out.println(System.currentTimeMillis() - s);
		
	}
}
