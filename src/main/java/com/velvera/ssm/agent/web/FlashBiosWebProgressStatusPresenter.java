/*
 * Builds the status text from the FlashBIOSTask on each call. The summary comes first, and once
 * the task is done a Result line follows with the exit code's full name, or a failure text when
 * the task left no return state.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

/**
 * The text of the flash status dialog for the flash this application runs: the flash output so
 * far and, once it has ended, its result.
 */
public class FlashBiosWebProgressStatusPresenter {

    private final FlashBIOSTask mTask;

    public FlashBiosWebProgressStatusPresenter(FlashBIOSTask aTask) {
        mTask = aTask;
    }

    public String toFlashStatusModel() {
        StringBuilder sb = new StringBuilder(mTask.getSummary());
        if (mTask.isDone()) {
            IPluginState state = mTask.getReturnState();
            sb.append(System.lineSeparator()).append("Result: ");
            if (state == null) {
                sb.append("Flash BIOS failed.");
            } else {
                sb.append(state.getExitCode().getFullName());
                // A failed flash's summary is its error; a finished one's is the output above.
                if (state.getExitCode() != ExitCodeEnum.OK && state.getSummary() != null) {
                    sb.append(System.lineSeparator()).append(state.getSummary());
                }
            }
        }
        return sb.toString();
    }
}
