/*
 * Static helpers that turn MIDI files into styles and patterns. buildStyle and readPattern each
 * give a processor to a MidiFileProcessorRunner, which walks the file by bars and beats, and then
 * return the processor's result. buildStyle2 and fixStyleFile cut a piece into bar slices and lay
 * them out again in a new MIDI file with the bar layout the variations use.
 */
package com.nw.midi;

import com.nw.midi.builder.MidiFileProcessorRunner;
import com.nw.midi.builder.PatternBuilderProcessor;
import com.nw.midi.builder.StyleBuilderProcessor;
import com.nw.midi.builder.StyleConfiguration;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.extractor.PatternUtils;
import com.nw.midi.extractor.Piece;
import com.nw.midi.extractor.TimeSigniture;
import com.nw.midi.utils.ColorHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;

public class Styles {

    public final static int NO_VALUE = Integer.MIN_VALUE;
    public final static int SilentColor = ColorHelper.rgb(50, 50, 50);


    public static Style buildStyle(File midiFile, StyleConfiguration styleConfiguration) throws InvalidMidiDataException, IOException {
        // The style name is the file name up to its first dot, so "Rock.v2.mid" gives "Rock"; a
        // name without a dot makes substring fail with an index of -1.
        String name = midiFile.getName().substring(0, midiFile.getName().indexOf("."));
        StyleBuilderProcessor processor = new StyleBuilderProcessor(name, midiFile, styleConfiguration);
        MidiFileProcessorRunner mfpr = new MidiFileProcessorRunner(midiFile, styleConfiguration.getBars(), styleConfiguration.getBeats());
        mfpr.process(processor);
        return processor.getResult();

    }

    /**
     * Same as the full overload, starting at bar 0.
     */
    public static Pattern readPattern(File midiFile, int channel, boolean drums, int bars, int beats, int numberOfBarsToRead) throws InvalidMidiDataException, IOException {
        return readPattern(midiFile, channel, drums, bars, beats, 0, numberOfBarsToRead);
    }

    public static Pattern readPattern(File midiFile, int channel, boolean drums, int bars, int beats, int startAtBar, int numberOfBarsToRead) throws InvalidMidiDataException, IOException {
        // The processor reads one channel for numberOfBarsToRead bars with a default track
        // configuration; the runner splits the file by the given bars and beats.
        PatternBuilderProcessor processor = new PatternBuilderProcessor(channel, new TrackConfiguration(), numberOfBarsToRead, 0);
        MidiFileProcessorRunner mfpr = new MidiFileProcessorRunner(midiFile, bars, beats);
        mfpr.process(processor);
        return processor.getResult();

    }


    public static Style buildStyle2(File midiFile, StyleConfiguration styleConfiguration) throws Exception {
        // The rearranged file is written under an "out" folder in the working directory, and the
        // style is then built from that copy, not from the input file.
        Piece p = PatternUtils.read(midiFile, new TimeSigniture(4, 4), 15);
        File file2 = new File("out/" + midiFile.getName());
        file2.getParentFile().mkdirs();
        // Maps each variation to the position in the piece where its slice is taken.
        buildStyleFile(p, PatternUtils.locations(0, 1, 5, 3, 7, 9, 4, 8, 10), file2);
        return buildStyle(file2, styleConfiguration);
    }


    public static void buildStyleFile(Piece p, Map<Variation, Float> locations, File out) throws Exception {
        MidiFile midiFile = new MidiFile();
        for (Variation variation : Variation.list) {
            System.out.println(variation.getName());
            // Each variation takes its own bar count from its mapped location and is placed at its
            // start bar; a variation missing from the map unboxes null and throws.
            Piece v = PatternUtils.slice(p, locations.get(variation), variation.getNumberOfBars(), 1);
            midiFile.piece(variation.getStartsAtBar(), v);
        }
        midiFile.writeFile(out);
    }

    public static void fixStyleFile(File file) throws Exception {
        MidiFile midiFile = new MidiFile();
        Piece p = PatternUtils.read(file, new TimeSigniture(4, 4), 12);
        // Reads slices from bars 0, 1, 3, 4, 6 and 7 with lengths 1, 2, 1, 2, 1 and 1.
        Piece intro = PatternUtils.slice(p, 0, 1, 1);
        Piece variation1 = PatternUtils.slice(p, 1, 2, 1);
        Piece fill1 = PatternUtils.slice(p, 3, 1, 1);
        Piece variation2 = PatternUtils.slice(p, 4, 2, 1);
        Piece fill2 = PatternUtils.slice(p, 6, 1, 1);
        Piece end = PatternUtils.slice(p, 7, 1, 1);

        // Each fill and the ending are written twice in back-to-back bars, which moves variation2
        // from bar 4 to bar 5 and ends the file at bar 10.
        midiFile.piece(0, intro);
        midiFile.piece(1, variation1);
        midiFile.piece(3, fill1);
        midiFile.piece(4, fill1);
        midiFile.piece(5, variation2);
        midiFile.piece(7, fill2);
        midiFile.piece(8, fill2);
        midiFile.piece(9, end);
        midiFile.piece(10, end);
        // The original is kept by renaming it with a .bak.mid suffix before the new file is
        // written at the same path; without that backup nothing is written.
        if (!file.renameTo(new File(file.getAbsolutePath()+".bak.mid")))
            throw new IOException("Could not back up " + file);
        midiFile.writeFile(file.getAbsoluteFile());
    }

}
