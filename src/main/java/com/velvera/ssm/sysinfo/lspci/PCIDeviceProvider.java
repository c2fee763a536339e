/*
 * Turns the entries found by a PCIDeviceInfoReader into named PCIDevice objects, either all of
 * them or only those selected by a QueryRequest. Each method reads the raw entries first, then
 * passes each one through the shared PCIDeviceFactory. A read failure, a factory that cannot
 * start, or any unexpected error yields an empty list. An entry whose ids cannot be resolved is
 * logged and left out.
 */
package com.velvera.ssm.sysinfo.lspci;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PCIDeviceProvider {

    private static Logger logger = LoggerFactory.getLogger(PCIDeviceProvider.class);

    private PCIDeviceInfoReader mPciReader;

    public static final String DEFAULT_PCI_DEVICES_PATH = "/proc/bus/pci/devices";
    public static final String SYS_BUS_PCI_DEVICES_PATH = "/sys/bus/pci/devices";

	public PCIDeviceProvider(PCIDeviceInfoReader pciDeviceInfoReader) {
	    mPciReader = pciDeviceInfoReader;
    }

    public List<PCIDevice> findAll() {

        List<PCIDevice> pciDeviceList = new ArrayList<PCIDevice>(); 
        List<PCIDeviceInfo> pciInfoList;
        // Read failures of any kind, including unchecked ones from file parsing, end the call with
        // an empty list.
        try {
            pciInfoList = mPciReader.read();
        } catch (Throwable e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        }
        for (PCIDeviceInfo deviceInfoItr : pciInfoList) {
            try {
                PCIDevice pciDevice = PCIDeviceFactory.get().create(deviceInfoItr);
                pciDeviceList.add(pciDevice);
            } catch (PCIConfigRequestException e) {
                logger.error("get pci device fail:", e);
            } catch (IllegalArgumentException e) {
                logger.error("init factory fail:", e);
                return Collections.emptyList();
            } catch (Throwable e) {
                logger.error("factory fail:", e);
                return Collections.emptyList();
            }
        }
    
        return pciDeviceList;
    }

	public List<PCIDevice> findAll (QueryRequest request) {

        List<PCIDevice> pciDeviceList;
        List<PCIDeviceInfo> pciInfoList;

        try {
            pciInfoList = mPciReader.read();
        } catch (Throwable e) {
            logger.error("provider read fail:", e);
            return Collections.emptyList();
        }

        // Id matching takes precedence when both flags are set.
        if (request.isFetchById()) {
            pciDeviceList = new ArrayList<PCIDevice>();
            String targetVendorId = request.getVendorId();
            String targetDeviceId = request.getDeviceId();

            for (PCIDeviceInfo deviceInfoItr : pciInfoList) {
                // This is an exact, case-sensitive comparison against ids in the form the reader
                // produces, without "0x", so a request for "0x1234" never matches "1234".
                // Filtering happens before the factory call, so entries that don't match are never
                // resolved.
                if ((deviceInfoItr.getVendorId().equals(targetVendorId)) && (deviceInfoItr.getDeviceId().equals(targetDeviceId))) {
                    try {
                        PCIDevice pciDevice = PCIDeviceFactory.get().create(deviceInfoItr);
                        pciDeviceList.add(pciDevice);
                    } catch (PCIConfigRequestException e) {
                        logger.error("get pci device fail:", e);
                    } catch (IllegalArgumentException e) {
                        logger.error("init factory fail:", e);
                        return Collections.emptyList();
                    } catch (Throwable e) {
                        logger.error("factory fail:", e);
                        return Collections.emptyList();
                    }
                }
            }
            return pciDeviceList;
        } else if (request.isFetchByToken()) {
            pciDeviceList = new ArrayList<PCIDevice>();
            String targetToken = request.getSpecToken();

            for (PCIDeviceInfo deviceInfoItr : pciInfoList) {
                try {
                    PCIDevice pciDevice = PCIDeviceFactory.get().create(deviceInfoItr);
                    // This is a case-sensitive substring match on the resolved names. Every entry
                    // must be resolved first, so entries the factory rejects are logged and
                    // skipped.
                    if (pciDevice.getClassName().contains(targetToken) || pciDevice.getVendorName().contains(targetToken) || pciDevice.getDeviceName().contains(targetToken)) {
                        pciDeviceList.add(pciDevice);
                    }
                } catch (PCIConfigRequestException e) {
                    logger.error("get pci device fail:", e);
                } catch (IllegalArgumentException e) {
                    logger.error("init factory fail:", e);
                    return Collections.emptyList();
                } catch (Throwable e) {
                    logger.error("factory fail:", e);
                    return Collections.emptyList();
                }
            }
            return pciDeviceList;
        } else {
            // This is thrown only after the directory has been read. It is not caught here, so the
            // caller receives it.
            throw new IllegalArgumentException("QueryRequest is illegal.");
        }
	}
}
