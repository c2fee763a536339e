/*
 * Validates a flash BIOS request and runs it through an IFlashBIOS built by the factory. execute
 * first checks that the ROM file exists in the ROM folder. It then asks the platform checker about
 * RoT and the Redfish Host Interface, and raises the timeout to at least the default. When an RHI
 * is found or RoT is on, it fills in the RHI address and port plus credentials taken from the
 * input or from the BMC info provider. The completed option and reboot flag are written to the
 * output before a dry run returns. Factory and flash failures are mapped to FlashBiosException
 * subtypes.
 */
package com.velvera.ssm.usecase.flashbios.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.usecase.flashbios.BmcRequestException;
import com.velvera.ssm.usecase.flashbios.FlashBiosException;
import com.velvera.ssm.usecase.flashbios.FlashBiosExecutionFailedException;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;
import com.velvera.ssm.usecase.flashbios.GetBMCCredentialFailedException;
import com.velvera.ssm.usecase.flashbios.MissingIDOrPasswordException;
import com.velvera.ssm.usecase.flashbios.RHINotFoundException;
import com.velvera.ssm.usecase.flashbios.RomFileNotFoundException;

import java.nio.file.Paths;
import java.util.Optional;

public class IBFlashBiosInteractorImpl implements FlashBiosInteractor {

	private static final String FAILED_TO_GET_BMC_CREDENTIAL = "Failed to get BMC credential.";

	private static final String BOTH_ID_AND_PASSWORD_NEED_TO_BE_PROVIDED = "Both ID and password need to be provided at the same time.";

	private static final String RHI_NOT_FOUND_MSG = "Failed to flash the BIOS due to the unavailability of the Redfish Host Interface.";

	private final BMCInfoProvider bmcInfoProvider;

	private final IFlashBIOSFactory flashBiosFactory;

	private final PlatformSupportChecker platformSupportChecker;

	/**
	 * Lower bound for the option's timeout; a missing or smaller value is replaced by it.
	 */
	private static final int DEFAULT_TIMEOUT = 2400;

	private final AgentPathProvider pathProvider;

	public IBFlashBiosInteractorImpl(BMCInfoProvider bmcInfoProvider, IFlashBIOSFactory flashBiosFactory,
			PlatformSupportChecker platformSupportChecker) {
		this.bmcInfoProvider = bmcInfoProvider;
		this.flashBiosFactory = flashBiosFactory;
		this.platformSupportChecker = platformSupportChecker;
		pathProvider = new AgentPathProvider();
	}

	/**
	 * Execute the flash BIOS procedure.
	 *
	 * @param input  The flash BIOS input.
	 * @param output The flash BIOS output.
	 * @throws FlashBiosException If the ROM file does not exist, or RoT is on but
	 *                            RHI is missing, or missing ID or password, or
	 *                            failed to get BMC credential, or failed to create
	 *                            flashbios, or failed to flashbios
	 */
	public void execute(FlashBiosInput input, FlashBiosOutput output) throws FlashBiosException {

		// Runs first, so a missing ROM fails before any platform probing or BMC lookup.
		checkRomFile(input.getFlashOption().getRomFile());

		boolean isRot = platformSupportChecker.isRoT();

		Optional<RedfishHostInterface> rhiOpt = platformSupportChecker.detectRHI();
		// Credentials are needed whenever an RHI was found or RoT is on. RoT without an RHI is
		// rejected just below.
		boolean needCredentialToFlashViaRHI = rhiOpt.isPresent() || isRot;

		if (rhiOpt.isEmpty() && isRot) {
			throw new RHINotFoundException(RHI_NOT_FOUND_MSG);
		}

		FlashOption flashOption = input.getFlashOption();
		// This changes the input's own option object, so the caller also sees the adjusted
		// timeout.
		setTimeout(flashOption);

		if (needCredentialToFlashViaRHI) {
			// Returns the same option object with the RHI address, port and credentials filled in.
			flashOption = setFlashOption(input, rhiOpt);
		}

		IFlashBIOS flashBios = getFlashBios(flashOption);

		// Set before the dry-run return, so a dry run still reports the option and the reboot
		// requirement. Because the factory has already been called, creation errors also surface
		// in dry runs.
		output.setOption(flashOption);
		output.setManuallyRebootRequired(flashBios.isManuallyRebootRequired());

		if (input.isDryRun()) {
			return;
		}

		// Listeners are attached only for a real flash, and before flashBIOS starts.
		flashBios.addCmdStateListeners(input.getCmdStatuslisteners());
		try {
			flashBios.flashBIOS(flashOption);
		} catch (FlashBIOSInternalException e) {
			throw new FlashBiosExecutionFailedException(e.getMessage(), e);
		}
	}

