/*
 * Callbacks reporting playback start, position in milliseconds, and stop.
 */
package com.nw.fourtracks.midi;

public interface LocationListener {

  void onStart();

  void onStop(boolean forRestart);

  void onLocation(long l);


}
