package com.velvera.ssm.tasks;

/**
 * Receives the console output of a command as it comes.
 */
public interface ICmdStatusListener extends ITaskListener {

    /**
     * @param aLine the new output, with its line break
     * @param aOutput all the output so far
     */
    void onChange(String aLine, String aOutput);
}
