/*
 * Pairs a live drum patch with the patch it is reprogrammed to, defines four such pairs as shared
 * static instances and indexes them both ways by program number in two maps filled when the class
 * loads.
 */
package com.nw.midi.builder;

import com.nw.midi.Patch;

import java.util.HashMap;
import java.util.Map;

public class DrumsReprogramming {
    private Patch livePatch;
    private Patch reprogramToPatch;

    public final Patch getLivePatch() {
        return livePatch;
    }

    public final void setLivePatch(Patch livePatch) {
        this.livePatch = livePatch;
    }

    public final Patch getReprogramToPatch() {
        return reprogramToPatch;
    }

    public final void setReprogramToPatch(Patch reprogramToPatch) {
        this.reprogramToPatch = reprogramToPatch;
    }

    public DrumsReprogramming(Patch livePatch, Patch reprogramToPatch) {
        this.livePatch = livePatch;
        this.reprogramToPatch = reprogramToPatch;
    }

    /**
     * Shared instances: a setter called on one of these changes it for every user of the class.
     */
    public static DrumsReprogramming standard = new DrumsReprogramming(
            new Patch(0, 0, true), new Patch(0, 120, true));
    public static DrumsReprogramming dance = new DrumsReprogramming(new Patch(
            0, 26, true), new Patch(0, 121, true));
    public static DrumsReprogramming power = new DrumsReprogramming(new Patch(
            0, 16, true), new Patch(0, 122, true));
    public static DrumsReprogramming _808 = new DrumsReprogramming(
            new Patch(0, 25, true), new Patch(0, 124, true));

    /**
     * Keyed by livePatch.getProgram(); HashMap.get returns null for a program that belongs to none
     * of the four pairs.
     */
    public static Map<Integer, DrumsReprogramming> liveToReprograming = new HashMap<Integer, DrumsReprogramming>();
    /**
     * Keyed by reprogramToPatch.getProgram(), giving the reverse lookup from the reprogrammed
     * program back to its pair.
     */
    public static Map<Integer, DrumsReprogramming> reprogramToLive = new HashMap<Integer, DrumsReprogramming>();
    static {
        // The block reads the four constants, so they must stay declared above it; keys are taken
        // once here and are not updated when a patch is later replaced through a setter.
        liveToReprograming.put(standard.livePatch.getProgram(), standard);
        liveToReprograming.put(dance.livePatch.getProgram(), dance);
        liveToReprograming.put(power.livePatch.getProgram(), power);
        liveToReprograming.put(_808.livePatch.getProgram(), _808);
        reprogramToLive.put(standard.reprogramToPatch.getProgram(), standard);
        reprogramToLive.put(dance.reprogramToPatch.getProgram(), dance);
        reprogramToLive.put(power.reprogramToPatch.getProgram(), power);
        reprogramToLive.put(_808.reprogramToPatch.getProgram(), _808);
    }

}
