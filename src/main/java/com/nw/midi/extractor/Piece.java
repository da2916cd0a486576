/*
 * Holds a MIDI piece that has been read: tempo, time signature, bar count and a list of channels.
 * The constructor creates 16 channels with indices 0 to 15. PieceProcessor and PatternUtils.slice
 * look channels up by list position as the MIDI channel number.
 */
package com.nw.midi.extractor;

import java.util.ArrayList;
import java.util.List;

public class Piece {
	private int tempo;
	private TimeSigniture timeSigniture;
	private List<Channel> channels = new ArrayList<Channel>();
	private int numberOfBars;

	public Piece() {
		for (int c = 0; c < 16; c++) {
			Channel channel = new Channel();
			channel.setIndex(c);
			channels.add(channel);
		}
	}

	public Channel getChannel(int index) {
		return channels.get(index);
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public int getTempo() {
		return tempo;
	}

	public TimeSigniture getTimeSigniture() {
		return timeSigniture;
	}

	/**
	 * Replaces the whole list; getChannel indexes by position, so the new list should keep each
	 * channel at its channel number.
	 */
	public void setTracks(List<Channel> channels) {
		this.channels = channels;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public void setTimeSigniture(TimeSigniture timeSigniture) {
		this.timeSigniture = timeSigniture;
	}

	public void setNumberOfBars(int numberOfBars) {
		this.numberOfBars = numberOfBars;
	}

	public int getNumberOfBars() {
		return numberOfBars;
	}

	public void dump() {
		System.out.println(timeSigniture);
		for (Channel channel : channels)
			System.out.println(channel.getIndex() + " " + " "
					+ channel.getPatch());
	}

	public void dumpChannels() {
		for (Channel channel : channels)
			channel.dump();
	}
}
