/*
 * For every style in the repository, prints and dumps it, then fills the first part of a new song
 * with a run of each variation for every root note and chord, and writes the song as the style
 * name plus _sample.mid.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

public class StyleReverseTest extends RepositoryAwareTestCase
{
	public void test1() throws java.lang.Throwable
	{
		for (Style s : styleRepository.getStyleList())
		{
			Song song = MidiUtils.createNewSong(styleRepository);
			song.setStyle(s);
			System.out.println(s.getName());
			s.dump();
			Part part = song.getPart(0);
			
			int ticks = song.getSingleBarLength();
			for (Note note : Note.list)
			{
				for (Chord chord : Chord.list)
				{
					buildsong(part, note, chord, ticks);
				}				
			}
			

			write(song, out(s.getName()+"_sample.mid"));
		}
	}

	/**
	 * Each call appends 13 bars of ticks: intro 1, var1 2, var2 2, and fill1, fill2 and ending 1
	 * each, with a one-bar Bar built from ticks alone between them.
	 */
	private void buildsong(Part p, Note n, Chord c, int ticks)
	{
		p.addBar(new Bar(c, n, Variation.intro, ticks));
		p.addBar(new Bar(ticks));
		p.addBar(new Bar(c, n, Variation.var1, ticks*2));
		p.addBar(new Bar(ticks));
		p.addBar(new Bar(c, n, Variation.var2,ticks*2));
		p.addBar(new Bar(ticks));
		p.addBar(new Bar(c, n, Variation.fill1,ticks*1));
		p.addBar(new Bar(ticks));
		p.addBar(new Bar(c, n, Variation.fill2,ticks*1));
		p.addBar(new Bar(ticks));
		p.addBar(new Bar(c, n, Variation.ending,ticks*1));
	}
}
