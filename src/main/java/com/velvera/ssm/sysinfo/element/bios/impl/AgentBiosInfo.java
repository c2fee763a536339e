/*
 * Wraps another BiosInfo and returns its records, with extra firmware-version columns filled in
 * when a BMC is reachable. getRecords passes the wrapped object's rows to postHandle. When
 * bmcInfoProvider reports a BMC, postHandle fetches version data once through a Redfish
 * firmware-update controller and writes it into six columns of every row. With no BMC, or when the
 * fetch fails, the records come back with no further changes.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.firmware.FwVersions;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.utils.RedfishSysinfoHelper;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentBiosInfo extends BiosInfo {

	private static Logger logger = LoggerFactory.getLogger(AgentBiosInfo.class);
	private static final String FAILED_MESSAGE = "Failed to get UpdateFwServiceResourceController";

	private BMCInfoProvider bmcInfoProvider;
	private UpdateFwServiceResourceController resourceController;
	private BiosInfo biosinfo;

	/**
	 * Rows always come from the wrapped biosinfo; aSysInfoSupport only goes to the superclass.
	 */
	public AgentBiosInfo(ISysInfoSupport aSysInfoSupport, BiosInfo biosinfo, BMCInfoProvider bmcInfoProvider) {
		super(aSysInfoSupport);
		this.biosinfo = biosinfo;
		this.bmcInfoProvider = bmcInfoProvider;
	}

	@Override
	public String[][] getRecords() {
		return postHandle(biosinfo.getRecords());
	}

	/**
	 * Writes into the given array in place and returns that same array reference.
	 */
	private String[][] postHandle(String[][] records) {
		Optional<BmcInterfaceConfig> bmcInfo = bmcInfoProvider.getBMCInfo();
		if (!bmcInfo.isPresent()) {
			return records;
		}
		try {
			// The controller is stored in a field and replaced on every call.
			resourceController = RedfishResourceControllerProvider.get()
					.provide(UpdateFwServiceResourceController.class, bmcInfo.get());
			FwVersions versions = RedfishSysinfoHelper.getFwVersions(resourceController);
			// Versions are read once, so every row receives identical values; an empty array
			// leaves nothing to fill. Each row needs at least as many columns as the largest
			// BiosEnum index used here; a shorter row throws and ends in the catch below.
			for (int i = 0; i < records.length; i++) {
				records[i][BiosEnum.BACKUP_VERSION.getIndex()] = versions.getBackupBiosVersion();
				records[i][BiosEnum.GOLDEN_VERSION.getIndex()] = versions.getGoldenBiosVersion();
				records[i][BiosEnum.STAGING_VERSION.getIndex()] = versions.getStagingBiosVersion();
				records[i][BiosEnum.UFFN.getIndex()] = versions.getUffn();
				records[i][BiosEnum.MCU_CAPSULE_VERSION.getIndex()] = versions.getMcuCapsuleVersion();
				records[i][BiosEnum.STAGING_MCU_CAPSULE_VERSION.getIndex()] = versions.getStagingMcuCapsuleVersion();
			}
		} catch (Exception ex) {
			// Any Exception in the block is logged under the same message and swallowed, so
			// callers never see a failure from this step.
			logger.error(FAILED_MESSAGE, ex);
		}
		return records;
	}

}
