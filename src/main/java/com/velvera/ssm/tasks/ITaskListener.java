package com.velvera.ssm.tasks;

/**
 * Marker of the listeners a task accepts; each sub-interface names the events it receives.
 */
public interface ITaskListener {
}
