/*
 * Android service that hands each binding client the same MidiServiceImpl stub held in a final
 * field; its lifecycle callbacks only log.
 */
package com.nw.fourtracks.midi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nw.android.commons.LogWrapper;

public class MidiServiceBinder extends Service {

  private final MidiService.Stub mBinder = new MidiServiceImpl();

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before the first log call so every message from the service carries this tag.
    LogWrapper.tag = MidiService.class.getCanonicalName();
    LogWrapper.log("MidiServiceBinder.onCreate: ");
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    LogWrapper.log("MidiServiceBinder.onStart: ");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogWrapper.log("MidiServiceBinder.onDestroy: ");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

}