	/**
	 * A creation failure caused by a BMC command request becomes a BmcRequestException, so callers
	 * can tell it apart. Any other creation failure is wrapped in a plain FlashBiosException.
	 */
	private IFlashBIOS getFlashBios(FlashOption flashOption) throws FlashBiosException {
		IFlashBIOS flashBios;
		try {
			flashBios = flashBiosFactory.createFlashBIOS(flashOption);
		} catch (CreateFlashBIOSException e) {
			Throwable cause = e.getCause();
			if (cause instanceof BMCCommandRequestException) {
				throw new BmcRequestException(cause.getMessage(), cause);
			}
			throw new FlashBiosException(e);
		}
		return flashBios;
	}

	/**
	 * Example: a null timeout or 1200 becomes 2400, while 3600 stays 3600.
	 */
	private void setTimeout(FlashOption flashOption) {
		Integer timeout = flashOption.getTimeoutSec();
		if (null == timeout || timeout < DEFAULT_TIMEOUT) {
			flashOption.setTimeoutSec(DEFAULT_TIMEOUT);
		}
	}

	private FlashOption setFlashOption(FlashBiosInput input, Optional<RedfishHostInterface> rhiOpt)
			throws FlashBiosException {
		FlashOption flashOption = input.getFlashOption();

		if (rhiOpt.isPresent()) {
			RedfishHostInterface rhi = rhiOpt.get();
			flashOption.setIp(rhi.getAddress());
			// Ints.tryParse returns null when the port is not a decimal integer, so the port may
			// end up null.
			flashOption.setPort(Ints.tryParse(rhi.getPort()));
		}

		// Null and empty strings both count as absent, for the ID and for the password.
		boolean hasInputId = flashOption.getId() != null && !flashOption.getId().isEmpty();
		boolean hasInputPassword = flashOption.getPwd() != null && !flashOption.getPwd().isEmpty();

		if (hasInputId && hasInputPassword) {
			return flashOption;
		}
		// An ID without a password, or a password without an ID, is rejected rather than completed
		// from the BMC.
		if (hasInputId != hasInputPassword) {
			throw new MissingIDOrPasswordException(BOTH_ID_AND_PASSWORD_NEED_TO_BE_PROVIDED);
		}

		// When both are absent, the credential comes from the BMC info provider; the request fails
		// if the provider returns nothing.
		Optional<BmcInterfaceConfig> bmcInfo = bmcInfoProvider.getBMCInfo();
		if (!bmcInfo.isPresent()) {
			throw new GetBMCCredentialFailedException(FAILED_TO_GET_BMC_CREDENTIAL);
		}
		// use the credential provided by the BMC info provider
		flashOption.setId(bmcInfo.get().getId());
		flashOption.setPwd(bmcInfo.get().getPasswd());
		return flashOption;
	}

	private void checkRomFile(String romFile) throws RomFileNotFoundException {
		// The ROM name is joined to the ROM folder path, so it may include subfolders. isFile then
		// rejects both missing paths and directories.
		String romPath = Paths.get(pathProvider.getBIOSRomPath().toString(), romFile).toString();
		if (!Paths.get(romPath).toFile().isFile()) {
			throw new RomFileNotFoundException("Cannot find " + romPath + " in ROM folder.");
		}
	}
}
