/*
 * Describes an accompaniment style: name and genre, one variation slot per entry in
 * Variation.list, one patch and one track configuration per entry in TrackDefinition.list, bars
 * and beats for timing, and default reverb, chorus and volume. The per-track arrays are indexed by
 * a track's index and the variation array by a variation's index, so their sizes are set from
 * those lists when a style is created. resolve passes the repository down to each variation that
 * is present, and a track counts as enabled only when it has a patch.
 */
package com.nw.midi;

import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;

import flexjson.JSON;

public class Style {
	private String genre;
	private String name;
	/**
	 * Slots may be null; resolve and dump skip null variations.
	 */
	private StyleVariation[] styleVarations = new StyleVariation[Variation.list.size()];
	private Patch[] instruments = new Patch[TrackDefinition.list.size()];
	private int bars = 4;
	private int beats = 4;
	private TrackConfiguration[] trackConfigurations = new TrackConfiguration[TrackDefinition.list.size()];
	private int reverb = 33;
	private int chorus = 0;
	private int volume = 100;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the slot at the variation's index, which is null if it was never set.
	 */
	public StyleVariation getStyleVaraition(Variation varation){
		return styleVarations[varation.getIndex()];
	}

	@JSON(include=true)
	public StyleVariation[] getStyleVarations() {
		return styleVarations;
	}
	public void setStyleVarations(StyleVariation[] styleVarations) {
		this.styleVarations = styleVarations;
	}

	@JSON(include=true)
	public Patch[] getInstruments() {
		return instruments;
	}
	public void setInstruments(Patch[] instruments) {
		this.instruments = instruments;
	}

	/**
	 * trackId indexes the same per-track patch array that getInstrument reads through
	 * getTrackIndex.
	 */
	public void setInstruments(int trackId, Patch instrumnet){
		instruments[trackId] = instrumnet;
	}
	
	/**
	 * varIndex must match the index that getStyleVaraition reads through Variation.getIndex.
	 */
	public void setVaration(int varIndex, StyleVariation styleVariation){
		styleVarations[varIndex] = styleVariation;
	}
	
	public int getBars() {
		return bars;
	}
	
	public int getBeats() {
		return beats;
	}

	public void setBars(int bars) {
		this.bars = bars;
	}
	
	public void setBeats(int beats) {
		this.beats = beats;
	}

	@JSON(include=false)
	public String getQuantizationString() {
		return getBars() + "/" + getBeats();
	}
	
	public void resolve(StyleRepository styleRepository) {
		for (StyleVariation sv : styleVarations ){
			if (sv != null){
				sv.resolve(styleRepository);
			}
		}
	}
	
	public Patch getInstrument(TrackDefinition trackDefinition){
		return instruments[trackDefinition.getTrackIndex()];
	}
	
	public void dump(){
		System.out.println(getName());
		for (StyleVariation sv :  getStyleVarations()  ) {
			if (sv != null){
				sv.dump(getBars(),getBeats());
			}
		}
	}

	/**
	 * A null patch for the track means the style does not play it.
	 */
	public boolean isEnabled(TrackDefinition trackDefinition) {
		return instruments[trackDefinition.getTrackIndex()]  != null;
	}

	@JSON(include=false)
	public String getLabel(){
		return name + " - " + getBars()+ "/" + getBeats();
	}
	
	@Override
	public String toString(){
		return getName();
	}
	/**
	 * Steps per bar; the defaults of 4 and 4 give 16.
	 */
	@JSON(include=false)
	public int getSingleBarLength() {
		return bars * beats;
	}

	@JSON(include=true)
	public final TrackConfiguration[] getTrackConfigurations() {
		return trackConfigurations;
	}

	public final void setTrackConfigurations(
			TrackConfiguration[] trackConfigurations) {
		this.trackConfigurations = trackConfigurations;
	}
	public final int getReverb() {
		return reverb;
	}
	public final int getChorus() {
		return chorus;
	}
	public final void setReverb(int reverb) {
		this.reverb = reverb;
	}
	public final void setChorus(int chorus) {
		this.chorus = chorus;
	}
	
	public TrackConfiguration getTrackConfiguration(TrackDefinition trackDefinition){
		return trackConfigurations[trackDefinition.getTrackIndex()];
	}
	public final int getVolume() {
		return volume;
	}
	public final void setVolume(int volume) {
		this.volume = volume;
	}
	public final String getGenre() {
		return genre;
	}
	public final void setGenre(String genre) {
		this.genre = genre;
	}
	
	/**
	 * Equality is by name alone, so two styles with the same name are equal whatever their
	 * content.
	 */
	@Override
	public boolean equals(Object obj){
		return ((Style)obj).getName().equals(getName());
	}
}
