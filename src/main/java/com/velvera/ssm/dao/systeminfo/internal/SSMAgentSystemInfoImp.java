/*
 * Reads inventory records from a SysInfoMain collector and turns them into typed bean lists for
 * ISystemInfo callers. getSystemInfoArrayByElementValue turns each raw record, a flat array of
 * alternating keys and values, into one JSON object. getDeviceVO then creates one bean per object
 * and copies each field whose key appears in a lookup map fetched from ServiceLocator under the
 * device name plus "Lookup". The per-device getters pass a bean class and a DeviceEnum, and the
 * hostObjectId argument does not change which records are read. A few getters post-process the
 * beans: disks are split by NVMe controller name, and processors get their license JSON parsed.
 * One collector is shared by all calls; it comes from setSysInfoMain or is created on the first
 * query.
 */
package com.velvera.ssm.dao.systeminfo.internal;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;
import com.velvera.ssm.dao.systemInfo.vo.AccountBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSummaryBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DesktopMonitorBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.FRUBean;
import com.velvera.ssm.dao.systemInfo.vo.FloppyBean;
import com.velvera.ssm.dao.systemInfo.vo.GpuBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.KeyboardBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.OemStringBean;
import com.velvera.ssm.dao.systemInfo.vo.ParallelPortBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PointingDeviceBean;
import com.velvera.ssm.dao.systemInfo.vo.PortConnectorBean;
import com.velvera.ssm.dao.systemInfo.vo.PowerSupplyBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SerialPortBean;
import com.velvera.ssm.dao.systemInfo.vo.ServiceBean;
import com.velvera.ssm.dao.systemInfo.vo.ShareBean;
import com.velvera.ssm.dao.systemInfo.vo.StartupCommandBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemCfgOptionBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;
import com.velvera.ssm.dao.systemInfo.vo.TimeZoneBean;
import com.velvera.ssm.dao.systemInfo.vo.VideoControllerBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.cli.SysInfoMain;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentSystemInfoImp implements ISystemInfo {

    private static Logger logger = LoggerFactory.getLogger(SSMAgentSystemInfoImp.class);

    /**
     * The only date pattern tried on each value in getDeviceVO; text that does not match makes
     * DateUtils.parseDate throw ParseException, which sends the value down the plain-text path
     * instead.
     */
    private String[] parsePatterns = { "yyyy-MM-dd HH:mm:ss.SS" };

    /**
     * Collector shared by every query on this instance; it is set through setSysInfoMain or
     * created lazily by getSystemInfoArrayByElementValue.
     */
    private SysInfoMain sysInfoMain;

    static {
        // Runs once when the class loads, so SysInfoNameEnum has received SD5InjectModule.get()
        // before any instance calls SysInfoNameEnum.valueOf.
        SysInfoNameEnum.inject(SD5InjectModule.get());
    }

    /**
     * A collector supplied here is used as is; without it, the first query creates one with the
     * no-argument constructor.
     */
    public void setSysInfoMain(SysInfoMain aMain) {
        sysInfoMain = aMain;
    }

    /**
     * Resolves elementValue through SysInfoNameEnum.valueOf, asks the collector for its records
     * and returns one JSON object per record, in record order. The two null arguments are passed
     * to getRecord unchanged.
     */
    public ArrayNode getSystemInfoArrayByElementValue(int elementValue) {
        Date d = new Date();

        // Created only when nothing was injected, so a collector from setSysInfoMain takes
        // precedence and is kept for later calls.
        if (sysInfoMain == null) {
            sysInfoMain = new SysInfoMain();
        }

        String[][] data = sysInfoMain.getRecord(
                SysInfoNameEnum.valueOf(elementValue), null, null);

        for (String[] strings : data) {
            logger.trace("sysInfoMain.getRecord()={}", (Object[]) strings);
        }

        ArrayNode deviceListArray = JacksonUtil.createArrayNode();

        // each record is a flat list of alternating keys and values
        for (int i = 0; i < data.length; i++) {
            ObjectNode deviceKeyValueMap = JacksonUtil.createObjectNode();

            // Steps by two, with j as the key and j + 1 as its value, so {"Name","X","Size","10"}
            // becomes {"Name":"X","Size":"10"}. A record of odd length runs past its end and
            // throws ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
            for (int j = 0; j < data[i].length; j += 2) {
                deviceKeyValueMap.put(data[i][j], data[i][j + 1]);
            }
            deviceListArray.add(deviceKeyValueMap);
        }

        // Elapsed time since d covers both the collector query and the JSON build.
        logger.debug(
                SysInfoNameEnum.valueOf(elementValue).getName()
                        + " System Info Spend Time={}",
                (new Date().getTime() - d.getTime()) + "ms");

        return deviceListArray;
    }

    /**
     * Builds one bean of aVoClass per JSON object in list, keeping their order; a null or empty
     * list gives an empty list. Only keys that the device's lookup map knows are copied, each
     * under the property name the map gives. Failures to set a property are logged at debug level,
     * and that property stays unset.
     */
    public <V> List<V> getDeviceVO(Class<V> aVoClass, ArrayNode list,
            DeviceEnum device) {
        List<V> rows = new ArrayList<>();
        logger.debug("Device Json array:{}", list);
        if (list != null && list.size() > 0) {

            for (JsonNode jonObj : list) {
                // The cast requires every array element to be a JSON object; any other node type
                // throws ClassCastException.
                ObjectNode row = (ObjectNode) jonObj;
                V bean = null;
                try {
                    // aVoClass needs a no-argument constructor that can be reached by reflection;
                    // any failure here becomes UnhandledException and ends the whole conversion.
                    bean = aVoClass.getDeclaredConstructor().newInstance();
                } catch (InstantiationException | IllegalAccessException
                        | IllegalArgumentException | InvocationTargetException
                        | NoSuchMethodException | SecurityException e) {
                    throw new UnhandledException(e);
                }

                ServiceLocator.getInstance();
                // The service key is the device name plus "Lookup", so a device whose getName()
                // returns "bios" uses "biosLookup". The map goes from JSON key to bean property
                // name, and it is fetched again for each row.
                Map<String, String> keyMap = (Map) ServiceLocator
                        .getService(device.getName() + "Lookup");

                logger.debug("row={}", row.toString());
                Iterator<Map.Entry<String, JsonNode>> iterator = row.fields();

                while (iterator.hasNext())

                {
                    Map.Entry<String, JsonNode> entry = iterator.next();
                    String key = entry.getKey();
                    // JSON keys with no entry in the map are dropped.
                    String name = keyMap.get(key);
                    if (name != null) {
                        Object obj = null;
                        try {
                            // values that parse as dates are set as Date, anything else falls back to text
                            if (row.has(key)) {
                                // Values that JacksonUtil.isJsonPrimitive rejects are not copied
                                // on either path.
                                if (JacksonUtil.isJsonPrimitive(row.get(key))) {
                                    String val = row.get(key).asText();
                                    // The first attempt reads the text as a date. On success the
                                    // Date goes to the property through PropertyUtils, which does
                                    // no type conversion, so the property must accept a Date.
                                    obj = DateUtils.parseDate(val, parsePatterns);
                                    try {
                                        PropertyUtils.setProperty(bean, name, obj);
                                    } catch (IllegalAccessException e) {
                                        logger.debug(e.getMessage());
                                    } catch (InvocationTargetException e) {
                                        logger.debug(e.getMessage());
                                    } catch (NoSuchMethodException e) {
                                        logger.debug(e.getMessage());
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            // Reached when the text does not match parsePatterns; obj is still
                            // null here because parseDate threw before the assignment. An empty
                            // string leaves obj null, so the property is not set.
                            if (name != null && row.has(key) && JacksonUtil.isJsonPrimitive(row.get(key))) {
                                String str = row.get(key).asText();
                                if (StringUtils.isNotEmpty(str))
                                    obj = str;
                            }

                            try {
                                logger.trace("bean:{}, name:{}, obj:{}", bean, name, obj);
                                // BeanUtils.setProperty converts the string to the property's
                                // type, so text such as "10" can fill a numeric property; a
                                // ConversionException or other listed failure is only logged.
                                if (obj != null)
                                    BeanUtils.setProperty(bean, name, obj);
                            } catch (IllegalAccessException e1) {
                                logger.debug(e1.getMessage());
                            } catch (InvocationTargetException e1) {
                                logger.debug(e1.getMessage());
                            } catch (IllegalArgumentException e1) {
                                logger.debug(e1.getMessage());
                            } catch (ConversionException e1) {
                                logger.debug(e1.getMessage());
                            }
                        }
                    }
                }

                // The bean is added even when no property was set, so the result has exactly one
                // entry per input object.
                rows.add(bean);
            }
        }
        return rows;
    }

    /**
     * Fetches the device's records by its element number, then converts them with the same rules
     * as the overload above.
     */
    public <V> List<V> getDeviceVO(Class<V> aVoClass, DeviceEnum device) {
        ArrayNode list = getSystemInfoArrayByElementValue(device.getValue());
        return getDeviceVO(aVoClass, list, device);
    }

    // the method is not implemented yet.
    public void deleteAllOfSystemInfoData(int hostObjectId) {
    }

    public List<AccountBean> getAccountsById(int hostObjectId) {
        return getDeviceVO(AccountBean.class, DeviceEnum.account);
    }

    public List<BaseboardBean> getBaseboardsById(int hostObjectId) {
        return getDeviceVO(BaseboardBean.class, DeviceEnum.baseboard);
    }

    public List<BiosBean> getBiosesById(int hostObjectId) {
        return getDeviceVO(BiosBean.class, DeviceEnum.bios);
    }

    public List<CdromBean> getCdromsById(int hostObjectId) {
        return getDeviceVO(CdromBean.class, DeviceEnum.cdrom);
    }

    public List<ChassisBean> getChassisById(int hostObjectId) {
        return getDeviceVO(ChassisBean.class, DeviceEnum.chassis);
    }

    public List<DesktopMonitorBean> getDesktopMonitorsById(int hostObjectId) {
        return getDeviceVO(DesktopMonitorBean.class, DeviceEnum.monitor);
    }

    public List<DiskDriveBean> getDiskDrivesById(int hostObjectId) {
        // Keeps the disk records that isNvme rejects; getNvmeDrivesById keeps the rest. Each
        // method queries the collector on its own, and on the same records the two results
        // together cover every disk once.
        List<DiskDriveBean> list = getDeviceVO(DiskDriveBean.class, DeviceEnum.disk);
        return list.stream().filter(disk -> !this.isNvme(disk)).collect(Collectors.toList());
    }

    public List<DiskDriveBean> getNvmeDrivesById(int hostObjectId) {
        List<DiskDriveBean> list = getDeviceVO(DiskDriveBean.class, DeviceEnum.disk);
        return list.stream().filter(this::isNvme).collect(Collectors.toList());
    }

    /**
     * True only when the controller name equals "NVMe" ignoring case: "nvme" matches but "NVMe
     * PCIe" does not. A null name counts as not NVMe, and Locale.ENGLISH keeps the case folding
     * the same whatever the default locale.
     */
    private boolean isNvme(DiskDriveBean disk) {
        String controller = disk.getControllerName();
        if (controller == null)
            return false;

        return controller.toUpperCase(Locale.ENGLISH).equals("NVMe".toUpperCase(Locale.ENGLISH));
    }

    public List<FloppyBean> getFloppyById(int hostObjectId) {
        return getDeviceVO(FloppyBean.class, DeviceEnum.floppy);
    }

    public List<KeyboardBean> getKeyboardsById(int hostObjectId) {
        return getDeviceVO(KeyboardBean.class, DeviceEnum.keyboard);
    }

    public List<LogicalDiskBean> getLogicalDisksById(int hostObjectId) {
        return getDeviceVO(LogicalDiskBean.class, DeviceEnum.logicaldisk);
    }

    public List<NetworkBean> getNetworksById(int hostObjectId) {
        return getDeviceVO(NetworkBean.class, DeviceEnum.network);
    }

    public List<OSBean> getOSesById(int hostObjectId) {
        return getDeviceVO(OSBean.class, DeviceEnum.os);
    }

    public List<ParallelPortBean> getParallelPortsById(int hostObjectId) {
        return getDeviceVO(ParallelPortBean.class, DeviceEnum.parallelport);
    }

    public List<PhysicalMemoryBean> getPhysicalMemoriesById(int hostObjectId) {
        return getDeviceVO(PhysicalMemoryBean.class, DeviceEnum.memory);
    }

    public List<PointingDeviceBean> getPointingDevicesById(int hostObjectId) {
        return getDeviceVO(PointingDeviceBean.class, DeviceEnum.pointingdevice);
    }

    public List<PortConnectorBean> getPortConnectorsById(int hostObjectId) {
        return getDeviceVO(PortConnectorBean.class, DeviceEnum.portconnector);
    }

    public List<PrinterBean> getPrintersById(int hostObjectId) {
        return getDeviceVO(PrinterBean.class, DeviceEnum.printer);
    }

    public List<ProcessBean> getProcessesById(int hostObjectId) {
        return getDeviceVO(ProcessBean.class, DeviceEnum.process);
    }

    public List<ProcessorBean> getProcessorsById(int hostObjectId) {
        List<ProcessorBean> processorBeans = getDeviceVO(ProcessorBean.class, DeviceEnum.processor);
        // Updates each bean in place: the license list arrives as a JSON string property and is
        // parsed into IODLicenseCAPInfo objects.
        processorBeans.forEach((bean) -> {
            List<IODLicenseCAPInfo> iodLicenses = JacksonUtil.fromJson(bean.getIntelOnDemandStringLicenses(),
                    new TypeReference<List<IODLicenseCAPInfo>>() {
                    });
            // A null parse result is replaced with an empty list, so getIODLicenseCAPInfo on the
            // returned beans never yields null from this path.
            if (iodLicenses == null) {
                bean.setIODLicenseCAPInfo(Collections.emptyList());
            } else {
                bean.setIODLicenseCAPInfo(iodLicenses);
            }
        });

        return processorBeans;
    }

    public List<SerialPortBean> getSerialPortsById(int hostObjectId) {
        return getDeviceVO(SerialPortBean.class, DeviceEnum.serialport);
    }

    public List<ServiceBean> getServicesById(int hostObjectId) {
        return getDeviceVO(ServiceBean.class, DeviceEnum.service);
    }

    public List<ShareBean> getSharesById(int hostObjectId) {
        return getDeviceVO(ShareBean.class, DeviceEnum.share);
    }

    public List<SystemSlotBean> getSystemSlotsById(int hostObjectId) {
        return getDeviceVO(SystemSlotBean.class, DeviceEnum.systemslot);
    }

    public List<TimeZoneBean> getTimeZonesById(int hostObjectId) {
        return getDeviceVO(TimeZoneBean.class, DeviceEnum.timezone);
    }

    public List<VideoControllerBean> getVideoControllersById(int hostObjectId) {
        return getDeviceVO(VideoControllerBean.class, DeviceEnum.videocontroller);
    }

    public List<ComputerSummaryBean> getComputerSummaryById(int hostObjectId) {
        return getDeviceVO(ComputerSummaryBean.class, DeviceEnum.summary);
    }


    // the method is not implemented yet.
    public <V> void save(V bean) {
    }

    /**
     * The inventory has no GPU element (SysInfoNameEnum lists none), so no GPU is listed.
     */
    public List<GpuBean> getGPUsById(int hostObjectId) {
        return Collections.emptyList();
    }

    public List<IPMIBean> getIPMIById(int hostObjectId) {
        return getDeviceVO(IPMIBean.class, DeviceEnum.ipmi);
    }

    @Override
    public List<AdapterBean> getLsiAdapterById(int hostObjectId) {
        return getDeviceVO(AdapterBean.class, DeviceEnum.lsiAdapter);
    }

    @Override
    public List<VirtualDriveBean> getLsiVirtualDriveById(int hostObjectId) {
        return getDeviceVO(VirtualDriveBean.class, DeviceEnum.lsiVD);
    }

    @Override
    public List<PhysicalDriveBean> getLsiPhysicalDeviceById(int hostObjectId) {
        return getDeviceVO(PhysicalDriveBean.class, DeviceEnum.lsiPD);
    }

    public List<ComputerSystemBean> getComputerSystemById(int hostObjectId) {
        return getDeviceVO(ComputerSystemBean.class, DeviceEnum.computer);
    }

    public List<StartupCommandBean> getStartupCommandById(int hostObjectId) {
        return getDeviceVO(StartupCommandBean.class, DeviceEnum.startupcommand);
    }

    /**
     * Reports the operating system of the JVM running this code, taken from the os.name system
     * property, whatever hostObjectId is given.
     */
    public String getOS(int hostObjectId) {
        return System.getProperty("os.name");
    }

    public List<FRUBean> getFRUById(int hostObjectId) {
        return getDeviceVO(FRUBean.class, DeviceEnum.fru);
    }

    public List<OemStringBean> getOemStringById(int hostObjectId) {
        return getDeviceVO(OemStringBean.class, DeviceEnum.oemString);
    }

    public List<PowerSupplyBean> getPowerSupplyById(int hostObjectId) {
        return getDeviceVO(PowerSupplyBean.class, DeviceEnum.powerSupply);
    }

    public List<SystemCfgOptionBean> getSystemCfgOptionById(int hostObjectId) {
        return getDeviceVO(SystemCfgOptionBean.class, DeviceEnum.systemCfgOption);
    }

    public <V> void saveSystemInfoData(V aBean) {

    }

    public <V> void deleteSystemInfoData(V aBean, int aHostObjectId) {

    }
}
