/*
 * Builds CMM master and slave information from the CMM resource fetched through the chassis
 * controller. Each summary property may be a single JSON object or an array; it is deserialized
 * into CmmSummary objects, and only the first one feeds the resulting Node. Empty strings become
 * null, a missing status becomes NA, and slot-style locations are rewritten for display. JSON
 * conversion failures are reported as an unsupported BMC, while request failures go through the
 * common exception mapper.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.CmmInfo;
import com.velvera.ssm.bmc.cmm.CmmStatus;
import com.velvera.ssm.bmc.cmm.GetCmmInfoCommand;
import com.velvera.ssm.bmc.cmm.Node;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Order(1)
public class RedfishGetCmmInfoCommand extends AbstractRedfishCommand implements GetCmmInfoCommand {
    /**
     * Matches a whole location such as "slot03" or "SLOT2" with no spaces; handleLocation rewrites
     * a match as "Slot N".
     */
    private static final Pattern LOCATION_PATTERN = Pattern.compile("^slot(\\d+)$", Pattern.CASE_INSENSITIVE);

    @Override
    public CmmInfo getInfo() throws BMCCommandRequestException {
        ChassisResourceController controller = this.resourceCtrlProvider.provide(ChassisResourceController.class, this.bmcConfig);
        // Only exceptions from fetching and converting are translated here; the provider call
        // above is outside the try block.
        try {
            CmmResource cmmResource = controller.getCmmResource();
            Node masterNode = convertToNode(getCmmMasterSummary(cmmResource), true);
            Node slaveNode = convertToNode(getCmmSlaveSummary(cmmResource), false);
            return new CmmInfo(masterNode, slaveNode);
        } catch (JsonConversionException e) {
            throw new UnsupportedBMCException(this.bmcConfig, e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(this.bmcConfig, e);
        }
    }

    /**
     * An unassigned master summary yields an empty list, which convertToNode turns into a
     * placeholder node.
     */
    public List<CmmSummary> getCmmMasterSummary(CmmResource resource) throws JsonConversionException {
        Ref<JsonNode> summaryRef =  resource.getMasterCMMSummary();
        if(summaryRef.isAssigned()) {
            return fetchCmmSummary(summaryRef.get());
        }
        return Collections.emptyList();
    }

    public List<CmmSummary> getCmmSlaveSummary(CmmResource resource) throws JsonConversionException {
        Ref<JsonNode> summaryRef =  resource.getSlaveCMMSummary();
        if(summaryRef.isAssigned()) {
            return fetchCmmSummary(summaryRef.get());
        }
        return Collections.emptyList();
    }

    private List<CmmSummary> fetchCmmSummary(JsonNode jsonNode) throws JsonConversionException {
        // An array gives one CmmSummary per element, in order, and a bad element fails the whole
        // call with JsonConversionException; any other node is parsed as a single object.
        if(jsonNode.isArray()) {
            List<CmmSummary> summary = new ArrayList<>();
            for(JsonNode node : jsonNode) {
                summary.add(JacksonUtil.fromJsonWithException(node, CmmSummary.class));
            }
            return summary;
        }
        return List.of(JacksonUtil.fromJsonWithException(jsonNode, CmmSummary.class));
    }

    /**
     * Only the first summary is used, and extra entries are ignored. With no summaries it returns
     * a placeholder with status NA and all text fields null, whose master flag is false even on
     * the master side.
     */
    private static Node convertToNode(List<CmmSummary> summaries, boolean isMaster) {
        if(!summaries.isEmpty()) {
            CmmSummary summary = summaries.get(0);
            CmmStatus status = handleStatus(summary.getCmmStatus());
            String location = handleLocation(summary.getCmmLocation());
            String ipAddress = handleEmptyValue(summary.getIpAddress());
            String mac = handleEmptyValue(summary.getCmmMACAddress());
            String fwVersion = handleEmptyValue(summary.getFirmwareRevision());
            return new Node(isMaster, location, ipAddress, mac, status, fwVersion);
        }
        return new Node(false, null, null, null, CmmStatus.NA, null);
    }

    private static String handleLocation(String oriLocation) {
        if (StringUtil.isEmpty(oriLocation)) {
            return null;
        }
        Matcher matcher = LOCATION_PATTERN.matcher(oriLocation.trim());
        if (matcher.matches()) {
            // Parsing drops leading zeros, so "slot03" becomes "Slot 3"; non-matching text such as
            // "Slot 1" with a space is returned trimmed but otherwise unchanged.
            int number = Integer.parseInt(matcher.group(1));
            return "Slot " + number;
        }
        return oriLocation.trim();
    }

    private static String handleEmptyValue(String value) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        return value;
    }

    private static CmmStatus handleStatus(String statusString) {
        if (StringUtil.isEmpty(statusString)) {
            return CmmStatus.NA;
        }
        // A non-empty string is passed to CmmStatus.fromValue without trimming.
        return CmmStatus.fromValue(statusString);
    }
}
