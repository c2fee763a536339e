/*
 * Detects which node manager power domains a BMC supports, as the detection command given order 1.
 * checkSupport gates it on Psys support and records any command error before answering false.
 * detectNodeManagerSupport then asks NMResourceController about three domains and builds a
 * PowerManagementCapability from the answers. CPU and memory results each fill both flags of their
 * pair.
 */
package com.velvera.ssm.redfish.oem.nm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.IntelPlatformAware;
import com.velvera.ssm.bmc.nm.PowerManagementCapability;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.oem.nm.domain.DomainResource;
import com.velvera.ssm.redfish.powermgt.detect.AbstractDetectPowerManager;

import java.util.Optional;

@Order(1)
public class PsysDetectNodeManagerCommand extends AbstractDetectPowerManager implements
    DetectPowerManagementSupportCommand, IntelPlatformAware {

  @Override
  public PowerManagementCapability detectNodeManagerSupport()
      throws BMCCommandRequestException {
    NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class,
        bmcConfig);

    // Read support is assumed here without any query; only write support depends on the AC total
    // platform domain check.
    boolean acTotalPlatformReadSupported = true;
    boolean acTotalPlatformWriteSupported = checkNmDomains(controller, DomainEnum.AC_TOTAL_PLATFORM_POWER);
    boolean cpuSubsystemSupported = checkNmDomains(controller, DomainEnum.CPU_SUBSYSTEM);
    boolean memorySubsystemSupported = checkNmDomains(controller, DomainEnum.MEMORY_SUBSYSTEM);

    return new PowerManagementCapability(acTotalPlatformReadSupported, acTotalPlatformWriteSupported,
        cpuSubsystemSupported, cpuSubsystemSupported, memorySubsystemSupported, memorySubsystemSupported);
  }

  @Override
  protected boolean checkSupport(ErrorCollector errorCollector) {
    PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
    try {
      return checker.isPsysSupported(bmcConfig);
    } catch (BMCCommandRequestException e) {
      errorCollector.add(this.getClass(), e);
    }
    return false;
  }

  /**
   * Converts request failures into BMCCommandRequestException with the BMC config attached, so a
   * failure on any domain aborts detection instead of reading as unsupported.
   */
  private boolean checkNmDomains(
    NMResourceController controller,
    DomainEnum domainEnum
  )
    throws BMCCommandRequestException {
    try {
      Optional<DomainResource> domainResourceOpt = controller.getDomainResource(domainEnum);
      // The domain must exist and also have assigned statistics; a listed domain without
      // statistics counts as unsupported.
      return domainResourceOpt.isPresent() && domainResourceOpt.get().getStatistics().isAssigned();
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
    }
  }
}
