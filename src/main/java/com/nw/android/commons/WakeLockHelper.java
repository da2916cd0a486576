/*
 * Wraps one wake lock created at construction for the given activity and tagged with its class
 * name. Callers pair guarded acquire and release calls around work that needs the screen on.
 */
package com.nw.android.commons;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {

	Activity activity;

	PowerManager.WakeLock wakeLock;

	
	public WakeLockHelper(Activity activity) {
		this.activity = activity;
		createWakeLock();
	}	
	

	private void createWakeLock() {
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on briefly after release instead of turning it off at
		// once.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activity.getClass().getCanonicalName() );
	}


	public synchronized void release() {
		try {
			if ( wakeLock.isHeld() ) {
				wakeLock.release();
				LogWrapper.log("WakeLockHelper.releaseWakeLock");
			}
		}
		catch (Throwable t) {
			LogWrapper.log("WakeLockHelper.releaseWakeLock", t);
		}
		
	}

	public synchronized void acquire() {
		if ( !wakeLock.isHeld() ) {
			wakeLock.acquire();
			LogWrapper.log("WakeLockHelper.acquireWakeLock");
		}
	}


}
