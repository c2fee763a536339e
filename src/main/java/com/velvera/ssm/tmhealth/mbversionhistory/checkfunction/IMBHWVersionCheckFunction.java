package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

/**
 * One check that tells a version of a board from the others.
 */
public interface IMBHWVersionCheckFunction {

    /**
     * Whether this board passes.
     */
    boolean check();
}
