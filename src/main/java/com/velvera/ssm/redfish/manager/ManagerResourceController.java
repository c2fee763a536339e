/*
 * Wraps Redfish calls for the BMC manager. It reads the manager resource and follows its links to
 * Ethernet interfaces, NTP, LLDP and the system lockdown resource, and it reads or PATCHes fixed
 * OEM endpoints such as memory health, memory PFA, smart power and IKVM. Nothing is cached, so
 * each getter fetches /redfish/v1/Managers/1 or the target resource again, and setters that need a
 * discovered URI fetch it before patching. Client failures surface as ResourceRequestException or
 * its subclasses, with ResourceRequestExceptionMapper translating WebClientRequestException. File
 * import and export go to a separate /restapi path rather than /redfish.
 */
package com.velvera.ssm.redfish.manager;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.actions.FileRequest;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.redfish.EthernetInterfaceResource;
import com.intel.podm.client.resources.redfish.LldpResource;
import com.intel.podm.client.resources.redfish.ManagerResource;
import com.intel.podm.client.resources.redfish.NTPResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.datetime.DateTimeSettingCommandResource;
import com.velvera.ssm.bmc.network.UpdateLldpSettingParameter;
import com.velvera.ssm.bmc.oem.RakpCommandResource;
import com.velvera.ssm.bmc.oem.ntp.LegacyNTPSettingCommandResource;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.oem.SetMemoryHealthCompRequest;
import com.velvera.ssm.redfish.oem.SetMemoryPFARequest;
import com.velvera.ssm.redfish.oem.SetSystemLockdownRequest;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.smartpower.SetSmartPowerOptionRequest;
import com.velvera.ssm.redfish.smartpower.SmartPowerOptionEnum;
import com.velvera.ssm.redfish.smartpower.SmartPowerResource;

import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every path is fixed to manager "1". Velvera OEM sub-resources live under
 * "/redfish/v1/Managers/1/Oem/Velvera/".
 */
