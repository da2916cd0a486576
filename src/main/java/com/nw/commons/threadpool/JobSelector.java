/*
 * Chooses which job a queue hands out next from its current jobs.
 */
package com.nw.commons.threadpool;

import java.util.Collection;

public interface JobSelector<T> {
	
	public T select(Collection<T> jobs);

}
