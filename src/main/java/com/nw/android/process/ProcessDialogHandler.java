/*
 * Runs a Process on a background thread while a non-cancelable horizontal progress dialog shows
 * its Progress. The constructor first shows the dialog. It then registers a listener that, on the
 * UI thread, copies status, value and max into the dialog. Next it sets the initial status and
 * total, and then starts the worker. The worker holds a wake lock for the whole run and marks the
 * Progress done at the end. That makes the listener dismiss the dialog and call the
 * ProcessListener.
 */
package com.nw.android.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.PowerManager;

import com.nw.android.commons.LogWrapper;
import com.nw.android.commons.Utils;
import com.nw.commons.Progress;
import com.nw.commons.ProgressListener;
import com.nw.commons.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessDialogHandler {
	private Progress progress;
	private ProgressDialog progressDialog;
	private final Activity activity;
	
	public Progress getProgress() {
		return progress;
	}

	public ProcessDialogHandler(final Activity activity, String initialStatus, int total, final Process process,
			final ProcessListener processListener) {
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(initialStatus);
		progress = new Progress();
		progressDialog.setOwnerActivity(this.activity);
		progressDialog.show();
		// Several updates can each queue a done check on the UI thread. This flag lets only the
		// first one dismiss the dialog and notify the listener.
		final AtomicBoolean doneCalled = new AtomicBoolean(false);
		progress.addProgressListener(new ProgressListener() {

			@Override
			public void onProgress(final Progress progress) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.setMessage(progress.getStatus());
							progressDialog.setProgress(progress.getProgress());
							progressDialog.setMax(progress.getTotalProgress());

							if (progress.isDone()) {
								LogWrapper.log("done: " + doneCalled.get());
								if (!doneCalled.getAndSet(true)) {
									progressDialog.dismiss();
									processListener.onDone(process, progress);
								} else {
									LogWrapper.log("done already invoked - ignoning");
								}
							}
						}
					});

				
			}
		});
		progress.setStatus(initialStatus);
		progress.setTotalProgress(total);
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				PowerManager.WakeLock wakeLock = Utils.createWakeLock(activity);
				Utils.acquireWakeLock(wakeLock);
				// Even if run throws, the wake lock is released and done is set, so the dialog
				// closes.
				try {
					process.run(progress);
				} finally {
					Utils.releaseWakeLock(wakeLock);
					progress.setDone(true);
				}

			}
		});
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Wraps a plain Runnable as a ProcessListener. done runs on the UI thread right after the
	 * dialog is dismissed.
	 */
	public static void runProcess(final Activity activity, String initialStatus, int total, final Process process, final Runnable done) {
		new ProcessDialogHandler(activity, initialStatus, total, process, new ProcessListener() {

			@Override
			public void onDone(Process p, Progress progress) {
				done.run();
			}
		});
	}

	public static void runProcess(Activity activity, String initialStatus, int total, final Process process,
			ProcessListener processListener) {
		new ProcessDialogHandler(activity, initialStatus, total, process, processListener);
	}

}
