/*
 * Scans a directory whose entries are named by PCI address and builds one PCIDeviceInfo per
 * matching entry. Each entry name is split into domain, bus, device and function. The vendor,
 * device and class files inside the entry supply the hex ids. Entries whose names do not fit the
 * address pattern are skipped, and an unlistable directory gives an empty list.
 */
package com.velvera.ssm.sysinfo.lspci;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCIDeviceInfoReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(PCIDeviceInfoReader.class);

    /**
     * Matches names such as "0000:00:1f.3": four hex digits of domain, two of bus, two of device,
     * and a single decimal function digit.
     */
    private static final String REGEX = "([0-9A-Fa-f]{4}):([0-9A-Fa-f]{2}):([0-9A-Fa-f]{2})\\.(\\d)";

    private static final Pattern PATTERN = Pattern.compile(REGEX);

    private static final String VENDOR = "vendor";
    private static final String DEVICE = "device";
    private static final String CLASS = "class";

    private final String mPciPath;

    public PCIDeviceInfoReader(String pciPath) {
        mPciPath = pciPath;
    }

    public List<PCIDeviceInfo> read() {
        File pciDeviceFolder = new File(mPciPath);
        List<PCIDeviceInfo> pciDeviceList = new ArrayList<PCIDeviceInfo>();
        File[] files = pciDeviceFolder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; the caller
        // then gets an empty list rather than an exception.
        if (files == null) {
            LOGGER.warn("Failed to get the list of the files from the {} directory", mPciPath);
            return pciDeviceList;
        }
        // Results follow the order listFiles returns, which is not guaranteed to be sorted.
        Arrays.stream(files).forEach(file -> {
            PCIDeviceInfo deviceInfo = new PCIDeviceInfo();
            Matcher matcher = PATTERN.matcher(file.getName());
            if (matcher.matches()) {
                String domain = matcher.group(1);
                String bus = matcher.group(2);
                String device = matcher.group(3);
                String func = matcher.group(4);

                LOGGER.debug("Parsed PCI device info: domain:{}, bus:{}, :device:{}, func:{}", domain, bus, device,
                        func);
                deviceInfo.setDomain(domain);
                deviceInfo.setBus(ByteUtil.parseHexStringtoByte(bus));
                deviceInfo.setDev(ByteUtil.parseHexStringtoByte(device));
                deviceInfo.setFunc(ByteUtil.parseHexStringtoByte(func));

                // Fetch vendor and device id
                deviceInfo.setVendorId(getVendorId(file));
                deviceInfo.setDeviceId(getDeviceId(file));

                // Fetch class and subclass code
                String classTable = FileUtil.readContent(file.toPath().resolve(CLASS))
                        .replace(System.lineSeparator(), "");
                // The class file holds a value such as "0x020000": characters 2 to 4 give class
                // "02", characters 4 to 6 give subclass "00", and the trailing
                // programming-interface byte is ignored. Content shorter than six characters
                // throws StringIndexOutOfBoundsException.
                String classId = classTable.substring(2, 4);
                String subClassId = classTable.substring(4, 6);
                LOGGER.debug("Parsed PCI device classtable:{}, class: {}, subclass: {}",
                        classTable, classId, subClassId);
                deviceInfo.setClassId(classId);
                deviceInfo.setSubClassId(subClassId);

                pciDeviceList.add(deviceInfo);
            }
        });
        return pciDeviceList;
    }

    /**
     * Strips the line separator and "0x", so file content "0x1234" becomes "1234". This is the
     * form passed to the PciIdsDatabase lookups and compared against QueryRequest ids.
     */
    private static String getDeviceId(File file) {
        String deviceId = FileUtil.readContent(file.toPath().resolve(DEVICE)).replace(System.lineSeparator(), "")
                .replace("0x", "");
        LOGGER.debug("deviceId:{}", deviceId);
        return deviceId;
    }

    private static String getVendorId(File file) {
        String vendorId = FileUtil.readContent(file.toPath().resolve(VENDOR)).replace(System.lineSeparator(), "")
                .replace("0x", "");
        LOGGER.debug("vendorId:{}", vendorId);
        return vendorId;
    }
}
