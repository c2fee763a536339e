package com.velvera.ssm.tasks;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The interface defines the methods to control all the tasks accepted by this
 * manager.<br>
 * Each task returns a StatusFutureTask to caller for checking the status and
 * retrieving the task result. So for any groups of tasks, they can use
 * GroupFutureTask to wrap up the task list and returns one
 * StatusFutureTask(which contains a group of underlying StatusFutureTask) to
 * reduce result query.<br>
 * This manager has a shared ExecutorService for task execution.
 **/
public interface ITaskManager {
    /**
     * It start a new task with the data of aCallable.
     **/
    public <V> StatusFutureTask<V> startTask(Callable<V> aCallable);

    /**
     * It starts a task with the data of aCallable and adds the listeners into
     * it.
     **/
    public <V> StatusFutureTask<V> startTask(Callable<V> aCallable, ITaskEventListener<V>... aListeners);

    /**
     * It retrieves the status of this task by task ID.
     **/
    public <V> StatusFutureTask<V> getTaskStatus(long aTaskId);

    /**
     * It stops a task with the task ID.
     **/
    public <V> StatusFutureTask<V> stopTask(long aTaskId);

    /**
     * It indicates the size of collection of tasks.
     **/
    public int getTasksSize();

    /**
     * It returns the status of all tasks.
     **/
    public List<StatusFutureTask<?>> getAllTaskStatus();

    /**
     * It retrieves a certain instance of IProgressResult by using aResultClass.
     **/
    public List<StatusFutureTask<?>> findProgressResult(final Class<? extends IProgressResult> aResultClass);

    /**
     * It starts a StatusFutureTask.
     **/
    public <V> StatusFutureTask<V> startTask(StatusFutureTask<V> aTask);

    /**
     * It restarts a StatusFutureTask.
     */
    public <V> StatusFutureTask<V> restartTask(StatusFutureTask<V> aTask);

    /**
     * It filter tasks by the predicate and returns the list of filtered tasks.
     **/
    public List<StatusFutureTask<?>> filter(Predicate<StatusFutureTask<?>> aPredicate);

    /**
     * It filter tasks by the bi predicate and returns the list of filtered tasks.
     **/
    public List<StatusFutureTask<?>> filter(BiPredicate<StatusFutureTask<?>, Callable<?>> aBiPredicate);

    /**
     * It subscribes a subcriber for monitoring the task events from this manager.
     **/
    public default void subscribe(ITaskManagerSubscriber aSubscriber) {
        // Default empty implementation.
    }

    /**
     * It unsubscribes the subscriber of monitoring the task events from this
     * manager.
     **/
    public default void unsubscribe(ITaskManagerSubscriber aSubscriber) {
        // Default empty implementation.
    }

    /**
     * It return a shared ExecutorService instance.
     **/
    public ExecutorService getSharedPool();
}
