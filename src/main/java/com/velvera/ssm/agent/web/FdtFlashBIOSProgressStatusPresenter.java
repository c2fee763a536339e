/*
 * Builds the status text from a fixed snapshot and the live CmdFutureTask, so each call reflects
 * the task's current summary and whether it has finished.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.CmdFutureTask;

/**
 * The text of the flash status dialog for the flash that resumed after a reboot (FDT): the status
 * the page showed before the reboot, the output of the resumed flash and, once it has ended, its
 * result.
 */
public class FdtFlashBIOSProgressStatusPresenter {

    private final String mSnapshot;

    private final CmdFutureTask mTask;

    public FdtFlashBIOSProgressStatusPresenter(String aSnapshot, CmdFutureTask aTask) {
        mSnapshot = aSnapshot;
        mTask = aTask;
    }

    public String toFdtFlashStatusModel() {
        StringBuilder sb = new StringBuilder(mSnapshot);
        // An empty snapshot adds no leading line break.
        if (sb.length() > 0) {
            sb.append(System.lineSeparator());
        }
        sb.append(mTask.getSummary());
        if (mTask.isDone()) {
            IPluginState state = mTask.getValue();
            // A finished task with no value is reported as a failure; otherwise the exit code's
            // full name follows "Result: ".
            sb.append(System.lineSeparator()).append("Result: ")
                    .append(state == null ? "Flash BIOS failed." : state.getExitCode().getFullName());
        }
        return sb.toString();
    }
}
