/*
 * Models one bar of a part: a chord on a root note, an optional slash note, a variation, a
 * duration and a transposition. A null chord means silence. Each setter invalidates the cached
 * display text and marks the bar dirty through a DirtyManager, which setPart chains to the owning
 * part's. Getters of domain objects are excluded from JSON, so chord, note, slash note and
 * variation are carried as names instead.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.utils.CachedValue;
import com.nw.midi.utils.DirtyManager;

import flexjson.JSON;

public class Bar {
	
	private Chord chord;
	private Note note;
	private Variation varation;
	private int duration;
	private Note slashNote;
	/**
	 * Null until setPart; getDurationMillis and the start-position getters go through it to the
	 * part or song.
	 */
	private Part part;
	private int transposition;
	/**
	 * Built on first getText and rebuilt after any setter invalidates it.
	 */
	private CachedValue<String> cachedText=new CachedValue<String>(new CachedValue.ValueEvaluator<String>() {
		@Override
		public String eval() {
			return getBarText(chord,Bar.this.note,slashNote);
		}
	});
	private boolean resetEffectiveVariationProgress;
	
	/**
	 * Has no parent until setPart links it to the part's manager.
	 */
	DirtyManager dirtyManager=new DirtyManager(this, null);
	
	public Bar(Chord chord, Note note, int transposition, Note slashNote, Variation varation, int duration) {
		super();
		// Assigned directly because no setter has run yet. setNote precedes setSlashNote, which
		// compares against the note.
		this.transposition = transposition;
		setChord(chord);
		setNote(note);
		setSlashNote(slashNote);
		setVaration(varation);
		setDuration(duration);
	}

	public Bar(){
		this(0);
	}
	
	public Bar(int duration){
		// A bar with no chord, so it starts as silence.
		this(null,null,null,null,duration);
	}
	
	public Bar(Chord chord, Note note, Variation varation, int duration){
		this(chord, note, 0, null, varation, duration);
	}
	
	public Bar(Chord chord, Note note, Note slashNote, Variation varation, int duration){
		this(chord, note, 0, slashNote, varation, duration);
	}

	@JSON(include=false)
	public Chord getChord() {
		return chord;
	}

	public void setChord(Chord chord) {
		this.chord = chord;
		cachedText.invalidate();
		dirtyManager.setDirty();
		// Only a bar already attached to a part registers with the song's chord suggestor.
		if (part!=null){
			part.getSong().getChordSuggestor().register(this);
		}
	}

	@JSON(include=false)
	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}

	@JSON(include=false)
	public Variation getVaration() {
		return varation;
	}

	public void setVaration(Variation varation) {
		this.varation = varation;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}

	public int getDuration() {
		return duration;
	}

	@JSON(include=false)
	public int getDurationT() {
		// Four times the duration: 2 gives 8.
		return duration*4;
	}

	public void setDuration(int duration) {
		this.duration = duration;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}
	
	@JSON(include=false)
	public int getDurationMillis() {
		return part.getSong().getDurationMillisFor(getDuration());
	}

	@JSON(include=false)
	public Note getSlashNote() {
		return slashNote;
	}
	
	@JSON(include=false)
	public boolean isSlashed(){
		return slashNote!=null && slashNote!=note;
	}

	public void setSlashNote(Note slashNote) {
		// A slash note equal to the current root is stored as null, so set the note first.
		if (slashNote==note||slashNote==null)
			this.slashNote = null;
		else
			this.slashNote=slashNote;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}
	
	public int getTransposition() {
		return transposition;
	}

	public void setTransposition(int transposition) {
		this.transposition = transposition;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}

	@JSON(include=false)
	public String getText() {
		return cachedText.get();
	}
	
	@JSON(include=false)
	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
		if (part==null)
			dirtyManager.setParent(null);
		else
			dirtyManager.setParent(part.getDirtyManager());
	}

	public Bar duplicate() {
		// Transposition and part are not carried over: the copy has transposition 0 and no part.
		return new Bar(chord, note, slashNote, varation, duration);
	}

	@JSON(include=false)//start of previous bars
	public int getStartMillisRelativeToPart(){
		return part.getStartMillis(this);
	}
	
	public int getStartRelativeToPart(){
		return part.getStart(this);
	}
	
	/**
	 * These name getters are what JSON carries; the private setters below map the names back.
	 */
	public String getNoteName(){
		return isSilence()?null:note.getName();
	}
	
	public String getChordName(){
		return isSilence()?null:chord.getName();
	}
	
	public String getSlashNoteName(){
		// Returns an empty string rather than null; setSlashNoteName treats a blank name as no
		// slash note.
		return slashNote==null?"":slashNote.getName();
	}
	
	public String getVariationName(){
		return isSilence()?null:varation.getName();
	}
	
	private void setNoteName(String noteName){
		// Assigns the field directly, without invalidating the text or marking the bar dirty.
		this.note=Note.byName(noteName);
	}
	
	private void setChordName(String chordName){
		this.chord=Chord.byName(chordName);
	}
	private void setSlashNoteName(String slashNoteName){
		if (slashNoteName==null||slashNoteName.trim().length()==0)
			slashNote=null;
		else
			this.slashNote=Note.byName(slashNoteName);
	}
	private void setVariationName(String variationName){
		this.varation=Variation.byName(variationName);
	}

	public static String getBarText(Chord chord, Note note, Note slashNote){
		// A silent bar shows "-"; a slash note equal to the root is left off, and any other
		// appends "/" and its name.
		return chord==null?"-":chord.getText(note)+
				((slashNote==null||slashNote==note)?"":"/"+slashNote.getName());
	}
	
	@JSON(include=false)
	public boolean isSilence(){
		return chord==null;
	}
	
	public void setSilence(){
		// Note and variation are kept.
		chord=null;
		cachedText.invalidate();
		dirtyManager.setDirty();
	}
	
	@JSON(include=false)
	public int getColor(){
		// Silent bars take the shared silent color; otherwise the root note decides.
		return isSilence()?Styles.SilentColor:getNote().getColor();
	}
	
	@JSON(include=false)
	public DirtyManager getDirtyManager() {
		return dirtyManager;
	}

	public final boolean isResetEffectiveVariationProgress() {
		return resetEffectiveVariationProgress;
	}

	public final void setResetEffectiveVariationProgress(
			boolean resetEffectiveVariationProgress) {
		this.resetEffectiveVariationProgress = resetEffectiveVariationProgress;
	}

	public void transpose(int inc) {
		// Marks the bar dirty even when it is silent and nothing else changes.
		dirtyManager.setDirty();
		if (isSilence()) return;
		// Checked before the root moves, so a slash note that the new root reaches is still
		// transposed rather than dropped.
		boolean slashed = isSlashed();
		setNote(getNote().transpose(inc));
		if (slashed)
			setSlashNote(getSlashNote().transpose(inc));
	}
}
