/*
 * Root of a song: it owns the parts, the ordered list of part instances that play them, per-track
 * mute and volume, the style and the timing settings. Most mutators mark the song's dirty manager,
 * and clearDirty resets it together with those of every part, bar and instance. resolve turns a
 * song that holds only names into a linked one: it looks up the style, sets back-references and
 * binds each instance to its part by name. Timing methods turn step durations into milliseconds
 * from bars, beats and tempo, and walk the instance list to map times to instances.
 */
package com.nw.midi;

import com.nw.midi.domain.ChordSuggestor;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.utils.DirtyManager;
import com.nw.midi.utils.MetronomeTimeCode;

import flexjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Song {
	private int chorus;
	private String name;
	private int reverb;
	private Style style;
	private String styleName;
	private int tempo;
	private List <Part> parts = new ArrayList<>();
	private List <PartInstance> partInstances = new ArrayList<>();
	private int bars = 4;
	private int beats = 4;
	private int midiBank = 0;
	private Map <TrackDefinition,Boolean> unmuted = new HashMap<>();
	private Map <TrackDefinition,Float> volumes = new HashMap<>();
	private transient DirtyManager dirtyManager = new DirtyManager(this, null);
	private int volume = 90;
	private ChordSuggestor chordSuggestor = new ChordSuggestor();
	
	/**
	 * Every track in TrackDefinition.list starts unmuted at volume 1, so isUnmuted and getVolume
	 * find an entry for each listed track.
	 */
	public Song(){
		for (TrackDefinition trackDefinition : TrackDefinition.list ){
			unmuted.put(trackDefinition, true);
		}
		for (TrackDefinition trackDefinition : TrackDefinition.list ){
			volumes.put(trackDefinition, 1f);
		}
	}

	public PartInstance addPartInstance(Part part) {
		PartInstance partInstance = new PartInstance(part);
		partInstances.add(partInstance);
		partInstance.setSong(this);
		dirtyManager.setDirty();
		return partInstance;
	}
	
	/**
	 * afterIndex is the position the instance takes in the list; the instance already there and
	 * those after it move back one.
	 */
	public PartInstance insertPartInstance(int afterIndex, PartInstance partInstance) {
		partInstances.add(afterIndex, partInstance);
		partInstance.setSong(this);
		dirtyManager.setDirty();
		return partInstance;
	}
	
	/**
	 * Clears the removed instance's song reference; an index out of range throws from the list.
	 */
	public PartInstance removePartInstance(int index){
		PartInstance partInstance = partInstances.remove(index);
		partInstance.setSong(null);
		dirtyManager.setDirty();
		return partInstance;
	}
	
	public PartInstance getPartInstance(int index){
		return partInstances.get(index);
	}

	public boolean isUnmuted(TrackDefinition trackDefinition) {
		return unmuted.get(trackDefinition);
	}
	
	public float getVolume(TrackDefinition trackDefinition) {
		return volumes.get(trackDefinition);
	}
	
	public void setVolume(TrackDefinition trackDefinition, float volume) {
		volumes.put(trackDefinition, volume);
		dirtyManager.setDirty();
	}

	public void setUnmuted(TrackDefinition trackDefinition, boolean enabled) {
		unmuted.put(trackDefinition, enabled);
		dirtyManager.setDirty();
	}
	
	public void mute(TrackDefinition trackDefinition) {
		unmuted.put(trackDefinition, false);
		dirtyManager.setDirty();
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Marks dirty only on a real change; the new name is dereferenced, so it must not be null.
	 */
	public void setName(String name){
		if (!name.equals(this.name)){
			dirtyManager.setDirty();
		}
		this.name = name;
	}
	
	public int getTempo(){
		return tempo;
	}
	
	public void setTempo(int tempo){
		this.tempo = tempo;
		dirtyManager.setDirty();
	}

	@JSON(include=false)
	public int getDuration() {
		int duration = 0;
		for (PartInstance partInstance : getPartInstances()){
			duration += partInstance.getPart().getDuration();
		}
		return duration;
	}

	@JSON(include=false)
	public int getDurationMillis() {
		return getDurationMillisFor(getDuration());
	}
	
	/**
	 * With bars 4, beats 4 and tempo 120, 16 steps give 16/16 * 4/120 * 60000 = 2000 ms; the
	 * result is truncated to an int.
	 */
	public int getDurationMillisFor(int duration){
		return (int) ( ((double)duration /(float)getSingleBarLength()) * (float)bars/(float)getTempo() * 60000f);
	}
	
	
	@JSON(include=true)
	public List<PartInstance> getPartInstances() {
		return partInstances;
	}

	public void setPartInstances(List<PartInstance> partInstances) {
		this.partInstances = partInstances;
	}
	
	/**
	 * Each instance covers the half-open range from its start to its start plus its duration; a
	 * time at or past the end of the last instance returns null.
	 */
	public PartInstance getPartInstanceByMillis(long millis){
		long time = 0;
		for (PartInstance partInstance  : partInstances) {
			int partDurationMillis = partInstance.getPart().getDurationMillis();
			if (millis >= time  && millis < time+partDurationMillis) {
				return partInstance;
			}
			time += partDurationMillis;
		}
		return null;
	}

	@JSON(include=false)
	public Style getStyle() {
		return style;
	}

	/**
	 * Overwrites the song's bars and beats with the style's, so every millisecond duration changes
	 * with the style.
	 */
	public void setStyle(Style style) {
		this.style = style;
		this.bars = style.getBars();
		this.beats = style.getBeats();
		this.styleName = style.getName();
		dirtyManager.setDirty();
	}
	
	@JSON(include=true)
	public List<Part> getParts() {
		return parts;
	}
	
	private void setParts(List<Part> parts) {
		this.parts = parts;
		dirtyManager.setDirty();
	}

	public void addPart(Part newPart) {
		// Names follow creation order as single characters starting at '1'. The tenth part gets
		// ':'. After a removal the next unused character is taken.
		char name = (char) ('1' + parts.size());
		while (getPartByName(String.valueOf(name)) != null) name++;
		parts.add(newPart);
		newPart.setName(String.valueOf(name));
		newPart.setSong(this);
		dirtyManager.setDirty();
	}

	/**
	 * Instances are matched by identity and collected first, then removed, so the list is not
	 * changed while it is being iterated; the removed ones are returned to the caller.
	 */
	public List<PartInstance> removePart(Part part) {
		parts.remove(part);
		List<PartInstance> partInstancesToRemove = new ArrayList<>();
		for (PartInstance partInstance : partInstances){
			if (partInstance.getPart() == part){
				partInstancesToRemove.add(partInstance);
			}
		}
		for (PartInstance partInstance : partInstancesToRemove){
			partInstances.remove(partInstance);
		}
		dirtyManager.setDirty();
		return partInstancesToRemove;
	}

	/**
	 * Sums the durations of the instances before this one, matched by identity; an instance not in
	 * the list throws IllegalStateException.
	 */
	@JSON(include=false)
	public int getStartMillis(PartInstance partInstance){
		int time = 0;
		for (PartInstance p : partInstances){
			if (p == partInstance){
				return time;
			}
			time+=p.getPart().getDurationMillis();
		}
		throw new IllegalStateException();
	}

	public int getBars() {
		return bars;
	}
	
	public int getBeats() {
		return beats;
	}

	@JSON(include=false)
	public int getSingleBarLength() {
		return bars * beats;
	}


	public void setBars(int bars) {
		this.bars = bars;
		dirtyManager.setDirty();
	}


	public void setBeats(int beats) {
		this.beats = beats;
		dirtyManager.setDirty();
	}

	@JSON(include=false)
	public String getQuantizationText() {
		return bars+ "/" + beats;
	}

	public Part getPart(int index) {
		return parts.get(index);
	}
	
	public Part getPart(String name) {
		for (Part p : getParts()){
			if (p.getName().equals(name)){
				return p;
			}
		}
		return null;
	}

	/**
	 * With a null repository the current style is kept; an unknown style name falls back to the
	 * first style in the repository list.
	 */
	public void resolve(StyleRepository styleRepository) {
		if (styleRepository != null){
			style = styleRepository.getStyle(styleName);
			if (style == null) {
				System.out.println(styleName + " Not found. Using default");
				style = styleRepository.getStyleList().get(0); 	
			}
		}

		// Parts and their bars get back-references before instances are bound, and the chord
		// suggestor is registered last, once the song is fully linked.
		for (Part part : getParts()) {
			part.setSong(this);
			for (Bar bar : part.getBars()) {
				bar.setPart(part);
			}
		}
		
		for (PartInstance partInstance : getPartInstances()) {
			partInstance.setSong(this);
			// An instance whose part name matches no part makes setPart throw, so such a song
			// does not load.
			partInstance.setPart(getPartByName(partInstance.getPartName()));
		}

		chordSuggestor.register(this);
	}

	private Part getPartByName(String partName) {
		for (Part p : getParts()){
			if (p.getName().equals(partName)){
				return p;
			}
		}
		return null;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public boolean hasPartsInstances() {
		return partInstances.size() > 0;
	}

	/**
	 * setUnmuted already marks dirty for each track; this call also marks it when
	 * TrackDefinition.list is empty.
	 */
	public void setAllEnabled(boolean b) {
		for (TrackDefinition trackDefinition : TrackDefinition.list) {
			setUnmuted(trackDefinition, b);
		}
		dirtyManager.setDirty();
	}

	public int getMidiBank() {
		return midiBank;
	}

	public void setMidiBank(int midiBank) {
		this.midiBank = midiBank;
	}

	
	public MetronomeTimeCode getCurrentLocationMetro(int locationMillis){
		// Here a beat is a bar divided by bars. With bars 4 and tempo 120 a bar lasts 2000 ms and
		// a beat 500 ms, so location 2750 gives bar 2, beat 2 and 7 tenths (750/100) into the bar,
		// with the flag set only when bars is 10 or more.
		int barLengthMillis = getDurationMillisFor(getSingleBarLength());
		int beatLengthMillis = getDurationMillisFor(getSingleBarLength()) / bars;
		int major = (locationMillis/barLengthMillis) +1;
		int minor = ((locationMillis%barLengthMillis) / beatLengthMillis) +1;
		return new MetronomeTimeCode(major, minor, locationMillis%barLengthMillis / 100, bars >= 10);
	}

	public PartInstance getLastPartInstance() {
		return hasPartsInstances() ? partInstances.get(partInstances.size()-1) : null;
	}

	@JSON(include=false)
	public final DirtyManager getDirtyManager() {
		return dirtyManager;
	}
	
	public void clearDirty(){
		dirtyManager.clear();
		for (Part part : getParts() ){
			part.getDirtyManager().clear();
			for (Bar bar : part.getBars()){
				bar.getDirtyManager().clear();
			}
		}
		for (PartInstance partInstance : getPartInstances()){
			partInstance.getDirtyManager().clear();
		}
	}

	public final int getVolume() {
		return volume;
	}

	public final int getReverb() {
		return reverb;
	}

	public final int getChorus() {
		return chorus;
	}

	/**
	 * Marks dirty only when the value changes, unlike setTempo, which always marks it.
	 */
	public final void setVolume(int volume) {
		if (this.volume != volume){
			dirtyManager.setDirty();
		}
		this.volume = volume;
	}

	public final void setReverb(int reverb) {
		if (this.reverb != reverb){
			dirtyManager.setDirty();
		}
		this.reverb = reverb;
	}

	public final void setChorus(int chorus) {
		if (this.chorus != chorus){
			dirtyManager.setDirty();
		}
		this.chorus = chorus;
	}

	@JSON(include=false)
	public final ChordSuggestor getChordSuggestor() {
		return chordSuggestor;
	}

	public final void setChordSuggestor(ChordSuggestor chordSuggestor) {
		this.chordSuggestor = chordSuggestor;
	}

	/**
	 * Passes the same inc to each part's transpose, then marks the song dirty once.
	 */
	public final void transpose(int inc) {
		for(Part p : getParts()){
			p.transpose(inc);
		}
		dirtyManager.setDirty();
	}
	
	/**
	 * Serialized form of the mute map: one entry per track, in TrackDefinition.list order.
	 */
	@JSON(include=true)
	private Boolean[] getUnmuted(){
		Boolean[] array = new Boolean[TrackDefinition.list.size()];
		for(int i =0;i<TrackDefinition.list.size();i++){
			array[i] = unmuted.get(TrackDefinition.list.get(i));
		}
		return array;
	}

	/**
	 * Reads the array back in that same order; it must hold at least one entry per listed track or
	 * indexing throws.
	 */
	private void setUnmuted(Boolean[] unmuted){
		for(int i =0;i<TrackDefinition.list.size();i++){
			this.unmuted.put(TrackDefinition.list.get(i), unmuted[i]);
		}
	}
}
