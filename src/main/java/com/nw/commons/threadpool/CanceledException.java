/*
 * Unchecked exception that AbstractJob.call reports through onCancel, not onError.
 */
package com.nw.commons.threadpool;

public class CanceledException extends RuntimeException {

}
