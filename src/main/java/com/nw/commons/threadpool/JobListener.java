/*
 * Callbacks that AbstractJob uses to report progress and how a job finished.
 */
package com.nw.commons.threadpool;

public interface JobListener<T> {
	void onProgress(String status, int total, int done);
	void onDone(AbstractJob<T> job, T result);
	void onError(AbstractJob<T> job,Throwable error);
	void onCancel(AbstractJob<T> job,Throwable error);
}
