/*
 * Builds a 100 bpm "dance" song, fills its first part with var2 bars and two MidiUtils.sample1
 * passes, then renders it through MidiFile directly and prints the time taken.
 */
package com.nw.midi.builder;

import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class DanceTest extends RepositoryAwareTestCase {
	File dir = new File("C:/Program Files/Image-Line/FL Studio 9/Data/Projects");

	public void test1() throws Exception {
		Style style = styleRepository.getStyle("dance");

		Song song = MidiUtils.createNewSong();
		song.setStyle(style);
		song.setTempo(100);
		style.dump();
		Part p = song.getPart(0);
		p.addVar2Bar(Note.c, 64);
		p.addVar2Bar(Note.e, 4);
		p.addVar2Bar(Note.d, 8);
		p.addVar2Bar(Note.e, 32);
		// These calls pass only a length, with no note.
		p.addVar2Bar(16);
		p.addVar2Bar(16);
		p.addVar2Bar(16);
		p.addVar2Bar(8);
		p.addVar2Bar(8);
		p.addVar2Bar(8);
		p.addVar2Bar(8);
		p.addVar2Bar(16);
		p.addVar2Bar(16);
		p.addVar2Bar(8);
		p.addVar2Bar(8);
		MidiUtils.sample1(p, Variation.var2);
		MidiUtils.sample1(p, Variation.var2);

		MidiFile midiFile = new MidiFile();
		// The printed milliseconds cover both MidiFile.song and writeFile.
		long start = System.currentTimeMillis();
		midiFile.song(song);
		midiFile.writeFile(out("song1.mid"));
		System.out.println(System.currentTimeMillis() - start);
	}

}
