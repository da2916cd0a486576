/*
 * Static helpers that render songs, single parts, single bars and pieces to MIDI files through
 * MidiFile, load and save songs as JSON, and build new or demo songs by filling Parts with Bar
 * objects. The write methods for parts and bars build a throwaway Song that copies settings from
 * the source, and they return that song. Load and save both end by clearing the song's dirty
 * state, so a song fresh from disk counts as unchanged. The sample methods only append bars; parts
 * are placed into a song's arrangement through addPartInstance.
 */
package com.nw.midi.utils;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.StyleRepository;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.extractor.Piece;

import java.io.File;
import java.io.IOException;

public class MidiUtils {

	/**
	 * Converts the whole song in one MidiFile and writes it out.
	 */
	public static void writeSongMidiFile(Song song, File file) throws Exception {
		MidiFile midi = new MidiFile();
		midi.song(song);
		midi.writeFile(file);
	}

	/**
	 * Copies tempo, style and each TrackDefinition's mute flag and volume from containingSong,
	 * then adds the part times times, each marked as a repeating instance; a times of 3 gives
	 * three instances, and 0 or less gives none.
	 */
	public static Song writePartMidiFile(Song containingSong, Part part, File file, int times) throws Exception {
		MidiFile midi = new MidiFile();

		Song song = new Song();
		song.setTempo(containingSong.getTempo());
		
		for(TrackDefinition def : TrackDefinition.list) {
			song.setUnmuted(def, containingSong.isUnmuted(def));
			song.setVolume(def, containingSong.getVolume(def));
		}
		
		song.setStyle(containingSong.getStyle());
		
		while(times-- > 0) {
			song.addPartInstance(part).setRepeatingInstance(true);
		}
		
		midi.song(song);
		midi.writeFile(file);
		
		return song;
	}
	
	/**
	 * Only tempo and the part instances are set on the new song; no track mute or volume settings
	 * are copied.
	 */
	public static Song writePartMidiFile(Style style, Part part, int tempo, File file, int times) throws Exception {
		MidiFile midi = new MidiFile();

		Song song = new Song();
		song.setTempo(tempo);
		while(times-- > 0) song.addPartInstance(part);
		midi.song(song);
		midi.writeFile(file);
		
		return song;
	}
	
	/**
	 * Copies the mute flags and style but not the volumes, takes the tempo from the argument, and
	 * wraps the bar in a new Part that is the song's only instance.
	 */
	public static Song writeBarMidiFile(Song containgSong, Bar bar, int tempo, File file) throws Exception {
		MidiFile midi = new MidiFile();
		
		Song song = new Song();
		song.setTempo(tempo);
		
		for(TrackDefinition def : TrackDefinition.list) {
			song.setUnmuted(def, containgSong.isUnmuted(def));
		}
		song.setStyle(containgSong.getStyle());
		Part part = new Part();
		song.addPartInstance(part);
		part.addBar(bar);
		
		midi.song(song);
		midi.writeFile(file);
		
		return song;
	}
	
	public static Song loadSong(File file, StyleRepository styleRepository) throws IOException {
		Song song = Utils.deserializeJson(file, Song.class);
		// Deserialization can yield null, which is returned as is; otherwise references are
		// resolved against the repository before the dirty state is cleared.
		if(song != null) {
			song.resolve(styleRepository);
			song.clearDirty();
		}
		return song;
	}
	
	public static Song loadSong(String json, StyleRepository styleRepository) throws IOException {
		Song song = Utils.fromJsonString(json, Song.class);
		// Follows the same steps as the file overload, reading from a JSON string instead.
		if(song != null) {
			song.resolve(styleRepository);
			song.clearDirty();
		}
		return song;
	}

	public static void saveSong(Song song, File file) throws IOException {
		Utils.serializeJson(song, file);
		// The flag is cleared only after the write returns, so if serialization throws, the song
		// stays dirty.
		song.clearDirty();
	}

