/*
 * Thread at minimum priority that takes jobs one at a time from a shared PriorityQueue and runs
 * each through call, recording itself as the job's thread meanwhile. An interrupt while waiting is
 * ignored, and bailout is checked only between jobs, so a worker waiting on an empty queue stays
 * until another job arrives.
 */
package com.nw.commons.threadpool;

import java.util.ArrayList;
import java.util.List;

public class Worker<T extends AbstractJob<?>> extends Thread {
	
	boolean bailout = false;
	public PriorityQueue<T> queue;
	
	public Worker(PriorityQueue<T> queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		setPriority(Thread.MIN_PRIORITY);
		while (!bailout) {
			T job;
			try {
				job = queue.get();
			} catch (InterruptedException e) {
				continue;
			}
			try {
				job.setThread(this);
				job.call();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				job.setThread(null);
			}
		}
	}
	
	public void bailout(){
		this.bailout = true;
	}
	
	public static <R extends AbstractJob<?>> List<Worker<R>> createWorkers(int size,PriorityQueue<R> queue){
		List<Worker<R>> list = new ArrayList<Worker<R>>();
		for (int i = 0; i < size; i++) {
			Worker<R> worker = new Worker<R>(queue);
			list.add(worker);
			worker.start();
		}
		return list;
	}
}
