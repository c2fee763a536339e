/*
 * Gathers BMC and IPMI details into a fixed 28-slot string array: IPMI version, LAN IP and MAC,
 * firmware name and version, Node Manager version and firmware version, the SMBIOS type 38 base
 * address, the GUID as hex, up to five IPv6 address/prefix pairs and the Intel Psys enabled flag.
 * createValues first checks that the SsmIPMI object reports alive. Node Manager data comes from a
 * NodeManagerCommand when one exists. The Psys flag comes from a Redfish NM resource when the
 * BMCInfoProvider supplies a BMC config. Failures in the Node Manager, LAN, SMBIOS and Redfish
 * lookups are logged and do not abort the record.
 */
package com.velvera.ssm.sysinfo.element.ipmi.impl;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.util.IPv6DataHelper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.NMResourceController;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type38;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIInfoSD5Impl extends AstractIPMIInfoImpl {
    private static Logger logger = LoggerFactory.getLogger(IPMIInfoSD5Impl.class);
    private BMCInfoProvider bmcInfoProvider;
    private SsmIPMI ssmIpmi;
    /**
     * Stays null when Node Manager setup fails, and createValues then skips both Node Manager
     * queries.
     */
    private NodeManagerCommand mNmc;

    /**
     * Constructor.
     * 
     * @param aSysInfoSupport
     */
    public IPMIInfoSD5Impl(ISysInfoSupport aSysInfoSupport, SsmIPMI ssmIpmi,
                           BMCInfoProvider bmcInfoProvider) {

        // This constructor always targets the BMC over KCS and builds its own Node Manager
        // command; the other constructor takes one from the caller.
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();

        getNodeManagerCommand(config);
        mSysInfoSupport = aSysInfoSupport;
        this.ssmIpmi = ssmIpmi;

        this.bmcInfoProvider = bmcInfoProvider;
    }

    /**
     * Assigns mNmc rather than returning a value. An UnhandledException is logged as missing Node
     * Manager support and leaves mNmc null.
     */
    private void getNodeManagerCommand(BmcInterfaceConfig config) {
        try {
            mNmc = new NodeManagerCommand(config);
        } catch (UnhandledException e) {
            logger.warn("Host [{}] does not support Node Manager.", config.getIp(), e);
        }
    }

    /**
     * The supplied NodeManagerCommand may be null, which makes createValues skip the Node Manager
     * fields.
     */
    public IPMIInfoSD5Impl(ISysInfoSupport aSysInfoSupport, SsmIPMI aSsmIpmi,
                           NodeManagerCommand aNmc, BMCInfoProvider bmcInfoProvider) {
        mSysInfoSupport = aSysInfoSupport;
        this.bmcInfoProvider = bmcInfoProvider;
        this.ssmIpmi = aSsmIpmi;
        mNmc = aNmc;
    }

    /**
     * Get Base Address from SMBIOS
     * 
     * @return the base address, or null if not found
     */
    private static String getBaseAddress() {
        String address = null;

        ISmBiosProvider smBios = null;
        try {
            smBios = SystemSmBiosProvider.getInstance();
            List<ISmBiosTable> dmiType38 = smBios.getTablesByType(38);
            Type38 type38 = null;
            // Only the first type 38 table is read. With no such table, or with any exception, the
            // method returns null.
            if ((null != dmiType38) && (0 != dmiType38.size())) {
                type38 = (Type38) dmiType38.get(0);
                address = type38.getBaseAddressString();
            }
        } catch (Exception e) {
            logger.error("Fails to get ipmi.", e);
        }

        return address;
    }

    @Override
    protected String[] createValues() {
        String[] values = null;
        // A BMC that is not alive yields null rather than an array, so callers must handle a null
        // record.
        if (!ssmIpmi.isAlive()) {
            return null;
        }

        final NMResourceController resourceController = getNMResourceController();
        // Stays null when there is no BMC config, Psys is not supported or the Redfish request
        // fails; index 26 then gets "".
        final Boolean nmPsysEnabled = getPsysEnabled(resourceController);
        String nmVer = null;
        String nmFwVer = null;
        if (mNmc != null) {
            try {
                // Both calls share one try block, so if getVersion throws, the firmware version is
                // never queried and both values stay null.
                nmVer = mNmc.getVersion();
                nmFwVer = mNmc.getFirmwareVersion();
            } catch (NMException e) {
                logger.warn("Fails to get NM version due to {}", e.getMessage());
            }
        }

        String ip = "";
        String mac = "";
        try {
            // Requests only the IP and MAC parameters. If a failure happens before a value is
            // assigned, that value keeps its "" default.
            final LanConfiguration lanConf = ssmIpmi
                    .getLanConfiguration(new LanConfigurationEnum[] { LanConfigurationEnum.IP, LanConfigurationEnum.MAC });
            ip = lanConf.getIP();
            mac = lanConf.getMac();
        } catch (Exception e) {
            logger.error("Failed to get LAN configuration due to {}", e);
        }

        byte[] guid = ssmIpmi.getGUID();
        final List<Ipv6Data> ipv6Values = IPv6DataHelper.retieveIPv6Datas(ssmIpmi);

        // Slot order is fixed: 0 IPMI version, 1 IP, 2 MAC, 3 firmware name, 4 firmware version, 6
        // NM version, 7 NM firmware version, 8 base address, 11 GUID, with 5, 9 and 10 left empty.
        // The GUID is written as hex without a 0x prefix and upper-cased with an English locale,
        // so the result does not depend on the default locale.
        values = new String[] { fVal(ssmIpmi.getIPMIVersion()), fVal(ip), fVal(mac),
                fVal(ssmIpmi.getFirmwareName()), fVal(ssmIpmi.getFirmwareVer()), "",
                fVal(nmVer), convertNmFwVersion(nmFwVer),
                fVal(getBaseAddress()),
                "",
                "",
                guid == null ? ""
                        : ByteUtil.getHexStrWithNo0x(guid).toUpperCase(Locale.ENGLISH),
                // ipv6 address/prefix
                getIPv6Address(ipv6Values, 0), // index 12, field 13
                getIPv6Prefix(ipv6Values, 0), // index 13, field 14
                getIPv6Address(ipv6Values, 1), // index 14, field 15
                getIPv6Prefix(ipv6Values, 1), // index 15, field 16
                getIPv6Address(ipv6Values, 2), // index 16, field 17
                getIPv6Prefix(ipv6Values, 2), // index 17, field 18
                getIPv6Address(ipv6Values, 3), // index 18, field 19
                getIPv6Prefix(ipv6Values, 3), // index 19, field 20
                getIPv6Address(ipv6Values, 4), // index 20, field 21
                getIPv6Prefix(ipv6Values, 4), // index 21, field 22
                "", // index 22, field 23
                "", // index 23, field 24
                "", // index 24, field 25
                "", // index 25, field 26
                null == nmPsysEnabled ? "" : String.valueOf(nmPsysEnabled), // index 26, field 27
                "", // index 27, field 28
        };
        return values;
    }

    /**
     * Returns "" for slots past the end of the list. With two IPv6 entries, for example, indexes
     * 12 to 15 are filled and 16 to 21 are empty.
     */
    private String getIPv6Address(List<Ipv6Data> ipv6Datas, int index) {
        if (ipv6Datas.size() <= index) {
            return "";
        } else {
            return ipv6Datas.get(index).getAddress();
        }
    }

    /**
     * Uses the same bounds rule as the address. A prefix length of 64 becomes "64".
     */
    private String getIPv6Prefix(List<Ipv6Data> ipv6Datas, int index) {
        if (ipv6Datas.size() <= index) {
            return "";
        } else {
            return String.valueOf(ipv6Datas.get(index).getPrefixLength());
        }
    }
    
    /**
     * Returns null when the provider has no BMC config, and getPsysEnabled treats null as no Psys
     * data.
     */
    private NMResourceController getNMResourceController() {
        final Optional<BmcInterfaceConfig> bmcInfo = bmcInfoProvider.getBMCInfo();
        if (!bmcInfo.isPresent()) {
            return null;
        } else {
            return RedfishResourceControllerProvider.get().provide(NMResourceController.class,
                                                                               bmcInfo.get());
        }

    }

    private static Boolean getPsysEnabled(final NMResourceController resourceController) {
        Boolean returnValue = null;
        if (resourceController != null) {
            try {
                final Boolean isIntelPsysSupported =
                        resourceController.getNMResource().isIntelPsysSupported();
                // The enabled state is read only when support is explicitly TRUE; a null or FALSE
                // support flag leaves the result null.
                if (isIntelPsysSupported != null
                    && Boolean.TRUE.equals(isIntelPsysSupported)) {
                    returnValue = resourceController.getNMResource().isIntelPsysEnabled();
                }
            } catch (ResourceRequestException e) {
                // Only ResourceRequestException is caught here. It is logged at debug level and
                // the result stays null.
                logger.debug("Failed to get NMResource (Resource not found): {}",
                             e.getMessage());
            }
        }

        return returnValue;
    }
}
