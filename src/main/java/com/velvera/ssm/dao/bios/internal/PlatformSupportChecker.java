/*
 * Abstracts the platform and BMC capability queries that FlashBIOSFactory uses to pick a flashing
 * method. The methods that take an option contact the BMC with that option's connection details
 * and may fail with BMCCommandRequestException.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;

import java.util.Optional;

public interface PlatformSupportChecker {

    boolean supportRuntimeUpdate(FlashOption option) throws BMCCommandRequestException;

    boolean supportRedfishUpdateFwApi(FlashOption option) throws BMCCommandRequestException;

    boolean isRoT();

    Optional<RedfishHostInterface> detectRHI();

    boolean hasBmc();

    boolean isBiosUpdatableInBmc(FlashOption option) throws BMCCommandRequestException;

}
