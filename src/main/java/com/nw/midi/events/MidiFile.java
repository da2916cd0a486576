/*
 * Builds a Standard MIDI File in memory and then writes it out. Tracks live in a 16-slot array
 * indexed by MIDI channel and are created on first use by getTrack, so every source that targets
 * the same channel shares one track. song walks the parts and bars of a song through a shared
 * SongWriteContext, while styleVariation, style and piece write their sources onto the same
 * tracks. writeFile then emits a format-1 header and one chunk per created track, in channel
 * order.
 */
package com.nw.midi.events;

import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;
import com.nw.midi.Patch;
import com.nw.midi.Song;
import com.nw.midi.Style;
import com.nw.midi.StyleVariation;
import com.nw.midi.builder.TrackConfiguration;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.TrackDefinition;
import com.nw.midi.extractor.Channel;
import com.nw.midi.extractor.Piece;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MidiFile {

    /**
     * The index is the MIDI channel, so channels must be 0–15.
     */
    private MidiTrack[] tracks = new MidiTrack[16];
    private int numberOfTracks = 0;
    private boolean[] doits = {true, true, true, true};
    /**
     * Ticks per quarter note; it is written as the header's division and used by timecode.
     */
    private int tpq = 96;

    public void song(Song song) {
        final SongWriteContext context = new SongWriteContext(song);
        Style style = context.getSong().getStyle();

        // No TrackDefinition targets channel 0, so in song this track holds only tempo and time
        // signature.
        MidiTrack syncTrack = newMidiTrack(0);
        syncTrack.tempo(song.getTempo());
        syncTrack.timeSig(style.getBars(), style.getBeats());


        {
            for (TrackDefinition trackDefinition : TrackDefinition.list) {
                TrackConfiguration trackConfiguration = style.getTrackConfiguration(trackDefinition);
                if (trackConfiguration != null && song.isUnmuted(trackDefinition)) {
                    MidiTrack midiTrack = getTrack(trackDefinition.getTargetChannel());
                    Patch instrument = style.getInstrument(trackDefinition);
                    if (instrument != null) {
                        midiTrack.bank(instrument.getBank(), 0);
                        midiTrack.program(instrument.getProgram(), 0);
                    }
                    float volume = song.getVolume(trackDefinition);
                    // Scales the track's configured volume by the song's factor and caps the
                    // result at 127: 100 at 1.5 gives 127.
                    int vol = Math.min(127, (int) (trackConfiguration.getVolume() * volume));
                    midiTrack.volume(vol);
                }
            }

            for (PartInstance partInstance : song.getPartInstances()) {
                if (partInstance.isRepeatingInstance()) {
                    // Only bar 0 of a repeating instance keeps this flag, since it is cleared from
                    // bar 1 on.
                    context.setRestartAllNotes(true);
                }

                context.resetEffectiveVarationProgression();

                Part part = partInstance.getPart();
                for (int b = 0; b < part.getBars().size(); b++) {
                    Bar bar = part.getBar(b);

                    if (b > 0) {
                        context.setRestartAllNotes(false);
                    }
                    // Every unmuted, configured track writes the same bar before the context moves
                    // on, so all tracks read one position per bar.
                    for (TrackDefinition trackDefinition : TrackDefinition.list) {
                        TrackConfiguration trackConfiguration = style.getTrackConfiguration(trackDefinition);
                        if (trackConfiguration != null && song.isUnmuted(trackDefinition)) {
                            MidiTrack midiTrack = getTrack(trackDefinition.getTargetChannel());
                            midiTrack.pattern(context, trackDefinition, bar);
                        }
                    }

                    // Advances the shared position by four times the bar's duration, after all
                    // tracks have written that bar.
                    context.increamentProgressopn(bar.getDuration() * 4);
                }
            }


        }

    }

    /**
     * Replaces any track already on this channel and counts one more track on each call; getTrack
     * calls it only for empty slots.
     */
    public MidiTrack newMidiTrack(int channel) {
        MidiTrack midiTrack = new MidiTrack(this, channel);
        tracks[channel] = midiTrack;
        numberOfTracks++;
        return midiTrack;
    }

    public MidiTrack getTrack(int channel) {
        MidiTrack midiTrack = tracks[channel];
        if (midiTrack == null) {
            midiTrack = newMidiTrack(channel);
        }
        return midiTrack;
    }

    public void writeFile(File file) throws Exception {
        int maxNumOfEvents = 0;
        for (MidiTrack t : tracks) {
            if (t != null)
                maxNumOfEvents = Math.max(maxNumOfEvents, t.numberOfEvents());
        }

        // Sized from the busiest track at ten bytes per event, and reused for each track by
        // resetting its position.
        ByteBuffer buffer = ByteBuffer.allocate(maxNumOfEvents * 10);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream data = new DataOutputStream(fos);

            data.writeBytes("MThd");
            // Header chunk length: the format, track count and division fields take six bytes.
            data.writeInt(6);
            // writeInt writes 4 bytes, covering both the format (1, several tracks) and the
            // track-count fields.
            data.writeInt(0x10000 | numberOfTracks);
            data.writeShort((short) tpq);

            for (MidiTrack t : tracks) {
                if (t != null) {
                    data.writeBytes("MTrk");
                    t.write(buffer);
                    // The chunk length adds 4 for the end-of-track event written after the data:
                    // writeInt(0xff2f00) writes 00 FF 2F 00, a zero delta followed by the
                    // three-byte meta event.
                    data.writeInt(buffer.position() + 4);
                    data.write(buffer.array(), 0, buffer.position());
                    ((Buffer) buffer).position(0);

                    // end-of-track meta event
                    data.writeInt(0xff2f00);
                }
            }
            data.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Prints the trace and rethrows, so the caller still sees the failure.
            throw e;
        }
    }

    /**
     * Converts sixteenth steps to ticks, multiplying before dividing to keep precision: with tpq
     * 96, step 1 is 24 ticks and step 16 is 384.
     */
    public int timecode(int bit) {
        return tpq * bit / 4;
    }


    /**
     * Does nothing for a null variation; otherwise every TrackDefinition, configured or not, gets
     * its pattern written from tick for the given duration.
     */
    public void styleVariation(Patch instrument, StyleVariation styleVariation, Chord chord, Note note, Note slashNote, int tick,
                               int duration) {
        if (styleVariation != null) {
            for (TrackDefinition trackDefinition : TrackDefinition.list) {
                MidiTrack midiTrack = getTrack(trackDefinition.getTargetChannel());

                // A null instrument keeps each track's own patch.
                if (instrument != null) {
                    midiTrack.bank(instrument.getBank(), tick);
                    midiTrack.program(instrument.getProgram(), tick);
                }

                midiTrack.patternTester(styleVariation.getPatternFor(trackDefinition), chord, note, slashNote, tick, duration);
            }
        }

    }

    /**
     * Variations follow one another in time: with durationForEachVariation 384 and three
     * variations, they start at tick, tick+384 and tick+768.
     */
    public void style(Style style, Chord chord, Note note, Note slash, int tick, int durationForEachVariation) {
        for (TrackDefinition trackDefinition : TrackDefinition.list) {
            MidiTrack midiTrack = getTrack(trackDefinition.getTargetChannel());
            Patch instrument = style.getInstrument(trackDefinition);
            // A style without this track has no patch for it.
            if (instrument == null) continue;
            midiTrack.bank(instrument.getBank(), 0);
            midiTrack.program(instrument.getProgram(), 0);
        }

        // Each variation is written once for all tracks, with the patches set above, and the tick
        // moves on once per variation.
        for (StyleVariation styleVariation : style.getStyleVarations()) {
            styleVariation(null, styleVariation, chord, note, slash, tick, durationForEachVariation);
            tick += durationForEachVariation;
        }

    }

    /**
     * doits has four slots, so track must be 0–3.
     */
    public void setTrackEnabled(int track, boolean enabled) {
        doits[track] = enabled;
    }

    public int getTpq() {
        return tpq;
    }

    /**
     * Channels whose pattern has no lines are skipped and get no track. The others get volume,
     * patch and pattern from startAtBar on the track for their channel index.
     */
    public void piece(int startAtBar, Piece piece) {
        for (Channel channel : piece.getChannels()) {
            if (channel.getPattern().getLines().length > 0) {
                MidiTrack track = getTrack(channel.getIndex());
                track.volume(channel.getVolume());
                track.patch(channel.getPatch());
                track.pattern(startAtBar, channel.getPattern(), piece.getTimeSigniture());
            }
        }
    }

}
