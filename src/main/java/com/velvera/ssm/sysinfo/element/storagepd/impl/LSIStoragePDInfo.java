package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.StorageAdapterTypeEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.compcapabilities.CompCapabilities;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.LSIStorageAdapterInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;
import com.velvera.ssm.sysinfo.element.storagevd.DiskGroup;
import com.velvera.ssm.sysinfo.element.storagevd.impl.LSIStorageVDwDGInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.LSIUtil;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LSIStoragePDInfo extends AbstractStoragePDInfo
    implements IStoragePDInfo, ICommandParser
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LSIStoragePDInfo.class);
    private static final String FAILED_TO_GET_STORAGE_PD_INFORMATION = "Failed to get storage PD information.";
    private List<Integer> mAdapterNumbers = null;
    private String mProgContent = null;
    
    private static final String FW_REBUILD = "rebuild";
    private static final String FW_COPYBACK = "copyback";
    
    private static final String DEFAULT_SPAN_ID = "0";
    private static final String DEFAULT_DG_ID = "-1";
    
    private List<DiskGroup> mDGList = null;

	public String[][] getRecords()
    {
        String[][] result = new String[0][];
        // Adapter numbers are fetched only when none were set; with no adapters an empty table is
        // returned without running MegaCli.
        if (null == mAdapterNumbers) {
            IStorageAdapterInfo adapters = new LSIStorageAdapterInfo();
            mAdapterNumbers = adapters.getAdapterNumbers();
        }
        if (mAdapterNumbers.isEmpty()) {
            return result;
        }
        
        // The disk group list is loaded before the drives are parsed so dedicated hot spares can
        // be mapped from their array ID to a disk group and span.
        LSIStorageVDwDGInfo vgWDG = new LSIStorageVDwDGInfo();
        vgWDG.setAdapterNumbers(mAdapterNumbers);
        mDGList = vgWDG.getDGListWithArrays();

        String strAllPDs = null;
        StringBuilder sb = new StringBuilder();

        try {
            // The tool path is quoted so a path with spaces runs; on Windows the command goes
            // through cmd /c.
            if (PlatformUtil.isLinux()) {
                sb.append("\"");
            } else {
                sb.append("cmd /c ");
                sb.append("\"");
            }
            sb.append(LSIStorageAdapterInfo.mMegaCliFilePath);
            sb.append("\"");
            sb.append(" -PDList -aALL");
            strAllPDs = CommandShell.smartExecute(sb.toString());

            result = execute(strAllPDs);
        } catch (Exception e) {
            return result;
        } finally {
            // Remove temporary files
            LSIUtil.clearTempFiles();
        }
        return result;
    }
    
    @Override
	public String[][] execute(String aContent)
    {
        List<String[]> result = new LinkedList<String[]>();
        String[] values = null;
        String slotStr = null;
        String diskgroupId = null;
        String span = null;
        Pair<String, String> posPair = null;
        try {
            for (Integer number : mAdapterNumbers) {
                String adapterContent = getAdapterContent(number, aContent);
                int index1 = adapterContent.indexOf(getDisplayFields()[20]);
                int index2;
                // slotStr runs from this drive's enclosure field to the last enclosure field of
                // the adapter, or to the end for the last drive, so every lookup in it must match
                // this drive's lines first.
                while (-1 != index1) {
                    index2 = adapterContent.lastIndexOf(getDisplayFields()[20]);
                    if (index1 != index2) {
                        slotStr = adapterContent.substring(index1, index2);
                    } else {
                        slotStr = adapterContent.substring(index1);
                    }
                    
                    // Init
                    diskgroupId = DEFAULT_DG_ID;
                    span = DEFAULT_SPAN_ID;
                    String firmwareState = SysInfoUtil.getValue(slotStr,
                    		getDisplayFields()[3]).toLowerCase(Locale.ENGLISH);
                    // firmwareState is lower-cased, so these checks ignore case; "unconfigured"
                    // wins when both words appear.
                    if ((-1 != firmwareState.indexOf("hotspare")) || (-1 != firmwareState.indexOf("unconfigured"))) {
                        if (-1 != firmwareState.indexOf("unconfigured")) {
                            //
                            // DiskgroupId & Span = N/A
                            //
                            diskgroupId = DEFAULT_DG_ID;
                            span = DEFAULT_SPAN_ID;
                        } else {
                            //
                            // Diskgroup & Span
                            // Type    : Global (none default)
                            // DG      : (Describe Top Line. Diskgroup) (none default)
                            // Row     : N/A
                            // ERid    : (Span ID) (Referenced EID) (none default)
                            // State   : Online
                            // Size    : n/a
                            // Type    : N/A
                            //
                            String type = SysInfoUtil.getValue(slotStr,
                                "\nType");
                            // This check is case-sensitive on the raw Type value; global hot
                            // spares keep the default disk group "-1" and span "0".
                            if (-1 == type.indexOf("Global")) {
                                // type = Dedicated
                                posPair = getDiskgroupIdAndSpan(number, SysInfoUtil.getValue(slotStr, "Array #"));
                                diskgroupId = posPair.getFirst();
                                span = posPair.getSecond();
                            } else {
                                //
                                // #Hot Spear # 291   Enclosure Device ID: 0
                                // // 2=> Enclosure Device ID: 0 Slot Number: 2
                                // Drive's position: DiskGroup: 0, Span: 0, Arm: 8 
                                // #Hot Spear # 289  Enclosure Device ID: 252 Slot Number: 4 
                                // Drive's postion: DiskGroup: 1, Span: 0, Arm: 0 
                                // Enclosure position: 1 
                                // #Hot spear # 291 Enclosure Device ID: 0 Slot Number: 2
                                // Drive's position: DiskGroup: 0, Span: 0, Arm: 8 
                                // #Global Hot spare # 289 Enclosure Device ID: 252 Slot Number: 4 
                                // Drive's postion: DiskGroup: 1, Span: 0, Arm: 0 
                                // Enclosure position: 0 
                                //

                            }
                        }
                    } else {
                        // Both spellings of the position label are tried, the one without the "i"
                        // first.
                        String position = SysInfoUtil.getValue(slotStr,
                            "Drive's postion");
                        if (position.equals("")) {
                            position = SysInfoUtil.getValue(slotStr,
                                "Drive's position");
                        }
                        posPair = getDiskgroupIdAndSpan(position);
                        diskgroupId = posPair.getFirst();
                        span = posPair.getSecond();
                    }
                    
                    // An empty disk group from a failed position match falls back to "-1"; the
                    // span is not normalised and can stay empty.
                    diskgroupId = diskgroupId.trim().equals("") ? DEFAULT_DG_ID : diskgroupId;
                    String slotId = SysInfoUtil.getValue(slotStr,
                    		getDisplayFields()[2]);
                    String encloId = SysInfoUtil.getValue(slotStr,
                    		getDisplayFields()[20]);

                    String prog = "";
                    if ((-1 != firmwareState.indexOf(FW_REBUILD))
                            || (-1 != firmwareState.indexOf(FW_COPYBACK))) {

                        if (mProgContent == null) {
                            mProgContent = getProgContent(firmwareState, encloId, slotId);
                        }
                        prog = parseProgPercentage(encloId, slotId, mProgContent);
                    }

                    // Any missing line after "Port-0 :" makes getPort1Data throw, which ends the
                    // whole parse with only the rows collected so far.
                    Pair<String, String> port1Data = getPort1Data(slotStr);
                    // @formatter:off
                    values = new String[] {
                            String.valueOf(number),
                            fVal(diskgroupId), /* Disk Group */
                            fVal(slotId), /* Slot */
                            fVal(getFirmwareState(firmwareState)), /* FW State */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[4])), /* SN */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[5])), /* Device ID */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[6])), /* WWN */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[7])), /* Manufacture */
                            fVal(getRawSize(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[8]))), /* Raw Size */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[9])), /* Non Coerced */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[10])), /* Coerced */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[11])), /* Sector Size */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[12])), /* Logical Size */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[13])), /* Device Type */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[14])), /* Protocol */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[15])), /* Negotiated Speed */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    "Port's Linkspeed")), /* Linkspeed-0 */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    "Port status")), /* PortStatus-0 */
                            port1Data.getSecond(), /* Linkspeed-1 */
                            port1Data.getFirst(),/* PortStatus-1 */
                            fVal(encloId), /* Enclosure ID */
                            fVal(prog), /* Rebuild Rate */
                            fVal(span), /* Span */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[23])), /* Media error count */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[24])), /* Other error count */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[25])), /* MaunfactureDate */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[26])), /* LastUpdate */
                            fVal(SysInfoUtil.getValue(slotStr,
                                    getDisplayFields()[27])), /* inquiryData */
                            fVal(getStoragePDCapabilities()), /* StoragePDCapabilities */
                            String.valueOf(StorageAdapterTypeEnum.HA_RAID.getTypeId()) /* adapter type */
                    };
                    // @formatter:on
                    combineResult(result, values);
                    String keyword0 = getDisplayFields()[20] + ": " + encloId;
                    
                    String keyword = getDisplayFields()[2] + ": " + slotId;
                    
                    // The next drive is found by locating this drive's enclosure line, then its
                    // slot line after it, then the next enclosure field after that slot line; if
                    // no enclosure field follows, index1 becomes -1 and the adapter is done.
                    int foundEnc = adapterContent.indexOf(keyword0, index1);
                    int found = adapterContent.indexOf(keyword, foundEnc);
                    
                    index1 = adapterContent.indexOf(getDisplayFields()[20],
                            found + keyword.length());
                    // The cached progress output is cleared after every record, including those
                    // not rebuilding, so content given by setRebldProgContent only serves the
                    // first record parsed.
                    mProgContent = null;
                }
            }
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GET_STORAGE_PD_INFORMATION, e);
        }

        return returnResult(result);
    }

    /**
     * Return getCommand.
     * 
     * @return the command string.
     */
    @Override
	public String getCommand()
    {
        return "MegaCli64 -PDList -aALLs";
    }

    /**
     * Get Description.
     * 
     * @return the description.
     */
    @Override
	public String getDescription()
    {
        return "StoragePD parser on Windows/Linux platform";
    }

    /**
     * Set adapter numbers.
     * 
     * @param aNumbers the adapter numbers.
     */
    public void setAdapterNumbers(List<Integer> aNumbers)
    {
        mAdapterNumbers = aNumbers;
    }

    /**
     * Get span and dgID, in attribute "diskgroup" and "span".
     * 
     * @param aContent
     *            the string data. Diskgroup: 0, Span: 0, Arm: 8 Diskgroup: 1, Span: 0, Arm: 0 Diskgroup: 0,
     *            Span: 0, Arm: 8 Diskgroup: 1, Span: 0, Arm: 0
     * @return the (diskgroup, span) pair
     */
    private Pair<String, String> getDiskgroupIdAndSpan(String aContent)
    {
        // Each number may have one or more digits, so "DiskGroup: 1, Span: 0, Arm: 3" gives
        // ("1", "0"); without a match both values stay empty.
        Pattern p = Pattern.compile("DiskGroup: ([\\d]+), Span: ([\\d]+), Arm: ([\\d]+)");
        Matcher m = p.matcher(aContent);

        String diskGroupId = "";
        String span = "";
        if (m.find()) {
            diskGroupId = m.group(1);
            span = m.group(2);
        }
        return new Pair<String, String>(diskGroupId, span);
    }
    
    /**
     * The first disk group on this adapter that holds the array ID wins; without a disk group
     * list, or with no match, the defaults "-1" and "0" are returned.
     */
    private Pair<String, String> getDiskgroupIdAndSpan(int aAdapterNumbers, String aArrayId)
    {
        if (null == mDGList) {
            return new Pair<String, String>(DEFAULT_DG_ID, DEFAULT_SPAN_ID);
        }
        for (DiskGroup dgi : mDGList) {
            if (dgi.getAdapterId() != aAdapterNumbers) {
                continue;
            }
            if (dgi.getArrayIds().containsKey(aArrayId)) {
                return new Pair<String, String>(String.valueOf(dgi.getDiskGroupId()),
                    dgi.getArrayIds().get(aArrayId));
            }
        }
        return new Pair<String, String>(DEFAULT_DG_ID, DEFAULT_SPAN_ID);
    }

    /**
     * Parse percentage.
     * 
     * @param aEncloseureId the enclosure ID.
     * @param aSlotId the slot ID.
     * @param aContent the progress command output to parse.
     * @return the percentage.
     */
    private String parseProgPercentage(String aEncloseureId, String aSlotId, String aContent)
    {
        String percentage = null;
        Pattern p = Pattern.compile("Progress on Device at Enclosure ([\\d]*), Slot ([\\d]*) Completed ([\\d]*)%");
        Matcher m = p.matcher(aContent);
        String value1 = "";
        String value2 = "";
        if (m.find()) {
            value1 = m.group(1).trim();
            value2 = m.group(2).trim();
            percentage = m.group(3).trim();
        }
        // Only the first progress line is examined; if it names another drive, or none is found,
        // "NA" is returned, except that empty enclosure and slot IDs with no match return null.
        if (!value1.equals(aEncloseureId) || !value2.equals(aSlotId)) {
            return "NA";
        }
        return percentage;
    }
    
    /**
     * Get prog content.
     * 
     * @param aFirmwareState the firmware state.
     * @param aEncloseureId the enclosure id.
     * @param aSlotId the slot id.
     * @return the output of the rebuild or copyback progress command.
     */
    private String getProgContent(String aFirmwareState, String aEncloseureId, String aSlotId)
    {
        // PD Rebuild
        // MegaCli.exe -PDRbld -ShowProg
        // -PhysDrv[enclosureId:slotNum]|-Physdrv[enclosureId:slotRange]|-Physdrv[enclosureId:all] -Aall
        StringBuilder sb = new StringBuilder();
        if (PlatformUtil.isLinux()) {
            sb.append("\"");
        } else {
            sb.append("cmd /c ");
            sb.append("\"");
        }
        sb.append(LSIStorageAdapterInfo.mMegaCliFilePath);
        sb.append("\"");
        // Rebuild takes precedence over copyback when the state mentions both. For enclosure 252,
        // slot 4 the rebuild command ends in "-PDRbld -ShowProg -PhysDrv [252:4] -aALL".
        if (-1 != aFirmwareState.indexOf(FW_REBUILD)) {
            sb.append(" -PDRbld -ShowProg -PhysDrv");
        } else {
            // COPYBACK
            sb.append(" -PDCpyBk -ShowProg -PhysDrv");
        }
        sb.append(" [");
        sb.append(aEncloseureId);
        sb.append(":");
        sb.append(aSlotId);
        sb.append("]");
        sb.append(" -aALL");
        
        return CommandShell.smartExecuteIfMatchContent(sb.toString(),
            "Exit Code: 0x00");
    }

    /**
     * Set rebuild percentage content.
     * 
     * @param aStrContent the rebuild percentage content.
     */
    public void setRebldProgContent(String aStrContent)
    {
        mProgContent = aStrContent;
    }

    /**
     * Get adapter content.
     * 
     * @param aIdx the index of adapter.
     * @param aContent the string data.
     * @return the string adapter content.
     */
    private String getAdapterContent(Integer aIdx, String aContent)
    {
        // An adapter's section runs from "Adapter #n" to "Adapter #n+1", or to the end of the
        // output when that header is absent; with a single adapter the whole output is used.
        String keyword = "Adapter #" + aIdx;
        int adapterIndex = aContent.indexOf(keyword);
        if (-1 == adapterIndex) {
            return "";
        }
        int adapters = mAdapterNumbers.size();
        if (0 == adapters) {
            return "";
        }
        if (1 == adapters) {
            return aContent;
        }
        int lastAdapterIndex = aContent.indexOf("Adapter #" + String.valueOf(aIdx + 1));
        if (-1 != lastAdapterIndex) {
            return aContent.substring(adapterIndex, lastAdapterIndex);
        }
        return aContent.substring(adapterIndex);
    }
    
    /**
     * Get firmware state.
     * 
     * @param aState
     *            the firmware state, MegaCli sometimes will provide additional message after a comma.
     * @return only the firmware state before the first comma.
     */
    private String getFirmwareState(String aState)
    {
        int idx = aState.indexOf(",");
        if (-1 != idx) {
            return aState.substring(0, idx);
        }
        return aState;
    }

    /**
     * Get Raw size. MegaCli will provide raw-size as the following 1192.093 GB [0x95a2700 Sectors] Will get
     * only 1192.093 GB with this function
     * 
     * @param aRawSize
     *            the source raw size.
     * @return the real raw size number.
     */
    private String getRawSize(String aRawSize)
    {
        int idx = aRawSize.indexOf("[");
        if (-1 != idx) {
            return aRawSize.substring(0, idx);
        }
        return aRawSize;
    }
    
    /**
     * Expects "Port-0 :" to be followed by its status and linkspeed lines and then "Port-1 :" with
     * its status and linkspeed lines; port-1 values stay empty when that line does not follow.
     */
    private Pair<String, String> getPort1Data(String aStr)
    {
        String line = "";
        String port1Status = "";
        String port1Speed = "";
        StringTokenizer st = new StringTokenizer(aStr, "\n");
        while (st.hasMoreTokens()) {
            line = st.nextToken();
            if (line.indexOf("Port-0 :") != -1) {
                // skip port status-0 and Port's Linkspeed-0
                st.nextToken();
                st.nextToken();
                // get the port status-1
                if (st.hasMoreTokens()) {
                    if (st.nextToken().indexOf("Port-1 :") != -1) {
                        port1Status = st.nextToken();
                        port1Speed = st.nextToken();
                    }
                }
                break;
            }
        }
        port1Status = fVal(SysInfoUtil.getValue(port1Status, "Port status"));
        port1Speed = fVal(SysInfoUtil.getValue(port1Speed, "Port's Linkspeed"));
        return new Pair<String, String>(port1Status, port1Speed);
    }

    /**
     * Set Disk Group information to mDGList
     *
     * @param aDGList the disk group list.
     */
    public void setDGList(List<DiskGroup> aDGList)
    {
        mDGList = aDGList;
    }

    private String getStoragePDCapabilities(){
        CompCapabilities<StoragePDCapabilitiesEnum> compCap = new CompCapabilities<StoragePDCapabilitiesEnum>();
        return compCap.getCapabilities();
    }
}
