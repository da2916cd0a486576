/*
 * Plays a MIDI file through the native reader on a background thread, reporting position to a
 * LocationListener, or renders a file to a WAV file instead. init builds the reader with a chunk
 * length taken from an audio track; play stops any running thread, loads and positions the file,
 * then starts a thread that reads stereo 16-bit chunks at 22050 Hz into an AudioTrack. The
 * volatile stop, stopTrailingSound and active flags plus a latch coordinate callers with that
 * thread.
 */
package com.nw.fourtracks.midi;

import com.nw.android.audio.WaveHeaderWriter;
import com.nw.android.commons.LogWrapper;
import com.nw.commons.Progress;
import com.nw.easyband.SceneEventHandler;
import com.nw.midi.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class MidiPlayer {

  private NativeMidiReader nativeMidiReader;
  private int audioBufferLength;
  private volatile boolean stop;
  private Thread player;
  private boolean playing = false;
  private boolean readOn = true;  // Read 1 second from audio to capture trailing events
  /**
   * Set by play and export to cut short the one-second tail an older thread plays after its loop.
   */
  private volatile boolean stopTrailingSound;
  /**
   * Passed to onStop: true while play is replacing a run, false once a new thread has been set up.
   */
  private boolean stopForRestart;
  /**
   * Counted down by the player thread once its loop ends; stop waits on it.
   */
  CountDownLatch stopLatch;
  private final SceneEventHandler eventHandler;
  /**
   * While false, play only fires the listener callbacks, and a running loop exits at its next
   * check.
   */
  private volatile boolean active;
  
  public MidiPlayer(SceneEventHandler eventHandler, File dls) {
    this.eventHandler = eventHandler;
    init(dls);
    
  }

  
  public void init(File dls) {
    LogWrapper.log("MidiPlayer.init: ");
    nativeMidiReader = new NativeMidiReader();

    // A temporary handler is made only to learn the track buffer size, so the native reader
    // renders in chunks that match it. The handler raises the calling thread's priority, which is
    // put back afterwards.
    int sampleRate = 22050;
    int priority = Thread.currentThread().getPriority();
    AudioHandler audioHandler = new AudioHandler(sampleRate, 2);
    Thread.currentThread().setPriority(priority);
    audioBufferLength = audioHandler.getAudioBuffer().length;
    LogWrapper.log("MidiPlayer.play: audioBufferLength=" + audioBufferLength);
    nativeMidiReader.init(sampleRate, audioBufferLength, dls);
    audioHandler.stopAudio();
    nativeMidiReader.setParameter(NativeMidiReader.EAS_MODULE_REVERB, NativeMidiReader.EAS_PARAM_REVERB_BYPASS, NativeMidiReader.EAS_FALSE);
    nativeMidiReader.setParameter(NativeMidiReader.EAS_MODULE_CHORUS, NativeMidiReader.EAS_PARAM_CHORUS_BYPASS, NativeMidiReader.EAS_FALSE);
  }

  /**
   * Returns once the thread's loop has ended and onStop has fired, which is before the trailing
   * second finishes playing.
   */
  public void stop() {
    if (player != null) {
      stop = true;
      try {
        stopLatch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public synchronized void play(final File file, int from, final long duration, final boolean repeat, final int embeddedRepeatTimes,  final LocationListener locationListener) throws IOException {
    stopForRestart = true;
    stop();
    
    // Sends start, location 0 and onStop(true) at once without loading anything; skipping duration
    // 0 here also keeps the later locationMillis % duration from dividing by zero.
    if (duration == 0 || !active) {
      if (locationListener != null) {
        locationListener.onStart();
      }
      if (locationListener != null) {
        locationListener.onLocation(0);
      }
      if (locationListener != null) {
        locationListener.onStop(true);
      }
      return;
    }
    // After stop returned, the old thread may still play its tail, so the tail is cut and the
    // thread joined before the reader is reused.
    if (player != null) {
      stop = true;
      stopTrailingSound = true;
      // Wait for player thread to finish
      try {
        player.interrupt();
        player.join();
        player = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // A new latch per run, made before the thread exists, so a later stop waits for this run.
    stopLatch = new CountDownLatch(1);
    int pointer = nativeMidiReader.load(file);
    // One retry after 200 ms; a second -1 ends play with an IOException before any thread starts.
    if (pointer == -1) {
      Utils.sleep(200);
      LogWrapper.log("MidiPlayer.play: error opening, retrying");
      pointer = nativeMidiReader.load(file);
      if (pointer == -1) {
        throw new IOException("Error opening media, please try again");
      }
    }
    final int contextPointer = pointer;
    // A nonzero start is moved back one millisecond, e.g. from 1000 positions at 999, and the byte
    // count starts from that point.
    final long startFrom = from == 0 ? 0 : from - 1;
    nativeMidiReader.position(contextPointer, (int) startFrom);

    stop = false;
    stopTrailingSound = false;
    stopForRestart = false;
    player = new Thread() {
      public void run() {
        // Created on the player thread so its priority raise applies to this thread.
        AudioHandler audioHandler = new AudioHandler(22050, 2);
        try {
          long location = startFrom;
          long length = duration;
          // Byte limits: with duration 1000 ms and embeddedRepeatTimes 2, one pass is 88200 bytes
          // and the trim point is 176400.
          long totalBytesPerIteration = toNumberOfSamples(length) * embeddedRepeatTimes;
          long totalBytesPerOneIteration = toNumberOfSamples(length);
          long totalBytesRead = toNumberOfSamples(location);
          byte[] audioBuffer = audioHandler.getAudioBuffer();
          int audioBufferLength = audioBuffer.length;
          boolean resetPosition = false;
          playing = true;
          if (locationListener != null) {
            locationListener.onStart();
          }
          eventHandler.startInvalidating();
          while (!stop && active) {
            int sizeToRead = audioBufferLength;
            if (audioBufferLength + totalBytesRead > totalBytesPerIteration) {
              // Example: with a 4096-byte buffer, 86000 bytes read and an 88200 limit, only 4096 -
              // 1896 = 2200 bytes are read before the reset.
              if (repeat) { // Prepare to repeat
                // 1. Reduce buffer size
                sizeToRead = (int) (audioBufferLength - (audioBufferLength + totalBytesRead - totalBytesPerIteration));
                // Keep size a multiple of 4 bytes (one stereo 16-bit frame), partial samples
                // can't be read
                int mod = sizeToRead % 4;
                if (mod != 0) {
                  sizeToRead = sizeToRead - mod + 4;
                }
                // 2. Set reset indicator to true, buffer will be reset after reading to the end
                // of the buffer
                resetPosition = true;
              } else {
                // Without repeat, this full buffer is still read and played, then the loop exits.
                stop = true;
              }
            }
            nativeMidiReader.readStereo(audioBuffer, sizeToRead);
            totalBytesRead += sizeToRead;
            // Bytes to milliseconds at 4 bytes per frame and 22050 frames per second, e.g. 88200
            // bytes gives 1000 ms.
            long locationMillis = (long) (totalBytesRead / 4f / 22050f * 1000);
            if (locationMillis >= length) {
              if (repeat) {
                // Resync
                locationMillis -= length;
              } else {
                locationMillis = length;
              }
            }

            audioHandler.playNext(sizeToRead);
            if (locationListener != null) {
              // The modulo keeps reports within 0 to duration - 1; at the end without repeat,
              // length % duration reports 0.
              locationListener.onLocation(locationMillis % duration);
            }
            // If reset mode, reset position and reset all buffer related indicators
            if (resetPosition) {
              // The counter restarts at one pass's bytes, so with two embedded repeats the next
              // trim comes after one more pass of 88200 bytes.
              nativeMidiReader.position(contextPointer, (int) duration - 1);
              totalBytesRead = totalBytesPerOneIteration;
              resetPosition = false;
            }
          }
          // Closing, then onStop, then the latch, so stop returns only after the listener has
          // heard of the stop.
          nativeMidiReader.close(contextPointer);
          playing = false;
          if (locationListener != null) {
            locationListener.onStop(stopForRestart);
          }
          if (stopLatch != null) {
          stopLatch.countDown();
          }
          // Let the player finish the sound, read additional buffer unless the trailing sound
          // was stopped
          if (readOn) {
            long readOnNumberOfBytes = 88200; // one second 22050 * 4
            long counter = 0;
            while (counter < readOnNumberOfBytes && !stopTrailingSound) {
              // The min trims the last chunk so exactly 88200 bytes play unless the tail is cut
              // early.
              int sizeToRead = (int)Math.min(audioBufferLength, readOnNumberOfBytes - counter);
              nativeMidiReader.readStereo(audioBuffer, sizeToRead);
              audioHandler.playNext(sizeToRead);
              counter += sizeToRead;
            }
          }

        } catch (IOException e) {
          e.printStackTrace();
          // A read error ends the loop early: the context is closed here, as after a normal end.
          if (playing) {
            nativeMidiReader.close(contextPointer);
            playing = false;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        } finally {
          audioHandler.stopAudio();
          // Released on every path, so stop and the next play never wait for a thread that ended.
          if (stopLatch != null) {
            stopLatch.countDown();
          }
        }
      }
    };
    player.start();
  }

  /**
   * Renders on the caller's thread after stopping any player thread, writing a WAV header sized
   * for the duration plus two seconds, then the audio.
   */
  public void export(File midifile, int durationMillis, File wavFile, boolean stereo, Progress progress) {
    if (player != null) {
      stop = true;
      stopTrailingSound = true;
      // Wait for player thread to finish
      try {
        player.interrupt();
        player.join();
        player = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    try {
    byte[] buffer = new byte[audioBufferLength];
    int contextPointer = nativeMidiReader.load(midifile);
    // This local stop shadows the field, so cancelling an export leaves playback flags alone.
    boolean stop = false;
    int totalBytesRead = 0;
    // Add two seconds to make sure everything is captured
    long totalBytesPerOneIteration = toNumberOfSamples(durationMillis + 2000) / (stereo ? 1 : 2);
    progress.setTotalProgress(durationMillis);
    FileOutputStream fileOutputStream = new FileOutputStream(wavFile);
    int numberOfChannels = stereo ? 2 : 1;
    new WaveHeaderWriter().writeWaveHeader((int)totalBytesPerOneIteration, 22050, numberOfChannels, fileOutputStream);
    while (!stop) {
      int sizeToRead = audioBufferLength;
      // The chunk that crosses the limit, or the one read when cancel is seen, is still written in
      // full and ends the loop.
      if (audioBufferLength + totalBytesRead > totalBytesPerOneIteration) {
        stop = true;
      }
      if (progress.isCanceled()) {
        stop = true;
      }
      long locationMillis;
      if (stereo) {
        nativeMidiReader.readStereo(buffer, sizeToRead);
        fileOutputStream.write(buffer, 0, sizeToRead);
        totalBytesRead += sizeToRead;
        locationMillis = (long)(totalBytesRead / 4f / 22050f * 1000);
      } else {
        // Mono writes half the chunk and counts it doubled for progress, e.g. 44100 bytes gives
        // 1000 ms.
        nativeMidiReader.read(buffer, sizeToRead);
        fileOutputStream.write(buffer, 0, sizeToRead / 2);
        totalBytesRead += sizeToRead / 2;
        locationMillis = (long)(totalBytesRead / 4f / 22050f * 1000 * 2);
      }
      progress.setProgress((int)locationMillis);
    }
    nativeMidiReader.close(contextPointer);
    fileOutputStream.close();
    } catch (Exception e) {
      LogWrapper.log("MidiPlayer.export: ", e);
      progress.setError(true, e);
      progress.setDone(true);
    }
  }

  public boolean isPlaying() {
    return playing;
  }

  /**
   * Returns bytes, not frames: 4 bytes per stereo 16-bit frame at 22050 Hz, so 1000 ms gives
   * 88200.
   */
  private static int toNumberOfSamples(long durationMillis) {
    return (int) (22050 * durationMillis * 4 / 1000f);
  }

  public NativeMidiReader getNativeMidiReader() {
    return nativeMidiReader;
  }


  public void deactivate() {
    this.active = false;
  }
  public void activate() {
    this.active = true;
  }
  
}
