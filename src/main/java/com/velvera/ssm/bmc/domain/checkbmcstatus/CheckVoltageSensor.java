/*
 * Fails a status check with SensorDisabledException when no voltage sensor is monitored, except on
 * a platform the GPU support query reports as GB200. The platform query runs first, so its failure
 * aborts the check before any sensor is read.
 */
package com.velvera.ssm.bmc.domain.checkbmcstatus;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SensorDisabledException;
import com.velvera.ssm.bmc.gpu.CheckGpuPlatformSupportedCommand;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;

public class CheckVoltageSensor implements BmcStatusCheck {

  private final BMCCommandProvider bmcCmdProvider;

  public CheckVoltageSensor(BMCCommandProvider bmcCmdProvider) {
    this.bmcCmdProvider = bmcCmdProvider;
  }

  @Override
  public void check(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
    GpuPlatformEnum gpuPlatform = getGpuPlatform(bmcConfig);

    // The voltage sensor check is skipped on the GB200 platform.
    if (gpuPlatform.isGB200()) {
      return;
    }

    if (isVoltageSensorNotReady(bmcConfig)) {
      throw new SensorDisabledException();
    }
  }

  /**
   * True when no voltage sensor reports isMonitored, including when the sensor list is empty.
   */
  private boolean isVoltageSensorNotReady(BmcInterfaceConfig bmcConfig)
      throws BMCCommandRequestException {
    SensorCommand command =
        this.bmcCmdProvider.createCommand(bmcConfig, SensorCommand.class);
    return command.getSensors(SensorTypeEnum.VOLTAGE)
        .stream()
        .noneMatch(SensorBean::isMonitored);
  }

  /**
   * Asks the provider for a GPU platform support command and returns the platform from its result;
   * any request error is passed up to check.
   */
  private GpuPlatformEnum getGpuPlatform(BmcInterfaceConfig bmcConfig)
      throws BMCCommandRequestException {
    CheckGpuPlatformSupportedCommand command =
        this.bmcCmdProvider
            .createCommand(bmcConfig, CheckGpuPlatformSupportedCommand.class);
    return command.checkGpuSupport().getPlatform();
  }
}
