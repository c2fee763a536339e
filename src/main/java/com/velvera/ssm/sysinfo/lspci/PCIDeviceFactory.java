/*
 * Resolves numeric PCI ids into readable names using a pci.ids database that is loaded once into a
 * lazily created shared instance. get() picks the first existing pci.ids path, and the constructor
 * streams that file into a PciIdsDatabase. create() then looks up the vendor, device and class
 * names for a PCIDeviceInfo and copies its address fields into a new PCIDevice. An unknown vendor
 * or class fails with PCIConfigRequestException, while a missing pci.ids file surfaces as
 * IllegalArgumentException on the first get().
 */
package com.velvera.ssm.sysinfo.lspci;

import com.github.marandus.pciid.model.Device;
import com.github.marandus.pciid.model.DeviceClass;
import com.github.marandus.pciid.model.DeviceSubclass;
import com.github.marandus.pciid.model.Vendor;
import com.github.marandus.pciid.service.PciIdsDatabase;
import com.velvera.ssm.common.io.FileUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PCIDeviceFactory {
    private static Logger logger = LoggerFactory.getLogger(PCIDeviceFactory.class);

    private static final FileUtilities FILE_UTILITIES = FileUtilities.get();

    private PciIdsDatabase pciIdsDatabase;
    private static PCIDeviceFactory instance;

    public static final String SLES_PCI_IDS_PATH = "/usr/share/pci.ids";
    public static final String RHEL_PCI_IDS_PATH = "/usr/share/hwdata/pci.ids";


    /**
     * A null path means neither known pci.ids location exists. Read failures are rethrown
     * unchecked, so get() and its callers need no throws clause.
     */
    private PCIDeviceFactory(String aPciIdFile) {
        if (aPciIdFile == null) {
            throw new IllegalArgumentException("Can't find pci.ids file.");
        } else {
            try (InputStream is = FILE_UTILITIES.genFileInputStream(aPciIdFile)) {
                pciIdsDatabase = new PciIdsDatabase();
                pciIdsDatabase.loadStream(is);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public static PCIDeviceFactory get() {
        // The database is parsed only once and later calls reuse it. If construction throws,
        // instance stays null, so the next call tries again.
        if (instance == null) {
            instance = new PCIDeviceFactory(findDefaultPath());
        }
        return instance;
    }

    public PCIDevice create(PCIDeviceInfo aInfo) throws PCIConfigRequestException {
        logger.debug("PCIDeviceInfo = {}", aInfo.toString());
        Vendor vendor = pciIdsDatabase.findVendor(aInfo.getVendorId());
        Device device = pciIdsDatabase.findDevice(aInfo.getVendorId(), aInfo.getDeviceId());
        // An unknown device is tolerated with a fallback name, but an unknown vendor rejects the
        // whole entry.
        if (vendor == null) {
            throw new PCIConfigRequestException("Fetch PCI vendor null.");
        } else {
            PCIDevice pciDevice = new PCIDevice();
            pciDevice.setVendorName(vendor.getName());
            // For example, deviceId "abcd" with no database entry gives the name "Device abcd".
            pciDevice.setDeviceName(device != null ? device.getName() : "Device " + aInfo.getDeviceId());
            pciDevice.setClassName(fetchClassName(aInfo.getClassId(), aInfo.getSubClassId()));
            pciDevice.setBus(aInfo.getBus());
            pciDevice.setDev(aInfo.getDev());
            pciDevice.setFunc(aInfo.getFunc());
            pciDevice.setDomain(aInfo.getDomain());
            logger.debug(">>> {}\n", pciDevice.toString());
            return pciDevice;
        }
    }

    /**
     * Prefers the subclass name. Otherwise it falls back to the class name tagged with the raw
     * codes, so class "02" with an unknown subclass "80" gives "<class name> [0280]". If neither
     * is known, the entry is rejected.
     */
    private String fetchClassName(String aClassId, String aSubclassId) throws PCIConfigRequestException {
        DeviceSubclass deviceSubclass = pciIdsDatabase.findDeviceSubclass(aClassId, aSubclassId);
        if (deviceSubclass != null) {
            return deviceSubclass.getName();
        } else {
            DeviceClass deviceClass = pciIdsDatabase.findDeviceClass(aClassId);
            if (deviceClass != null) {
                return deviceClass.getName() + " [" + aClassId + aSubclassId + "]";
            } else {
                throw new PCIConfigRequestException("Fetch PCI device class null.");
            }
        }
    }

    /**
     * The first location is checked before the second, so a host that has both files uses the
     * first. Returning null makes the constructor throw.
     */
    private static String findDefaultPath() {
        if (FILE_UTILITIES.isExist(SLES_PCI_IDS_PATH)) {
            logger.debug("Find pci.ids path = {}", SLES_PCI_IDS_PATH);
            return SLES_PCI_IDS_PATH;
        } else if (FILE_UTILITIES.isExist(RHEL_PCI_IDS_PATH)) {
            logger.debug("Find pci.ids path = {}", RHEL_PCI_IDS_PATH);
            return RHEL_PCI_IDS_PATH;
        }
        return null;
    }
}
