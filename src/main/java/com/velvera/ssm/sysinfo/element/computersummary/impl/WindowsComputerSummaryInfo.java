/*
 * Builds one Windows computer-summary row by querying several WMI classes and packing their
 * values, in a fixed order, into one flat list through the IWindowsElement helper. Total physical
 * memory comes from the logicalmemory element and the processor count from the processor element,
 * both obtained from the default SysInfo factory. Each WMI field array is paired with a
 * display-name array in the same order. The packing order fixes the column positions that the BIOS
 * date reformat and the processor count overwrite rely on. Any exception is logged and yields an
 * empty table.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersummary.ComputerSummaryEnum;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsComputerSummaryInfo extends AbstractComputerSummaryInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsComputerSummaryInfo.class);
    private static final String FAILED_TO_GET_COMPUTER_SUMMARY_INFORMATION = "Failed to get computer summary information.";
    private IWindowsElement mElementImpl = null;
    /**
     * Namespace for every getValues call; the network query, which goes through getRecords, does
     * not pass it.
     */
    private static final String DEFAULT_WMI_NAMESPACE = "root\\CIMV2";

    public WindowsComputerSummaryInfo() {
        // The WMI helper is obtained once per instance and reused for every query.
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        // Win32_ComputerSystem supplies the ten general fields; the OS class below serves both the
        // OS query and the virtual memory query.
        return "Win32_ComputerSystem";
    }

    private String getProductClassName() {
        return "Win32_ComputerSystemProduct";
    }

    private String getOsClassName() {
        return "Win32_OperatingSystem";
    }

    private String getBoardClassName() {
        return "Win32_BaseBoard";
    }

    private String getBiosClassName() {
        return "Win32_BIOS";
    }

    private String getTimezoneClassName() {
        return "Win32_TimeZone";
    }

    private String getNetworkClassName() {
        return "Win32_NetworkAdapterConfiguration";
    }

    private String getVideoClassName() {
        return "Win32_VideoController";
    }

    public String[][] getRecords() {
        List<String[]> recordSet = new ArrayList<String[]>();
        List<String> sysinfoRecord = new ArrayList<String>();
        try {
            List<String> sysResult = mElementImpl.getValues(getFields(), getClassName(), DEFAULT_WMI_NAMESPACE);
            List<String> proResult = mElementImpl.getValues(getProductFields(), getProductClassName(), DEFAULT_WMI_NAMESPACE);
            List<String> osResult = mElementImpl.getValues(getOsFields(), getOsClassName(), DEFAULT_WMI_NAMESPACE);
            // Queries Win32_OperatingSystem a second time, for the total virtual memory property
            // alone.
            List<String> memoryResult = mElementImpl.getValues(getMemoryFields(), getOsClassName(), DEFAULT_WMI_NAMESPACE);
            List<String> tzResult = mElementImpl.getValues(getTimezoneFields(), getTimezoneClassName(), DEFAULT_WMI_NAMESPACE);
            List<String> bbResult = mElementImpl.getValues(getBoardFields(), getBoardClassName(), DEFAULT_WMI_NAMESPACE);
            List<String> biosResult = mElementImpl.getValues(getBiosFields(), getBiosClassName(), DEFAULT_WMI_NAMESPACE);
            // WQL query that fetches the IP property only from adapters whose IPEnabled is not
            // false.
            String networkQueryString = "select " + ComputerSummaryEnum.IP.getName() + " from " + getNetworkClassName() + " where IPEnabled!=false";
            String[][] netResult = mElementImpl.getRecords(networkQueryString, getNetworkFields(), getNetworkDisplayFields());
            List<String> videoResult = mElementImpl.getValues(getVideoFields(), getVideoClassName(), DEFAULT_WMI_NAMESPACE);
            sysinfoRecord = new ArrayList<String>();
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, sysResult, getDisplayFields(), getFields());
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, proResult, getProductDisplayFields(), getProductFields());
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, osResult, getOsDisplayFields(), getOsFields());
            // Takes the first logical memory object; if it is null, the total physical memory
            // entry gets an empty string.
            LogicalMemory logicalMem = (LogicalMemory) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.logicalmemory).getFirst();
            // Entries are added as a display name followed by a value, the same pattern the packed
            // groups follow.
            sysinfoRecord.add(ComputerSummaryEnum.TOTAL_PM.getDisplayName());
            sysinfoRecord.add(logicalMem != null ? logicalMem.getTotalPhysicalMemory() : "");
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, memoryResult, getMemoryDisplayFields(), getMemoryFields());
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, tzResult, getTimezoneDisplayFields(), getTimezoneFields());
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, bbResult, getBoardDisplayFields(), getBoardFields());
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, biosResult, getBiosDisplayFields(), getBiosFields());
            // After the BIOS fields are packed, the last entry is the release date value, so it is
            // converted from the WMI timestamp form yyyyMMddHHmmss.SSSSS to MM/dd/yyyy. This
            // relies on RELEASE_DATE being the last BIOS field.
            sysinfoRecord.set(sysinfoRecord.size() - 1, DateUtil.changeDateFormat(sysinfoRecord.get(sysinfoRecord.size() - 1),
                    "yyyyMMddHHmmss.SSSSS",
                    "MM/dd/yyyy"));
            sysinfoRecord.add(ComputerSummaryEnum.IP.getDisplayName());
            sysinfoRecord.add(getIPAddresses(netResult));
            sysinfoRecord = mElementImpl.getPackedRecord(sysinfoRecord, videoResult, getVideoDisplayFields(), getVideoFields());
            recordSet.add(sysinfoRecord.toArray(new String[sysinfoRecord.size()]));
            String[][] resultSet = recordSet.toArray(new String[recordSet.size()][]);

            // Despite its name, col counts records, which is one here, and row counts the entries
            // in that record.
            int col = resultSet.length;
            if (0 == col) {
                return resultSet;
            }
            int row = resultSet[0].length;
            String[][] newRecordSet = new String[col][row];
            System.arraycopy(resultSet[0], 0, newRecordSet[0], 0, resultSet[0].length);
            IProcessorInfo cpuElement = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.processor);
            for (int i = 0; i < col; i++) {
                // Index 11 is the value slot of the sixth general field, CPU_COUNT, when entries
                // are name/value pairs. It is replaced by the processor element's total count. A
                // record shorter than 12 entries throws, and the catch then returns an empty
                // table.
                newRecordSet[i][11] = String.valueOf(cpuElement.getTotalCount());
            }

            return newRecordSet;
        } catch (Exception e) {
            // No partial record is returned; any failure in a query, cast or packing step gives a
            // zero-row table.
            LOGGER.error(FAILED_TO_GET_COMPUTER_SUMMARY_INFORMATION, e);
            return new String[0][];
        }
    }

    @Override
    public String[] getDisplayFields() {
        // Keeps only the first ten parent display names so that they line up, in order, with the
        // ten WMI properties from getFields.
        return Arrays.copyOfRange(super.getDisplayFields(), 0, 10);
    }

    private String[] getProductDisplayFields() {
        return new String[]{ComputerSummaryEnum.UUID.getDisplayName()};
    }

    /**
     * Must stay the same length and order as getProductDisplayFields, because the packing pairs
     * them by position.
     */
    private String[] getProductFields() {
        return new String[]{ComputerSummaryEnum.UUID.getName()};
    }

    private String[] getNetworkDisplayFields() {
        return new String[]{ComputerSummaryEnum.IP.getDisplayName()};
    }

    private String[] getNetworkFields() {
        return new String[]{ComputerSummaryEnum.IP.getName()};
    }

    private String[] getOsDisplayFields() {
        return new String[]{ComputerSummaryEnum.OS_CAPTION.getDisplayName(),
            ComputerSummaryEnum.FREE_VM.getDisplayName(),
            ComputerSummaryEnum.FREE_PM.getDisplayName()
        };
    }

    /**
     * The WMI property CAPTION is shown under the OS_CAPTION display name; the order here must
     * match getOsDisplayFields.
     */
    private String[] getOsFields() {
        return new String[]{ComputerSummaryEnum.CAPTION.getName(),
            ComputerSummaryEnum.FREE_VM.getName(),
            ComputerSummaryEnum.FREE_PM.getName()
        };
    }

    private String[] getMemoryDisplayFields() {
        return new String[]{ComputerSummaryEnum.TOTAL_VM.getDisplayName()};
    }

    private String[] getMemoryFields() {
        // The TOTAL_VM_SIZE property is shown under the TOTAL_VM display name.
        return new String[]{ComputerSummaryEnum.TOTAL_VM_SIZE.getName()};
    }

    private String[] getTimezoneDisplayFields() {
        return new String[]{ComputerSummaryEnum.TZ_DESCRIPTION.getDisplayName()};
    }

    private String[] getTimezoneFields() {
        // DESCRIPTION here is read from Win32_TimeZone; the same property name in getFields is
        // read from Win32_ComputerSystem.
        return new String[]{ComputerSummaryEnum.DESCRIPTION.getName()};
    }

    private String[] getBoardDisplayFields() {
        return new String[]{ComputerSummaryEnum.BOARD_PRODUCT.getDisplayName(),
            ComputerSummaryEnum.BOARD_MANUFACTURER.getDisplayName()
        };
    }

    private String[] getBoardFields() {
        return new String[]{ComputerSummaryEnum.PRODUCT.getName(),
            ComputerSummaryEnum.MANUFACTURER.getName()
        };
    }

    private String[] getBiosDisplayFields() {
        return new String[]{ComputerSummaryEnum.BIOS_VERSION.getDisplayName(),
            ComputerSummaryEnum.BIOS_RELEASE_DATE.getDisplayName()
        };
    }

    private String[] getBiosFields() {
        // RELEASE_DATE must remain last, because the date reformat in getRecords changes the final
        // entry after this group is packed.
        return new String[]{ComputerSummaryEnum.VERSION.getName(),
            ComputerSummaryEnum.RELEASE_DATE.getName()
        };
    }

    private String[] getVideoDisplayFields() {
        return new String[]{ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.getDisplayName()};
    }

    private String[] getVideoFields() {
        return new String[]{ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.getName()};
    }

    private String[] getFields() {
        // The order fixes the column positions; CPU_COUNT sixth is what places its value at index
        // 11.
        return new String[]{
            ComputerSummaryEnum.NAME.getName(),
            ComputerSummaryEnum.SYSTEM_TYPE.getName(),
            ComputerSummaryEnum.DESCRIPTION.getName(),
            ComputerSummaryEnum.CS_MANUFACTURER.getName(),
            ComputerSummaryEnum.CS_MODEL.getName(),
            ComputerSummaryEnum.CPU_COUNT.getName(),
            ComputerSummaryEnum.USER_NAME.getName(),
            ComputerSummaryEnum.DOMAIN.getName(),
            ComputerSummaryEnum.CONTACT.getName(),
            ComputerSummaryEnum.OWNER.getName()
        };
    }

    /**
     * Joins column 1 of each network row with ";" and removes the trailing separator. Two rows
     * with "a" and "b" give "a;b", and no rows give an empty string. A row with fewer than two
     * columns throws.
     */
    private String getIPAddresses(String[][] aNetResult) {
        String ipAddressString = "";
        StringBuffer sb = new StringBuffer();
        for (String[] net : aNetResult) {
            sb.append(net[1]);
            sb.append(";");
        }
        if (0 != sb.length()) {
            ipAddressString = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return ipAddressString;
    }
}
