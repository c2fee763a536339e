/*
 * Reads and changes the log service named Log1 under a Redfish collection path chosen by
 * setLogServiceSource. Every URI except the one passed to getLogEntry is formatted from the source
 * name, so setLogServiceSource must be called first; otherwise the URI helpers fail
 * Preconditions.checkState with IllegalStateException. Each call fetches from the service again,
 * and only the source string is kept between calls.
 */
package com.velvera.ssm.redfish.log;

import com.google.common.base.Preconditions;
import com.intel.podm.client.resources.LogEntryMembersListResource;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public class LogServicesController extends AbstractResourceController<LogServicesController> {
    private static final String LOG1 = "Log1";

    private String source;

    /**
     * Fetches Log1 to learn the ClearLog target and posts to it with no body; if the service
     * advertises no target, the call does nothing and reports nothing.
     */
    public void clearLogEntries() throws ResourceRequestException {
        LogServiceResource logServiceResource = getLogServiceResource(LOG1);
        Ref<String> target = logServiceResource.getActions().getClearlog().getTarget();
        if (target.isAssigned()) {
            getWebClient().doPost(URI.create(target.get()));
        }
    }

    public List<LogEntryObject> getLogEntries() throws ResourceRequestException {
        return getLogEntries(LOG1);
    }

    public LogEntryObject getLogEntry(URI uri) throws ResourceRequestException {
        return getWebClient().doGet(uri, LogEntryObject.class);
    }

    @SuppressWarnings("java:S1192")
    private List<LogEntryObject> getLogEntries(String serviceName) throws ResourceRequestException {
        // With source "X" and service Log1, this yields /redfish/v1/X/1/LogServices/Log1/Entries.
        final String entriesURI = getBaseUriWithService("/redfish/v1/%s/1/LogServices/%s/Entries", serviceName);

        LogEntryMembersListResource membersResource = getWebClient().doGet(URI.create(entriesURI),
                LogEntryMembersListResource.class);

        Ref<List<LogEntryObject>> logEntryObjectsRef = membersResource.getMembers();

        // An unassigned Members list is reported as an empty list rather than as an error.
        if (!logEntryObjectsRef.isAssigned()) {
            return Collections.emptyList();
        }

        return membersResource.getMembers().get();
    }

    public void setLogServiceSource(String name) {
        this.source = name;
    }

    public LogServiceResource getLogServiceResource(String id) throws ResourceRequestException {
        // The id is appended after formatting, so only the source fills the placeholder; e.g.
        // source "X" and id Log1 give /redfish/v1/X/1/LogServices/Log1.
        String uri = getBaseUri("/redfish/v1/%s/1/LogServices/") + id;
        return getWebClient().doGet(URI.create(uri), LogServiceResource.class);
    }

    private String getBaseUri(String url) {
        Preconditions.checkState(source != null);
        return String.format(url, source);
    }

    private String getBaseUriWithService(String url, String serviceName) {
        Preconditions.checkState(source != null);
        return String.format(url, source, serviceName);
    }

    /**
     * PATCHes Log1 with a LeakDetectEventLogRequest whose flag is set to true; this class offers
     * no call that sends false.
     */
    public void enableLeakDetectEventLog() throws ResourceRequestException {
        LeakDetectEventLogRequest leakDetectEventLogRequest = new LeakDetectEventLogRequest();
        leakDetectEventLogRequest.setLeakDetectEventLog(true);
        String uri = getBaseUri("/redfish/v1/%s/1/LogServices/") + LOG1;
        getWebClient().doPatch(URI.create(uri), leakDetectEventLogRequest);
    }
}
