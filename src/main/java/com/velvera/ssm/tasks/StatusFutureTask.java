/*
 * Extends a result future with a task id, start and done times, the failure cause, a derived
 * status and percentage, and a list of listeners. run() notifies onRun listeners and records the
 * first start time. It then runs the callable once or, for a staged callable with more than one
 * stage left, resettably. done() records the done time and routes the outcome to cancel, success
 * or failure callbacks. It then sets its own done flag and calls afterDone, from which
 * getStatus(), getPercentage() and getSummary() derive.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.exception.GetLogMessageAware;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * {@code StatusFutureTask} is a {@code FutureTask} that with the following functions.
 * 1. Execution status of the task is managed by the {@code getStatus} call.
 *    It can manage the task status under a simple and clear rule.
 *    &nbsp;1. Is the task done ?
 *    &nbsp;2. Does the task result has any progress ?
 * 2. {@code StatusFutureTask} also has task event listener on {@code done},
 *     {@code success}, {@code fail} and {@code cancel} events.
 * </pre>
 */
public class StatusFutureTask<V> extends AbstractResultFuture<V> implements IStatusFutureTask<V> {

    private static Logger logger = LoggerFactory.getLogger(StatusFutureTask.class);

    /**
     * Generated by UniqueIdUtil unless a constructor is given an id.
     */
    private long mTaskId;

    /**
     * Set on the first run only; null means the task never started, which getStatus() reports as
     * PENDING.
     */
    private Date mStartTime;

    private Date mDoneTime;

    /**
     * Holds the cause unwrapped from get()'s exception; a non-null value marks the task FAILED.
     */
    private Throwable mException;

    /**
     * Copy-on-write, so listeners can be added from other threads while run() or done() are
     * reading the list.
     */
    protected List<ITaskListener> mEventListeners = new CopyOnWriteArrayList<>();

    /**
     * The task's own done flag, set only at the end of done(). isDone() reads it instead of the
     * base future's state, so listeners called earlier inside done() still see the task as not
     * done.
     */
    private AtomicBoolean isDone = new AtomicBoolean(false);

    
    public StatusFutureTask(Callable<V> aCallable) {
        this(aCallable, new ITaskListener[0]);
    }
    
    public StatusFutureTask(Callable<V> aCallable, ITaskListener[] aEventListners) {
        this (aCallable, aEventListners, UniqueIdUtil.getLongId());
    }

    public StatusFutureTask(Callable<V> aCallable, long id) {
        this (aCallable, new ITaskListener[0], id);
    }

    protected StatusFutureTask(Callable<V> aCallable, ITaskListener[] aEventListners, long id) {
        super(aCallable);
        for (ITaskListener listener : aEventListners) {
            mEventListeners.add(listener);
        }
        mTaskId = id;
    }

    @Override
    public int getPercentage() {
        // A done task reports 100 whatever the progress result says; with no progress result, the
        // task is at 0.
        if (isDone()) {
            return 100;
        } else if (mProgressResult != null) {
            return mProgressResult.getPercentage();
        } else {
            return 0;
        }
    }

    @Override
    public long getTaskId() {
        return mTaskId;
    }

    @Override
    public String getSummary() {
        // Compared by reference with the shared default result, which stands for no real progress
        // data.
        if (mProgressResult != AbstractProgressResult.DEFAULT_RESULT) {
            if (mException != null) {
                StringBuilder sb = new StringBuilder();
                // Drops one trailing line break so exactly one separator precedes the exception
                // message: "3 of 5 copied\n" plus "timeout" gives "3 of 5 copied", a separator,
                // then "timeout".
                String resultSummary = mProgressResult
                        .getSummary().replaceAll("\r?\n$", "");

                return sb.append (
                    resultSummary
                ).append(System.lineSeparator())
                .append (getExceptionMessage())
                .toString();
            } else {
                return mProgressResult.getSummary();
            }
        } else {
            if (mException != null) {
                return getExceptionMessage();
            } else if (isDone() && !isCancelled()) {
                V v = getValue();
                if (v != null) {
                    return v.toString();
                }
            } else if (isDone() && isCancelled()) {
                return "Task is cancelled.";
            }
            return "";
        }
    }

