/*
 * Updates a BMC's IP access control list on platforms where the filter rules collection can be
 * fetched. It deletes every existing rule one at a time and then posts each requested rule. The
 * manager controller is obtained lazily from resourceCtrlProvider and cached in a field, so
 * canExecute and updateIpAccessControlSetting share it. Any resource request failure is mapped to
 * a BMCCommandRequestException for bmcConfig.
 */
package com.velvera.ssm.redfish.oem.ipaccesscontrol;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.FilterRuleParam;
import com.velvera.ssm.redfish.manager.FilterRulesResource;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Order(1)
public class
RedfishLegacyUpdateIpAccessControlCommand extends AbstractRedfishUpdateIpAccessControlCommand {

    /**
     * Captures the digits after the last slash when they end the URI: ".../FilterRules/12" gives
     * 12, while ".../FilterRules/12/" and ".../FilterRules/abc" do not match.
     */
    private static final String PATTERN_ODATA_ID_INDEX = "\\/(\\d+$)";
    private static final int INDEX_IS_INVALID = -1;
    /**
     * Package-private and filled on first use; once set, it is reused by every later call on this
     * instance.
     */
    ManagerResourceController controller;


    /**
     * Check if this command is allowed to execute or not
     */
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            if (controller == null) {
                controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
            }
            // Accepts only when the base checks pass and the filter rules probe succeeds.
            return isLegacyPlatform(controller, errorCollector);
        }
        return false;
    }


    @Override
    public void updateIpAccessControlSetting(List<IpAccessControlData> inputData) throws BMCCommandRequestException {

        // parameters check
        if (inputData == null || inputData.isEmpty())
            return;

        // initialize ManagerResourceController
        if (controller == null) {
            controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        }
        try {
            URI ipAccessControlUri = getIpAccessControlUri(controller);

            // clear all old rules and we should add a new rule.
            clearAllRules(controller, ipAccessControlUri);

            // Rules are posted in input order, one request per rule.
            for (IpAccessControlData data : inputData) {
                FilterRuleParam param = convertToControllerParam(data);
                addANewRule(controller, param, ipAccessControlUri);
            }

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private void clearAllRules(ManagerResourceController controller,
            URI ipAccessControlUri) throws ResourceRequestException {

        FilterRulesResource filterRulesResource = controller.getFilterRulesResource(ipAccessControlUri);
        Ref<List<ODataId>> refRuleMembers = filterRulesResource.getMembers();
        // With no members assigned nothing is deleted, and the caller goes on to post the new
        // rules.
        if (refRuleMembers.isAssigned()) {

            // it should be deleted by descending looping.
            // We reverse the list from the API to descending order
            // and delete the rules one by one in looping.
            Collections.reverse(refRuleMembers.get());

            // This assumes the members arrive in ascending index order, so /1, /2, /3 are deleted
            // as 3, 2, 1.
            for (ODataId oDataId : refRuleMembers.get()) {
                int ruleIndex = extractIndexFromOdataId(oDataId);
                // Members whose URI does not end in a numeric segment are skipped and left on the
                // BMC.
                if (ruleIndex == INDEX_IS_INVALID)
                    continue;
                controller.deleteFilterRuleResource(ipAccessControlUri, ruleIndex);
            }
        }
    }

    private void addANewRule(ManagerResourceController controller,
            FilterRuleParam param, URI ipAccessControlUri) throws ResourceRequestException {
        controller.postFilterRuleResource(ipAccessControlUri, param);
    }

    private int extractIndexFromOdataId(ODataId oDataId) {
        String uri = oDataId.toUri().toString();
        Pattern pattern = Pattern.compile(PATTERN_ODATA_ID_INDEX, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(uri);
        if (matcher.find()) {
            String matchedString = matcher.group(1);
            // The captured group holds only digits, so parseInt never sees a sign or another
            // character.
            return Integer.parseInt(matchedString);
        }
        return INDEX_IS_INVALID;
    }

}
