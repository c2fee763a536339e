/*
 * Carries out the NMCommand operations over Redfish, getting an NMResourceController for bmcConfig
 * from the provider in each method and reading or writing the Node Manager resource through it.
 * Reads call getNMResource and use only the first entry of the Capabilities, Statistics and Policy
 * lists, so an empty list raises IndexOutOfBoundsException, which is not mapped. addPolicy,
 * updatePolicy and deletePolicy all write to the entire platform under the policy ID first read
 * from the BMC. The enabled state lives in the power limit: 0 or MAX_THRESHOLD reads back as
 * disabled. Each ResourceRequestException is mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.nm.NmVersionStringConverter;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.ipmi.nm.ResultStatusEnum;
import com.velvera.ssm.ipmi.nm.SelftestResultBean;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishNMCommand extends AbstractRedfishCommand
                              implements NMCommand {

    private static final Logger logger
            = LoggerFactory.getLogger(RedfishNMCommand.class);

    /**
     * getVersion tries these patterns in order, the BMC form first, so a string holding "BMC NM
     * 4.0" returns that whole text rather than just "4.0"; the bare pattern is the fallback.
     */
    private static final String ME_NM_PATTERN = "\\d+\\.\\d+";
    private static final String BMC_NM_PATTERN = "BMC NM \\d+\\.\\d+";

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // Probes the BMC only after the base checks pass. A probe failure is recorded under this
        // class in errorCollector and reported as not executable instead of being thrown.
        boolean canExecute = super.canExecute(errorCollector);
        if (!canExecute) {
            return canExecute;
        }
        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        try {
            return checker.isIntelNmSupported(bmcConfig);
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    @Override
    public void clearPolicies() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            controller.clearAllPolicies();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

    }

    /**
     * NM version string may vary.
     * Extracts "BMC NM x.y" if present, otherwise "x.y".
     */
    public String getVersion() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {

            // For example, "ME 4.1 BMC NM 5.0" returns "BMC NM 5.0". "4.1.2" matches only the
            // second pattern and returns "4.1", the first digit pair found. Text with no
            // digits-dot-digits is logged and yields "unknown()".
            String nmVersion =  controller.getNMResource().getVersion().getIntelNMVersion();
            Matcher m = setupMatchers(BMC_NM_PATTERN, nmVersion);
            if (m.find()) {
                return  m.group( 0 );
            }
            m = setupMatchers(ME_NM_PATTERN, nmVersion);

            if (m.find()) {
                return  m.group( 0 );
            }
            logger.error("Failed to parse nm version: {}", nmVersion);
            return "unknown()" ;

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Compiles the pattern anew on each call and returns a matcher over nmVersion, so find() scans
     * for the first match anywhere in the string, not only at its start.
     */
    private Matcher setupMatchers(String pattern, String nmVersion) {
        //Create a Pattern object
        Pattern p = Pattern .compile ( pattern );

        // Now create matcher object.
        return p.matcher( nmVersion );
    }

    public String getFirmwareVersion() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            // Unlike getVersion, this result is built from the numeric major and minor revision
            // fields and formatted by NmVersionStringConverter.
            NMVersionObject versionObject = controller.getNMResource().getVersion();
            int majorReversion = versionObject.getMajorRevision();
            int minorReversion = versionObject.getMinorRevision();
            return NmVersionStringConverter.convert(majorReversion,minorReversion);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * ipmi command will provide a list, but now, redfish will provide only a single object
     */
    public NMCapabilitiesBean getNMCapabilities() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        NMCapabilitiesBean nmCapabilitiesBean = new NMCapabilitiesBean();
        try {
            // Only the first capabilities entry is read. The cast below keeps the low eight bits
            // of the domain limiting scope, so 1 stays 1 but 256 would become 0.
            NMCapabilitiesObject nmCapabilitiesObject = controller.getNMResource().getCapabilities().get(0);
            nmCapabilitiesBean.setMaxPowerLimit(nmCapabilitiesObject.getMaxValueAfterReset());
            nmCapabilitiesBean.setMinPowerLimit(nmCapabilitiesObject.getMinValueAfterReset());
            nmCapabilitiesBean.setMaxCorrectionTime(nmCapabilitiesObject.getMaxCorrectionTime());
            nmCapabilitiesBean.setMinCorrectionTime(nmCapabilitiesObject.getMinCorrectionTime());
            nmCapabilitiesBean.setMaxStatReportingPeriod(nmCapabilitiesObject.getMaxReportingPeriod());
            nmCapabilitiesBean.setMinStatReportingPeriod(nmCapabilitiesObject.getMinReportingPeriod());
            nmCapabilitiesBean.setDomainLimitingScope((byte)nmCapabilitiesObject.getDomainLimitingScope());
            return nmCapabilitiesBean;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * ipmi command will provide a list, but now, redfish will provide only a single object
     */
    public NMStatisticsBean getNMStatistics() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        NMStatisticsBean nmStatisticsBean = new NMStatisticsBean();
        try {
            NMStatisticsObject nmStatisticsObject =  controller.getNMResource().getStatistics().get(0);
            // Values left unassigned, because they were absent or null in the JSON, are reported
            // as 0. Mode, domain, timestamp and reporting period are not copied to the bean.
            nmStatisticsBean.setCurrent(nmStatisticsObject.getCurrentValue().orElse(0));
            nmStatisticsBean.setMaximum(nmStatisticsObject.getMaximumValue().orElse(0));
            nmStatisticsBean.setMinimum(nmStatisticsObject.getMinimumValue().orElse(0));
            nmStatisticsBean.setAverage(nmStatisticsObject.getAverageValue().orElse(0));
            return nmStatisticsBean;

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    public SelftestResultBean getSelfTestResult() throws BMCCommandRequestException {
        SelftestResultBean selftestResult = new SelftestResultBean();
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {

            NMSelftestObject nmStatisticsObject =  controller.getNMResource().getSelftest();

            // Both codes are stored as decimal text. For the message, each code is formatted as
            // hex and then parsed into a byte, so a major code of 85 becomes "55" and then byte
            // 0x55.
            selftestResult.setMajorCode(String.valueOf(nmStatisticsObject.getMajorCode()));
            selftestResult.setMinorCode(String.valueOf(nmStatisticsObject.getMinorCode()));

            BMCInfoUtility bmcInfo = BMCInfoUtility.get();
            String resultMsg = bmcInfo.convertNMSelfTestResult(new byte[] {
                    ByteUtil.parseHexStringtoByte(Integer.toHexString(nmStatisticsObject.getMajorCode())),
                    ByteUtil.parseHexStringtoByte(Integer.toHexString(nmStatisticsObject.getMinorCode()))
            });

            selftestResult.setResultMessage(resultMsg);
            // Only the major code decides the status; the minor code and the converted message
            // play no part in it.
            selftestResult.setResultStatus(ResultStatusEnum.OK);
            // 0x55 OK,  other is CRITICAL
            if (nmStatisticsObject.getMajorCode() != 0x55) {
                selftestResult.setResultStatus(ResultStatusEnum.CRITICAL);
            }

            return selftestResult;

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public void updatePolicy(int aDomainId, int aPolicyId, int aLimit, int aCorrectionTime, int aReportingPeriod, boolean aIsEnabled) throws BMCCommandRequestException {

        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            // Of the arguments, only aLimit and aIsEnabled reach the BMC; the domain, policy ID,
            // correction time and reporting period are not used.
            int policyId = getNmPolicyId(controller);
            // a disabled policy is written with the maximum threshold as limit
            controller.updatePolicy(RedfishNMConsts.ENTIRE_PLATFORM, policyId, aIsEnabled ? aLimit : RedfishNMConsts.MAX_THRESHOLD);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public void deletePolicy(int aDomainID, int aPolicyID) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            int policyId = getNmPolicyId(controller);
            // Deleting keeps the policy entry and writes MAX_THRESHOLD, which getDomainNumber and
            // getNMPolicy read back as disabled.
            controller.updatePolicy(RedfishNMConsts.ENTIRE_PLATFORM, policyId, RedfishNMConsts.MAX_THRESHOLD);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * We use # number to indicate policy enabled state:
     *  -1: disabled
     *   0 : enabled
     * @param aPolicyId: ignored
     * @return -1: disabled, 0: enabled
     */
    public int getDomainNumber(int aPolicyId) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);

        try {
            // For example, a limit of 250 returns 0 (enabled), while a limit of 0 or 32767 returns
            // -1. Only the first policy entry is checked.
            int limit =  controller.getNMResource().getPolicy().get(0).getPowerLimit();
            if (limit == 0 || limit == RedfishNMConsts.MAX_THRESHOLD) {
                return -1;
            }
            return 0;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public NodeManagerPolicy getNMPolicy(int aDomainID, int aPolicyID) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);

        try {
            NMPolicyObject aPolicy =  controller.getNMResource().getPolicy().get(0);

            // we treat 0 and MAX_THRESHOLD as disabled state
            boolean enabled = aPolicy.getPowerLimit() != 0 && aPolicy.getPowerLimit() != RedfishNMConsts.MAX_THRESHOLD;

            // The fields other than enabled come straight from the first policy entry, and
            // exception actions are narrowed to a byte, keeping the low eight bits.
            return new NodeManagerPolicy().setPolicyID(aPolicy.getPolicyID())
                    .setEnabled(enabled)
                    .setPolicyExceptionActions((byte) aPolicy.getPolicyExceptionActions())
                    .setPolicyTriggerLimit(aPolicy.getPolicyTriggerLimit())
                    .setPowerLimit(aPolicy.getPowerLimit())
                    .setStatReportingPeriod(aPolicy.getStatReportingPeriod())
                    .setCorrectionTimeLimit(aPolicy.getCorrectionTimeLimit());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public void addPolicy(int aDomainId, int aPolicyId, int aLimit, int aCorrectionTime, int aReportingPeriod)
            throws BMCCommandRequestException {

        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            // aLimit is written as given, so adding with a limit of 0 or MAX_THRESHOLD produces a
            // policy that reads back as disabled. The other arguments are not used.
            int policyId = getNmPolicyId(controller);
            controller.updatePolicy(RedfishNMConsts.ENTIRE_PLATFORM, policyId, aLimit);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Every write first fetches the resource to learn this ID, so writes go to whichever policy is
     * listed first. An empty policy list throws IndexOutOfBoundsException.
     */
    private static int getNmPolicyId(NMResourceController controller) throws ResourceRequestException {
        NMPolicyObject nmPolicyResource =  controller.getNMResource().getPolicy().get(0);
        return nmPolicyResource.getPolicyID();
    }

    public String getVersionType(String verStr) throws BMCCommandRequestException {
        // The NM type is not distinguished; any non-null version is treated as host NM.
        if (verStr != null) {
            // Even an empty string returns this type; only null reaches the InternalErrorException
            // below.
            return "nm_2.0_host";
        }
        throw new InternalErrorException("Not support NM type.");
    }

    /**
     * Returns the parsed Boolean as it is, so the result is null when the resource has no
     * IntelPsysEnabled member; isPsysSupported behaves the same way for its flag.
     */
    public Boolean isPsysEnabled() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            return  controller.getNMResource().isIntelPsysEnabled();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    public Boolean isPsysSupported() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            return  controller.getNMResource().isIntelPsysSupported();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
