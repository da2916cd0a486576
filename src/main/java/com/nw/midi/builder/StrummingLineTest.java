/*
 * Builds a style from popguitar.mid with a single configuration for inst2, then plays a part of
 * two intro bars and four var1 bars, with no assertions.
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
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class StrummingLineTest extends BaseTestCase {

	public void test2() throws Exception{
		
		Style build = Styles.buildStyle(new File(StyleBuilderMain.midiStylesFolder,"popguitar.mid"), 
				new StyleConfiguration(4, 4,
						new TrackConfiguration[] {
						new TrackConfiguration(TrackDefinition.inst2, 3, true, false, true, false),
						}));
		
		// createNewSong is called here without a repository, unlike in the repository-aware tests.
		Song s = MidiUtils.createNewSong();
		s.setStyle(build);
		
		
		
		Part part = s.getPart(0);
		// Half bars use integer division, so an odd bar length rounds down; with a bar length of
		// 16 each is 8. Only the second intro bar is full length.
		part.addBar(new Bar(Chord.maj,Note.c,Variation.intro,s.getSingleBarLength()/2));
		part.addBar(new Bar(Chord._7,Note.e,Variation.intro,s.getSingleBarLength()));
		part.addBar(new Bar(Chord.maj,Note.c,Variation.var1,s.getSingleBarLength()/2));
		part.addBar(new Bar(Chord._7,Note.e,Variation.var1,s.getSingleBarLength()/2));
		part.addBar(new Bar(Chord.maj,Note.c,Variation.var1,s.getSingleBarLength()/2));
		part.addBar(new Bar(Chord._7,Note.e,Variation.var1,s.getSingleBarLength()/2));
		
		
		MidiUtils.sample1(part, Variation.var1);
		
		play(s);

		
	}

}
