/*
 * Exercises dirty tracking across a song's parts, bars and part instances. Each step edits one
 * object, asserts which objects became dirty and which stayed clean, then calls song.clearDirty()
 * and checks that every object reached from the song is clean again. The assertions show that a
 * bar edit marks its part and that part's instances dirty, while adding an instance leaves the
 * parts clean. Every check reads the object's own DirtyManager through reflection, so the test
 * needs nothing common to these types.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.DirtyManager;
import com.nw.midi.utils.MidiUtils;

import java.lang.reflect.Method;

public class DirtyTest extends BaseTestCase {
	
	public void test1()throws Exception {
		Song song = MidiUtils.createNewSong();
		assertDirty(song);
		for (Part p:song.getParts()) {
			assertDirty(p);
			for (Bar b:p.getBars()) {
				assertDirty(b);
			}
		}
		Part part = song.getPart(0);
		part.setName("d");
		assertDirty(part);
		song.clearDirty();
		
		assertSongNotDirty(song);
		
		for (Part p:song.getParts()) {
			assertNotDirty(p);
		}
		assertNotDirty(part);
		// Adding a bar to one part marks only that part dirty; the song's other parts must stay
		// clean.
		Bar bar = part.addBar(new Bar(Chord._6, Note.a, Variation.var1, 16));
		assertDirty(bar);
		for (Part p:song.getParts()) {
			if (p==part) {
				assertDirty(p);
			} else {
				assertNotDirty(p);
			}
		}
		song.clearDirty();
		assertSongNotDirty(song);
		
		// A new instance marks itself and the song dirty but none of the parts, so the dirty state
		// does not flow down from song to parts.
		PartInstance partInstance = song.addPartInstance(part);
		assertDirty(partInstance);
		assertDirty(song);
		for (Part p:song.getParts()) {
			assertNotDirty(p);
		}
		song.clearDirty();
		assertSongNotDirty(song);
		
		Bar bar0 = part.getBar(0);
		bar0.setChord(Chord._6);
		assertDirty(bar0);
		assertDirty(part);
		// The instance turns dirty only through Part's onDirty listener, which marks every
		// instance of the song that points at this part.
		assertDirty(partInstance);
		song.clearDirty();
		assertSongNotDirty(song);

		part.clear();
		assertDirty(song);
		assertDirty(part);
		assertDirty(partInstance);
		song.clearDirty();
		assertSongNotDirty(song);
		
		song.removePartInstance(0);
		assertDirty(song);
		song.clearDirty();
		
		Bar bar1 = part.addBar(new Bar(Chord._6, Note.a, Variation.var1, 16));
		Bar bar2 = part.addBar(new Bar(Chord._6, Note.a, Variation.var1, 16));
		assertDirty(bar1);
		assertDirty(bar2);
		assertDirty(part);
		assertDirty(song);
		song.clearDirty();
		
		part.removeBar(part.indexOf(bar2));
		// insertBar places the bar one slot after the given index, so the reused bar ends up
		// directly after bar1.
		part.insertBar(part.indexOf(bar1), bar);
		assertDirty(part);
		song.clearDirty();
		bar1.setChord(Chord._6);
		assertDirty(part);
		song.clearDirty();
		bar1.setVaration(Variation.ending);
		assertDirty(part);
		
		MidiUtils.saveSong(song, out("song1.js"));
	}
	
	/**
	 * Fails unless the object's own DirtyManager reports dirty.
	 */
	public void assertDirty(Object object) throws Exception {
		DirtyManager dm = getDirtyManager(object);
		assertTrue(dm.isDirty());
	}
	
	public void assertNotDirty(Object object) throws Exception {
		DirtyManager dm = getDirtyManager(object);
		assertFalse(dm.isDirty());
	}

	/**
	 * Checks the song, every part, every bar of every part and every part instance, which is the
	 * full set clearDirty is expected to reset.
	 */
	public void assertSongNotDirty(Song song) throws Exception {
		assertNotDirty(song);
		
		for (Part p:song.getParts()) {
			assertNotDirty(p);
			for (Bar b:p.getBars()) {
				assertNotDirty(b);
			}
		}
		for (PartInstance pi:song.getPartInstances()) {
			assertNotDirty(pi);
		}

	}

	private DirtyManager getDirtyManager(Object object)
			throws Exception {
		// getDeclaredMethod sees only methods declared on the runtime class itself, so each tested
		// type must declare getDirtyManager directly rather than inherit it. The equality check
		// confirms that the manager belongs to the object it was fetched from.
		Method method = object.getClass().getDeclaredMethod("getDirtyManager");
		DirtyManager dm = (DirtyManager)method.invoke(object);
		assertEquals(object, dm.getObject());
		return dm;
	}

}
