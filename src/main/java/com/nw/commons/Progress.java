/*
 * Holds the state of one long task: counter, total, status, done, error, result and a cancel flag,
 * and notifies every registered listener after most setters. setProgress, and increment through
 * it, throws CanceledException once the flag is set, so a loop reporting progress stops with an
 * exception after setCanceled(true).
 */
package com.nw.commons;

import com.nw.commons.threadpool.CanceledException;

import java.util.ArrayList;
import java.util.List;

public class Progress
{
	private int						progress;
	private int						totalProgress;
	private String					status;
	private boolean					done;
	private boolean					error;
	private String					errorMessage;
	private Object					result;
	private boolean					canceled;
	private List<ProgressListener>	progressListeners	= new ArrayList<ProgressListener>();

	public int getProgress()
	{
		return progress;
	}

	public String getProgressAsText()
	{
		if (totalProgress == 0)
		{
			return getStatus() + ": N/A";
		}
		else
		{
			int percent = getProgressPercent();
			return getStatus() + ": " + percent + "%";
		}
	}

	public int getProgressPercent()
	{
		// Float division keeps the ratio from truncating to zero, e.g. 3 of 4 gives 75; a counter
		// past the total is capped at 100.
		int percent = (int) (((float) progress / totalProgress) * 100);
		if (percent > 100) percent = 100;
		return percent;
	}

	public void setProgress(int progress) throws CanceledException
	{
		// The check comes before the update, so a canceled task's counter stays at its last value.
		if (canceled) { throw new CanceledException(); }
		this.progress = progress;
		notifyProgress();
	}

	public void increment(final int delta)
	{
		setProgress(progress + delta);
		notifyProgress();
	}

	public int getTotalProgress()
	{
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress)
	{
		this.totalProgress = totalProgress;
		// A new total restarts the counter so that increments for the new phase count from zero.
		this.progress = 0;
		notifyProgress();
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
		notifyProgress();
	}

	public boolean isDone()
	{
		return done;
	}

	public void setDone(boolean done)
	{
		this.done = done;
		notifyProgress();
	}

	public boolean isError()
	{
		return error;
	}

	public void setError(boolean error, Throwable e)
	{
		this.error = error;
		// e must not be null, since its message is read even when error is false.
		this.errorMessage = e.getMessage();
		notifyProgress();
	}

	public synchronized void addProgressListener(ProgressListener progressListener)
	{
		progressListeners.add(progressListener);
	}

	public synchronized void removeProgressListener(ProgressListener progressListener)
	{
		progressListeners.remove(progressListener);
	}

	/**
	 * Synchronized with add and remove, so the list cannot change during a round; listeners run on
	 * the calling thread while the lock is held.
	 */
	public synchronized void notifyProgress()
	{
		for (int i = 0; i < progressListeners.size(); i++)
		{
			progressListeners.get(i).onProgress(this);
		}

	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean canceled)
	{
		this.canceled = canceled;
		notifyProgress();
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		// Unlike the state setters, this and setResult notify no listener.
		this.errorMessage = errorMessage;
	}

	public Object getResult()
	{
		return result;
	}

	public void setResult(Object result)
	{
		this.result = result;
	}
}
