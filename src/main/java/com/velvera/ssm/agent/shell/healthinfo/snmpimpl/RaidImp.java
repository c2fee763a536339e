/*
 * Builds the RAID part of an SNMP dump as text rows of the form OID,type,value, one row per line.
 * dumpSNMPMessage fetches the RAID DAO through the service locator, then appends four tables in a
 * fixed order: adapters, battery backup units, virtual drives and physical drives. Each table is
 * built from the adapter list returned by getAdapters(1). While the BBU, VD and PD tables are
 * built, each adapter's worst status and its problem messages are collected in per-instance maps,
 * and a final loop turns these into one summary status row and one message row per adapter. The
 * combined text is passed through OidUtil.toSortedSNMPMessage before it is returned.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.internal.RaidControlDaoImp;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidImp implements ISNMPPlugin {

	private static Logger         logger     = LoggerFactory.getLogger(RaidImp.class);
	/**
	 * Looked up again at the start of every dumpSNMPMessage call; the private table builders read
	 * it, so they only work after that lookup.
	 */
	private        RaidControlDaoImp mRaidControlDao;

	/**
	 * Adapter
	 */
	private String   adapterGroup = "LSI-MegaRAID";
	/**
	 * Base OID of the adapter table. Every adapter row and each per-adapter summary row starts
	 * with this plus Adapter_Entry; for example "100.1.9" + ".1" + ".4." + "2" gives the
	 * product-name row of the second adapter.
	 */
	protected final String Adapter_Table = SNMPPluginEnum.RAID.getOid();

	/**
	 * Column suffixes end with a dot so the 1-based row number can be appended directly; the entry
	 * suffix has no trailing dot because it only joins the table OID to the column.
	 */
	private static final String Adapter_Entry                = ".1";
	private static final String Adapter_Index                = ".1.";
	private static final String Adapter_Group                = ".2.";
	private static final String Adapter_Id                   = ".3.";
	private static final String Adapter_ProductName          = ".4.";
	private static final String Adapter_SerialNumber         = ".5.";
	private static final String Adapter_FWPackageBuild       = ".6.";
	private static final String Adapter_FWVersion            = ".7.";
	private static final String Adapter_BIOSVersion          = ".8.";
	private static final String Adapter_VendorId             = ".9.";
	private static final String Adapter_DeviceId             = ".10.";
	private static final String Adapter_SubVendorId          = ".11.";
	private static final String Adapter_SubDeviceId          = ".12.";
	private static final String Adapter_IsBBUAbsent          = ".13.";
	private static final String Adapter_IsBBUAbsentIgnored   = ".14.";
	private static final String Adapter_AllinoneStatus       = ".15.";
	private static final String Adapter_AllinoneMsg          = ".16.";

	/**
	 * Maps bean property names, which SSMBeanUtils reads by name, to adapter column suffixes. It
	 * is a LinkedHashMap, so rows are appended in insertion order. Columns 1, 2 and 13 to 16 are
	 * written separately.
	 */
	private static final LinkedHashMap<String, String> mapAdapter = new LinkedHashMap<String, String>();
	static {
		mapAdapter.put("adapterId",    Adapter_Id);
		mapAdapter.put("productName",  Adapter_ProductName);
		mapAdapter.put("serialNo",     Adapter_SerialNumber);
		mapAdapter.put("fwPackageBuild", Adapter_FWPackageBuild);
		mapAdapter.put("fwVersion",    Adapter_FWVersion);
		mapAdapter.put("biosVersion",  Adapter_BIOSVersion);
		mapAdapter.put("vendorId",     Adapter_VendorId);
		mapAdapter.put("deviceId",     Adapter_DeviceId);
		mapAdapter.put("subVendorId",  Adapter_SubVendorId);
		mapAdapter.put("subDeviceId",  Adapter_SubDeviceId);
	}

	/**
	 * BBU
	 */
	protected final String BBU_Table = SNMPPluginEnum.RAID_BBU.getOid();

	private static final String BBU_Entry           = ".1";
	private static final String BBU_Index           = ".1.";
	private static final String BBU_AdapterGroup    = ".2.";
	private static final String BBU_AdapterId       = ".3.";
	private static final String BBU_Status          = ".8.";
	private static final String BBU_AllinoneStatus  = ".9.";
	private static final String BBU_AllinoneMsg     = ".10.";

	/**
	 * VD
	 */
	protected final String VD_Table = SNMPPluginEnum.RAID_VD.getOid();

	private static final String VD_Entry                = ".1";
	private static final String VD_Index                = ".1.";
	private static final String VD_AdapterGroup         = ".2.";
	private static final String VD_AdapterId            = ".3.";
	private static final String VD_DiskGroupId          = ".4.";
	private static final String VD_Id                   = ".5.";
	private static final String VD_TargetId	            = ".6.";
	private static final String VD_Name                 = ".7.";
	private static final String VD_RaidLevel	        = ".8.";
	private static final String VD_Size                 = ".9.";
	private static final String VD_MirrorDataSize       = ".10.";
	private static final String VD_StripSize            = ".11.";
	private static final String VD_NumDrives            = ".12.";
	private static final String VD_SpanDepth	        = ".13.";
	private static final String VD_DefaultCachePolicy	= ".14.";
	private static final String VD_CurrentCachePolicy	= ".15.";
	private static final String VD_DefaultAccessPolicy	= ".16.";
	private static final String VD_CurrentAccessPolicy	= ".17.";
	private static final String VD_DiskCachePolicy	    = ".18.";
	private static final String VD_EncryptionType	    = ".19.";
	private static final String VD_DefaultPSPolicy	    = ".20.";
	private static final String VD_CurrentPSPolicy	    = ".21.";
	private static final String VD_CanSpinUpIn1Min	    = ".22.";
	private static final String VD_SupportT10Power	    = ".23.";
	private static final String VD_SupportsMaxPS	    = ".24.";
	private static final String VD_BadBlocksExist	    = ".25.";
	private static final String VD_Cached		        = ".26.";
	private static final String VD_State		        = ".27.";
	private static final String VD_AllinoneStatus		= ".28.";
	private static final String VD_AllinoneMsg		    = ".29.";

	/**
	 * Property-to-column map for virtual drives; the status and message columns 28 and 29 are
	 * written separately after these.
	 */
	private static final LinkedHashMap<String, String> mapVD = new LinkedHashMap<String, String>();
	static {
		mapVD.put("adapterId",               VD_AdapterId);
		mapVD.put("diskGroupId",             VD_DiskGroupId);
		mapVD.put("vdId",                    VD_Id);
		mapVD.put("targetId",                VD_TargetId);
		mapVD.put("vdName",                  VD_Name);
		mapVD.put("raidLevel",               VD_RaidLevel);
		mapVD.put("vdSize",                  VD_Size);
		mapVD.put("mirrorData",              VD_MirrorDataSize);
		mapVD.put("stripSize",               VD_StripSize);
		mapVD.put("numberOfDrives",          VD_NumDrives);
		mapVD.put("spanDepth",               VD_SpanDepth);
		mapVD.put("defaultCachePolicy",      VD_DefaultCachePolicy);
		mapVD.put("currentCachePolicy",      VD_CurrentCachePolicy);
		mapVD.put("defaultAccessPolicy",     VD_DefaultAccessPolicy);
		mapVD.put("currentAccessPolicy",     VD_CurrentAccessPolicy);
		mapVD.put("diskCachePolicy",         VD_DiskCachePolicy);
		mapVD.put("encryptionType",          VD_EncryptionType);
		mapVD.put("defaultPowerSavingsPolicy",  VD_DefaultPSPolicy);
		mapVD.put("currentPowerSavingsPolicy",  VD_CurrentPSPolicy);
		mapVD.put("canSpinUp",                  VD_CanSpinUpIn1Min);
		mapVD.put("ldT10Power",                 VD_SupportT10Power);
		mapVD.put("ldSupportsMaxPower",         VD_SupportsMaxPS);
		mapVD.put("badBlocksExist",             VD_BadBlocksExist);
		mapVD.put("isVdCached",                 VD_Cached);
		mapVD.put("state",                      VD_State);

	}

	/**
	 * PD
	 */
	protected final String PD_Table = SNMPPluginEnum.RAID_PD.getOid();

	private static final String PD_Entry                   = ".1";
	private static final String PD_SlotNumber              = ".5.";
	private static final String PD_FirmwareState           = ".6.";
	private static final String PD_MediaErrorCount         = ".7.";
	private static final String PD_OtherErrorCount         = ".8.";
	private static final String PD_PredFailCount           = ".9.";
	private static final String PD_LastPredFailEventSeqNo  = ".10.";
	private static final String PD_RawSize                 = ".11.";
	private static final String PD_DeviceFwLevel           = ".12.";
	private static final String PD_InquiryData             = ".13.";
	private static final String PD_DeviceSpeed             = ".14.";
	private static final String PD_LinkSpeed               = ".15.";
	private static final String PD_MediaType               = ".16.";
	private static final String PD_WriteCache              = ".17.";
	private static final String PD_NCQSetting              = ".18.";
	private static final String PD_Port0Linkspeed          = ".19.";
	private static final String PD_Port0Status             = ".20.";
	private static final String PD_Port1Linkspeed          = ".21.";
	private static final String PD_Port1Status             = ".22.";
	private static final String PD_EnclosureDeviceID       = ".23.";
	private static final String PD_OpProgress              = ".24.";
	private static final String PD_Span                    = ".25.";
	private static final String PD_AllinoneStatus          = ".26.";
	private static final String PD_AllinoneMsg             = ".27.";
	private static final String PD_Model                   = ".28.";
	private static final String PD_SerialNumber            = ".29.";
	private static final String PD_FirmwareRevision        = ".30.";

	/**
	 * Property-to-column map for physical drives. adapterId and diskGroupId use literal suffixes,
	 * and columns 1, 2, 26 and 27 are written separately in getPDSNMPInfo.
	 */
	private static final LinkedHashMap<String, String> mapPD = new LinkedHashMap<String, String>();
	static {
		mapPD.put("adapterId",              ".3.");
		mapPD.put("diskGroupId",            ".4.");
		mapPD.put("slotNumber",             PD_SlotNumber);
		mapPD.put("firmwareState",          PD_FirmwareState);
		mapPD.put("mediaErrorCount",        PD_MediaErrorCount);
		mapPD.put("otherErrorCount",        PD_OtherErrorCount);
		mapPD.put("predictiveFailureCount", PD_PredFailCount);
		mapPD.put("lpfeSeqNumber",          PD_LastPredFailEventSeqNo);
		mapPD.put("rawSize",                PD_RawSize);
		mapPD.put("deviceFirmwareLevel",    PD_DeviceFwLevel);
		mapPD.put("inquiryData",            PD_InquiryData);
		mapPD.put("deviceSpeed",            PD_DeviceSpeed);
		mapPD.put("linkSpeed",              PD_LinkSpeed);
		mapPD.put("mediaType",              PD_MediaType);
		mapPD.put("drivesWriteCache",       PD_WriteCache);
		mapPD.put("drivesNcqSetting",       PD_NCQSetting);
		mapPD.put("port0sLinkspeed",        PD_Port0Linkspeed);
		mapPD.put("port0Status",            PD_Port0Status);
		mapPD.put("port1sLinkspeed",        PD_Port1Linkspeed);
		mapPD.put("port1Status",            PD_Port1Status);
		mapPD.put("enclosureDeviceId",      PD_EnclosureDeviceID);
		mapPD.put("operationProgress",      PD_OpProgress);
		mapPD.put("span",                   PD_Span);
		mapPD.put("model",                  PD_Model);
		mapPD.put("serialNumber",           PD_SerialNumber);
		mapPD.put("firmwareRevision",       PD_FirmwareRevision);

	}

	/**
	 * Per-adapter flag filled by the adapter table and read back by the BBU table. "NO" means the
	 * adapter reported its BBU as monitored; "YES" means it did not.
	 */
	private Map<Integer, String>       adapterIsBBUAbsentIgnored   = new HashMap<Integer, String>();
	/**
	 * Worst status seen per adapter. It is only ever raised, never lowered, until it is cleared at
	 * the start of a dump.
	 */
	private Map<Integer, Integer>      adapterOverallStatus        = new HashMap<Integer, Integer>();
	/**
	 * Per-adapter problem messages, each stored with a leading comma so that the list joins as
	 * "a,b".
	 */
	private Map<Integer, StringBuffer> adapterOverallMsg           = new HashMap<Integer, StringBuffer>();

	/**
	 * Returns the stored status. For an adapter not seen yet it first inserts 0, so an adapter
	 * with no problems reports 0.
	 */
	public int getOverallStatus(int aAdapterId)
	{
		if (null == adapterOverallStatus.get(aAdapterId))
		{
			adapterOverallStatus.put(aAdapterId, 0);
		}

		return adapterOverallStatus.get(aAdapterId);
	}

	/**
	 * Keeps the maximum. With 1 stored, setting 2 stores 2, but setting 0 leaves 1.
	 */
	public void setOverallStatus(int aAdapterId, int overallStatus)
	{
		int orgStatus = getOverallStatus(aAdapterId);
		if (overallStatus > orgStatus)
		{
			adapterOverallStatus.put(aAdapterId,  overallStatus);
		}
	}

	/**
	 * Drops the first character, which is the comma added by setOverallMsg. After messages "x" and
	 * "y" the buffer holds ",x,y" and this returns "x,y". Returns an empty string when no message
	 * was added.
	 */
	public String getOverallMsg(int aAdapterId)
	{
		String msg = "";
		if (adapterOverallMsg.get(aAdapterId) != null)
		{
			msg = adapterOverallMsg.get(aAdapterId).toString().substring(1);
		}
		return msg;
	}

	/**
	 * Appends the message with a leading comma to the adapter's buffer, creating the buffer on
	 * first use.
	 */
	public void setOverallMsg(int aAdapterId, String overallMsg)
	{
		StringBuffer msg = adapterOverallMsg.get(aAdapterId);
		if (null == msg)
		{
			msg = new StringBuffer();
		}
		adapterOverallMsg.put(aAdapterId, msg.append("," + overallMsg));
	}

	/**
	 * Returns "YES" for an adapter with no stored flag, which keeps that adapter's BBU status out
	 * of its summary status.
	 */
	private String isBBUMonitord(int aAdapterId)
	{
		if (null == adapterIsBBUAbsentIgnored.get(aAdapterId))
		{
			return "YES";
		}
		return adapterIsBBUAbsentIgnored.get(aAdapterId);
	}

	/**
	 * Stores the inverse of isMonitored: "YES" when the BBU is not monitored, "NO" when it is.
	 */
	private void setBBUMonitord(int aAdapterId, boolean isMonitored)
	{
		adapterIsBBUAbsentIgnored.put(aAdapterId, (!isMonitored) ? "YES" : "NO");
	}

	/**
	 * Writes one row group per adapter, numbered from 1 in list order. Each group holds the index,
	 * the group name, each non-null mapped property shortened by converCurrentFormat, the BBU
	 * presence text and the monitoring flag. It also records that flag, which getBBUNMPInfo
	 * depends on, so this method must run first.
	 */
	private String getAdapterNMPInfo()
	{
		String Adapter_Prefix = Adapter_Table + Adapter_Entry;
		StringBuffer sbController = new StringBuffer();
		List<AdapterBean> adapters = mRaidControlDao.getAdapters(1);

		int i = 1;
		for(AdapterBean adapterBean : adapters) {
			sbController.append(Adapter_Prefix).append(Adapter_Index + i + "," + "integer" + "," + i + "\n");
			sbController.append(Adapter_Prefix).append(Adapter_Group + i + ",string," + adapterGroup + "\n");

			for (Map.Entry<String, String> entry : mapAdapter.entrySet())
			{
				if (SSMBeanUtils.getPropertyString(adapterBean, new String[] { entry.getKey() }) != null)
				{
					sbController.append(Adapter_Prefix).append(entry.getValue() + i + ","  + "string" +  "," + converCurrentFormat(SSMBeanUtils.getPropertyString(adapterBean, new String[] { entry.getKey() })) + "\n");
				}
			}

			// Stored first, so that the row written below and the later BBU table both read the
			// same value from the map.
			setBBUMonitord(adapterBean.getAdapterId(), adapterBean.isBBUMonitored());
			sbController.append(Adapter_Prefix).append(Adapter_IsBBUAbsent        + i + "," + "string" + "," + adapterBean.getBbu() + "\n");
			sbController.append(Adapter_Prefix).append(Adapter_IsBBUAbsentIgnored + i + "," + "string" + "," + isBBUMonitord(adapterBean.getAdapterId()) + "\n");

			i++;
		}

		return sbController.toString();
	}

	/**
	 * Rows are written only for adapters whose BBU text does not contain "absent" in any letter
	 * case. The row number still advances for every adapter, so it matches the adapter's row in
	 * the adapter table and may skip values. Status 0 reads as "Passed" and any other status as
	 * "Failed".
	 */
	private String getBBUNMPInfo()
	{
		StringBuffer sbBBU  = new StringBuffer();
		String BBU_Prefix       = BBU_Table + BBU_Entry;
		String allMsg = "";
		List<AdapterBean> adapters = mRaidControlDao.getAdapters(1);
		String value = "";

		int i = 1;
		for(AdapterBean adapterBean : adapters) {

			// Only output BBU information when a BBU is installed
			if (!adapterBean.getBbu().toLowerCase(Locale.ENGLISH).contains("absent"))
			{
				sbBBU.append(BBU_Prefix).append(BBU_Index + i + "," + "integer" + "," + i + "\n");
				sbBBU.append(BBU_Prefix).append(BBU_AdapterGroup + i + ",string," + adapterGroup + "\n");
				sbBBU.append(BBU_Prefix).append(BBU_AdapterId + i + ",string," + adapterBean.getAdapterId() + "\n");

				value = (adapterBean.getBbuStatus() == 0) ? "Passed" : "Failed";
				sbBBU.append(BBU_Prefix).append(BBU_Status + i + "," + "string" + "," + value + "\n");

				allMsg = (adapterBean.getBbuStatus() != 0) ?  "BBU needs attention" : "BBU is OK";
				allMsg = converCurrentFormat(allMsg);
				sbBBU.append(BBU_Prefix).append(BBU_AllinoneStatus + i + "," + "integer" + "," + adapterBean.getBbuStatus() + "\n");
				sbBBU.append(BBU_Prefix).append(BBU_AllinoneMsg    + i + ","  + "string" + "," + allMsg    + "\n");
			}
			else
			{
				allMsg = "BBU is Absent";
			}

			// The BBU status feeds the adapter summary only when the adapter's flag is "NO". An
			// absent BBU still contributes its status here, and adds the message "BBU is Absent"
			// when that status is non-zero.
			if (isBBUMonitord(adapterBean.getAdapterId()).equals("NO")) {
				setOverallStatus(adapterBean.getAdapterId(), adapterBean.getBbuStatus());
			}

			if (adapterBean.getBbuStatus() != 0 && isBBUMonitord(adapterBean.getAdapterId()).equals("NO")) {
				setOverallMsg(adapterBean.getAdapterId(), allMsg);
			}
			i++;
		}

		return sbBBU.toString();
	}

	/**
	 * Walks every adapter's virtual drives, numbering the rows with one counter shared across all
	 * adapters, so the first drive of the second adapter continues after the last drive of the
	 * first. Besides the mapped columns it writes the drive status and a message built from the
	 * drive id, RAID level and size. The message ends in the state text for a non-zero status, or
	 * in "is OK" otherwise. Both the status and a problem message feed the owning adapter's
	 * summary.
	 */
	private String getVDSNMPInfo()
	{
		StringBuffer sbVD = new StringBuffer();
		String VD_Prefix  = VD_Table + VD_Entry;
		String allinoneMsg   = "";

		List<AdapterBean> adapters = mRaidControlDao.getAdapters(1);

		int i = 1;
		List<VirtualDriveBean> vds;
		String vdName;
		String sensorFullName;

		for(AdapterBean adapterBean : adapters) {
			vds = mRaidControlDao.getVirtualDrives(1, adapterBean.getAdapterId());
			for(VirtualDriveBean virtualDriveBean : vds) {
				sbVD.append(VD_Prefix).append(VD_Index + i + "," + "integer" + "," + i + "\n");
				sbVD.append(VD_Prefix).append(VD_AdapterGroup + i + ",string," + adapterGroup + "\n");

				for (Map.Entry<String, String> entry : mapVD.entrySet())
				{
					if (SSMBeanUtils.getPropertyString(virtualDriveBean, new String[] { entry.getKey() }) != null)
					{
						sbVD.append(VD_Prefix).append(entry.getValue() + i + ","  + "string" +  "," + converCurrentFormat(SSMBeanUtils.getPropertyString(virtualDriveBean, new String[] { entry.getKey() })) + "\n");
					}
				}

				// All in one output.
				sbVD.append(VD_Prefix).append(VD_AllinoneStatus + i + "," + "integer" + "," + virtualDriveBean.getStatus() + "\n");
				vdName =  StringUtil.apendStrings(new Object[]{"Virtual Drive ",
						                                       virtualDriveBean.getVdId()});
				sensorFullName = StringUtil.apendStrings(new Object[]{vdName,
						                                              "(",
						                                              virtualDriveBean.getRaidLevel(),
						                                              ", ",
						                                              virtualDriveBean.getVdSize(),
						                                              ")"});

				if (virtualDriveBean.getStatus() != 0) {
					allinoneMsg =  StringUtil.apendStrings(new Object[]{sensorFullName,
																	" is ",
																	virtualDriveBean.getState()});
				}
				else {
					allinoneMsg =  StringUtil.apendStrings(new Object[]{sensorFullName}) + " is OK";
				}
				sbVD.append(VD_Prefix).append(VD_AllinoneMsg + i + ","  + "string" + "," + allinoneMsg + "\n");

				// Called for every drive whatever its status; because only the maximum is kept, a
				// 0 never lowers an earlier problem.
				setOverallStatus(adapterBean.getAdapterId(), virtualDriveBean.getStatus());

				if (virtualDriveBean.getStatus() !=0) {
					setOverallMsg(adapterBean.getAdapterId(), allinoneMsg);
				}

				i++;
			}
		}

		return sbVD.toString();
	}

	/**
	 * Same layout as the VD table, but for physical drives: one row counter across all adapters,
	 * the mapped columns, then the status and a message naming the slot number and raw size. The
	 * message ends in "needs attention" for a non-zero status or "is OK" otherwise, and is
	 * shortened by converCurrentFormat. Every drive status, and each problem message, goes into
	 * the owning adapter's summary.
	 */
	private String getPDSNMPInfo()
	{
		StringBuffer sbPD = new StringBuffer();
		String PD_Prefix  = PD_Table + PD_Entry;
		String allinoneMsg   = "OK";
		String sensorFullName;

		List<AdapterBean> adapters = mRaidControlDao.getAdapters(1);
		int i = 1;
		List<PhysicalDriveBean> pds;
		for(AdapterBean adapterBean : adapters) {
			pds = mRaidControlDao.getAllPhyDevices(1, adapterBean.getAdapterId());
			for(PhysicalDriveBean pd : pds) {
				// The index and group columns use literal suffixes because there are no PD
				// constants for them.
				sbPD.append(PD_Prefix).append(".1." + i + "," + "integer" + "," + i + "\n");
				sbPD.append(PD_Prefix).append(".2." + i + ",string," + adapterGroup + "\n");

				for (Map.Entry<String, String> entry : mapPD.entrySet())
				{
					if (SSMBeanUtils.getPropertyString(pd, new String[] { entry.getKey() }) != null)
					{
						sbPD.append(PD_Prefix).append(entry.getValue() + i + ","  + "string" +  "," + converCurrentFormat(SSMBeanUtils.getPropertyString(pd, new String[] { entry.getKey() })) + "\n");
					}
				}

				// All in one output.
				sbPD.append(PD_Prefix).append(PD_AllinoneStatus + i + "," + "integer" + "," + pd.getStatus() + "\n");
				sensorFullName = StringUtil.apendStrings(new Object[]{"Slot ",
																      pd.getSlotNumber(),
																      "(",
																      pd.getRawSize(),
																      ")"});
				if (pd.getStatus() != 0) {
					allinoneMsg =  converCurrentFormat(StringUtil.apendStrings(new Object[]{sensorFullName,
																  		        		    " needs attention"}));
				}
				else {
					allinoneMsg =  converCurrentFormat(StringUtil.apendStrings(new Object[]{sensorFullName, " is OK"}));
				}
				sbPD.append(PD_Prefix).append(PD_AllinoneMsg + i + "," + "string" + "," + allinoneMsg + "\n");
				setOverallStatus(adapterBean.getAdapterId(), pd.getStatus());

				if (pd.getStatus() != 0) {
					setOverallMsg(adapterBean.getAdapterId(), allinoneMsg);
				}
				i++;
			}
		}

		return sbPD.toString();
	}

    @Override 
	public String dumpSNMPMessage()
	{
		logger.debug("Start to dump RAID SNMP Info.");

		// Sets the DAO field that all four table builders use; each builder then calls
		// getAdapters(1) again on its own.
		mRaidControlDao = (RaidControlDaoImp)ServiceLocator.getService("raidControlDao");

    	List<AdapterBean> adapters = mRaidControlDao.getAdapters(1);
		logger.debug("Check adapter Count :" + adapters.size());
		// With no adapters there is no RAID output at all, not even summary rows, and the
		// per-adapter maps keep their previous contents.
		if  (adapters.size() == 0) {
			return "";
		}

    	StringBuffer sb = new StringBuffer();

    	// Cleared on each call because the summary maps are instance state and would otherwise
    	// carry statuses and messages over from an earlier dump.
    	adapterIsBBUAbsentIgnored.clear();
    	adapterOverallStatus.clear();
    	adapterOverallMsg.clear();

    	// The order matters. The adapter table stores the BBU flags that the BBU table reads, and
    	// all three later tables must finish before the summary loop reads the collected statuses
    	// and messages.
    	sb.append(getAdapterNMPInfo());
    	sb.append(getBBUNMPInfo());
    	sb.append(getVDSNMPInfo());
    	sb.append(getPDSNMPInfo());

    	int i = 1;
    	String msg = "";
		// Writes one summary row pair per adapter, numbered like the adapter table. When no
		// messages were collected, the text is built from the product name, " #" plus the adapter
		// id, and " is Normal.".
		for(AdapterBean adapterBean : adapters) {
			sb.append(Adapter_Table + Adapter_Entry).append(Adapter_AllinoneStatus + i + "," + "integer" + "," + getOverallStatus(adapterBean.getAdapterId()) + "\n");

			msg = getOverallMsg(adapterBean.getAdapterId());
			if (msg.length() == 0) {
				msg = StringUtil.apendStrings(new Object[]{adapterBean.getProductName(), " #"+ adapterBean.getAdapterId(), " is Normal."});
			}

			// converCurrentFormat here receives the whole line, including the OID and type, so the
			// 255-character limit counts those too.
			String allinoneString   = converCurrentFormat(Adapter_Table + Adapter_Entry + Adapter_AllinoneMsg + i + ","  + "string" + "," + msg) + "\n";
			sb.append(allinoneString);
			i++;
		}

		logger.debug(OidUtil.toSortedSNMPMessage(sb.toString()));

		logger.debug("End to dump RAID SNMP Info.");
		return OidUtil.toSortedSNMPMessage(sb.toString());
	}

	/**
	 * Null passes through unchanged. Text longer than 255 characters is cut to its first 250
	 * characters followed by "....", without trimming. Shorter text is only trimmed. So a
	 * 300-character value keeps only characters 0 to 249 before the marker.
	 */
	private String converCurrentFormat(String text) {

		if (text != null) {
			if (text.length() > 255) {
				return StringUtil.apendStrings(new Object[]{text.subSequence(0, 250), "...."});
			} else {
				return text.trim();
			}
		}
		return text;
	}
}
