/*
 * Loads the "popguitar" style from the repository, creates a song on it at tempo 143, dumps the
 * style and adds four var1 bars on C with values 4, 12, 16 and 16 to the first part before playing
 * the song.
 */
package com.nw.midi.builder;

import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Note;
import com.nw.midi.events.MidiFile;
import com.nw.midi.utils.MidiUtils;

public class PopGuitarTest extends RepositoryAwareTestCase{

	public void test1() throws Exception {
		Style style = styleRepository.getStyle("popguitar");
		Song song = MidiUtils.createNewSong(style);
		song.setTempo(143);
		style.dump();
		{
			Part p = song.getPart(0);
			p.addVar1Bar(Note.c, 1*4);
			p.addVar1Bar(Note.c, 3*4);
			p.addVar1Bar(Note.c, 4*4);
			p.addVar1Bar(Note.c, 4*4);
		}

		MidiFile midiFile = new MidiFile();
		midiFile.song(song);
		playr(song);
	}
	
}
