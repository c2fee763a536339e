/*
 * Serves LSI RAID adapters, virtual drives and physical drives for the RAID data-access interface.
 * Data comes from the JSON cache kept by LSIRAIDInfoController (elements 0, 1 and 2) or, when
 * isUseCache is false, directly from the injected system-info source. The private loaders return
 * every device, and the public methods narrow them by adapter, disk group and firmware state.
 * Per-adapter monitoring flags are kept in an XML config file that initLsiRaidConfig creates when
 * missing and that save overwrites. getAdapters rolls drive and BBU states into an adapter status,
 * and getRaidItemBeans turns the result into health items.
 */
package com.velvera.ssm.dao.raid.internal;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.ISD5RaidControlDao;
import com.velvera.ssm.dao.raid.PhyDeviceTypeEnum;
import com.velvera.ssm.dao.raid.RaidFailException;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.DeviceGroupBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systeminfo.internal.DeviceEnum;
import com.velvera.ssm.dao.systeminfo.internal.SSMAgentSystemInfoImp;
import com.velvera.ssm.dao.util.AgentConfigEnum;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidControlDaoImp implements ISD5RaidControlDao
{
    private static Logger logger = LoggerFactory.getLogger(RaidControlDaoImp.class);

    /**
     * Starts as true, so unless setUseCache(false) is called, all device data is read through the
     * cache file rather than the system-info source.
     */
    private boolean isUseCache = true;
    /**
     * Collects failures caught in initLsiRaidConfig; isErrorFlag tests it and dumpExceptions
     * returns this same list object.
     */
    private List<Exception> exs = new ArrayList<>();


    private ISystemInfo systemInfo;

    public ISystemInfo getSystemInfo()
    {
        return systemInfo;
    }

    /**
     * The cast works only when the injected source is an SSMAgentSystemInfoImp; the cache paths
     * need it for getDeviceVO.
     */
    public SSMAgentSystemInfoImp getSystemInfoImp()
    {
        return (SSMAgentSystemInfoImp)getSystemInfo();
    }

    public void setSystemInfo(ISystemInfo systemInfo)
    {
        this.systemInfo = systemInfo;
    }

    public boolean isUseCache()
    {
        return isUseCache;
    }

    public void setUseCache(boolean isUseCache)
    {
        this.isUseCache = isUseCache;
    }

    /**
     * A new controller is created on every call, so each of the three getters below reloads, and
     * may rebuild, the cache file on its own.
     */
    private ArrayNode loadCache()
    {
        return new LSIRAIDInfoController().loadCache();
    }

    /**
     * The cast assumes the cache array holds element 0; the VD and PD getters rely on elements 1
     * and 2 in the same way.
     */
    private ArrayNode getAdaptersFromCache()
    {
        return (ArrayNode)loadCache().get(0);
    }

    private ArrayNode getVDFromCache()
    {
        return (ArrayNode)loadCache().get(1);
    }

    private ArrayNode getPDFromCache()
    {
        return (ArrayNode)loadCache().get(2);
    }

    public List<AdapterBean> getAdapters(int aHostObjectId)
    {
        List<AdapterBean> beans = null;

        // With the cache off, the lookup passes a fixed id of 1, and aHostObjectId is not used on
        // either path.
        if (isUseCache()) {
            ArrayNode adapter = getAdaptersFromCache();
            beans = getSystemInfoImp().getDeviceVO(AdapterBean.class, adapter, DeviceEnum.lsiAdapter);
        } else {
            beans = getSystemInfo().getLsiAdapterById(1);
        }

        // For each adapter, both monitoring flags come from the XML config, and status is then
        // rolled up from every drive of that adapter; each drive lookup reloads the device lists
        // again.
        for (AdapterBean adapterBean : beans) {
            adapterBean.setMonitored(isMonitored(adapterBean.getAdapterId()));
            adapterBean.setBBUMonitored(isBBUMonitored(adapterBean.getAdapterId()));

            int pdstatus = getAllinonePDStatus(getAllPhyDevices(aHostObjectId, adapterBean.getAdapterId()));
            int vdstatus = getAllinoneVDStatus(getVirtualDrives(aHostObjectId, adapterBean.getAdapterId()));
            int bbustatus = ExitCodeEnum.OK.getValue();

            // When the BBU is not monitored, its status stays at the OK value and cannot raise the
            // adapter status.
            if (adapterBean.isBBUMonitored()) {
                bbustatus = adapterBean.getBbuStatus();
            }

            // A zero sum gives OK; otherwise a literal 2 in any part gives CRITICAL, and anything
            // else gives WARNING. With pd 1, vd 0 and bbu 0 the adapter becomes WARNING; with pd 1
            // and vd 2 it becomes CRITICAL.
            if (pdstatus + vdstatus + bbustatus == 0) {
                adapterBean.setStatus(ExitCodeEnum.OK.getValue());
            } else if (pdstatus == 2 || vdstatus == 2 || bbustatus == 2) {
                adapterBean.setStatus(ExitCodeEnum.CRITICAL.getValue());
            } else {
                adapterBean.setStatus(ExitCodeEnum.WARNING.getValue());
            }
        }
		return beans;
	}

    public List<DeviceGroupBean> getDeviceGroupsByAdapterID(int aHostObjectId, int aAdapterID)
    {
        // Disk groups are derived from the virtual drives alone, so a group with no virtual drive
        // is not listed.
        List<DeviceGroupBean> groups = new ArrayList<DeviceGroupBean>();
        List<VirtualDriveBean> vds = getVirtualDrives(aHostObjectId);
        LinkedHashMap<String,String> map = new LinkedHashMap<>();

        for (VirtualDriveBean virtualDriveBean : vds) {
            if (aAdapterID == virtualDriveBean.getAdapterId()) {
                // The insertion-ordered map removes duplicate keys and keeps first-seen order. For
                // example, VDs on adapter 0 in group 0 RAID1, group 0 RAID1 and group 1 RAID5 give
                // the keys "0:0:RAID1" and "0:1:RAID5", which produce two groups.
                map.put(virtualDriveBean.getAdapterId() + ":" + virtualDriveBean.getDiskGroupId() + ":" + virtualDriveBean.getRaidLevel(), "");
            }
        }

        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            String[] keys = key.split(":");

            // A key that does not split into exactly three parts is dropped. An empty RAID level
            // makes the key "0:0:", which split turns into two parts, and a level containing ':'
            // makes more than three.
            if (keys.length == 3) {
                groups.add(new DeviceGroupBean(Integer.parseInt(keys[0]), Integer.parseInt(keys[1]), keys[2]));
            }
        }

		return groups;
	}

    /**
     * Returns the unfiltered list that the public methods below narrow down.
     */
    private List<PhysicalDriveBean> getPhyDevices(int aHostObjectId)
    {
        List<PhysicalDriveBean> beans = null;
        if (isUseCache()) {
            ArrayNode adapter = getPDFromCache();
            beans = getSystemInfoImp().getDeviceVO(PhysicalDriveBean.class, adapter, DeviceEnum.lsiPD);
        } else {
            beans = getSystemInfo().getLsiPhysicalDeviceById(1);
        }
		return beans;
	}

    public List<PhysicalDriveBean> getPhyDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID)
    {
        List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);

		for (PhysicalDriveBean pd : pds) {
            // A drive counts as a group member when the adapter and group match and its firmware
            // state contains neither the hot-spare nor the unconfigured name. This test uses the
            // state as stored, while getPhyDevices(int, int) lowercases the state first.
            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() == aDiskGroupID) && (!pd.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName()))
                    && (!pd.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName()))) {
                fpds.add(pd);
            }
        }
		return fpds;
	}

    private List<VirtualDriveBean> getVirtualDrives(int aHostObjectId)
    {
        List<VirtualDriveBean> beans = null;

        if (isUseCache()) {
            ArrayNode adapter = getVDFromCache();
            beans = getSystemInfoImp().getDeviceVO(VirtualDriveBean.class, adapter, DeviceEnum.lsiVD);
        } else {
            beans = getSystemInfo().getLsiVirtualDriveById(1);
        }

		return beans;
	}

    public List<VirtualDriveBean> getVirtualDrivesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID)
    {
        List<VirtualDriveBean> fvds = new ArrayList<VirtualDriveBean>();
        List<VirtualDriveBean> vds = getVirtualDrives(aHostObjectId);

        for (VirtualDriveBean virtualDriveBean : vds) {
            if ((virtualDriveBean.getAdapterId() == aAdapterID) && (virtualDriveBean.getDiskGroupId().intValue() == aDiskGroupID)) {
                fvds.add(virtualDriveBean);
            }
        }
        return fvds;
	}

    public List<PhysicalDriveBean> getGlobalDevices(int aHostObjectId, int aAdapterID)
    {
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);
        List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();

        for (PhysicalDriveBean pd : pds) {

            // Global devices carry disk group -1, and a drive with that group is kept when its
            // state contains the hot-spare, unconfigured or copyback name.
            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() == -1) && (pd.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName()))) {
                fpds.add(pd);
            }

            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() == -1) && (pd.getFirmwareState().contains(PhyDeviceTypeEnum.unconfigured.getName()))) {
                fpds.add(pd);
            }

            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() == -1) && (pd.getFirmwareState().contains(PhyDeviceTypeEnum.copyback.getName()))) {
                fpds.add(pd);
            }
        }

		return fpds;
	}

    public List<PhysicalDriveBean> getDedicatedDevicesByDiskGroupID(int aHostObjectId, int aAdapterID, int aDiskGroupID)
    {
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);
        List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();

		for (PhysicalDriveBean pd : pds) {
            // Dedicated spares of one group are the hot-spare drives that carry that group's id.
            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() == aDiskGroupID) && (pd.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName()))) {
                fpds.add(pd);
            }
        }

		return fpds;
	}

    public void save(List<AdapterBean> aAdapterBean)
    {
        // Writes the adapters, with their monitoring flags, as XML to the LSIRAID config path that
        // isMonitored and isBBUMonitored read back.
        BeanUtil.writeToXML(aAdapterBean, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
	}

    /**
     * The default is monitored: a missing config file and an adapter not listed in it both return
     * true.
     */
    private boolean isMonitored(int aAdapterID)
    {
        try {
            List<AdapterBean> beans = (List<AdapterBean>) BeanUtil.readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
            for (AdapterBean bean : beans) {
                if (bean.getAdapterId() == aAdapterID) {
                    return bean.isMonitored();
                }
            }
        } catch (FileNotFoundException e) {
            return true;
        }
		return true;
	}

    /**
     * The config is created only when the file does not exist yet. In that case getAdapters sees
     * no file, so every flag starts as true. BBU monitoring is then switched off where the BBU
     * reads "Absent" before saving, and any exception is logged and kept in exs instead of being
     * thrown.
     */
    public void initLsiRaidConfig()
    {
        try {
            logger.info("init LsiRaid Config");
            File f = new File(AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));

            if (!f.exists()) {
                List<AdapterBean> adapters = getAdapters(1);
                for (AdapterBean adapterBean : adapters) {
                    if (adapterBean.getBbu().equals("Absent")) {
                        adapterBean.setBBUMonitored(false);
                    }
                }
                save(adapters);
            }

            logger.info("init LsiRaid Config end");
        } catch (Exception ex) {
            logger.error("Raid initial fail:", ex);
            exs.add(new RaidFailException(ex));
        }
	}

    /**
     * Works like isMonitored for the BBU flag: a missing file or an unknown adapter returns true.
     */
    private boolean isBBUMonitored(int aAdapterID)
    {
        try {
            List<AdapterBean> beans = (List<AdapterBean>) BeanUtil.readObjectFromXML(List.class, AgentConfigUtil.getConfigPath(AgentConfigEnum.LSIRAID));
            for (AdapterBean bean : beans) {
                if (bean.getAdapterId() == aAdapterID) {
                    return bean.isBBUMonitored();
                }
            }
        } catch (FileNotFoundException e) {
            return true;
        }
		return true;
	}


    public List<PhysicalDriveBean> getPhyDevices(int aHostObjectId, int aAdapterID)
    {
        List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);

		for (PhysicalDriveBean pd : pds) {
            // The state is lowercased with Locale.ENGLISH so the case change does not depend on
            // the default locale's rules, such as the Turkish dotted I.
            if ((pd.getAdapterId() == aAdapterID)
                    && (!pd.getFirmwareState().toLowerCase(Locale.ENGLISH).contains(PhyDeviceTypeEnum.hotspare.getName()))
                    && (!pd.getFirmwareState().toLowerCase(Locale.ENGLISH).contains(PhyDeviceTypeEnum.unconfigured.getName()))) {
                fpds.add(pd);
            }
        }

		return fpds;
	}

    /**
     * Returns every drive of the adapter whatever its state; getAdapters uses it for the status
     * roll-up and getRaidItemBeans for the slot items.
     */
    public List<PhysicalDriveBean> getAllPhyDevices(int aHostObjectId, int aAdapterID)
    {
        List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);

        for (PhysicalDriveBean pd : pds) {
            if (pd.getAdapterId() == aAdapterID) {
                fpds.add(pd);
            }
        }
		return fpds;
	}

    private int getAllinonePDStatus(List<PhysicalDriveBean> pds)
    {
        // Returns the highest drive status, starting from the OK value, so an empty list gives OK
        // and statuses 0, 1 and 2 give 2; getAllinoneVDStatus does the same for virtual drives.
        int status = ExitCodeEnum.OK.getValue();
        for (PhysicalDriveBean physicalDriveBean : pds) {
            if (physicalDriveBean.getStatus() > status) {
                status = physicalDriveBean.getStatus();
            }
        }
		return status;
	}

    public List<VirtualDriveBean> getVirtualDrives(int aHostObjectId, int aAdapterID)
    {
	    List<VirtualDriveBean> fvds = new ArrayList<VirtualDriveBean>();
	    List<VirtualDriveBean> vds = getVirtualDrives(aHostObjectId);
		for (VirtualDriveBean virtualDriveBean : vds) {
            if (virtualDriveBean.getAdapterId() == aAdapterID) {
                fvds.add(virtualDriveBean);
            }
        }
		return fvds;
	}

    private int getAllinoneVDStatus(List<VirtualDriveBean> vds)
    {
        int status = ExitCodeEnum.OK.getValue();
        for (VirtualDriveBean vd : vds) {
            if (vd.getStatus() > status) {
                status = vd.getStatus();
            }
        }
		return status;
	}

    public List<PhysicalDriveBean> getDedicatedDevices(int aHostObjectId, int aAdapterID)
    {
        List<PhysicalDriveBean> pds = getPhyDevices(aHostObjectId);
	    List<PhysicalDriveBean> fpds = new ArrayList<PhysicalDriveBean>();
		for (PhysicalDriveBean pd : pds) {
            // Hot-spare drives tied to any disk group other than -1, across all groups of the
            // adapter; getGlobalDevices covers the -1 group.
            if ((pd.getAdapterId() == aAdapterID) && (pd.getDiskGroupId().intValue() != -1) && (pd.getFirmwareState().contains(PhyDeviceTypeEnum.hotspare.getName()))) {
                fpds.add(pd);
            }
        }

		return fpds;
	}

    @Override
    public List<ItemBean> getRaidItemBeans()
    {
        List<ItemBean> items = new ArrayList<ItemBean>();
        // Host id 1 is used, and adapters whose monitored flag is false are skipped together with
        // all their drives.
        List<AdapterBean> adapter = this.getAdapters(1);
        for (AdapterBean adapterBean : adapter) {
            if (!adapterBean.isMonitored()) {
                continue;
            }

            int adapterId = adapterBean.getAdapterId();
            // The BBU, VD and slot item names are built with this two-space prefix so they follow
            // their adapter's item.
            String prefix = "  ";

            ItemBean adapteritem = new ItemBean();
            adapteritem.setMonitored(adapterBean.isMonitored());
            adapteritem.setName(adapterBean.getProductName() + " #" + adapterId);
            adapteritem.setState(adapterBean.getStatus());
            // The description is "Good" only for status 0 and "Bad" for any other value.
            adapteritem.setDesc(adapterBean.getStatus() == 0 ? "Good" : "Bad");
            items.add(adapteritem);

            ItemBean bbuitem = new ItemBean();
            bbuitem.setMonitored(adapterBean.isBBUMonitored());
            bbuitem.setName(StringUtil.apendStrings(prefix, "BBU"));
            // The BBU item keeps its own monitoring flag and uses the BBU text as its description,
            // not Good or Bad.
            bbuitem.setState(adapterBean.getBbuStatus());
            bbuitem.setDesc(adapterBean.getBbu());
            items.add(bbuitem);

            List<VirtualDriveBean> vds = getVirtualDrives(1, adapterId);

            for (VirtualDriveBean vd : vds) {
                ItemBean item = new ItemBean();
                String vdName = StringUtil.apendStrings(prefix, "VD ", vd.getVdId());
                String sensorFullName = StringUtil.apendStrings(vdName, " (", vd.getRaidLevel(), ")");
                // VD and slot items are always marked monitored, whatever the adapter's BBU flag.
                item.setMonitored(true);

                item.setName(sensorFullName);
                item.setState(vd.getStatus());
                item.setDesc(vd.getStatus() == 0 ? "Good" : "Bad");
                items.add(item);
            }

            List<PhysicalDriveBean> pds = getAllPhyDevices(1, adapterId);
            for (PhysicalDriveBean pd : pds) {
                ItemBean item = new ItemBean();
                item.setMonitored(true);
                item.setName(StringUtil.apendStrings(prefix, "Slot ", pd.getSlotNumber()));
                item.setState(pd.getStatus());
                item.setDesc(pd.getStatus() == 0 ? "Good" : "Bad");
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Becomes true once initLsiRaidConfig has recorded a failure; this class never clears the
     * list.
     */
    public boolean isErrorFlag()
    {
        return exs.size() > 0;
    }

    public List<Exception> dumpExceptions()
    {
        return exs;
    }
}
