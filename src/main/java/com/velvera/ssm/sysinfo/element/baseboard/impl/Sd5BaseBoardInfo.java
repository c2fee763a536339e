/*
 * Adds CPLD component information to the baseboard records. getRecords takes the rows from
 * BaseboardInfo. When IPMI is present and alive and the first row is non-empty, it overwrites that
 * row's COMPONENT_INFO column with the JSON of what AgentCpldComponentInfoFetcher returns. The
 * fetcher always gets a KCS config, plus a Redfish config when the BMC info provider has one. In
 * every other case the rows come back unchanged.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.componentinfo.domain.cpld.AgentCpldComponentInfoFetcher;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;

import java.util.Optional;

/**
 * Baseboard information, extended with the CPLD component information
 * when IPMI is available.
 */
public class Sd5BaseBoardInfo extends BaseboardInfo {

    /**
     * Only this row is enriched, even when there are several baseboards.
     */
    private static final int FIRST_BASEBOARD_INDEX = 0;

    private final SsmIPMI ssmipmi;
    private final BMCInfoProvider bmcInfoProvider;
    private final BMCCommandProvider cmdProvider;
    private final RedfishResourceControllerProvider controllerProvider;

    public Sd5BaseBoardInfo(ISysInfoSupport aSysInfoSupport,  SsmIPMI ssmipmi, BMCInfoProvider bmcInfoProvider, BMCCommandProvider cmdProvider, RedfishResourceControllerProvider controllerProvider) {
        super(aSysInfoSupport);
        this.ssmipmi = ssmipmi;
        this.bmcInfoProvider = bmcInfoProvider;
        this.cmdProvider = cmdProvider;
        this.controllerProvider = controllerProvider;
    }

    @Override
    public String[][] getRecords() {
        return postHandle(super.getRecords());
    }

    /**
     * Returns null when IPMI is absent or not alive, or when the product ID call throws.
     */
    protected byte[] getBoardId(){
        try {
            if (!isIpmiAlive()) {
                return null;
            }
            return ssmipmi.getProductID();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns an empty string when convertModel yields no model for the given bytes.
     */
    protected String convertBoardIDToProduct(byte[] boardIDByte) {
        return BMCInfoUtility.get()
                .convertModel(boardIDByte)
                .orElse("");
    }

    private Optional<BmcInterfaceConfig> getBmcConfigWithRedfish() {
        return bmcInfoProvider.getBMCInfo();
    }

    private static BmcInterfaceConfig getBmcConfigWithKcs() {
        return BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
    }

    /**
     * Writes into the array it is given and returns that same array.
     */
    private String[][] postHandle(String[][] records){
        if(!isIpmiAlive()){
            return records;
        }

        if(!hasOneBaseboard(records)){
            return records;
        }

        AgentCpldComponentInfoFetcher fetcher = createFetcher();
        // The first row must have at least COMPONENT_INFO.getIndex()+1 columns, or this assignment
        // throws.
        records[FIRST_BASEBOARD_INDEX][BaseboardEnum.COMPONENT_INFO.getIndex()] = JacksonUtil.toJson(fetcher.fetch());

        return records;
    }

    private boolean isIpmiAlive() {
        return this.ssmipmi != null && this.ssmipmi.isAlive();
    }

    /**
     * True for one or more rows, but only the first row is checked for being non-empty.
     */
    private static boolean hasOneBaseboard(String[][] records) {
        return records.length != 0 && records[0].length != 0;
    }

    private AgentCpldComponentInfoFetcher createFetcher() {
        BmcInterfaceConfig kcs = getBmcConfigWithKcs();
        // null is passed to the fetcher when the BMC info provider has no config.
        BmcInterfaceConfig redfish = getBmcConfigWithRedfish().orElse(null);
        return new AgentCpldComponentInfoFetcher(cmdProvider, controllerProvider, kcs, redfish);
    }
}
