/*
 * Event object holding two paths: an install path and the stunnel properties file path. Unlike the
 * file-operation events, its fields are not final and have setters. Any holder of the event can
 * therefore replace either path after construction.
 */
package com.velvera.ssm.ha.events;

public class StunnelInstallSuccessfullyEvent {
    private String installPath;
    private String stunnelPropPath;

    public StunnelInstallSuccessfullyEvent(String installPath, String stunnelPropPath) {
        this.installPath = installPath;
        this.stunnelPropPath = stunnelPropPath;
    }


    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getStunnelPropPath() {
        return stunnelPropPath;
    }

    public void setStunnelPropPath(String stunnelPropPath) {
        this.stunnelPropPath = stunnelPropPath;
    }

}
