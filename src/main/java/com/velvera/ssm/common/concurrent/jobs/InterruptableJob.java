/*
 * Declares the single hook through which another thread asks a running job to stop.
 */
package com.velvera.ssm.common.concurrent.jobs;

/**
 * A job that can be told to stop from another thread.
 */
public interface InterruptableJob {

	void interrupt();
}
