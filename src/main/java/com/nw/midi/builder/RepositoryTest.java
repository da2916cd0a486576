/*
 * Builds a one-bar "d2" song on MIDI bank 5, dumps the var1 pattern for inst3, then writes and
 * plays the song; nothing is asserted.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Pattern;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

public class RepositoryTest extends RepositoryAwareTestCase {

	public void testRepository() throws Exception{
		Song song = MidiUtils.createNewSong(getRepository());
		Style style = styleRepository.getStyle("d2");
		song.setStyle(style);
		song.setMidiBank(5);
		Part part = song.getParts().get(0);
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.var1,16));
		
		// The dumped pattern comes straight from the style, so it does not depend on the bar added
		// above.
		Pattern pattern = style.getStyleVaraition(Variation.var1).getPatternFor(TrackDefinition.inst3);
		pattern.dump();
		write(song);
		play(song);
		
	}
}
