/*
 * Wraps a JobListener so that each callback reaches the delegate on the activity's UI thread
 * through runOnUiThread, letting job code update views. Called from a background thread, each
 * method queues the call and returns before the delegate runs; called on the UI thread, the
 * delegate runs at once.
 */
package com.nw.android.commons;

import android.app.Activity;

import com.nw.commons.threadpool.AbstractJob;
import com.nw.commons.threadpool.JobListener;

public class UIJobListener<T> implements JobListener<T> {
	private final JobListener<T> delegator;
	private final Activity activity;

	public UIJobListener(Activity activity, JobListener<T> jobListener) {
		this.delegator = jobListener;
		this.activity = activity;
	}

	/**
	 * The job and the value are captured as final parameters so the queued Runnable can pass them
	 * on later; the other callbacks below follow the same pattern.
	 */
	@Override
	public void onDone(final AbstractJob<T> job, final T object) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				UIJobListener.this.delegator.onDone(job, object);
			}
		});
	}

	@Override
	public void onError(final AbstractJob<T> job, final Throwable exception) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				UIJobListener.this.delegator.onError(job, exception);
			}
		});
	}

	@Override
	public void onCancel(final AbstractJob<T> job, final Throwable exception) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				UIJobListener.this.delegator.onCancel(job, exception);
			}
		});
	}

	@Override
	public void onProgress(final String title, final int total, final int progress) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				UIJobListener.this.delegator.onProgress(title, total, progress);
			}
		});
	}
}
