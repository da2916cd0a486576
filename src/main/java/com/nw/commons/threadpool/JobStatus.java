/*
 * Names the states a job may pass through, from not queued to done.
 */
package com.nw.commons.threadpool;

public enum JobStatus{
	NotInQueue,InQueue,Started,DoneError,DoneOk,Canceled,DoneCancel
}
