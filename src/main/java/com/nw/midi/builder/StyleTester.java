/*
 * Loads the style named abba and sets the song tempo to 150. It adds three var1 bars on C, E and C
 * with length argument 16 to the first part, writes that part to song1.mid and plays it.
 */
package com.nw.midi.builder;

import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Note;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class StyleTester extends RepositoryAwareTestCase
{

	public void test1() throws Exception
	{
		Style s = styleRepository.getStyle("abba");
		Song song = MidiUtils.createNewSong(s);
		song.setTempo(150);
		s.dump();
		Part p = song.getPart(0);
		p.addVar1Bar(Note.c,16);
		p.addVar1Bar(Note.e,16);
		p.addVar1Bar(Note.c,16);
		File midi = out("song1.mid");
		MidiUtils.writePartMidiFile(song,p,midi,1);
		playr(midi);
	}
}