    @Override
    public void run() {
        Collection<ITaskEventListener<V>> taskEventListeners = convertTaskEventListeners();

        // onRun listeners are called before the start time is set, so during a first run they
        // still see getStatus() report PENDING.
        taskEventListeners.forEach (l -> l.onRun());

        // Kept from the first run, so a staged task that runs several times measures from its
        // first start.
        if (mStartTime == null) {
            mStartTime = new Date();
        }
        
        // With more than one stage left, runAndReset() leaves the future able to run again for the
        // next stage. The last stage uses run(), so the result is stored and done() follows.
        if ((mCallable instanceof StagedTaskAware)
                && ((StagedTaskAware)mCallable).getRemainingStages() > 1) {
            super.runAndReset();
        } else {
            super.run();
        }

        if (logger.isDebugEnabled()) {
            logger.trace (
                "Task End: {}ms, {}\n{}",
                System.currentTimeMillis() - mStartTime.getTime(),
                mCallable.toString(),
                getSummary()
            );
        }
    }
    
    /**
     * Only ITaskEventListener entries receive task callbacks; other ITaskListener entries are
     * skipped. The filter runs on every call, so a listener added later is seen by the next event.
     */
    protected List<ITaskEventListener<V>> convertTaskEventListeners() {
        return mEventListeners.stream().filter (l -> l instanceof ITaskEventListener)
            .map (l -> (ITaskEventListener<V>)l)
            .collect (Collectors.toList());
    }

    @Override
    protected void done() {
        Collection<ITaskEventListener<V>> taskEventListeners = null;
        try {
            super.done();

            // The done time is taken after the base done() returns.
            mDoneTime = new Date();
            if (mStartTime != null) {
                logger.trace("done...{}ms", (mDoneTime.getTime() - mStartTime.getTime()));
            }

            taskEventListeners = convertTaskEventListeners();

            // A cancelled task only gets onCancel with the current progress result; onSuccess,
            // onFail and onDone are not called for it.
            if (isCancelled()) {
                for (ITaskEventListener<V> listener : taskEventListeners) {
                    listener.onCancel(mProgressResult);
                }
            } else {
                try {
                    // The task has completed here, so get() returns at once or throws; its
                    // exception's cause is stored, which makes getStatus() return FAILED.
                    V v = get();
                    taskEventListeners.forEach (l -> l.onSuccess(v));
                } catch (Exception ex) {
                    mException = ex.getCause();
                    
                    logFailedMessage(ex);
                    
                    taskEventListeners.forEach (l -> l.onFail(ex));
                }
                // onDone follows either onSuccess or onFail.
                taskEventListeners.forEach (l -> l.onDone());
            }
        } finally {
            // Set in finally, so isDone() turns true even if a callback threw. afterDone listeners
            // run after the flag, but are skipped if the base done() threw before the listener
            // list was built.
            isDone.set (true);
            if (taskEventListeners != null) {
                taskEventListeners.forEach (l -> l.afterDone());
            }
        }
    }

    private static void logFailedMessage(Exception ex) {
        // Uses the cause's own log message when it provides one, with the full exception attached
        // in both cases.
        if (ex.getCause() instanceof GetLogMessageAware) {
            logger.warn ("Run FutureTask failed: {}",
                ((GetLogMessageAware)ex.getCause()).getLogMessage(), ex);
        } else {
            logger.warn ("Run FutureTask failed", ex);
        }
    }

    @Override
    public Date getStartTime() {
        return mStartTime;
    }

    @Override
    public Date getDoneTime() {
        return mDoneTime;
    }

    @Override
    public Exception getException() {
        return (Exception)mException;
    }
    
    @Override
    @SafeVarargs
    public final IStatusFutureTask<V> addListeners(ITaskEventListener<V>... aEventListeners) {
        if (mEventListeners != null) {
            mEventListeners.addAll(Arrays.asList(aEventListeners));
        }
        return this;
    }
    
    public List<ITaskListener> getListeners() {
        return mEventListeners;
    }

