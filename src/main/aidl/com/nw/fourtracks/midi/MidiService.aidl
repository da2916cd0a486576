package com.nw.fourtracks.midi;

// The binder interface of MidiServiceBinder: renders a MIDI file to PCM for a client.
interface MidiService {
	void init(int sampleRate, int bufferSize, String dls);
	int load(String midifile);
	int readStero(inout byte[] buffer, int size);
	int close(int pointer);
	int release();
}
