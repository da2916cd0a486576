/*
 * Contract for loading a MIDI file, positioning it in milliseconds and reading rendered audio into
 * byte buffers, with init and release around use.
 */
package com.nw.fourtracks.midi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface MidiReader {

  void load(File file) throws FileNotFoundException;

  void stop();

  int read(byte[] buffer) throws IOException;

  int getUndlerlyingSampleRate();

  void release();

  void position(int fromTimeMillis) throws IOException;

  void init(int sampleRate, int audioBufferLength, File dls);

}