    @Override
    public TaskStatus getStatus() {
        // Order matters: cancellation wins, then a missing start time or a suspended staged
        // callable gives PENDING, then the done flag separates RUNNING from FAILED or FINISHED.
        // For example, a cancelled task that never started is CANCELED, not PENDING.
        if (isCancelled()) {
            return TaskStatus.CANCELED;
        } else if (mStartTime == null) {
            return TaskStatus.PENDING;
        } else if ((mCallable instanceof StagedTaskAware)
                && ((StagedTaskAware)mCallable).isSuspended()) {
            return TaskStatus.PENDING;
        } else if (!isDone()) {
            return TaskStatus.RUNNING;
        } else if (isFailed()) {
            return TaskStatus.FAILED;
        } else {
            return TaskStatus.FINISHED;
        }
    }

    /**
     * Protected so subclasses can define failure differently; here failure means a stored
     * exception.
     */
    protected boolean isFailed() {
        return mException != null;
    }

    /**
     * Each helper adds one anonymous listener overriding a single callback and returns this, so
     * calls chain as task.onSuccess(...).onFail(...).
     */
    public StatusFutureTask<V> onSuccess(Consumer<V> aConsumer) {
        mEventListeners.add(new ITaskEventListener<V>() {
            @Override
            public void onSuccess(V aValue) {
                aConsumer.accept(aValue);
            }
        });
        return this;
    }

    public StatusFutureTask<V> onFail(Consumer<Exception> aConsumer) {
        mEventListeners.add(new ITaskEventListener<V>() {
            @Override
            public void onFail(Exception aEx) {
                aConsumer.accept(aEx);
            }
        });
        return this;
    }

    public StatusFutureTask<V> onCancel(Consumer<IProgressResult> aConsumer) {
       mEventListeners.add(new ITaskEventListener<V>() {
           @Override
           public void onCancel(IProgressResult aProgressResult) {
               aConsumer.accept(aProgressResult);
           }
       });
       return this;
    }

    public StatusFutureTask<V> onDone(Runnable aHandler) {
        mEventListeners.add(new ITaskEventListener<V>() {
            @Override
            public void onDone() {
                aHandler.run();
            }
        });
        return this;
    }

    @Override
    public boolean isDone() {
        return isDone.get();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A callable that supports cancelling is told first. If that throws TaskRequestException,
        // it is rethrown as UnhandledException and the future itself is not cancelled.
        if (mCallable instanceof CancelableTaskAware) {
            try {
                ((CancelableTaskAware)mCallable).cancel();
            } catch (TaskRequestException e) {
                throw new UnhandledException(e);
            }
        }
        return super.cancel(mayInterruptIfRunning);
    }

    public String getExceptionMessage() {
        // Gives empty text when there is no exception or it has no message.
        if (mException != null) {
            if (mException.getMessage() != null) {
                return mException.getMessage();
            }
        }
        return "";
    }

    /**
     * Each status carries a fixed index used to convert integers to statuses.
     */
    public enum TaskStatus {
        FINISHED(0),
        FAILED(1),
        PENDING(2),
        RUNNING(3),
        CANCELED(4),
        ;
        
        private Integer index;
        
        private TaskStatus(Integer index) {
            this.index = index;
        }
        
        public int getIndex() {
            return index;
        }
        
        /**
         * Linear search by index: an unknown index throws IllegalArgumentException, and a null
         * index fails when it is unboxed for the comparison.
         */
        public static TaskStatus toTaskStatus (Integer index) {
            for (TaskStatus status : TaskStatus.values()) {
                if (status.getIndex() == index) {
                    return status;                
                } 
            }
            
            throw new IllegalArgumentException();
        }
        
        /**
         * Case-sensitive match on the constant name; any other string, null included, throws
         * IllegalArgumentException.
         */
        public static TaskStatus toTaskStatus (String name) {
            for (TaskStatus status : TaskStatus.values()) {
                if (status.name().equals(name)) {
                    return status;                
                } 
            }
            
            throw new IllegalArgumentException();
        }
    }
}
