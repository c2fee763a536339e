/*
 * Wraps a list of sub tasks as one StatusFutureTask whose done state, status, percentage, done
 * time and text summary are all derived from those sub tasks. run() first attaches to every sub
 * task a listener that counts down on afterDone, then runs the group's own callable. The group's
 * done() only proceeds once that count reaches zero, so completion listeners on the group fire
 * after the last sub task ends. Most queries first check that the sub task list is non-null and
 * non-empty, and throw IllegalStateException otherwise. Cancelling the group cancels each
 * unfinished sub task.
 */
package com.velvera.ssm.tasks;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * GroupFutureTask contains a list of StatusFutureTask and is done when all of
 * them have been done, reporting their states as one group result.
 */
public class GroupFutureTask<V> extends StatusFutureTask<V> implements AsyncTaskAware, ITaskGroup, TaskDiagnosticableAware {

    /**
     * Held as passed in, not copied; every query reads it live, so results reflect the sub tasks
     * at call time.
     */
    private final List<StatusFutureTask<V>> subTasks;

    public GroupFutureTask(List<StatusFutureTask<V>> subTasks) {
        super(new DefaultCallable());
        this.subTasks = subTasks;
    }

    public GroupFutureTask(List<StatusFutureTask<V>> subTasks, long taskId) {
        super(new DefaultCallable(), taskId);
        this.subTasks = subTasks;
    }
    
    @Override
    public StatusFutureTask<V>[] list() {
        precheckSubTasks();
        // Builds a snapshot array of the current sub tasks, after throwing IllegalStateException
        // if the list is null or empty.
        return subTasks.stream().toArray (StatusFutureTask[]::new);
    }

    /**
     * Counts sub tasks still to finish: run() sets it to the list size and each sub task's
     * afterDone decrements it, so it reaches zero only after all of them end.
     */
    private AtomicInteger doneSubTaskCountDown = new AtomicInteger(0);

    @Override
    public void run() {
        // Set before the listeners are attached, so the first decrement already sees the full
        // count; with 3 sub tasks it goes 3, 2, 1, 0, and only the last afterDone calls done().
        doneSubTaskCountDown.set(subTasks.size());
        subTasks.stream().forEach ((subTask) -> {
            // A sub task reads its listener list when its own done() runs, so this listener must
            // be attached before that; a sub task that had already completed would not count down.
            subTask.addListeners (new ITaskEventListener<V>() {
                @Override
                public void afterDone() {
                    if (doneSubTaskCountDown.decrementAndGet() == 0) {
                        GroupFutureTask.this.done();
                    }
                }
            });
        });
        super.run();
    }

    @Override
    protected synchronized void done() {
        // Runs the group's completion at most once. It is skipped while any sub task is
        // outstanding, and skipped if the base done flag is already set, so a repeated call cannot
        // fire the listeners twice; synchronized stops two concurrent callers from both passing
        // the check.
        if (doneSubTaskCountDown.get() != 0 || super.isDone()) return;
        
        super.done();
    }

    @Override
    public String getSummary() {
        precheckSubTasks();
        StringBuilder sb = new StringBuilder();
        // Report layout: a header, the per-status counts, a table header whose column widths match
        // the format in parseSummary, then one row per sub task.
        sb.append("----------------------------------------Summary------------------------------------------" +System.lineSeparator());
        sb.append(genTotalSummary(subTasks));
        sb.append(System.lineSeparator());
        sb.append("--------------------------------------Status List----------------------------------------" +System.lineSeparator());
        sb.append("System Name       |Start Time          |End Time            |Status   |Percentage |Message" +System.lineSeparator());
        sb.append(genDetailSummary(subTasks));
        return sb.toString();
    }

    @Override
    public int getPercentage() {
        precheckSubTasks();
        return computePercentage();
    }
    
    @Override
    public int computePercentage() {
        // Once every sub task is FAILED or FINISHED, the group reports 100 without averaging.
        if (subTasks.stream().allMatch (
                t -> t.getStatus() == TaskStatus.FAILED || t.getStatus() == TaskStatus.FINISHED)
        ) {
            return 100;
        }

        int total = 0;
        for (StatusFutureTask<V> task : subTasks) {
            total += task.getPercentage();
        }

        // Plain average of the sub task percentages, truncated: 50, 100 and 25 give 175 / 3 =
        // 58.33, returned as 58.
        Double result = (double) total / subTasks.size(); // truncated
        return result.intValue();
    }
    
    @Override
    public TaskStatus getStatus() {
        // The predicate reduces to no sub task being RUNNING, so a group that is not done and has
        // none running reports PENDING, even if some sub tasks have finished.
        if (!isDone() && subTasks.stream().allMatch (
                t -> t.getStatus() == TaskStatus.PENDING || t.getStatus() != TaskStatus.RUNNING)
            ) {
            return TaskStatus.PENDING;
        }

        // Below 100 percent at least one sub task is unfinished. Otherwise the base status
        // applies, and it consults this group's overridden isDone() and isFailed().
        if (getPercentage() != 100) {
            return TaskStatus.RUNNING;
        }
        return super.getStatus();
    }

