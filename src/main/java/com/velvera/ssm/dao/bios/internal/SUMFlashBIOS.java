/*
 * Flashes BIOS by running the SUM tool on a ROM file, either inside the agent or as a standalone
 * program via main. During the flash, the health polling intervals are swapped for slower fixed
 * ones and always restored afterwards. If SUM's output says manual steps are required, the first
 * run writes a command line into config/autoexec.txt and enables the FDT property. It then reboots
 * the machine so the same program can run again after boot. The static execCount, passed through
 * autoexec as the second argument, tells a post-reboot run apart from the first one. Results are
 * written to the history log, the console messages and the status cache.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingInterval;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMFlashBIOS extends AbstractFlashBIOS {

  private static final String SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB = "System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.";

  private static final String AFTER_REBOOT_SYSTEM_WILL_AUTOMATICALLY_FLASH_BIOS_PLEASE_WAIT = "After reboot, System will automatically flash BIOS. Please wait...";

  private static Logger logger = LoggerFactory.getLogger(SUMFlashBIOS.class);

  public static final String MANUAL_STEP_MESSAGE = "Manual steps are required";

  public static final String CLINET_FORCE_ME_RESTART_MSG =
      "Failed to flash BIOS due to BIOS did not switch to manufacturing mode after rebooting.";

  private static final String FLASH_SUCCESS_MSG = "Note: The BIOS has been flashed successfully at %s. Please reboot the computer for the changes to take effect.";

  /**
   * Polling intervals used only while flashing; the cache update interval is carried over
   * unchanged.
   */
  private static final int HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS = 60;
  private static final int MED_PRIORITY_ITEM_FOR_UPDATE_BIOS = 120;
  private static final int LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS = 240;

  private static final AgentPathProvider pathProvider = new AgentPathProvider();

  /**
   * Static run counter: 0 on the first attempt, and set from args[1] when the program is started
   * again by the autoexec line after a reboot.
   */
  private static int execCount = 0;

  /**
   * The ROM path is relative (../rom/), so it resolves against the directory SUM is run from.
   */
  static final String UPDATEBIOS_OPTION_STR = " -c UpdateBios --file ../rom/";

  /**
   * Runs a flash BIOS job from the command line.
   *
   * @param args ROM file name and, optionally, the execution count
   */
  public static void main(String[] args) {
    try {
      // System.exit does not return, so args[0] below is always present when reached.
      if (args.length < 1) {
        System.out.println("Argument length is incorrect.");
        System.exit(ExitCodeEnum.CRITICAL.ordinal());
      }

      if (args.length >= 2) {
        try {
          // A value that is not a number is only printed, and execCount stays 0, so the run is
          // treated as a first attempt.
          execCount = Integer.parseInt(args[1]);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      SUMFlashBIOS flashbios = new SUMFlashBIOS();

      // Echoes each output line from the flash to stdout, since there is no other listener in
      // standalone mode.
      flashbios.addCmdStateListeners(Arrays.asList(new ICmdStatusListener() {

        @Override
        public void onChange(String aLine, String aOutput) {
          System.out.print(aLine);
        }

      }));
      flashbios.flashBIOS(new FlashOption(args[0]));
      // FDT is reset before every System.exit call, because exit never returns and the finally
      // block runs only if something escapes the catch blocks.
      createFDTPropDisable();
      System.exit(0);
    } catch (FlashBIOSInternalException e) {
      System.out.println(e.getMessage());
      createFDTPropDisable();
      System.exit(ExitCodeEnum.CRITICAL.ordinal());
    } catch (Exception e) {
      System.out.println("Flash bios failed: " + e.getMessage());
      createFDTPropDisable();
      System.exit(ExitCodeEnum.CRITICAL.ordinal());
    }
    finally {
      createFDTPropDisable();
    }
  }

  /**
   * Get flash command
   *
   * @param aFileName
   *          Rom file path
   * @return String value
   */
  public String getFlashCommand(String aFileName) {
    // For example, on Linux with "X.rom" this builds "sum -c UpdateBios --file ../rom/X.rom".
    StringBuilder sb = new StringBuilder();
    sb.append(PlatformUtil.isWindows() ? "sum.exe" : "sum");
    sb.append(UPDATEBIOS_OPTION_STR);
    sb.append(aFileName);
    return sb.toString();
  }

  /**
   * Generate auto execution file
   *
   * @param file
   *          BIOS rom name
   * @throws Exception
   *           Exception
   */
  private void genAutoexe(String file) throws Exception {
    // The token ends with a space, so the run count appended to it becomes the second program
    // argument, e.g. "...SUMFlashBIOS X.rom 1".
    String cmdToken = StringUtil.apendStrings(SUMFlashBIOS.class.getName(), " ", file, " ");

    File autoexecFile = new File(SD5HomeUtil.getPath("config/autoexec.txt"));

    // First attempt: appends a full java command line, using the platform path separator in the
    // classpath, and bumps execCount to 1 so the post-reboot run starts with count 1.
    if (execCount == 0) {
      String fullCmd = StringUtil.apendStrings("jre", File.separatorChar, "bin", File.separatorChar,
          "java -cp libs/*", File.pathSeparatorChar, "plugins/builtin/*", File.pathSeparatorChar,
          "config ", "-Dlog4j.configurationFile=log4j2-fdt.properties ", cmdToken, ++execCount,
          "\r\n");

      FileUtil.append(autoexecFile, fullCmd);
    } else {
      // Later attempts rewrite the existing line in place, e.g. "X.rom 1" becomes "X.rom 2",
      // rather than adding a second command.
      String previousCmdToken = StringUtil.apendStrings(cmdToken, execCount);

      String newCmdToken = StringUtil.apendStrings(cmdToken, ++execCount);
      String content = FileUtil.getContent(autoexecFile);
      content = content.replace(previousCmdToken, newCmdToken);
      FileUtil.create(content, SD5HomeUtil.getPath("config/autoexec.txt"));
    }
  }

  /**
   * Reboot the system
   *
   * @throws Exception
   *           Exception
   */
  private void reboot() throws Exception {
    // Both commands schedule the restart about a minute ahead instead of rebooting at once, which
    // gives the caller time to return and log.
    String[] cmd = PlatformUtil.isWindows()
        ? new String[] { "cmd", "/c", "shutdown -r -t 60" }
        : new String[] { "/bin/sh", "-c", "shutdown -r +1" };
    IPluginState state = PluginInvocater.execute(cmd, 120);
    // Any non-OK exit from the shutdown command is reported with the tool's summary.
    if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
      throw new Exception("Reboot system failed: " + state.getSummary());
    }
  }

  /**
   * Writes FDT=1 to the FDT property file.
   */
  private static void createFDTPropEnable() {
    try {
      // The path is relative to the process working directory, and write failures are only logged,
      // never thrown.
      FileUtil.create("FDT=1", "plugins/builtin/web/WebContent/FDT.properties");

    } catch (IOException e) {
      logger.error("", e);
    }
  }

  /**
   * Writes FDT=0 to the FDT property file.
   */
  private static void createFDTPropDisable() {
    try {
      FileUtil.create("FDT=0", "plugins/builtin/web/WebContent/FDT.properties");

    } catch (IOException e) {
      logger.error("", e);
    }
  }

  /**
   * Flash BIOS via SUM
   *
   * @param aFlashOption
   *          Flash option holding the ROM file name
   * @return Summary of the flash result
   * @throws FlashBIOSInternalException
   *           Exception
   */
  @Override
  public String flashBIOS(FlashOption aFlashOption) throws FlashBIOSInternalException {
    String aFileName = aFlashOption.getRomFile();
    String romPath = Paths.get(pathProvider.getBIOSRomPath().toString(), aFileName).toString();

    logger.debug("ROM Path={}", romPath);
    // A fresh cache per call, so status from an earlier flash is not reused.
    mCache = new FlashBIOSCache();
    File file = new File(romPath);
    Date sDate = new Date();
    // Stays -1 in the history log when execution fails before SUM returns.
    int exitcode = -1;
    IPluginState state = null;

    // The original intervals are captured before changing them, so the finally block can always
    // put them back.
    ReadingPollingInterval originalInterval = ReadingPollingIntervalConfigHandler.readConfig();
    try {
      ReadingPollingInterval flashBiosInterval = createFlashBiosInterval(originalInterval);
      ReadingPollingIntervalConfigHandler.updatePollingInterval(flashBiosInterval);

      /* Wait configuration to be applied */
      ThreadUtil.sleep(1000 * 3);

      // Must start after the interval switch; it is stopped in finally on every path.
      startUpdateFlashStatusThread();

      String flashCmd = getFlashCommand(aFileName);
      logger.debug("flash Cmd ={}", flashCmd);
      String biostype = getBIOSType();
      exitcode = executeFlash(flashCmd);
      logger.debug("Flash " + biostype + " BIOS exit code ={}", exitcode);
      String consoleStr = mConsoleResult.toString();
      if (consoleStr.contains(SUMFlashBIOS.MANUAL_STEP_MESSAGE)) {
        // SUM asking for manual steps after a reboot means the BIOS still is not in manufacturing
        // mode, so retrying again would loop, and the run fails instead.
        if (execCount >= 1) {
          logger.error(SUMFlashBIOS.CLINET_FORCE_ME_RESTART_MSG);
          state = new PluginStateImpl(ExitCodeEnum.CRITICAL,
              SUMFlashBIOS.CLINET_FORCE_ME_RESTART_MSG);
        } else {
          // A known MEIx64 service conflict fails immediately rather than rebooting into the same
          // conflict.
          if (consoleStr.contains("MEIx64") && consoleStr.contains("service will conflict with")) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                "Service MEIx64 will conflict with SUM.");
          } else {
            genAutoexe(aFileName);
            appendMessage(AFTER_REBOOT_SYSTEM_WILL_AUTOMATICALLY_FLASH_BIOS_PLEASE_WAIT);
            // The intervals and the FDT flag are set before rebooting, because the process may be
            // killed by the shutdown before finally runs.
            ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);
            createFDTPropEnable();
            reboot();
            /* If the system can't reboot smoothly, it will throw an exception */
            ThreadUtil.sleep(120 * 1000);
            appendMessage(
                SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB);
            // State is still null on this path, so finally writes no history entry or result
            // message for it.
            throw new FlashBIOSInternalException(
                SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB);
          }
        }
      } else {
        state = generateExeResult(exitcode);
      }

      // Any non-OK state becomes an exception carrying the state summary, which callers see as the
      // failure text.
      if (state.getExitCode() != ExitCodeEnum.OK) {
        throw new FlashBIOSInternalException(state.getSummary());
      }
      return state.getSummary();
    } catch (FlashBIOSInternalException e) {
      // Rethrown unchanged so it is not wrapped a second time by the generic handler below.
      throw e;
    } catch (Exception e) {
      // Setting state here lets finally record the failure in history and the cache.
      state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
      throw new FlashBIOSInternalException(state.getSummary(), e);
    } finally {
      // Runs on every exit path, including after the explicit restore before a reboot; restoring
      // twice is harmless.
      ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);
      if (state != null) {
        writeHistoryLog(file.getName(), sDate, exitcode, state.getSummary(), null);
        String resultStr = generateFinalResultMsg(state);
        appendMessage(System.lineSeparator() + state.getSummary());
        appendMessage(resultStr);
        writeResultToCache(state);
      }
      stopUpdateFlashStatusThread();
    }
  }

  /**
   * Success gets a timestamped note asking for a reboot, and any other exit code gets a fixed
   * failure line.
   */
  private String generateFinalResultMsg(IPluginState state) {
    String resultStr = "";
    if (state.getExitCode() == ExitCodeEnum.OK) {
      resultStr = System.lineSeparator() + String.format(FLASH_SUCCESS_MSG,
          new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(new Date()));
    } else {
      resultStr = System.lineSeparator() + "Flash BIOS failed.";
    }
    return resultStr;
  }

  private void writeResultToCache(IPluginState state) {
    // Stores the state's exit code paired with the accumulated flash status text, not the state
    // summary.
    mCache.setStatus(
        new PluginStateImpl(state.getExitCode(), getFlashStatusResult()));

  }

  @Override
  public String getFlashTypeStr() {
    return "sum";
  }

  @Override
  public String getBIOSType() {
    return "sum";
  }

  @Override
  public String getBIOSOption() {
    return "";
  }

  /**
   * Writes the static counter, so it affects every instance and later flashBIOS calls.
   */
  void setExecCount(int count) {
    execCount = count;
  }

  @Override
  public String getWorkingDir() {
    // Resolves to the "sum" subfolder of the agent's BIOS folder.
    return pathProvider.getBIOSFolderPath().resolve("sum").toString();
  }

  /**
   * For example, an original with cache interval N produces high 60, medium 120, low 240 and cache
   * N.
   */
  protected static ReadingPollingInterval createFlashBiosInterval(ReadingPollingInterval originalInterval) {
    ReadingPollingInterval interval = new ReadingPollingInterval();
    interval.setHighPriorityInterval(HIGH_PRIORITY_ITEM_FOR_UPDATE_BIOS);
    interval.setMedPriorityInterval(MED_PRIORITY_ITEM_FOR_UPDATE_BIOS);
    interval.setLowPriorityInterval(LOW_PRIORITY_ITEM_FOR_UPDATE_BIOS);
    /*
     * The cache update interval, it is the same value with original value.
     */
    interval.setCacheUpdateInterval(originalInterval.getCacheUpdateInterval());
    return interval;
  }

}
