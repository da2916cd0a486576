/*
 * Pairs one queue with a fixed number of worker threads, which start at construction; submit only
 * enqueues, and a waiting worker picks the job up.
 */
package com.nw.commons.threadpool;

import java.util.List;

public class JobManager  {
	
	private PriorityQueue<AbstractJob<?>> queue = new PriorityQueue<AbstractJob<?>>();
	private List<Worker<AbstractJob<?>>> workers;

	public JobManager(int numberOfThreads){
		this.workers = Worker.createWorkers(numberOfThreads,this.queue);
	}
	
	public void submit(AbstractJob<?> job){
		this.queue.add(job);
	}
	
}
