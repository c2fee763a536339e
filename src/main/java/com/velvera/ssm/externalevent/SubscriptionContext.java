/*
 * Mutable holder for an instance id, a hostOid and a context name, read and written only through
 * plain getters and setters; the two int fields stay zero until set.
 */
package com.velvera.ssm.externalevent;

public class SubscriptionContext {
    private int instanceId;
    private int hostOid;
    private String contextName;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }
}
