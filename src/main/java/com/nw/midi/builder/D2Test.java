/*
 * Builds a 150 bpm "d2" song, adds three 16-length var2 bars on C, E and C to the first part,
 * writes that part to song1.mid and plays it.
 */
package com.nw.midi.builder;

import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Note;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class D2Test extends RepositoryAwareTestCase {
	public void test1() throws Exception {

		Style style = styleRepository.getStyle("d2");

		Song song = MidiUtils.createNewSong(style);
		song.setTempo(150);

		style.dump();

		Part p = song.getPart(0);
		p.addVar2Bar(Note.c, 16);
		p.addVar2Bar(Note.e, 16);
		p.addVar2Bar(Note.c, 16);

		File out = out("song1.mid");
		MidiUtils.writePartMidiFile(song, p, out, 2);

		playr(out);

	}
}
