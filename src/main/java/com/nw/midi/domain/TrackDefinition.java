/*
 * Fixes the seven tracks a style can hold, each with a display name, a track index from 0 to 6 and
 * the MIDI channel its events are written to. The list keeps them in index order, and MidiFile
 * walks it in that order for every bar. Drums go to channel 9, the zero-based General MIDI
 * percussion channel.
 */
package com.nw.midi.domain;

import java.util.ArrayList;
import java.util.List;

public class TrackDefinition {

    public static final TrackDefinition inst1 = new TrackDefinition("Inst 1", 0, 2);
    public static final TrackDefinition inst2 = new TrackDefinition("Inst 2", 1, 3);
    public static final TrackDefinition inst3 = new TrackDefinition("Inst 3", 2, 4);
    public static final TrackDefinition inst4 = new TrackDefinition("Inst 4", 3, 5);
    public static final TrackDefinition inst5 = new TrackDefinition("Inst 5", 4, 1);
    public static final TrackDefinition bass = new TrackDefinition("Bass", 5, 6);
    public static final TrackDefinition drums = new TrackDefinition("Drums", 6, 9);

    public static final List<TrackDefinition> list = new ArrayList<>();


    static {
        list.add(inst1);
        list.add(inst2);
        list.add(inst3);
        list.add(inst4);
        list.add(inst5);
        list.add(bass);
        list.add(drums);
    }

    private final String name;
    private final int trackIndex;
    private final int targetChannel;

    /**
     * The second argument is stored as trackIndex.
     */
    public TrackDefinition(String name, int patternIndex, int targetChannel) {
        this.name = name;
        this.trackIndex = patternIndex;
        this.targetChannel = targetChannel;
    }

    public String getName() {
        return name;
    }

    public int getTargetChannel() {
        return targetChannel;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Unlike the other byName lookups, an unknown name throws IllegalStateException instead of
     * returning null.
     */
    public static TrackDefinition byName(String name) {
        for (TrackDefinition t : list) {
            if (t.name.equals(name))
                return t;
        }
        throw new IllegalStateException();
    }

}
