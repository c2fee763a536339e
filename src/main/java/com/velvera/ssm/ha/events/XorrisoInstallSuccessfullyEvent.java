/*
 * Event object holding two paths: an install path and the xorriso properties file path. Unlike the
 * file-operation events, its fields are not final and have setters. Any holder of the event can
 * therefore replace either path after construction.
 */
package com.velvera.ssm.ha.events;

public class XorrisoInstallSuccessfullyEvent {
    private String installPath;
    private String xorrisoPropPath;

    public XorrisoInstallSuccessfullyEvent(String installPath, String xorrisoPropPath) {
        this.installPath = installPath;
        this.xorrisoPropPath = xorrisoPropPath;
    }


    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getXorrisoPropPath() {
        return xorrisoPropPath;
    }

    public void setXorrisoPropPath(String xorrisoPropPath) {
        this.xorrisoPropPath = xorrisoPropPath;
    }

}