	public static Song createSampleSong(StyleRepository styleRepository) {
		// Starts from eight empty parts, fills the first three, and arranges them as 0, 1, 1, 0,
		// 2.
		Song song = createNewSong(styleRepository);
		song.setTempo(140);

		Style style = styleRepository.getStyle("popguitar2");
		// If the named style is missing, the style set by createNewSong stays.
		if (style != null) {
			song.setStyle(style);
		}
		sample2(song.getPart(0), Variation.var1);
		sample4(song.getPart(1), Variation.var2);
		sample5(song.getPart(2));
		
		song.addPartInstance(song.getParts().get(0));
		song.addPartInstance(song.getParts().get(1));
		song.addPartInstance(song.getParts().get(1));
		song.addPartInstance(song.getParts().get(0));
		song.addPartInstance(song.getParts().get(2));
		
		return song;
	}

	private static void sample5(Part part) {
		// Adds an ending bar on C major, followed by a bar made only from the length 16.
		part.addBar(new Bar(Chord.maj, Note.c, Variation.ending, 16));
		part.addBar(new Bar(16));
	}

	public static Song createNewSong(StyleRepository styleRepository) {
		Song song = new Song();
		// Takes the first style in the repository's list; the song gets eight parts but no part
		// instances.
		Style style = styleRepository.getStyleList().get(0);
		song.setStyle(style);
		song.setTempo(120);
		for(int i=1; i<=8; i++) {
			Part part = new Part();
			song.addPart(part);
		}
		
		return song;
	}

	public static Song createNewSong() {
		Song song = new Song();
		song.setTempo(120);
		for(int i=1; i<=8; i++) {
			Part part = new Part();
			song.addPart(part);
		}
		// Unlike the repository overload, this one sets no style and puts part 0 into the
		// arrangement once.
		song.addPartInstance(song.getParts().get(0));
		
		return song;
	}
	
