/*
 * Lists the physical drives of one RAID adapter on the panel's host in a HardDrivesTable, sorted
 * by enclosure and slot. The adapter comes from the "selectObj" parameter and the drives come from
 * the Spring-injected raidControlDao. Four flags decide which identity columns the table shows;
 * the anonymous table subclass reads them through its show methods and also sets which drive
 * properties are listed and which are left out. With no drives, the title switches to the
 * not-available key and the table is hidden.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.dao.raid.IRaidControlDao;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.web.comp.LoadableDetachableLabel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.util.value.ValueMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskDrivePanel extends DevicePanel
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(DiskDrivePanel.class);

    private List<PhysicalDriveBean> allDrives;

    @SpringBean(name = "raidControlDao")
    private IRaidControlDao raidControlDao;
    private boolean hasInquiryData;
    private boolean hasModel;
    private boolean hasSerialNumber;
    private boolean hasFirmwareRevision;

    public DiskDrivePanel(String id, ValueMap parameters)
    {
        super(id, parameters);
        // The parameters must hold an AdapterBean under "selectObj"; without one, getAdapterId is
        // called on null and the constructor fails.
        AdapterBean adapter = (AdapterBean) parameters.get("selectObj");
        allDrives = raidControlDao.getAllPhyDevices(getHostObjectId(), adapter.getAdapterId());
        // Drives in different enclosures, or with a missing slot number, are ordered by enclosure
        // id alone, and drives within one enclosure are ordered by slot. For example, enclosure 1
        // slot 3 sorts before enclosure 1 slot 5, and both sort before any drive in enclosure 2.
        allDrives.sort(new Comparator<PhysicalDriveBean>(){
            @Override
            public int compare(PhysicalDriveBean o1, PhysicalDriveBean o2) {
                if(o1.getSlotNumber() == null || o2.getSlotNumber() == null ||
                        o1.getEnclosureDeviceId() != o2.getEnclosureDeviceId()){
                    return o1.getEnclosureDeviceId() - o2.getEnclosureDeviceId();
                }
                return o1.getSlotNumber() - o2.getSlotNumber();
            }
        });

        hasInquiryData = allDrives.stream().anyMatch(bean -> ! Strings.isEmpty(bean.getInquiryData()));
        hasModel = allDrives.stream().anyMatch(bean -> ! Strings.isEmpty(bean.getModel()));
        hasSerialNumber = allDrives.stream().anyMatch(bean -> ! Strings.isEmpty(bean.getSerialNumber()));
        hasFirmwareRevision = allDrives.stream().anyMatch(bean -> ! Strings.isEmpty(bean.getFirmwareRevision()));


        // The table shows either the separate model, serial and firmware columns or the single
        // inquiry-data column, never both. If any drive reports any one of the three values, all
        // three columns turn on and inquiry data turns off. For example, if one drive reports only
        // a firmware revision, the model and serial columns appear too, blank for drives that lack
        // them.
        if (!hasModel && !hasSerialNumber && !hasFirmwareRevision) {
            hasInquiryData = true;
        } else {
            hasInquiryData = false;
            hasFirmwareRevision = true;
            hasSerialNumber = true;
            hasModel = true;
        }

        HardDrivesTable table = new HardDrivesTable("hardDrivesPanels", allDrives)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected Set<String> fetchIncludeProps()
            {
                // A LinkedHashSet keeps the properties in the order given here.
                Set<String> set = new LinkedHashSet<String>();
                set.addAll(Arrays.asList("firmwareState", "deviceFirmwareLevel", "deviceSpeed",
                        "linkSpeed", "mediaType", "drivesWriteCache", "drivesNcqSetting",
                        "port0sLinkspeed", "port1sLinkspeed", "foreignState",
                        "mediaErrorCount", "otherErrorCount", "predictiveFailureCount",
"lpfeSeqNumber"));
                return set;
            }

            @Override
            protected Set<String> fetchExcludeProps()
            {
                // Adapter and disk group ids are left out of the per-drive listing.
                return Arrays.asList(new String[] { "adapterID", "diskGroupID" })
                        .stream().collect(Collectors.toSet());
            }

            // These overrides return the panel's fields, so the table sees the flags as fixed
            // above.
            @Override
            protected boolean showInquiryData()
            {
                return hasInquiryData;
            }

            @Override
            protected boolean showModel()
            {
                return hasModel;
            }

            @Override
            protected boolean showSerialNumber()
            {
                return hasSerialNumber;
            }

            @Override
            protected boolean showFirmwareRevision()
            {
                return hasFirmwareRevision;
            }
        };
        add(table);

        // The table is added in both cases and only its visibility changes, so its markup id
        // always has a component.
        if (allDrives.size() == 0) {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.NA", this));
            table.setVisible(false);
        } else {
            add(new LoadableDetachableLabel("deviceTitle", "deviceName.Drives", this));
        }
    }

    @Override
    protected String getDefaultSelectedNodeName()
    {
        return "deviceName.Drives";
    }

    @Override
    protected boolean isDataAvailable()
    {
        return !allDrives.isEmpty();
    }

    @Override
    public Date getLastCheck()
    {
        if (allDrives.size() == 0) {
            return super.getLastCheck();
        } else {
            // After sorting, the first drive's check time stands for the whole list; a null first
            // entry falls back to the panel's default.
            PhysicalDriveBean phy = allDrives.get(0);
            return phy != null ? phy.getLastCheck() : super.getLastCheck();
        }

    }
}
