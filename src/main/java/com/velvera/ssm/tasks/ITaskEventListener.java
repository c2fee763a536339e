/*
 * Declares the life-cycle callbacks a task can send; each default does nothing, so an implementer
 * overrides only the events it needs.
 */
package com.velvera.ssm.tasks;

/**
 * Receives the life-cycle events of a task; every event is optional.
 */
public interface ITaskEventListener<V> extends ITaskListener {

    default void onRun() {
    }

    default void onSuccess(V aValue) {
    }

    default void onFail(Exception aException) {
    }

    default void onCancel(IProgressResult aProgressResult) {
    }

    /** After success or failure, not after a cancel. */
    default void onDone() {
    }

    /** Last of all, once the task reads as done. */
    default void afterDone() {
    }
}
