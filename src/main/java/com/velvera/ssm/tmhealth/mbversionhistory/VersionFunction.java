/*
 * Ties a board config file name to the hardware checks that together identify one board version.
 * MBVersion asks isMatched and takes the file name of the first version that passes.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of a board: its board config file and the checks that tell this version.
 */
public class VersionFunction {
    private final String mFileName;
    private final List<IMBHWVersionCheckFunction> mCheckFunctions = new ArrayList<>();

    public VersionFunction(String aFileName) {
        mFileName = aFileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void addCheckFunction(IMBHWVersionCheckFunction aFunction) {
        mCheckFunctions.add(aFunction);
    }

    /**
     * True when every check passes; a version without checks always matches.
     */
    public boolean isMatched() {
        // Stops at the first failing check, so later checks, some of which read hardware, are
        // never run.
        for (IMBHWVersionCheckFunction function : mCheckFunctions) {
            if (!function.check()) {
                return false;
            }
        }
        return true;
    }
}
