/*
 * Base for one unit of work that is run once through call (or run), wraps the subclass's doWork,
 * and reports the outcome to an optional JobListener through onDone, onCancel or onError. Jobs
 * form a tree: the constructor registers a job with its parent, cancle flags a job and all its
 * descendants, waitForDone blocks until a job and every descendant have finished, and errors are
 * copied up to the parent. runningLock guards the canceled flag, so a cancel cannot slip between
 * the final check and onDone.
 */
package com.nw.commons.threadpool;

import com.nw.commons.Progress;
import com.nw.commons.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public abstract class AbstractJob<T> implements Callable<T> {

	private TaskManager taskManager;

	private AbstractJob<?> parentJob;

	private List<AbstractJob<?>> childJobs = new ArrayList<AbstractJob<?>>();

	private JobListener<T> jobListener;

	private Throwable error = null;

	private Thread thread = null;

	private Object runningLock = new Object();

	private Progress progress;

	private CountDownLatch finishLatch = new CountDownLatch(1);
	
	private boolean running = false;

	private boolean canceled=false;

	public AbstractJob(AbstractJob<?> parentJob, JobListener<T> jobListener) {
		this.parentJob = parentJob;
		if (this.parentJob != null)
			this.parentJob.addChildJob(this);
		this.jobListener = jobListener;
		this.progress = new Progress();
		// Progress updates go to the listener, if there is one.
		this.progress.addProgressListener(new ProgressListener() {
			public void onProgress(Progress progress) {
				if (AbstractJob.this.jobListener != null)
				AbstractJob.this.jobListener
						.onProgress(progress.getStatus(), progress
								.getTotalProgress(), progress.getProgress());
			}
		});
	}

	public void run() {
		call();
	}

	protected abstract T doWork() throws Exception;

	/**
	 * Always returns null, so results reach callers only through onDone. A cancel seen before
	 * doWork starts, or after it returns, is turned into an InterruptedException and reported as
	 * onCancel, and doWork's result is then dropped.
	 */
	public T call() {
		try {
			synchronized (this.runningLock) {
				if (canceled) throw new InterruptedException();
				this.running = true;
			}
			System.out.println("AbstractJob.call() started " + this.toString());
			T result = doWork();
			System.out.println("AbstractJob.call() done " + this.toString());
			synchronized (this.runningLock) {
				if (canceled) throw new InterruptedException();
				if (this.jobListener != null) this.jobListener.onDone(this, result);
			}

		} catch (InterruptedException i) {
			System.out.println("AbstractJob.call() interupted " + this.toString());
			if (this.jobListener != null)
				this.jobListener.onCancel(this, i);
		} catch (CanceledException i) {
			System.out.println("AbstractJob.call() CanceledException " + this.toString());
			if (this.jobListener != null)
				this.jobListener.onCancel(this, i);
		}

		
		
		catch (Throwable t) {
			System.out.println("AbstractJob.call() error" + this.toString());
			t.printStackTrace();
			// The error is stored on this job and on the parent, but the parent's listener is not
			// called.
			this.error = t;
			if (parentJob != null)
				this.parentJob.setError(t);
			if (this.jobListener != null)
				this.jobListener.onError(this, t);
		} finally {
			// Counted down in finally, so waitForDone returns after success, cancel and error
			// alike.
			this.finishLatch.countDown();
		}
		
	    synchronized (this.runningLock) {
			this.running  = false;	
	    }
		
		return null;
	}

	/**
	 * Only sets flags and recurses into children; no thread is interrupted, so a doWork already
	 * running goes on to its end.
	 */
	public void cancle() {
		synchronized (this.runningLock) { this.canceled = true; }
		progress.setCanceled(true);
		for (AbstractJob<?> j : this.childJobs)
			j.cancle();
	}
	
	/**
	 * Waits for this job, then for each child in turn, so a child that is never run keeps this
	 * call blocked.
	 */
	public void waitForDone() throws InterruptedException {
		finishLatch.await();
		for (AbstractJob<?> job: this.childJobs) 
			job.waitForDone();
	}

	public void addChildJob(AbstractJob<?> job) {
		this.childJobs.add(job);
	}
	
	public final AbstractJob<?> getParentJob() {
		return parentJob;
	}

	
	public final Throwable getError() {
		return error;
	}

	public final void setError(Throwable error) {
		this.error = error;
	}

	final Thread getThread() {
		return thread;
	}

	final void setThread(Thread thread) {
		this.thread = thread;
	}

	public final TaskManager getTaskManager() {
		return taskManager;
	}

	public final void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public final boolean isCanceled() {
		return canceled;
	}

	public final void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public final Progress getProgress() {
		return progress;
	}
}
