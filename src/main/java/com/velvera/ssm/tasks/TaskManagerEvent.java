package com.velvera.ssm.tasks;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * The TaskManagerEvent class is a definition of event. <br>
 * Its equals and hashcode methods are based on its fields. The type of
 * event and the array of tasks have no setters.<br>
 * This class provides some utility methods (toString, hashCode and equals) and the 
 * method cloneEvent() creates a copy of this instance with its own task array. <br>
 */
public final class TaskManagerEvent implements Cloneable {
    private EventType mEventType;
    
    private IStatusFutureTask<?>[] mTasks;
    
    private long mTimestamp;
    
    public TaskManagerEvent (EventType aEventType, IStatusFutureTask<?>... aTasks) {
        this (aEventType, aTasks, System.currentTimeMillis());
    }

    private TaskManagerEvent (EventType aEventType, IStatusFutureTask<?>[] aTasks, long aTimestamp) {
        mEventType = aEventType;
        // The array is copied, so later changes to the caller's array do not alter the event; the
        // task objects themselves are shared. A null array throws NullPointerException.
        IStatusFutureTask<?>[] tasks = new IStatusFutureTask[aTasks.length];
        for (int i = 0; i  < aTasks.length; ++i) {
            tasks[i] = aTasks[i];
        }
        mTasks = tasks;
        mTimestamp = aTimestamp;
    }
    
    public EventType getEventType() {
        return mEventType;
    }

    public IStatusFutureTask<?>[] getTasks() {
        // Returns the internal array itself, so writing to it changes this event's equality and
        // hash.
        return mTasks;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(mEventType).append("] ");
        // Marks where the prefix ends, so commas go only between tasks; null entries are skipped.
        int len = sb.length();
        Stream.of (mTasks).filter (t -> t != null)
            .forEach (t -> {
                if (sb.length() > len) {
                    sb.append (",");
                }
                sb.append (t.toString());
            });
        sb.append(": ").append (mTimestamp);
        return sb.toString();
    }

    @Override
    public boolean equals(Object aElse) {
        if (!(aElse instanceof TaskManagerEvent)) {
            return false;
        } 

        TaskManagerEvent other = (TaskManagerEvent)aElse;
        if (other.mEventType != mEventType) {
            return false;
        }
        // The timestamp is part of equality, so two events with the same type and tasks made in
        // different milliseconds are not equal.
        if (other.mTimestamp != mTimestamp) {
            return false;
        }
        if (!Arrays.equals (other.mTasks, mTasks)) {
            return false;
        }
        
        return true;
    }

    @Override
    public int hashCode() {
        // the task array is hashed by content to stay consistent with equals
        return Arrays.hashCode(new Object [] {Arrays.hashCode(mTasks), mEventType, mTimestamp});
    }
    
    public enum EventType {
        ADD, REMOVE, MODIFY
    }

    protected long getTimestamp() {
        return mTimestamp;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds the copy through the private constructor, which copies the task array and keeps
        // the timestamp; Object.clone is never called.
        return new TaskManagerEvent (mEventType, mTasks, mTimestamp);
    }
    
    public TaskManagerEvent cloneEvent() {
        try {
            // clone() here never throws, so the fallback that returns this is never reached.
            return (TaskManagerEvent)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }
}
