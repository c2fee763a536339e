/*
 * Decorates another ProcessorInfo: getRecords takes the wrapped instance's rows and, when BMC
 * connection details are available, fills each row's Intel On Demand supported and licenses
 * columns from the processors that Redfish reports. The lookup runs on every call, in this order:
 * BMC config, then a ProcessorResourceController for that config, then the processor list. A
 * failed controller lookup or a ResourceRequestException is logged, and the rows come back as the
 * wrapped instance produced them; with no BMC config they pass through silently.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.processor.IntelOnDemandLicense;
import com.velvera.ssm.redfish.processor.Processor;
import com.velvera.ssm.redfish.processor.ProcessorResourceController;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.processor.ProcessorEnum;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentProcessorInfo extends ProcessorInfo {
    private static Logger logger = LoggerFactory.getLogger(AgentProcessorInfo.class);
    private static final String FAILED_TO_GET_PROCESSOR_INFORMATION_VIA_REDFISH = "Failed to get processor information via Redfish.";
    private BMCInfoProvider bmcInfoProvider;
    /**
     * Replaced on every postHandle call with a controller built for the current BMC config;
     * nothing reads it outside postHandle.
     */
    private ProcessorResourceController processorController;

    /**
     * Source of the base rows; postHandle edits and returns the array this instance produces.
     */
    private ProcessorInfo processorInfo;

    public AgentProcessorInfo(ISysInfoSupport aSysInfoSupport, ProcessorInfo processorInfo, BMCInfoProvider bmcInfoProvider) {
        super(aSysInfoSupport);
        this.bmcInfoProvider = bmcInfoProvider;
        this.processorInfo = processorInfo;
    }

    @Override
    public String[][] getRecords() {
        return postHandle(processorInfo.getRecords());
    }

    /**
     * Edits the given rows in place and returns the same array, so the caller sees the changes
     * through either reference.
     */
    private String[][] postHandle(String[][] records) {
        Optional<BmcInterfaceConfig> bmcInfo = bmcInfoProvider.getBMCInfo();
        // Without BMC connection details there is no Redfish endpoint to ask, so the rows pass
        // through unchanged.
        if (bmcInfo.isEmpty()) {
            return records;
        }

        try {
            processorController = RedfishResourceControllerProvider
                .get()
                .provide(ProcessorResourceController.class, bmcInfo.get());
        } catch (Exception ex) {
            logger.error("Failed to get UpdateFwServiceResourceController", ex);
            return records;
        }

        try {
            List<Processor> processors = processorController.getProcessors();
            // Rows and Redfish processors are paired by position, so the Redfish list must follow
            // the record order; rows beyond its length keep the wrapped instance's values.
            for (int i = 0; i < records.length && i < processors.size(); i++) {
                records[i][ProcessorEnum.INTEL_ON_DEMAND_SUPPORTED.getIndex()] = String.valueOf(processors.get(i).getIntelOnDemandSupported());
                records[i][ProcessorEnum.INTEL_ON_DEMAND_LICENSES.getIndex()] = parserIntelOnDemandLicensesToString(processors.get(i));
            }
        } catch (ResourceRequestException e) {
            logger.error(FAILED_TO_GET_PROCESSOR_INFORMATION_VIA_REDFISH, e);
        }

        return records;
    }

    /**
     * Gives an empty string when the processor reports no license list; otherwise it gives the
     * list as serialized by JacksonUtil.toJson.
     */
    private static String parserIntelOnDemandLicensesToString(Processor processor) {
        Optional<List<IntelOnDemandLicense>> optlicenses = processor.getIntelOnDemandLicenses();
        if (optlicenses.isEmpty()) {
            return "";
        }
        return JacksonUtil.toJson(optlicenses.get());
    }
}
