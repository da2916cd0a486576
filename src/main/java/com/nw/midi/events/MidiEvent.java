/*
 * Base MIDI event holding an absolute tick, a status nibble and a channel. write emits the delta
 * from the previous event's tick as a variable-length quantity, then the status byte, and
 * subclasses append their data bytes after calling it.
 */
package com.nw.midi.events;

import java.nio.ByteBuffer;

public class MidiEvent implements Comparable<MidiEvent> {

    int timecode;
    private byte command;
    protected byte channel;

    public MidiEvent(int timecode, byte command) {
        this.timecode = timecode;
        this.command = command;
    }

    /**
     * Orders events by tick, so sorting a track puts them in write order.
     */
    public int compareTo(MidiEvent o) {
        return this.timecode - o.timecode;
    }

    public int getTimecode() {
        return timecode;
    }

    public void setTimecode(int timecode) {
        this.timecode = timecode;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    /**
     * The delta is timecode - lastTimeCode, so events must be written in ascending tick order to
     * keep it non-negative.
     */
    public int write(int lastTimeCode, ByteBuffer byteBuffer) {
        sendLength(timecode - lastTimeCode, byteBuffer);
        byteBuffer.put((byte) (command | channel));
        return 0;
    }

    /**
     * Encodes up to four 7-bit groups, high group first, with bit 7 set on all but the last: 200
     * becomes 0x81 0x48.
     */
    protected void sendLength(int x, ByteBuffer byteBuffer) {
        // once a leading byte is written, every following 7-bit group must be written too
        boolean started = false;
        if (x >= 0x200000) {
            byteBuffer.put((byte) ((x / 0x200000) + 128));
            x %= 0x200000;
            started = true;
        }
        if (started || x >= 0x4000) {
            byteBuffer.put((byte) ((x / 0x4000) + 128));
            x %= 0x4000;
            started = true;
        }
        if (started || x >= 0x80) {
            byteBuffer.put((byte) ((x / 0x80) + 128));
            x %= 0x80;
        }

        byteBuffer.put((byte) x);
    }

    /**
     * Writes the low 24 bits big-endian: 500000 becomes 07 A1 20.
     */
    protected void sendTripleByte(int num, ByteBuffer byteBuffer) {
        byteBuffer.put((byte) ((0xff0000 & num) >> 16));
        byteBuffer.put((byte) ((0xff00 & num) >> 8));
        byteBuffer.put((byte) (0xff & num));
    }

}
