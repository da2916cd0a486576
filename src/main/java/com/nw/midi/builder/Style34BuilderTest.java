/*
 * Builds a style from three.mid with StyleConfiguration(3, 4, ...) and four track configurations.
 * It then assembles a one-bar song by hand, prints its timing values, writes it through MidiFile
 * and plays it; nothing is asserted.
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

public class Style34BuilderTest extends BaseTestCase{

	File dir = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");
	public void testGreek() throws Exception{
		
		// Each TrackConfiguration pairs a track definition with a channel number; drums use 9, the
		// channel that StyleBuilderProcessor maps through DrumsReprogramming.
		Style build = Styles.buildStyle(new File(dir,"three.mid"), 
				new StyleConfiguration(3, 4,
						new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst5, 0, true, false,false,false),
						new TrackConfiguration(TrackDefinition.inst1, 2, true, false, true,true),
						new TrackConfiguration(TrackDefinition.bass, 1, true, false, false,false),
						new TrackConfiguration(TrackDefinition.drums,9,false,false,false,false)
						}));
		build.dump();
		Song song = new Song();
		song.setStyle(build);
		song.setTempo(100);
		

		song.setName("song1");
		song.setMidiBank(1);
		
		Part p = new Part();
		song.addPart(p);
		// The part is registered both as a part and as a part instance, the same pair of calls
		// that Style78BuilderTest makes.
		song.addPartInstance(p);
		
		Bar addBar = p.addBar(new Bar(Chord.min,Note.d,Variation.var1,song.getSingleBarLength()));
		
		System.out.println(addBar.getStartMillisRelativeToPart());
		System.out.println(addBar.getDurationMillis());
		System.out.println(p.getDurationMillis());
		
		System.out.println(song.getDuration());
		System.out.println(song.getDurationMillis());
		// Prints the milliseconds for one bar length, to be set against the bar duration printed
		// above.
		System.out.println(song.getDurationMillisFor(song.getSingleBarLength()));
		
		
		MidiFile midiFile = new MidiFile();
		
		midiFile.song(song);
		File file2 = out("song1.mid");
		midiFile.writeFile(file2);
		play(song);
		
	}
}
