/*
 * Mutable holder for four vendor strings of a log entry, each null until its setter runs. No field
 * is validated or trimmed.
 */
package com.intel.podm.client.resources.redfish;

/**
 * The vendor fields of a maintenance event log entry: interface, user, source and category.
 */
public class SmcLogEntryExt {
    /**
     * Named interfaceName because interface is a Java keyword; the accessors still expose it as
     * getInterface and setInterface.
     */
    private String interfaceName;
    private String user;
    private String source;
    private String category;

    public String getInterface() {
        return interfaceName;
    }

    public void setInterface(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
