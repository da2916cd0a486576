/*
 * Remembers, per note, the last chord and all chords seen in registered bars, but offers maj and
 * the basic Chord.list shapes until setActive(true); each Note.list entry is seeded so lookups on
 * them never return null.
 */
package com.nw.midi.domain;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Song;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChordSuggestor {
	
	private final Map<Note, Chord> map = new HashMap<>();
	private final Map<Note, Set<Chord>> multimap = new HashMap<>();
	private final Set<Chord> chordSet = new HashSet<>();
	private boolean active = false;
	
	public ChordSuggestor() {
		for (Note note : Note.list) {
			map.put(note, Chord.maj);
			multimap.put(note, new HashSet<>());
		}
		for (Chord chord : Chord.list) {
			chordSet.add(chord);
		}
	}
	
	public void register(Song song) {
		for (Part part : song.getParts()) {
			for (Bar bar: part.getBars()) {
				register(bar);
			}
		}
	}
	
	/**
	 * Silent bars are skipped; a bar's note must be a Note.list key, or multimap.get returns null.
	 */
	public void register(Bar bar) {
		if (!bar.isSilence()) {
			map.put(bar.getNote(), bar.getChord());
			multimap.get(bar.getNote()).add(bar.getChord());
		}
	}
	
	public Chord suggest(Note note) {
		return active ? map.get(note) : Chord.maj;
	}
	
	public Set<Chord> usedChords(Note note) {
		return active ? multimap.get(note) : chordSet;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
}
