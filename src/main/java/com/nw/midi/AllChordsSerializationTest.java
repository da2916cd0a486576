/*
 * Round-trips a song through MidiUtils save and load. One bar per known chord is added to the
 * first part, and the bass track is muted. The song is written to out/allchords.js and reloaded,
 * and each bar's chord and each track's mute state must match.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

/*
 * Test if all chords are serialized properly
 */

public class AllChordsSerializationTest extends BaseTestCase {

	public void test1() throws Exception{		
		Song song = MidiUtils.createNewSong();
		for (Chord chord : Chord.allChords) {
			song.getPart(0).addBar(new Bar(chord,Note.c,Variation.var2,1));
		}
		// Gives the mute comparison below one track whose state differs from the others.
		song.mute(TrackDefinition.bass);
		File out = out("allchords.js");
		MidiUtils.saveSong(song, out);
		Song loaded=MidiUtils.loadSong(out, null);
		for (int i = 0; i < song.getPart(0).getBars().size(); i++) {
			Bar bar1 = song.getPart(0).getBar(i);
			Bar bar2 = loaded.getPart(0).getBar(i);
			assertEquals(bar1.getChord(),bar2.getChord());
		}
		for (TrackDefinition track : TrackDefinition.list) {
			assertEquals(song.isUnmuted(track),loaded.isUnmuted(track));
		}
	}
}
