/*
 * Reads the BMC's IPv6 addresses over IPMI LAN commands and returns them as Ipv6Data objects.
 * getIpv6s runs getIpv6sInternal through IpmiCommandInvoker. getIpv6sInternal first checks the IP
 * protocol setting and returns an empty list when it reads as disabled; otherwise it collects
 * static entries and then dynamic ones into the shared allIpv6DataMap. Both kinds of raw entry are
 * parsed with one layout: origin in the low nibble of byte 2, the 16 address bytes at 3 to 18,
 * prefix length at 19 and status at 20. A failed read of a single entry is logged and skipped,
 * while a failed protocol read aborts the whole call.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.ethernetinterface.GetIpv6Command;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.Ipv6Data;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetIpv6Command extends AbstractIPMICommand implements GetIpv6Command {
    private static Logger logger = LoggerFactory.getLogger(IPMIGetIpv6Command.class);

    private static final byte IPV6_DISABLED = 0;

    /**
     * Keyed by the formatted address string and cleared at the start of every fetch, so results
     * never carry over between calls. It is filled with putIfAbsent, so the first entry seen for
     * an address is the one kept.
     */
    private Map<String, Ipv6Data> allIpv6DataMap = new HashMap<>();

    @Override
    public List<Ipv6Data> getIpv6s() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(this::getIpv6sInternal);
        } catch (IPMIRuntimeException e) {
            // IPMIRuntimeException raised inside the invoked method, including the one from
            // isIpv6Disabled, becomes the checked BMC exception here.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private List<Ipv6Data> getIpv6sInternal(IPMIInterface iface) {
        IPMILanCommand lanCommand = this.ipmiCommandCreator.createCommand(IPMILanCommand.class, iface);
        allIpv6DataMap.clear();

        if (isIpv6Disabled(iface)) {
            return Collections.emptyList();
        }

        // Static entries are read before dynamic ones, so with putIfAbsent a static entry is kept
        // over a dynamic entry with the same address.
        getStaticIpv6s(lanCommand);

        getDhcpIpv6s(lanCommand);

        // The list follows HashMap iteration order, not the order in which the entries were read.
        return allIpv6DataMap.entrySet().stream().map(en -> en.getValue()).collect(Collectors.toList());
    }

    private void getDhcpIpv6s(IPMILanCommand lanCommand) {
        // This is zero when the count could not be read, and then the loop below sends no
        // requests.
        int maxDhcpNum = getMaxDhcpIpv6Num(lanCommand);
        for(int index = 0 ; index < maxDhcpNum ; ++index) {
            // The loop index goes in as the third argument, so entries 0 to maxDhcpNum-1 are
            // requested one at a time.
            final IPMIMessage resMessage = lanCommand.getLanConfigurationParameterCommand((byte)1, (byte)59, (byte)index, (byte)0);
            if(null == resMessage) {
                logger.error("Failed to get DHCP IPv6.");
            } else {
                if(0 == resMessage.completionCode) {
                    // Entries whose status byte is 1 are dropped, so DISABLED never appears as an
                    // address state in the result.
                    if(!isAddressStatusDisabled(resMessage.data)) {
                        byte[] ipv6 = Arrays.copyOfRange(resMessage.data, 3, 19);
                        String ipv6String = convertToIpv6String(ipv6);
                        Ipv6Data data = setupIpv6Data(resMessage.data, ipv6, ipv6String, getDynamicAddressOrigin(resMessage.data));
                        allIpv6DataMap.putIfAbsent(data.getAddress(), data);
                    }
                } else {
                    logger.error("Failed to get DHCP IPv6 : {}", GlobalDefine.getCompletionCodeString((resMessage.completionCode)));
                }
            }
        }
    }

    private int getMaxDhcpIpv6Num(IPMILanCommand lanCommand) {
        int maxDhcpNum = 0;
        final IPMIMessage resMessage = lanCommand.getLanConfigurationParameterCommand((byte)1, (byte)55, (byte)0, (byte)0);
        if(null != resMessage) {
            if(0 == resMessage.completionCode) {
                // The count comes from the third byte of the reply data.
                maxDhcpNum = resMessage.data[2];
            } else {
                logger.error("Failed to get max num of DHCP IPv6 : {}", GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        } else {
            logger.error("Failed to get max num of DHCP IPv6.");
        }
        return maxDhcpNum;
    }

    private void getStaticIpv6s(IPMILanCommand lanCommand) {
        int maxStaticIPv6Num = getMaxStaticIpv6Num(lanCommand);
        for(int index = 0 ; index < maxStaticIPv6Num ; ++index) {
            // A null array means the read failed: the reason is taken from MessageCenter and that
            // index is skipped.
            byte[] ipv6Raw = lanCommand.getStaticIPv6Array((byte)index);
            if(null == ipv6Raw) {
                logger.error("Failed to get static ipv6 : {}", MessageCenter.getInstance().getMessage());
            } else {
                if(!isAddressStatusDisabled(ipv6Raw)) {
                    byte[] ipv6 = Arrays.copyOfRange(ipv6Raw, 3, 19);
                    String ipv6String = convertToIpv6String(ipv6);
                    Ipv6Data data = setupIpv6Data(ipv6Raw, ipv6, ipv6String, getStaticAddressOrigin(ipv6Raw));
                    allIpv6DataMap.putIfAbsent(data.getAddress(), data);
                }
            }
        }
    }

    private int getMaxStaticIpv6Num(IPMILanCommand lanCommand) {
        int maxStaticIPv6Num = 0;
        try {
            // Any IPMIException is logged and leaves the count at 0, so static addresses are
            // skipped rather than failing the call.
            maxStaticIPv6Num = lanCommand.getMaxStaticIPv6Number();
        } catch (IPMIException e) {
            logger.error("{}", e);
        }
        return maxStaticIPv6Num;
    }

    /**
     * Each pair of bytes becomes one group, with no zero compression. A 16-byte address gives
     * eight groups joined by seven colons once the trailing colon is cut. The input length must be
     * even and non-zero.
     */
    private String convertToIpv6String(byte[] ipv6) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ipv6.length; i += 2) {
            sb.append(ByteUtil.toHexString(ipv6[i]));
            sb.append(ByteUtil.toHexString(ipv6[i + 1]));
            sb.append(":");
        }
        String ipv6String = sb.substring(0, sb.length() - 1);
        return ipv6String.toLowerCase();
    }

    private Ipv6Data setupIpv6Data(byte[] rawData, byte[] ipv6, String ipv6String, Ipv6AddressOriginEnum addressOrgin) {
        Ipv6Data data = new Ipv6Data();
        data.setAddress(ipv6String);
        // The mask keeps prefix lengths above 127 positive, so the byte 0x80 gives 128 rather than
        // -128.
        data.setPrefixLength(rawData[19] & 0xff);
        data.setAddressOrigin(addressOrgin);
        data.setAddressType(ipv6);
        data.setAddressState(getAddressState(rawData));
        return data;
    }

    private Ipv6AddressOriginEnum getStaticAddressOrigin(byte[] ipv6) {
        // Only a low nibble of 0 counts as static. For example, a byte 2 of 0x10 still gives
        // STATIC, while 0x01 gives UNKNOWN.
        if((ipv6[2] & 0x0f) == 0) {
            return Ipv6AddressOriginEnum.STATIC;
        }
        return Ipv6AddressOriginEnum.UNKNOWN;
    }

    private Ipv6AddressOriginEnum getDynamicAddressOrigin(byte[] ipv6) {
        final int rawOrigin = ipv6[2] & 0x0f;
        // 1 maps to SLAAC and 2 maps to DHCP_V6; every other value, 0 included, gives UNKNOWN.
        switch (rawOrigin) {
            case 1:
                return Ipv6AddressOriginEnum.SLAAC;
            case 2:
                return Ipv6AddressOriginEnum.DHCP_V6;
            default:
                return Ipv6AddressOriginEnum.UNKNOWN;
        }
    }

    private String getAddressState(byte[] ipv6) {
        // Codes 3 and 5 both map to FAILED, and codes outside 0 to 5 give an empty string.
        switch (ipv6[20]) {
            case 0:
                return Ipv6AddressStateEnum.PREFERRED.getValue();
            case 1:
                return Ipv6AddressStateEnum.DISABLED.getValue();
            case 2:
                return Ipv6AddressStateEnum.TENTATIVE.getValue();
            case 3:
                return Ipv6AddressStateEnum.FAILED.getValue();
            case 4:
                return Ipv6AddressStateEnum.DEPRECATED.getValue();
            case 5:
                return Ipv6AddressStateEnum.FAILED.getValue();
            default:
                return "";
        }
    }

    /**
     * Both callers check this before building Ipv6Data, so a disabled entry is never parsed
     * further.
     */
    private boolean isAddressStatusDisabled(byte[] raw) {
        return 1 == raw[20];
    }

    private boolean isIpv6Disabled(IPMIInterface iface) {
        IPMILanCommand ipmiCommand = this.ipmiCommandCreator.createCommand(IPMILanCommand.class, iface);
        try {
            // Reads the protocol setting on its own command instance, and only a value of 0 counts
            // as disabled. An IPMIException here aborts the whole fetch as an
            // IPMIRuntimeException.
            return IPV6_DISABLED == ipmiCommand.getIPProtocol();
        } catch (IPMIException e) {
            throw new IPMIRuntimeException(e.getMessage());
        }
    }
}
