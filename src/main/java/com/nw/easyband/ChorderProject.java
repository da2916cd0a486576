/*
 * Data for one song project, built on AbstractProject, kept through Java serialization and through
 * flexjson, which writes bean getters except those marked include=false. It holds duration, style
 * name and tempo plus view state: mode (default 1), selected part index (0), whether parts (true)
 * and part instances (false) are expanded, and the part instance zoom (0.5).
 */
package com.nw.easyband;

import com.nw.android.ui.AbstractProject;

import flexjson.JSON;

import java.io.File;

public class ChorderProject extends AbstractProject {

	/**
	 * Keeping this value lets existing serialized projects be read; changing it makes them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -5783780081969051983L;

	private int durationMillis;
	private String styleName;
	private int tempo;

	private int mode = 1;
	private int partIndex = 0;
	private boolean expandedPartInstances = false;
	private boolean expandedParts = true;
	private float expandedPartInstancesZoom=0.5f;

	public int getDurationMillis() {
		return durationMillis;
	}
	public void setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
	}
	public String getStyleName() {
		return styleName;
	}
	public int getTempo() {
		return tempo;
	}
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	public void setTempo(int tempo) {
		this.tempo = tempo;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getPartIndex() {
		return partIndex;
	}
	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}
	public boolean isExpandedPartInstances() {
		return expandedPartInstances;
	}
	public boolean isExpandedParts() {
		return expandedParts;
	}
	public void setExpandedPartInstances(boolean expandedPartInstances) {
		this.expandedPartInstances = expandedPartInstances;
	}
	public void setExpandedParts(boolean expandedParts) {
		this.expandedParts = expandedParts;
	}
	public float getExpandedPartInstancesZoom() {
		return expandedPartInstancesZoom;
	}
	public void setExpandedPartInstancesZoom(float expandedPartInstancesZoom) {
		this.expandedPartInstancesZoom = expandedPartInstancesZoom;
	}

	/**
	 * Both file getters are left out of the JSON output; they are resolved through getFile from
	 * fixed names.
	 */
	@JSON(include=false)
	public File getSongFile() {
		return getFile("song.js");
	}
	@JSON(include = false)
	public File getSongRecoveryFile() {
		return getFile("song_rec.js");
	}
}
