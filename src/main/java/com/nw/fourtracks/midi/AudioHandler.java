/*
 * Wraps one streaming AudioTrack and a byte buffer sized to match it: callers fill the buffer from
 * getAudioBuffer and push it with playNext. initAudio creates and starts the track only while none
 * exists, and stopAudio releases it and drops the buffer. Both constructors ask for 16-bit PCM
 * with at least 512 bytes and raise the calling thread to maximum priority.
 */
package com.nw.fourtracks.midi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Responsible for handling audio playing and pausing.
 */
public class AudioHandler {
  /** Audio track which is currently playing */
  private AudioTrack mAudio;

  /**
   * Sized by initAudio to the track's buffer length, a multiple of 512; null after stopAudio.
   */
  private byte[] audioBuffer;

  public AudioHandler(int sampleRate) {
    initAudio(sampleRate, 1, 1, 512);
    // The priority applies to whichever thread constructs the handler, so it should be made on the
    // thread that will write audio.
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
  }

  public AudioHandler(int sampleRate, int channels) {
    initAudio(sampleRate, channels, 1, 512);
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
  }

  /**
   * Plays the audio buffer repeatedly, never returns normally.
   * 
   * @throws InterruptedException
   */
  public void playAudio() throws InterruptedException {
    while (true) {
      playNext();
    }
  }

  public void playNext() throws InterruptedException {
    mAudio.write(audioBuffer, 0, audioBuffer.length);
  }
  /**
   * Writes only the first length bytes, for chunks shorter than the buffer.
   */
  public void playNext(int length) throws InterruptedException {
    mAudio.write(audioBuffer, 0, length);
  }

  /**
   * @param sampleRate
   *          Generated sample rate
   * @param numberOfChannels
   *          Number of channels 1=mono, otherwise stereo
   * @param encoding
   *          Encoding format 1=16bit, otherwise 8bit
   */
  public int initAudio(int sampleRate, int numberOfChannels, int encoding, int minLength) {
    if (mAudio == null) {
      // Select best channel & encoding settings for AudioTrack
      int channel = (numberOfChannels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO
          : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
      encoding = (encoding == 1) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;

      int bufferLength = minLength;
      // The platform minimum wins when it is larger than minLength.
      if (AudioTrack.getMinBufferSize(sampleRate, channel, encoding) > bufferLength) {
        bufferLength = AudioTrack.getMinBufferSize(sampleRate, channel, encoding);
      }

      // Rounds up to the next multiple of 512, e.g. 1000 becomes (1 + 1) * 512 = 1024; an exact
      // multiple is kept.
      if (bufferLength % 512 != 0) {
        System.out.println("audio buffer not multi 512, resizing from " + bufferLength);
        bufferLength = (bufferLength / 512 + 1) * 512;
        System.out.println("audio buffer not multi 512, resizing to " + bufferLength);
      }
      audioBuffer = new byte[bufferLength];

      mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, encoding,
          bufferLength, AudioTrack.MODE_STREAM);
      mAudio.play();
    }
    // Later calls skip creation and just return the current buffer length, whatever arguments they
    // pass.
    return audioBuffer.length;
  }

  public void pause() {
    if (mAudio != null) {
      try {
      mAudio.pause();
      } catch (IllegalStateException x) {
        System.out.println("AudioHandler.pause()"+mAudio.getState());
        x.printStackTrace();
      }
    }
  }

  public void resume() {
    if (mAudio != null) {
      try {
      mAudio.play();
      } catch (IllegalStateException x) {
        System.out.println("AudioHandler.resume()"+mAudio.getState());
        x.printStackTrace();
      }
    }
  }

  /** Stops playing audio */
  public int stopAudio() {
    // A second call finds mAudio null and only clears the buffer again; the result is always 1.
    if (mAudio != null) {
      mAudio.stop();
      mAudio.release();
      mAudio = null;
    }
    audioBuffer = null;
    return 1;
  }

  public byte[] getAudioBuffer() {
    return audioBuffer;
  }

}
