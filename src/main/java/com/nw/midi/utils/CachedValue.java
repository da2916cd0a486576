/*
 * Keeps a value computed by an evaluator; get returns the last result, and invalidate recomputes
 * it at once.
 */
package com.nw.midi.utils;

public class CachedValue<T> {
	
	private T value;
	private final ValueEvaluator<T> evaluator;
	
	public CachedValue(ValueEvaluator<T> evaluator) {
		this.evaluator = evaluator;
	}

	public T get() {
		// Returns null until invalidate has been called once.
		return value;
	}
	
	public void invalidate() {
		value = evaluator.eval();
	}
	
	public interface ValueEvaluator<T> {
		T eval();
	}
	
}
