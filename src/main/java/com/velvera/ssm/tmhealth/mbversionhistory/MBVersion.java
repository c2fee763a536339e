/*
 * Holds a product's versions in the order they were added. It picks the board config file by
 * asking each version in turn whether the running board matches it.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions of a board product, in the order of its version history.
 */
public class MBVersion {
    private final String mProductName;
    /**
     * Order is priority. The first match wins, so a version with no checks matches every board and
     * hides the versions after it.
     */
    private final List<VersionFunction> mVersions = new ArrayList<>();

    public MBVersion(String aProductName) {
        mProductName = aProductName;
    }

    public String getProductName() {
        return mProductName;
    }

    public void addVersionFunction(VersionFunction aVersion) {
        mVersions.add(aVersion);
    }

    /**
     * The board config file of the first version this board matches, or null.
     */
    public String getFileName() {
        // Runs the checks on every call; nothing is cached.
        for (VersionFunction version : mVersions) {
            if (version.isMatched()) {
                return version.getFileName();
            }
        }
        return null;
    }
}