public class ManagerResourceController extends AbstractResourceController<ManagerResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ManagerResourceController.class);
    private static final String SYS_LOCKDOWN_ENABLED = "SysLockdownEnabled";

    public ManagerResource getManagerResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), ManagerResource.class);
    }

    /**
     * Same GET as getManagerResource, but returns the unparsed JSON body.
     */
    public String getManagerResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), String.class);
    }

    /**
     * Any failure while loading one interface is logged and turned into null, so
     * getEthernetInterface can drop that interface instead of failing the whole list.
     */
    private static EthernetInterfaceResource getEthernetInterfaceResource(ResourceSupplier supplier) {
        try {
            return (EthernetInterfaceResource) supplier.get();
        } catch (Exception e) {
            ManagerResourceController.LOGGER.error("", e);
            return null;
        }
    }

    public List<EthernetInterfaceResource> getEthernetInterface() throws ResourceRequestException {
        try {
            ManagerResource managers = getManagerResource();
            // Resolves each interface link through its ResourceSupplier and filters out the ones
            // that failed to load, so the list may be shorter than the manager's link count;
            // toList makes the result unmodifiable.
            return StreamSupport.stream(managers.getEthernetInterfaces().spliterator(), false)
                    .map(ManagerResourceController::getEthernetInterfaceResource)
                    .filter(Objects::nonNull).toList();
        } catch (WebClientRequestException e) {
            // A WebClientRequestException that escapes the try block is translated into the
            // matching ResourceRequestException.
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Posts Manager.Reset with no body and returns the URI that doPost yields, which is only
     * logged here.
     */
    public URI coldReset() throws ResourceRequestException {
        URI uri = getWebClient().doPost(URI.create("/redfish/v1/Managers/1/Actions/Manager.Reset"));
        ManagerResourceController.LOGGER.debug("uri={}", uri);
        return uri;
    }

    public NTPResource getNTPResource() throws ResourceRequestException {
        // The manager GET sits outside the try, so its own ResourceRequestException propagates
        // unchanged.
        ManagerResource managers = getManagerResource();
        try {
            return (NTPResource)managers.getNtpResourceSupplier().get();
        } catch (WebClientRequestException e) {
            // A supplier failure caused by IllegalStateException is reported as
            // ResourceNotFoundException, and any other cause goes through the mapper;
            // getLldpResource follows the same rule.
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            } else {
                throw ResourceRequestExceptionMapper.map(e);
            }
        }
    }

    public RedfishResponse<ActionResponse> updateNTPResource(URI uri, LegacyNTPSettingCommandResource resource) throws ResourceRequestException {
        return getWebClient().doPatch(uri, resource, ActionResponse.class);
    }

    public FilterRulesResource getFilterRulesResource(URI ipAccessControlURI) throws ResourceRequestException {
        // Appends /FilterRules/ to the given URI; e.g. /a/IPAccessControl becomes
        // /a/IPAccessControl/FilterRules/.
        return getWebClient().doGet(URI.create(ipAccessControlURI.toString() + "/FilterRules/"), FilterRulesResource.class);
    }

    public void deleteFilterRuleResource(URI ipAccessControlURI, int ruleIndex) throws ResourceRequestException {
        // Deletes one rule by appending its index to the collection path, e.g. index 3 gives
        // .../FilterRules/3.
        this.deleteResource(URI.create(ipAccessControlURI.toString() + "/FilterRules/" + ruleIndex));
    }

    public URI postFilterRuleResource(URI ipAccessControlURI, FilterRuleParam body) throws ResourceRequestException {
        // Creates a rule by POSTing it to the collection and returns the URI reported by doPost.
        return getWebClient().doPost(URI.create(ipAccessControlURI.toString() + "/FilterRules/"), body);
    }

    public RedfishResponse<ActionResponse> updateIpAccessControlResource(URI ipAccessControlURI, IpAccessControlParam resource) throws ResourceRequestException {
        return getWebClient().doPatch(ipAccessControlURI, resource, ActionResponse.class);
    }

    /**
     * Overload that PATCHes the same URI with a Rules list instead of the settings body.
     */
    public RedfishResponse<ActionResponse> updateIpAccessControlResource(URI ipAccessControlURI, IpAccessControlRulesParam resource) throws ResourceRequestException {
        return getWebClient().doPatch(ipAccessControlURI, resource, ActionResponse.class);
    }

    public RedfishResponse<ActionResponse> updateRakpResource(URI uri, RakpCommandResource resource) throws ResourceRequestException {
        return getWebClient().doPatch(uri, resource, ActionResponse.class);
    }

    public LldpResource getLldpResource() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        try {
            return (LldpResource)managers.getLldpResourceSupplier().get();
        } catch (WebClientRequestException e) {
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            } else {
                throw ResourceRequestExceptionMapper.map(e);
            }
        }
    }

    public void updateLldpSettingResource(UpdateLldpSettingParameter resource) throws ResourceRequestException {
        // Unlike the NTP update, the LLDP update goes to a fixed OEM path rather than to a URI
        // supplied by the caller.
        getWebClient().doPatch(URI.create("/redfish/v1/Managers/1/Oem/Supermicro/LLDP"), resource);
    }

    public ZonedDateTime getDateTime() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        String dateTimeStr = managers.getDateTime();
        // DateTime must carry an offset to match ISO_OFFSET_DATE_TIME; a value without one makes
        // parse throw DateTimeParseException.
        return ZonedDateTime.parse(dateTimeStr, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * Sends the same FileRequest fields as importFile; only the action path differs, and the
     * returned URI is only logged.
     */
    public void exportFile(FileActionRequest fileActionReq) throws ResourceRequestException {
        FileRequest req = getFileRequest(fileActionReq);
        URI importFileURI = URI.create("/restapi/smci/Actions/File.Export");
        URI uri = getWebClient().doPost(importFileURI, req);
        LOGGER.debug("uri={}", uri);
    }

    public void importFile(FileActionRequest fileActionReq) throws ResourceRequestException {
        FileRequest req = getFileRequest(fileActionReq);
        URI importFileURI = URI.create("/restapi/smci/Actions/File.Import");
        URI uri = getWebClient().doPost(importFileURI, req);
        LOGGER.debug("uri={}", uri);
    }

    public String getFirmwareVersion() throws ResourceRequestException {
        ManagerResource managerResource = getManagerResource();

        return managerResource.getFirmwareVersion();
    }

    /**
     * Copies the image URL, transfer protocol and auth token into the client's FileRequest; no
     * other fields are set.
     */
    private FileRequest getFileRequest(FileActionRequest fileActionReq) {
        FileRequest req = new FileRequest();
        req.setImageUri(fileActionReq.getImageUrl());
        req.setTransferProtocol(fileActionReq.getTransferProtocol());
        req.setAuthToken(fileActionReq.getAuthToken());

        return req;
    }

    public Boolean isSysLockdown() throws ResourceRequestException {
        return getSyslockDownInfo().getSecond();
    }

    /**
     * Reads the lockdown resource first to learn its URI, so the change takes three requests. It
     * fails with FieldNotFoundException if either the manager's link or the current
     * SysLockdownEnabled value is missing.
     */
    public void setSysLockdown(boolean enable) throws ResourceRequestException {
        URI uri = getSyslockDownInfo().getFirst();

        SetSystemLockdownRequest request = new SetSystemLockdownRequest();
        request.setSystemLockdown(enable);
        getWebClient().doPatch(uri, request);
    }

    /**
     * Resolves the lockdown URI from the manager; an unassigned link raises
     * FieldNotFoundException("SysLockdown") before any lockdown request is sent.
     */
    private Pair<URI, Boolean> getSyslockDownInfo() throws ResourceRequestException {
        ManagerResource managers = getManagerResource();
        Ref<String> sysLockdownUri = managers.getSysLockdownURI();
        if (!sysLockdownUri.isAssigned()) {
            throw new FieldNotFoundException("SysLockdown");
        }
        return getSyslockDownInfo(sysLockdownUri.get());
    }

    private Pair<URI, Boolean> getSyslockDownInfo(String uri) throws ResourceRequestException {
        LOGGER.info("SysLockdown uri={}", uri);
        return getSyslockDownInfo(URI.create(uri));
    }

    private Pair<URI, Boolean> getSyslockDownInfo(URI targetURI) throws ResourceRequestException {
        // Returns the URI paired with the current flag, so callers can both read and patch from
        // one lookup; a missing flag raises FieldNotFoundException.
        boolean ret = getWebClient().doGet(targetURI, SysLockdownResource.class)
                .getSysLockdownEnabled()
                .orElseThrow(() -> new FieldNotFoundException(SYS_LOCKDOWN_ENABLED));

        return new Pair<>(targetURI, ret);
    }

    public void updateDatetimeResource(DateTimeSettingCommandResource resource) throws ResourceRequestException {
        // Date and time settings are PATCHed onto the manager resource itself, not onto a
        // sub-resource.
        getWebClient().doPatch(URI.create("/redfish/v1/Managers/1"), resource);
    }

    public MemoryHealthCompResource getMemoryHealthCompResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryHealthComp");

        return getWebClient().doGet(uri, MemoryHealthCompResource.class);
    }

    /**
     * The status string is sent as MemoryHealthCompNext without any check of its value here.
     */
    public void setMemoryHealthComp(String status) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryHealthComp");

        SetMemoryHealthCompRequest request = new SetMemoryHealthCompRequest();
        request.setMemoryHealthCompNext(status);
        getWebClient().doPatch(uri, request);
    }

    public MemoryPFAResource getMemoryPfaResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");

        return getWebClient().doGet(uri, MemoryPFAResource.class);
    }

    /**
     * Same GET as getMemoryPfaResource, but returned as the raw JSON body.
     */
    public String getMemoryPfaResource2String() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");

        return getWebClient().doGet(uri, String.class);
    }

    /**
     * Each MemoryPFA setter PATCHes a fresh request with just one value filled: the enum's name
     * here and the alert id in the next method.
     */
    public void setMemoryPFASupport(MemoryPFASupportEnum supportEnum) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");

        SetMemoryPFARequest request = new SetMemoryPFARequest();
        request.setMemoryPfaNext(supportEnum.getName());
        getWebClient().doPatch(uri, request);
    }

    public void setMemoryPfaAlertId(Integer alertId) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/MemoryPFA");

        SetMemoryPFARequest request = new SetMemoryPFARequest();
        request.setAlertId(alertId);
        getWebClient().doPatch(uri, request);
    }

    public SmartPowerResource getSmartPowerResource() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/SmartPower");

        return getWebClient().doGet(uri, SmartPowerResource.class);
    }

    /**
     * Sends the value from the enum's getOption in a fresh SetSmartPowerOptionRequest.
     */
    public void setSmartPowerOption(SmartPowerOptionEnum optionEnum) throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/SmartPower");

        SetSmartPowerOptionRequest request = new SetSmartPowerOptionRequest();
        request.setOption(optionEnum.getOption());
        getWebClient().doPatch(uri, request);
    }

    /**
     * Uses a session client obtained for the client IP rather than the shared web client, and
     * sends a Forwarded header that names that client.
     */
    public IKVMResource getIKVMResource(String clientIp) throws ResourceRequestException {
        Map<String,String> headers = createForwardedHeaders(clientIp);
        URI uri = URI.create("/redfish/v1/Managers/1/Oem/Supermicro/IKVM");

        return getWebSessionClient(clientIp).doGet(uri, IKVMResource.class, headers);
    }

    /**
     * Builds a single immutable Forwarded entry with the port fixed at 443: an IPv4 client A gives
     * for=A:443, while an IPv6 client B gives for="B:443".
     */
    private static Map<String,String> createForwardedHeaders(String clientIp) {
        String forHeader;
        if (NetUtils.isIpv6(clientIp)) {
            // IPv6 node values are quoted in the Forwarded header
            forHeader = "for=\"" + clientIp + ":443\"";
        } else {
            forHeader = "for=" + clientIp + ":443";
        }
        return Map.of("Forwarded", forHeader);
    }
}
