/*
 * Holds a song part as an ordered list of bars with a dirty manager. Attaching the part to a song
 * through setSong parents that manager to the song's manager. The listener installed in the
 * constructor also marks dirty every PartInstance of the song that references this part, so
 * instances follow changes to their part. Bars added while the part belongs to a song are
 * registered with the song's chord suggestor. Tick and millisecond timings are sums over the bars
 * in list order.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.DirtyManager;

import flexjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A Part in a Song
 * 
 * 
 */
public class Part {

	private String name;

	private List<Bar> bars = new ArrayList<Bar>();

	private Song song;

	/**
	 * Starts without a parent; setSong attaches it to the song's manager.
	 */
	private transient DirtyManager dirtyManager = new DirtyManager(this, null);

	public Part() {
		dirtyManager.setListener(new DirtyManager.OnDirtyListener() {

			@Override
			public void onDirty(Object object) {
				// A part that is not in a song has no instances to mark.
				if (song == null)
					return;
				List<PartInstance> partInstances = song.getPartInstances();
				for (PartInstance partInstance : partInstances) {
					if (partInstance.getPart() == Part.this) {
						partInstance.getDirtyManager().setDirty();
					}
				}
			}
		});
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Marks dirty only when the name changes; a null argument throws NullPointerException.
		if (!name.equals(this.name))
			dirtyManager.setDirty();
		this.name = name;
	}

	public Bar addBar(Bar bar) {
		dirtyManager.setDirty();
		bar.setPart(this);
		bars.add(bar);
		bar.setPart(this);
		// Bars added before the part joins a song are not registered here.
		if (song != null)
			song.getChordSuggestor().register(bar);
		return bar;
	}

	public Bar insertBar(int index, Bar bar) {
		// Inserts after the given index: index 2 puts the bar at position 3, and -1 puts it first.
		bars.add(index + 1, bar);
		bar.setPart(this);
		if (song != null)
			song.getChordSuggestor().register(bar);
		dirtyManager.setDirty();
		return bar;
	}

	public void removeBar(int index) {
		// Detaches the removed bar by clearing its part reference.
		bars.remove(index).setPart(null);
		dirtyManager.setDirty();
	}

	public Bar getBar(int index) {
		return bars.get(index);
	}

	public int indexOf(Bar bar) {
		return bars.indexOf(bar);
	}

	@JSON(include = true)
	public List<Bar> getBars() {
		return bars;
	}

	private void setBars(List<Bar> bars) {
		this.bars = bars;
	}

	@JSON(include = false)
	public int getDuration() {
		int d = 0;
		for (Bar bar : getBars()) {
			d += bar.getDuration();
		}
		return d;
	}

	@JSON(include = false)
	public int getDurationMillis() {
		// Needs a song to convert the summed bar duration into milliseconds.
		return song.getDurationMillisFor(getDuration());
	}

	@JSON(include = false)
	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
		dirtyManager.setParent(song.getDirtyManager());
	}

	/**
	 * Scans the bars, summing their lengths, and matches the half-open range [start, start + d).
	 * Example: with 2000 ms bars, 2500 falls in the second bar. Times past the end or below zero
	 * return null.
	 */
	public Bar getBarByMillis(long millis) {
		long start = 0;
		for (Bar bar : bars) {
			int d = bar.getDurationMillis();
			if (millis >= start && millis < start + d) {
				return bar;
			}
			start += d;
		}
		return null;
	}

	/**
	 * The copy gets duplicated bars but no name and no song.
	 */
	public Part duplicate() {
		Part part = new Part();
		for (Bar b : bars) {
			Bar copy = b.duplicate();
			part.addBar(copy);
		}
		return part;
	}

	/**
	 * Compares bars by identity and throws IllegalStateException when the bar is not in this part.
	 */
	public int getStartMillis(Bar bar) {
		int t = 0;
		for (Bar b : bars) {
			if (b == bar)
				return t;
			t += b.getDurationMillis();
		}
		throw new IllegalStateException();
	}

	public int getStart(Bar bar) {
		int t = 0;
		for (Bar b : bars) {
			if (b == bar)
				return t;
			t += b.getDuration();
		}
		throw new IllegalStateException();
	}

	public boolean hasBars() {
		return this.bars.size() > 0;
	}

	public void appendBarsFromPart(Part sourcePart) {
		// Iterates over a snapshot, so appending a part to itself does not loop over a growing
		// list.
		List<Bar> bars = new ArrayList<Bar>(sourcePart.getBars());
		for (Bar bar : bars) {
			addBar(bar.duplicate());
		}
		dirtyManager.setDirty();
	}

	public void clear() {
		bars.clear();
		dirtyManager.setDirty();
	}

	@JSON(include = false)
	public int getNumberOfBars() {
		return bars.size();
	}

	public void addVar1Bar(int movementMillis) {
		addBar(new Bar(Chord.maj7, Note.c, null, Variation.var1, movementMillis));
	}

	public void addVar1Bar(Note note, int movementMillis) {
		addBar(new Bar(Chord.maj7, note, null, Variation.var1, movementMillis));
	}

	public void addVar2Bar(int movementMillis) {
		addBar(new Bar(Chord.maj7, Note.c, null, Variation.var2, movementMillis));
	}

	public void addVar2Bar(Note note, int movementMillis) {
		addBar(new Bar(Chord.maj7, note, null, Variation.var2, movementMillis));
	}

	/**
	 * Fill variations become the fill of var, intro and ending bars are kept, and every other bar
	 * takes var.
	 */
	public void applyVarartionOnAllBars(Variation var) {
		for (Bar bar : bars) {
			if (Variation.fills.contains(bar.getVaration())) {
				bar.setVaration(var.getFill());
			} else if (Variation.intro != bar.getVaration()
					&& Variation.ending != bar.getVaration()) {
				bar.setVaration(var);
			}
		}
		dirtyManager.setDirty();
	}

	@JSON(include = false)
	public DirtyManager getDirtyManager() {
		return dirtyManager;
	}

	/**
	 * Marks dirty once, then transposes each bar by inc.
	 */
	public void transpose(int inc) {
		dirtyManager.setDirty();
		for (Bar bar : bars) {
			bar.transpose(inc);
		}
	}

}
