/*
 * Queue of jobs in which get blocks until a job can be returned.
 */
package com.nw.commons.threadpool;

public interface JobQueue<T> {

	void add(T job);
	T get() throws InterruptedException;
	
}