	public static void addSampleBars(Part p) {
		// The last Bar argument is the length that style fills with multiples of the song's single
		// bar length; here lengths of 8, 16 and 32 mix, and the run ends on an ending bar.
		p.addBar(new Bar(Chord.min7,	Note.g,	Variation.var1,		8));
		p.addBar(new Bar(Chord.min6,	Note.g,	Variation.var1,		8));
		p.addBar(new Bar(Chord.min7,	Note.g,	Variation.fill1,	16));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min6,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.fill2,	8));
		p.addBar(new Bar(Chord.min6,	Note.c,	Variation.fill2,	8));
		p.addBar(new Bar(Chord.min7,	Note.d,	Variation.var2,		32));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		16));
		p.addBar(new Bar(Chord.min6,	Note.c,	Variation.var2,		16));
		p.addBar(new Bar(Chord.min7,	Note.g,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min6,	Note.g,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min7,	Note.g,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min6,	Note.g,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min6,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min6,	Note.c,	Variation.var2,		8));
		p.addBar(new Bar(Chord.min7,	Note.d,	Variation.var2,		32));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		16));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.var2,		16));
		p.addBar(new Bar(Chord.min7,	Note.c,	Variation.ending,	16));
	}
	
	public static void sample1(Part part, Variation v) {
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord._7,	Note.e,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.f,	v, 16));
		part.addBar(new Bar(Chord.min7,	Note.f,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.maj7,	Note.c,	v, 16));
	}
	
	public static void sample2(Part part, Variation v) {
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord._7,	Note.e,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.f,	v, 16));
		// Bars 4 and 8 use the fill of v obtained through getFill.
		part.addBar(new Bar(Chord.min7,	Note.f,	v.getFill(), 16));
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.g,	v.getFill(), 16));
	}
	
	public static void sample4(Part part, Variation v) {
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord._7,	Note.e,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.a,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.f,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord._7,	Note.e,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.a,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.a,	v.getFill(), 16));
	}
	
	public static void sample3(Part part, Variation v) {
		part.addBar(new Bar(Chord.min,	Note.a,	v, 8));
		// The extra Note argument steps down from gd to g, fd and f over A minor.
		part.addBar(new Bar(Chord.min,	Note.a, Note.gd,	v, 8));
		part.addBar(new Bar(Chord.min,	Note.a, Note.g,		v, 8));
		part.addBar(new Bar(Chord.min,	Note.a, Note.fd,	v, 8));
		part.addBar(new Bar(Chord.min,	Note.a, Note.f,		v, 8));
		// Two short fill bars of length 4 come next, then an A minor ending whatever v is.
		part.addBar(new Bar(Chord.maj,	Note.e,	v.getFill(), 4));
		part.addBar(new Bar(Chord.maj,	Note.g,	v.getFill(), 4));
		part.addBar(new Bar(Chord.min,	Note.a,	Variation.ending, 16));
	}
	
	public static void sample5(Part part, Variation v) {
		part.addBar(new Bar(Chord.min,	Note.e,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.b,	v.getFill(), 16));
	}
	
	public static void sample6(Part part, Variation v) {
		part.addBar(new Bar(Chord.maj7,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj7,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj7,	Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj7,	Note.c,	v.getFill(), 16));
	}

	public static void sample7(Part part, Variation v) {
		part.addBar(new Bar(Chord.min,	Note.g,	v, 32));
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, Note.c,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.ad,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.ad, Note.a,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.f,		v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.e,		v, 16));
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, Note.c, v, 16));
		part.addBar(new Bar(Chord.min,	Note.g,	v, 32));
		part.addBar(new Bar(Chord.min,	Note.d,	v, 32));
	}
	
	public static void sample8(Part part, Variation v) {
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, Note.c,		v, 16));
		
		part.addBar(new Bar(Chord.min,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.f,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.e,		v, 16));
		part.addBar(new Bar(Chord.maj,	Note.ad,	v, 16));
		
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, v.getFill(), 16));
		
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, Note.c,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.f,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g, Note.e,	v, 16));
		part.addBar(new Bar(Chord.maj,	Note.ad,	v, 16));
		
		part.addBar(new Bar(Chord.min,	Note.d,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.d, v.getFill(), 16));
	}
	
	public static void sample9(Part part, Variation v) {
		// Adds G major then G minor, both of length 16.
		part.addBar(new Bar(Chord.maj,	Note.g,	v, 16));
		part.addBar(new Bar(Chord.min,	Note.g,	v, 16));
	}
	
	public static void allChords(Part part, Variation v) {
		for(Chord chord : Chord.allChords) {
			// Adds one bar per entry of Chord.allChords, all on root C.
			part.addBar(new Bar(chord, Note.c, v, 16));
		}
	}

	public static void intro(Part part) {
		part.addBar(new Bar(Chord.min, Note.e, Variation.intro, 16));
	}
	
	public static void style(Part part) {
		// Needs a part attached to a song; with a single bar length of 16, the nine bars take 16,
		// 32, 16, 16, 32, 16, 16, 16 and 16, 176 in all.
		int singleBarLength = part.getSong().getSingleBarLength();
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.intro, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.var1, singleBarLength*2));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.fill1, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.fill1, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.var2, singleBarLength*2));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.fill2, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.fill2, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.ending, singleBarLength));
		part.addBar(new Bar(Chord.maj7, Note.c, Variation.ending, singleBarLength));
	}

	public static void afehad(Part p, Variation v) {
		// Adds two D minor bars, then two D sharp major bars, the last of them the fill.
		p.addBar(new Bar(Chord.min, Note.d, v, 16));
		p.addBar(new Bar(Chord.min, Note.d, v, 16));
		p.addBar(new Bar(Chord.maj, Note.dd, v, 16));
		p.addBar(new Bar(Chord.maj, Note.dd, v.getFill(), 16));
	}
	
	public static Song createNewSong(Style style) {
		Song song = createNewSong();
		song.setStyle(style);
		
		return song;
	}

	public static Song createNewStyleSong(Style style) {
		Song song = createNewSong();
		song.setStyle(style);
		// Part 0 gets the style demo bars, after createNewSong has added the eight parts.
		style(song.getPart(0));
		
		return song;
	}
	
	public static void sample1(Part p) {
		int singleBarLength = p.getSong().getSingleBarLength();
		// Adds one C maj7 bar four single bars long, so a single bar length of 16 gives 64.
		p.addBar(new Bar(Chord.maj7, Note.c, Variation.var1, singleBarLength*4));
	}

	public static void writePiece(Piece piece, File file, int atBar) throws Exception {
		MidiFile midi = new MidiFile();
		// atBar is passed to MidiFile.piece together with the piece before the file is written.
		midi.piece(atBar, piece);
		midi.writeFile(file);
	}
}
