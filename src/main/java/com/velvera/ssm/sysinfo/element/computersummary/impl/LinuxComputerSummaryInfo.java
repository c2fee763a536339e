/*
 * Assembles the Linux computer summary by asking the element factory for other elements' records
 * and copying single values out of them by display name. getRecords takes the first record of most
 * elements through first and collects the IP addresses of every network adapter through values. It
 * builds one row whose order must match the display fields of AbstractComputerSummaryInfo. records
 * shields each lookup, so an element that is missing or fails only leaves its own columns empty
 * and does not drop the summary.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.logicalmemory.LogicalMemoryEnum;
import com.velvera.ssm.sysinfo.element.networkadapter.NetworkAdapterEnum;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;
import com.velvera.ssm.sysinfo.element.videocontroller.VideoControllerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The computer summary on Linux: one record of values taken from the records of the computer
 * system, operating system, logical memory, time zone, baseboard, BIOS, network adapter and video
 * controller elements, the same columns Windows reads from WMI.
 */
public class LinuxComputerSummaryInfo extends AbstractComputerSummaryInfo {

    private static final String FAILED_TO_GET_COMPUTER_SUMMARY_INFORMATION = "Failed to get computer summary information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxComputerSummaryInfo.class);

    private final IElementInfoFactory mElementFactory;

    public LinuxComputerSummaryInfo(IElementInfoFactory aElementFactory, ISysInfoSupport aSysInfoSupport) {
        mElementFactory = aElementFactory;
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        try {
            // Each first call runs that element's whole getRecords through the factory; the
            // timezone, network and video controller elements are read inline below, once each.
            String[] cs = first(SysInfoNameEnum.computersystem);
            String[] os = first(SysInfoNameEnum.os);
            String[] memory = first(SysInfoNameEnum.logicalmemory);
            String[] board = first(SysInfoNameEnum.baseboard);
            String[] bios = first(SysInfoNameEnum.bios);
            // Positions match the summary columns one to one. The computer system's MANUFACTURER
            // and MODEL fill Manufacturer and Model. The memory's TOTAL_VISIBLE fills Total
            // Physical Memory (KB), and TOTAL_VM_SIZE fills Total Virtual Memory (KB).
            String[] values = {
                value(cs, ComputerSystemEnum.NAME.getDisplayName()),
                value(cs, ComputerSystemEnum.SYSTEM_TYPE.getDisplayName()),
                value(cs, ComputerSystemEnum.CS_DESCRIPTION.getDisplayName()),
                value(cs, ComputerSystemEnum.MANUFACTURER.getDisplayName()),
                value(cs, ComputerSystemEnum.MODEL.getDisplayName()),
                value(cs, ComputerSystemEnum.CPU_COUNT.getDisplayName()),
                value(cs, ComputerSystemEnum.USER_NAME.getDisplayName()),
                value(cs, ComputerSystemEnum.DOMAIN.getDisplayName()),
                value(cs, ComputerSystemEnum.CONTACT.getDisplayName()),
                value(cs, ComputerSystemEnum.OWNER.getDisplayName()),
                value(cs, ComputerSystemEnum.UUID.getDisplayName()),
                value(os, OperatingSystemEnum.CAPTION.getDisplayName()),
                value(os, OperatingSystemEnum.FREE_VM.getDisplayName()),
                value(os, OperatingSystemEnum.FREE_PM.getDisplayName()),
                value(memory, LogicalMemoryEnum.TOTAL_VISIBLE.getDisplayName()),
                value(memory, LogicalMemoryEnum.TOTAL_VM_SIZE.getDisplayName()),
                value(first(SysInfoNameEnum.timezone), "Description"),
                value(board, BaseboardEnum.PRODUCT.getDisplayName()),
                value(board, BaseboardEnum.MANUFACTURER.getDisplayName()),
                value(bios, BiosEnum.VERSION.getDisplayName()),
                value(bios, BiosEnum.RELEASE_DATE.getDisplayName()),
                String.join(";", values(SysInfoNameEnum.network, NetworkAdapterEnum.IP_ADDRESS.getDisplayName())),
                value(first(SysInfoNameEnum.videocontroller), VideoControllerEnum.VIDEO_MODE.getDisplayName())
            };
            // Reached only when every value was built; an exception above is logged and leaves the
            // list empty.
            combineResult(result, values);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_COMPUTER_SUMMARY_INFORMATION, e);
        }
        return returnResult(result);
    }

    /**
     * @return the element's records; none when it is not bound or fails
     */
    private String[][] records(SysInfoNameEnum aName) {
        try {
            IElementInfo info = mElementFactory.getObject(aName);
            return (null == info) ? new String[0][] : info.getRecords();
        } catch (Exception e) {
            logger.warn("Fails to get {} for the computer summary: {}", aName.getName(), e.toString());
            return new String[0][];
        }
    }

    private String[] first(SysInfoNameEnum aName) {
        String[][] records = records(aName);
        // Only the first record counts: with two BIOS records the summary shows the first one's
        // version. With none, the empty array makes every value lookup give "".
        return (0 == records.length) ? new String[0] : records[0];
    }

    /**
     * @return the non-empty values of the column in all records of the element
     */
    private List<String> values(SysInfoNameEnum aName, String aField) {
        List<String> values = new ArrayList<String>();
        for (String[] record : records(aName)) {
            String value = value(record, aField);
            // Blank values are dropped so the join shows no empty items: IPs a, "" and b give a;b.
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * @return the value of the column in a flat record, or ""
     */
    private static String value(String[] aRecord, String aField) {
        // Records are flat name/value pairs, with a name at each even index and its value right
        // after, and the first matching name wins. The i + 1 < length test skips a trailing name
        // that has no value. In {"Name", "h1", "Domain", null}, Domain gives "" and Model, not
        // found, also gives "".
        for (int i = 0; i + 1 < aRecord.length; i += 2) {
            if (aField.equals(aRecord[i])) {
                return (null == aRecord[i + 1]) ? "" : aRecord[i + 1];
            }
        }
        return "";
    }
}
