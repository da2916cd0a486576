/*
 * Binds an activity to a service named by package and class, then turns the returned IBinder into
 * the interface T by calling cls's asInterface(IBinder) method by reflection. Binding starts in
 * the constructor. getService blocks for up to 10 seconds on a latch that onServiceConnected
 * releases, and unbind releases the connection.
 */
package com.nw.android.commons;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ServiceBinderHelper<T> {
	private Activity activity;

	private final Class<? extends Binder> cls;

	/**
	 * A one-shot latch: once counted down it stays open, and a later reconnect only replaces
	 * serviceObject.
	 */
	private CountDownLatch serviceBindedLatch = new CountDownLatch(1);

	private T serviceObject;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			LogWrapper.log("ServiceBinderHelper.onServiceDisconnected: ");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			LogWrapper.log("ServiceBinderHelper.onServiceConnected: ");
			try {
				Method method = cls.getMethod("asInterface", IBinder.class);
				// Invoked with a null target, so asInterface must be static; if this fails,
				// serviceObject stays null but the latch still opens.
				serviceObject = (T) method.invoke(null, service);
			} catch (Exception e) {
				LogWrapper.e("ServiceBinderHelper.onServiceConnected: ", e);
			}
			serviceBindedLatch.countDown();
		}
	};

	public ServiceBinderHelper(Activity activity, String packageName, String className, Class<? extends Binder> cls) {
		this.activity = activity;
		this.cls = cls;
		Intent bindIntent = new Intent();
		bindIntent.setClassName(packageName, className);
		// The result is only logged; if binding fails, getService waits the full timeout and then
		// returns null.
		boolean bindService = this.activity.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		LogWrapper.log("ServiceBinderHelper.ServiceBinderHelper: service binding " + bindService);
	}

	public void unbind() {
		this.activity.unbindService(serviceConnection);
	}

	/**
	 * Avoid calling this on the main thread: ServiceConnection callbacks are delivered there, so
	 * waiting on it would run out the timeout.
	 */
	public final T getService() {
		try {
			if (this.serviceObject == null) {
				LogWrapper.log("ServiceBinderHelper.getService: ");
				// The await result is ignored, so after a timeout this returns null.
				this.serviceBindedLatch.await(10000, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			LogWrapper.log("ServiceBinderHelper.getService: ", e);
		}
		return this.serviceObject;
	}
}
