/*
 * Reads network adapter settings on Windows through two WMI queries and reshapes each returned
 * record. getQueryString first lists Win32_NetworkAdapter entries and keeps those with a
 * non-Microsoft manufacturer and a PNP device id outside root\. It stores each kept adapter's
 * connection name and speed in nameSpeedList and builds a Win32_NetworkAdapterConfiguration query
 * limited to their indexes. getRecords runs that query, narrows the address, subnet and gateway
 * values, and appends IPv6, name and speed pairs, taking row i's name and speed from nameSpeedList
 * by position.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.networkadapter.NetworkAdapterEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsNetworkAdapterInfo extends AbstractNetworkAdapterInfo
{
    private static final String FAILED_TO_GET_NETWORK_ADAPTER_INFORMATION = "Failed to get network adapter information.";
    private static Logger logger = LoggerFactory.getLogger(WindowsNetworkAdapterInfo.class);
    private static final String COMMA = ",";

    private IWindowsElement mElementImpl = null;
    /**
     * Filled by getQueryString with one (connection name, speed) pair per kept adapter; getRecords
     * reads it by row index.
     */
    private List<Pair<String, String>> nameSpeedList  = new LinkedList<>();

    public WindowsNetworkAdapterInfo()
    {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName()
    {
        return "Win32_NetworkAdapterConfiguration";
    }

    private String[] getFields()
    {
        return new String[] {
                NetworkAdapterEnum.DESCRIPTION.getName(),
                NetworkAdapterEnum.MAC_ADDRESS.getName(),
                NetworkAdapterEnum.IP_ADDRESS.getName(),
                NetworkAdapterEnum.IP_SUBNET.getName(),
                NetworkAdapterEnum.DEFAULT_IP_GATEWAY.getName(),
                NetworkAdapterEnum.DHCP_ENABLED.getName(),
                NetworkAdapterEnum.DHCP_LEASE_EXPIRE.getName(),
                NetworkAdapterEnum.DHCP_LEASE_OBTAINED.getName(),
                NetworkAdapterEnum.DHCP_SERVER.getName(),
                NetworkAdapterEnum.DNS_DOMAIN.getName(),
                NetworkAdapterEnum.DNS_DOMAIN_SEARCH_ORDER.getName(),
                NetworkAdapterEnum.DNS_WINS.getName(),
                NetworkAdapterEnum.DNS_HOST_NAME.getName(),
                NetworkAdapterEnum.DNS_SERVER_SEARCH_ORDER.getName()};
    }

    public String[][] getRecords()
    {
        if (null == mElementImpl)
        {
            return new String[0][];
        }

        try
        {
            // getQueryString is evaluated as the first argument, so nameSpeedList is filled before
            // the loop below reads it.
            String[][] records = mElementImpl.getRecords(getQueryString(), getFields(), getDisplayFields());
            // Each record holds display-name/value pairs, so values sit at odd columns: 5 is the
            // IP address, 7 the subnet and 9 the gateway of the field list. An empty result makes
            // records[0] throw, and the catch then returns an empty array.
            int col = records.length;
            int row = records[0].length;
            // The six extra columns hold three more pairs at 28 to 33, which assumes the queried
            // records are 28 columns wide, as the 14 fields give when stored as pairs.
            String[][] newRecordSet = new String[col][row + 6];
            int i = 0;
            for (String[] sysinfoRecord : records)
            {
                System.arraycopy(records[i], 0, newRecordSet[i], 0, row);
                newRecordSet[i][7] = getIPv4Subnet(sysinfoRecord[7]);
                newRecordSet[i][9] = getIPv4DefaultGateWay(sysinfoRecord[9]);

                // extra display-name / value pairs appended after the queried fields
                newRecordSet[i][28] = NetworkAdapterEnum.IPV6_ADDRESS.getDisplayName();
                newRecordSet[i][30] = NetworkAdapterEnum.NAME.getDisplayName();
                newRecordSet[i][32] = NetworkAdapterEnum.SPEED.getDisplayName();

                String[] ipAddresses = sysinfoRecord[5].split(COMMA);
                newRecordSet[i][5] = getIpv4Addr(ipAddresses);
                newRecordSet[i][29] = getIpv6Addr(ipAddresses);
                // When no pair exists for this row, the name and speed slots get empty strings
                // rather than null.
                boolean hasNameAndSpeedAtrribute = (! nameSpeedList.isEmpty()) && nameSpeedList.get(i) != null;
                newRecordSet[i][31] = hasNameAndSpeedAtrribute ? nameSpeedList.get(i).getFirst() : "";
                newRecordSet[i][33] = hasNameAndSpeedAtrribute ? nameSpeedList.get(i).getSecond() : "";

                i++;
            }
            return newRecordSet;
        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_NETWORK_ADAPTER_INFORMATION, e);
            return new String[0][];
        }
    }

    public String getIPAddress()
    {
        return null;
    }

    /**
     * Keeps every IPv6 entry, joined back with commas; gives an empty string when none match.
     */
    private String getIpv6Addr(String[] ipAddresses) {
        List<String> ipv6Addrs = Arrays.stream(ipAddresses)
                .filter(NetUtils::isIpv6)
                .collect(Collectors.toList());
        if (! ipv6Addrs.isEmpty()) {
            return String.join(",", ipv6Addrs);
        }
        return "";
    }

    /**
     * Returns only the first IPv4 entry in list order, or an empty string if there is none.
     */
    private String getIpv4Addr(String[] ipAddresses) {
        List<String> ipv4Addrs = Arrays.stream(ipAddresses)
                                        .filter(NetUtils::isIpv4)
                                        .collect(Collectors.toList());
        if (! ipv4Addrs.isEmpty()) {
            return ipv4Addrs.get(0);
        }
        return "";
    }
    private String getIPv4DefaultGateWay(String defaultGateWays)
    {
        return getIpv4Addr(defaultGateWays.split(COMMA));
    }

    private String getIPv4Subnet(String subnets)
    {
       return getIpv4Addr(subnets.split(COMMA));
    }

    private String getQueryString()
    {
        // Results are read at odd indexes, the value slots: 1 DeviceId, 3 Manufacturer, 5
        // PNPDeviceID, 7 NetConnectionID and 9 Speed.
        String[] fields = {"DeviceId", "Manufacturer", "PNPDeviceID", "NetConnectionID", "Speed"};
        String[][] recordSet = mElementImpl.getRecords(fields, fields, "Win32_NetworkAdapter");
        List<String> ids = new ArrayList<>();

        for (String[] sysinfoRecord : recordSet)
        {
            // Skips adapters whose manufacturer is empty or Microsoft and those whose PNP device
            // id contains root\, comparing in lower case.
            if (!sysinfoRecord[3].equals("") && !sysinfoRecord[3].toLowerCase(Locale.ENGLISH).equals("microsoft")
                    && sysinfoRecord[5].toLowerCase(Locale.ENGLISH).indexOf("root\\") == -1)
            {
                ids.add(sysinfoRecord[1].trim());
                // A numeric speed is converted with UnitConverter.convertBps; any other text,
                // including an empty value, is stored as it is.
                nameSpeedList.add(new Pair<>(sysinfoRecord[7],
                        StringUtils.isNumeric(sysinfoRecord[9])?
                                UnitConverter.convertBps(Long.valueOf(sysinfoRecord[9])): sysinfoRecord[9]));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String id : ids)
        {
            sb.append("index = " + id + " or ");
        }

        // Cuts the trailing " or " (4 characters), so ids 1 and 7 give " where index = 1 or index
        // = 7". With no ids there is no where clause, and every configuration is selected.
        String whereClause = ids.isEmpty() ? "" : " where " + sb.substring(0, sb.toString().length() - 4);

        return "select * from " + getClassName() + whereClause;
    }
}
