/*
 * Places a Part in a song's sequence and keeps the part's name as it was at setPart time. Its
 * dirty manager is parented to the owning song's manager, and Part's listener marks it dirty
 * whenever the referenced part changes.
 */
package com.nw.midi;

import com.nw.midi.utils.DirtyManager;

import flexjson.JSON;

/**
 * A PartInstance in a Song
 * 
 * 
 */
public class PartInstance {

	private String partName;
	
	private Part part;
	
	private Song song;
	
	private boolean repeatingInstance;

	private transient DirtyManager dirtyManager = new DirtyManager(this, null);

	/**
	 * Package-private no-arg constructor that leaves part and partName unset.
	 */
	PartInstance() {}
	
	public PartInstance(Part part) {
		setPart(part);
	}

	@JSON(include=false)
	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
		// A snapshot of the name; renaming the part later does not update it.
		this.partName = part.getName();
	}

	@JSON(include=false)
	public int getDuration() {
		return part.getDuration();
	}

	@JSON(include=false)
	public int getStartMillis() {
		// Needs a song; the start time comes from the instance's place in that song.
		return song.getStartMillis(this);
	}

	@JSON(include=false)
	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		// Detaching from a song also detaches the dirty manager from the song's manager.
		if (song==null) {
			dirtyManager.setParent(null);
		} else {
			dirtyManager.setParent(song.getDirtyManager());
		}
		this.song = song;
	}

	public String getPartName() {
		return partName;
	}

	private void setPartName(String partName) {
		this.partName = partName;
	}

    public boolean isRepeatingInstance() {
        return repeatingInstance;
    }

    public void setRepeatingInstance(boolean repeatingInstance) {
        this.repeatingInstance = repeatingInstance;
    }

	@JSON(include=false)
	public final DirtyManager getDirtyManager() {
		return dirtyManager;
	}

	
	
}
