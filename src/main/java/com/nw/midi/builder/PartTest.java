/*
 * Builds a style from popguitar.mid with four track configurations, builds a one-part song on it
 * and writes and plays that part. The configuration is 4 bars of 4 beats, mapping source channels
 * 0, 1, 2 and 9 to inst5, inst1, bass and drums, with the first boolean true for all but drums.
 * The part gets three var1 bars, C major, C major and E seventh, each with 16 as last argument,
 * and MidiUtils.writePartMidiFile writes them with 3 as its last argument before the output is
 * played.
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
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class PartTest extends BaseTestCase {
	File dir = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");

	public void testPart() throws Exception {
		Style style = Styles
				.buildStyle(new File(dir, "popguitar.mid"),
						new StyleConfiguration(4, 4,
								new TrackConfiguration(TrackDefinition.inst5,0,true,false,false,false),
								new TrackConfiguration(TrackDefinition.inst1,1,true,false,false,false),
								new TrackConfiguration(TrackDefinition.bass,2, true,false,false,false),
								new TrackConfiguration(TrackDefinition.drums,9,false,false,false,false)));
		Song song = new Song();
		song.setStyle(style);
		song.setTempo(120);
		song.setName("song1");
		song.setMidiBank(1);

		Part p = new Part();
		song.addPart(p);
		song.addPartInstance(p);
		
		Part part = song.getParts().get(0);
		part.addBar(new Bar(Chord.maj,Note.c,Variation.var1,16));
		part.addBar(new Bar(Chord.maj,Note.c,Variation.var1,16));
		part.addBar(new Bar(Chord._7,Note.e,Variation.var1,16));
		MidiFile midiFile = new MidiFile();
		midiFile.song(song);
		File output = out("song1.mid");
		MidiUtils.writePartMidiFile(song, part,output,3);
		play(output);
	}

}