    @Override
    protected boolean isFailed() {
        // A single FAILED sub task makes the base getStatus() report the whole group as FAILED.
        return Stream.of (list()).anyMatch(
            t -> t.getStatus() == TaskStatus.FAILED
        );
    }
    
    @Override
    public boolean isDone() {
        // Done requires both the group's own done flag and that no sub task is still PENDING or
        // RUNNING.
        return super.isDone() && !subTasks.stream().anyMatch (
            t -> t.getStatus() == TaskStatus.PENDING || t.getStatus() == TaskStatus.RUNNING
        );
    }

    
    @Override
    public Date getDoneTime() {
        // Only a complete group has a done time, taken as the latest done time among its sub
        // tasks; otherwise null.
        if (getPercentage() == 100 &&
                (getStatus().equals(TaskStatus.FINISHED)
                        || getStatus().equals(TaskStatus.FAILED))) {
            Optional<StatusFutureTask<V>> task = subTasks.stream()
                .max(Comparator.comparing(StatusFutureTask::getDoneTime));
            if (task.isPresent()) {
                return task.get().getDoneTime();
            }
        }

        return null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        precheckSubTasks();
        // Every sub task is tried even after one fails to stop, and the result is false if any
        // cancel returned false. The flag argument is not passed on, and only the sub tasks are
        // cancelled here.
        boolean result = true;
        for (StatusFutureTask<V> task : subTasks) {
            boolean stoped = stopSubTask(task);
            if (!stoped) {
                result = false;
            }
        }
        return result;
    }

    private void precheckSubTasks() {
        if (subTasks == null || subTasks.isEmpty()) {
            throw new IllegalStateException("group task has no any sub tasks");
        }
    }

    private String parseSummary(StatusFutureTask<V> subTask) {
        // Columns are padded to 18, 20, 20, 9 and 11 characters to line up under the table header
        // in getSummary; the message column has free length.
        String summeryFormat = "%-18s|%-20s|%-20s|%-9s|%-11s|%s";
        // A new formatter is made per call because SimpleDateFormat instances must not be shared
        // across threads.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date startTime = subTask.getStartTime();
        Date doneTime = subTask.getDoneTime();
        String startTimeString = "";
        String doneTimeString = "";
        StatusFutureTask.TaskStatus status = subTask.getStatus();

        // Only FAILED rows carry a message, which is the sub task's exception message or empty
        // text.
        String summary = (status == TaskStatus.FAILED) ?  subTask.getExceptionMessage() : "";

        if (startTime != null) {
            startTimeString = sdFormat.format(startTime);
        } 

        if (doneTime != null) {
            doneTimeString = sdFormat.format(doneTime);
        }

        // The first column is the sub task's data stored under "address"; a missing start or done
        // time prints as an empty cell.
        return String.format(summeryFormat,
                subTask.getData("address"),
                startTimeString,
                doneTimeString,
                status, subTask.getPercentage(), summary);
    }


    private boolean stopSubTask(StatusFutureTask<V> sTask) {
        // FINISHED and FAILED sub tasks count as already stopped. Any other status, CANCELED
        // included, gets cancel(true) and returns its result.
        if (!sTask.getStatus().equals(
            TaskStatus.FINISHED) &&
                !sTask.getStatus().equals(TaskStatus.FAILED)) {
            return sTask.cancel(true);
        }
        return true;
    }

    private String genTotalSummary(List<StatusFutureTask<V>> subTasks) {
        // Statuses are read once into a list, so all counts come from one snapshot. CANCELED is
        // not counted: with 4 tasks and one cancelled, the line prints 4 EXECUTIONS while the four
        // counts sum to 3.
        List<StatusFutureTask.TaskStatus> tasksStatus = subTasks.stream()
                .map(task -> task.getStatus())
                .collect(Collectors.toList());

        int allCount = tasksStatus.size();

        long pendingCount = tasksStatus.stream()
                .filter(status -> status == TaskStatus.PENDING)
                .count();

        long runningCount= tasksStatus.stream()
                .filter(status -> status == TaskStatus.RUNNING)
                .count();

        long successCount= tasksStatus.stream()
                .filter(status -> status == TaskStatus.FINISHED)
                .count();
        long failedCount= tasksStatus.stream()
                .filter(status -> status == TaskStatus.FAILED)
                .count();

        StringBuilder sb = new StringBuilder();
        sb.append("    ")
                .append(allCount)
                .append(" EXECUTIONS (  ")
                .append(TaskStatus.PENDING.name()).append(": ")
                .append(pendingCount).append("  ")
                .append(TaskStatus.RUNNING.name()).append(": ")
                .append(runningCount).append("  ")
                .append(TaskStatus.FINISHED.name()).append(": ")
                .append(successCount).append("  ")
                .append(TaskStatus.FAILED.name()).append(": ")
                .append(failedCount).append("  )")
                .append(System.lineSeparator());
        return sb.toString();
    }

    private String genDetailSummary(List<StatusFutureTask<V>> subTasks) {
        StringBuilder sb = new StringBuilder();
        subTasks.stream().forEach(task -> {
            sb.append(parseSummary (task));
            sb.append(System.lineSeparator());
        });
        return sb.toString();
    }
}
