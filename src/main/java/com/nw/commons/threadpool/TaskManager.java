/*
 * Runs jobs on a fixed pool whose waiting queue holds as many jobs as there are threads, and
 * submit marks itself on the job first. With 2 threads, two jobs run and two wait, and a fifth
 * submit throws RejectedExecutionException. await returns after termination or 100 seconds, so it
 * needs shutdown or cancel before it.
 */
package com.nw.commons.threadpool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
	BlockingQueue<Runnable> queue;
	ThreadPoolExecutor executor;

	public TaskManager(int threads) {
		this.queue = new ArrayBlockingQueue<Runnable>(threads);
		this.executor = new ThreadPoolExecutor(threads, threads,
				100, TimeUnit.SECONDS, this.queue);
	}
	
	public Future<?> submit(AbstractJob<?> task) {
		task.setTaskManager(this);
		return executor.submit(task);
	}

	public void cancel() {
		System.out.println("TaskManager.cancel()");
		executor.shutdownNow();
	}

	public void await() throws InterruptedException {
		executor.awaitTermination(100, TimeUnit.SECONDS);
	}
	
	public void shutdown(){
		executor.shutdown();
	}
}
