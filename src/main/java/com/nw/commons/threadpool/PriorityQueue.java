/*
 * Blocking job queue: add stores a job and wakes one waiting taker, and get waits for a non-empty
 * list, lets the selector choose, and removes that choice, all under one lock. The default
 * selector takes the first element, giving first-in, first-out order, and a selector must return a
 * member of the list.
 */
package com.nw.commons.threadpool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PriorityQueue<T> implements JobQueue<T> {
	private List<T> jobs = new ArrayList<T>();
	private Object lock = new Object();

	private JobSelector<T> selector;
	
	public PriorityQueue(){
		this.selector = new JobSelector<T>(){
			public T select(Collection<T> jobs) {
				return jobs.iterator().next();
			}
		};
	}
	
	public PriorityQueue(JobSelector<T> selector){
		this.selector=selector;
	}
	
	public void add(T job) {
		synchronized (lock) {
			jobs.add(job);
			lock.notify();
		}
	}

	public T get() throws InterruptedException {
		synchronized (lock) {
			while (jobs.isEmpty()) {
				lock.wait();
			}
			T selected= this.selector.select(this.jobs);
			jobs.remove(selected);
			return selected;
		}
	}
}
