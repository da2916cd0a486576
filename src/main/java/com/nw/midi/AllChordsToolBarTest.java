/*
 * Checks the chord toolbar lists. Chord.allChords must hold no repeats, and the seven lists and
 * dups must be mutually disjoint. Each list must fit 11 slots, with long names taking two. Every
 * chord not in dups must appear in some list.
 */
package com.nw.midi;

import com.nw.commons.Utils;
import com.nw.midi.domain.Chord;

import java.util.ArrayList;
import java.util.List;

public class AllChordsToolBarTest extends BaseTestCase {
	
	public void test1() throws Exception{		
		System.out.println(Chord.allChords.size());
		
		assertDistinct(Chord.allChords);
		List<List<Chord>> lists=new ArrayList<List<Chord>>();
		Utils.add(lists, new List[]{Chord.list, Chord.list2, Chord.list3, Chord.list4, Chord.list5, Chord.list6, Chord.list7});
		List<Chord> notIncluded=new ArrayList<Chord>();
		notIncluded.addAll(Chord.allChords);
		// Chords in dups need not appear in any list, and the next call checks that none of them
		// do.
		notIncluded.removeAll(Chord.dups);
		assertDistinct(lists, Chord.dups);
		for (List<Chord> list : lists) {
			notIncluded.removeAll(list);
			assertDistinct(lists, list);
			assertLength(list);
		}
		System.out.println(notIncluded);
		assertEquals(notIncluded.size(), 0);
	}
	
	/**
	 * Five short and three long names total 11, the largest width allowed.
	 */
	private void assertLength(List<Chord> list) {
		int size=0;
		for (Chord chord : list) {
			size+=chord.isLongName()?2:1;
		}
		assertTrue(list.toString(),size<=11);
	}


	/**
	 * Scans Chord.allChords rather than the argument, counting identical references; each chord
	 * must occur exactly once.
	 */
	private void assertDistinct(List<Chord> allchords) {
		for (Chord chord : Chord.allChords) {
			int c=0;
			for (Chord chord2 : Chord.allChords) {
				if (chord2==chord) c++;
			}
			if (c!=1)
				fail(chord.toString());
		}
	}


	private void assertDistinct(List<List<Chord>> lists, List<Chord> list) {
		for (Chord chord : list) {
			for (List<Chord> list2 : lists) {
				if (list2!=list)
					assertNotContains(list2, chord);
			}
		}
	}
}
