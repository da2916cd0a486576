/*
 * Takes the "A 4" line of the d2 style's fill2 drums pattern, writes a song of var2, fill2 and
 * var2 bars, reads channel 9 back as a pattern and checks that the fill's timing and velocity
 * survive the trip.
 */
package com.nw.midi.builder;

import com.nw.midi.Bar;
import com.nw.midi.Line;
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

public class DrifftingBarsTest extends RepositoryAwareTestCase {
	public void testDrifftingBar() throws Exception {
		Style style = styleRepository.getStyle("d2");
		Line line = style.getStyleVaraition(Variation.fill2).getPatternFor(
				TrackDefinition.drums).getLineByOriginalMidiNote("A 4");
		System.out.println(line);
		// The style line itself must report a duration of 2 at index 64 before any song is built.
		assertEquals(2, line.duration(64));
		Song song = MidiUtils.createNewSong(styleRepository);
		Part part = song.getParts().get(0);
		part.addBar(new Bar(Chord.maj, Note.c, Variation.var2, 16));
		part.addBar(new Bar(Chord.maj, Note.c, Variation.fill2, 16));
		part.addBar(new Bar(Chord.maj, Note.c, Variation.var2, 16));
		File midiFile = out("t1.mid");

		MidiUtils.writeSongMidiFile(song, midiFile);
		Line line2 = Styles.readPattern(midiFile, 9, false, 4, 4, 10)
				.getLineByOriginalMidiNote("A 4");
		System.out.println(line2);

		// Index 16 of the style line is matched against index 32 of the read-back line, so the
		// written fill must sit 16 cells later, in both duration and velocity character.
		assertEquals(line.duration(16), line2.duration(32));
		assertEquals(line.velocityChar(16), line2.velocityChar(32));

	}
}
