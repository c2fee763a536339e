/*
 * Builds one five-value record per SMBIOS type 8 structure from the inherited SMBIOS provider, in
 * the order of PortConnectorEnum. Reference designators go through fVal, while the connector and
 * port types are taken as the Type8 getters give them.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type8;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The port connectors from SMBIOS type 8, one record per connector.
 */
public class PortConnectorInfo extends AbstractPortConnectorInfo {

    private static final String FAILED_TO_GET_PORT_CONNECTOR_INFORMATION = "Failed to get port connector information.";
    private static Logger logger = LoggerFactory.getLogger(PortConnectorInfo.class);

    public PortConnectorInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        // When containsNullObject reports a missing dependency, the empty list still goes through
        // returnResult, so the caller gets the same result form as on success.
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(8)) {
                Type8 type8 = (Type8) table;
                combineResult(result, new String[] {fVal(type8.getInternalReferenceDesignator()),
                    type8.getInternalConnectorType(), fVal(type8.getExternalReferenceDesignator()),
                    type8.getExternalConnectorType(), type8.getPortType()});
            }
        } catch (Exception e) {
            // Rows added before a failure, such as a table that is not a Type8, are kept and still
            // returned below.
            logger.error(FAILED_TO_GET_PORT_CONNECTOR_INFORMATION, e);
        }
        return returnResult(result);
    }
}
