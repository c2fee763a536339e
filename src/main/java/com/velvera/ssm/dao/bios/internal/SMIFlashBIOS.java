/*
 * Runs a BIOS flash with the SMI flash tool as a local process, and can also run standalone
 * through main, whose command line genAutoexe writes to config/autoexec.txt to resume after a
 * reboot. flashBIOS validates the ROM path, swaps in flash-time polling intervals, starts the
 * status monitor, builds and runs the tool command, then decides a result from the console text or
 * the exit code. When the tool asks for manual steps on a first run, it writes the resume command,
 * sets FDT=1 and reboots; the static execCount, passed back as main's third argument, turns a
 * repeated request into a failure. The finally block always restores the original polling
 * intervals and stops the monitor, and writes history and cache only when a result state was set.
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class flashes a BIOS ROM with the SMI flash tool and maintains the
 * main flashing flow.
 *
 * The class has a predetermined flashing flow: Check ROM file Prepare flash
 * tool Reboot if needed Flash ROM to BIOS Generating summary of the flashing
 * result
 *
 */
public class SMIFlashBIOS extends AbstractFlashBIOS {
    
    private static final String SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB = "System can't reboot normally. Please manually reboot your computer to continue the flash BIOS job.";

    private static final String AFTER_REBOOT_SYSTEM_WILL_AUTOMATICALLY_FLASH_BIOS_PLEASE_WAIT = "After reboot, System will automatically flash BIOS. Please wait...";

    private static Logger logger = LoggerFactory.getLogger(SMIFlashBIOS.class);

    /**
     * Marker searched in the tool's console output; its presence sends flashBIOS to the
     * reboot-or-fail branch instead of judging the exit code.
     */
    public static final String MANUAL_STEP_MESSAGE = "Manual steps are required";

    /**
     * Reported when the manual-step marker shows up again on a run resumed after reboot.
     */
    public static final String CLINET_FORCE_ME_RESTART_MSG = "Failed to flash BIOS due to BIOS did not switch to manufacturing mode after rebooting.";

    /**
     * Filled with the local time at which the result is reported.
     */
    private static final String FLASH_SUCCESS_MSG = "Note: The BIOS has been flashed successfully at %s. "
            + "Please reboot the computer for the changes to take effect.";

    private static final AgentPathProvider pathProvider = new AgentPathProvider();
    /**
     * Static so main can seed it from its third argument; 0 means first attempt, and genAutoexe
     * increments it before writing it into the resume command.
     */
    private static int execCount = 0;
    private SMIFlashTypeEnum flashType;
    /**
     * The leading space matters: getFlashCommand appends this directly after the tool name.
     */
    static final String UPDATEBIOS_OPTION_STR = " -c UpdateBios --file ";

    /**
     * Arguments are the ROM file name, a flash type matching an SMIFlashTypeEnum constant name
     * such as SAA, and an optional run count. Prints console lines to stdout and exits 0 on
     * success or with CRITICAL's ordinal on failure, writing FDT=0 first in each case.
     */
    public static void main(String[] args) {

        try {
            if (args.length < 2) {
                System.out.println("Argument length is incorrect.");
                System.exit(ExitCodeEnum.CRITICAL.ordinal());
            }

            if (args.length >= 3) {
                try {
                    // A non-numeric count is printed and ignored, leaving execCount at 0, so the
                    // run counts as a first attempt.
                    execCount = Integer.parseInt(args[2]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // An unknown type name throws IllegalArgumentException, which the generic catch below
            // reports as a failed flash.
            SMIFlashBIOS flashbios = new SMIFlashBIOS(SMIFlashTypeEnum.getName(args[1]));
            flashbios.addCmdStateListeners(Arrays.asList(new ICmdStatusListener() {

                @Override
                public void onChange(String aLine, String aOutput) {
                    System.out.print(aLine);
                }
            }));

            flashbios.flashBIOS(new FlashOption(args[0]));

            // System.exit stops the JVM without running the finally block, which is why FDT=0 is
            // written explicitly before each exit.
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
        } finally {
            createFDTPropDisable();
        }
    }

    public SMIFlashBIOS(SMIFlashTypeEnum flashType) {
        this.flashType = flashType;
    }

    /**
     * On Windows the tool file has an .exe suffix. Returns the bare file name, not a path, which
     * getFlashCommand uses as the first word of the command; failure to set the execute bit is
     * only logged.
     */
    public String prepareSmiFlashTool(Path toolFolderPath) {
        String toolName = PlatformUtil.isWindows() ? flashType.getTypeName().concat(".exe") : flashType.getTypeName();
        File tool = toolFolderPath.resolve(toolName).toFile();
        boolean isSuccess = tool.setExecutable(true);
        if (!isSuccess) {
            logger.warn("Unable to set {} as executable.", toolName);
        }
        return toolName;
    }

    /**
     * Produces e.g. saa -c UpdateBios --file "/roms/x.rom"; the path is wrapped in double quotes,
     * which is why flashBIOS rejects ROM names containing a quote.
     */
    public String getFlashCommand(String smiFlashTool, String romFilePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(smiFlashTool);
        sb.append(UPDATEBIOS_OPTION_STR);
        sb.append(String.format("\"%s\"", romFilePath));
        return sb.toString();
    }

    /**
     * Records a resume command in config/autoexec.txt. On a first run it appends a full java
     * invocation ending in class name, file, type and count 1; on later runs it finds the token
     * holding the current count and rewrites it with count plus one, e.g. "...SMIFlashBIOS x.rom
     * SAA 1" becomes "...SMIFlashBIOS x.rom SAA 2".
     */
    private void genAutoexe(String file) throws Exception {
        String cmdToken = StringUtil.apendStrings(SMIFlashBIOS.class.getName(), " ", file, " ", flashType, " ");
        File autoexecFile = new File(SD5HomeUtil.getPath("config/autoexec.txt"));
        if (execCount == 0) {
            // Classpath separators come from the platform, and the line ends with CRLF.
            String fullCmd = StringUtil.apendStrings("jre", File.separatorChar, "bin", File.separatorChar,
                    "java -cp libs/*", File.pathSeparatorChar, "plugins/builtin/*", File.pathSeparatorChar,
                    "config ", "-Dlog4j.configurationFile=log4j2-fdt.properties ", cmdToken, ++execCount, "\r\n");
            FileUtil.append(autoexecFile, fullCmd);
        } else {
            String previousCmdToken = StringUtil.apendStrings(cmdToken, execCount);
            String newCmdToken = StringUtil.apendStrings(cmdToken, ++execCount);
            String content = FileUtil.getContent(autoexecFile);
            content = content.replace(previousCmdToken, newCmdToken);
            // The whole file is rewritten with the replaced content rather than appended to.
            FileUtil.create(content, SD5HomeUtil.getPath("config/autoexec.txt"));
        }
    }

    private void reboot() throws Exception {
        String[] cmd = PlatformUtil.isWindows() ? new String[] { "cmd", "/c", "shutdown -r -t 60" }
                : new String[] { "/bin/sh", "-c", "shutdown -r +1" };
        IPluginState state = PluginInvocater.execute(cmd, 120);
        // A non-OK exit becomes a plain Exception, which flashBIOS reports as CRITICAL.
        if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
            throw new Exception("Reboot system failed: " + state.getSummary());
        }
    }

    /**
     * flashBIOS writes FDT=1 just before rebooting and main writes FDT=0 before each exit; write
     * errors are only logged.
     */
    private static void createFDTPropEnable() {
        try {
            FileUtil.create("FDT=1", "plugins/builtin/web/WebContent/FDT.properties");
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    private static void createFDTPropDisable() {
        try {
            FileUtil.create("FDT=0", "plugins/builtin/web/WebContent/FDT.properties");
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    /**
     * Runs the flashing flow with the SMI flash tool command.
     */
    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSInternalException {
        String aFileName = option.getRomFile();
        String romPath = Paths.get(pathProvider.getBIOSRomPath().toString(), aFileName).toString();
        // Rejects names that resolve outside the ROM folder or contain a double quote, since the
        // path is later quoted inside the tool command.
        if (!isInsideRomFolder(romPath) || romPath.indexOf('"') >= 0) {
            throw new FlashBIOSInternalException("Invalid ROM file: " + aFileName);
        }
        logger.debug("ROM Path={}", romPath);
        // A new cache per run, so status from an earlier flash is not reported with this one.
        mCache = new FlashBIOSCache();
        File file = new File(romPath);

        // save status to history log
        Date sDate = new Date();
        // Stays -1 in the history entry when the failure happens before the tool has run.
        int exitcode = -1;
        IPluginState state = null;

        // Backup orginal polling intervals
        ReadingPollingInterval originalInterval = ReadingPollingIntervalConfigHandler.readConfig();

        try {
            // Set the polling intervals used while flashing
            ReadingPollingInterval flashBiosInterval = createFlashBiosInterval(originalInterval);
            ReadingPollingIntervalConfigHandler.updatePollingInterval(flashBiosInterval);
            ThreadUtil.sleep(3000);

            // Start monitor thread
            startUpdateFlashStatusThread();

            // Prepare path variables
            Path smiFlashToolFolderPath = pathProvider.getSmiFlashToolFolderPath(flashType);
            String smiFlashTool = prepareSmiFlashTool(smiFlashToolFolderPath);
            String flashCmd = getFlashCommand(smiFlashTool, romPath);
            logger.debug("flash Cmd ={}", flashCmd);

            // execute flash command
            String biostype = getBIOSType();
            exitcode = executeFlash(flashCmd);
            logger.debug("Flash " + biostype + " BIOS exit code ={}", exitcode);
            // check console string to do last step
            String consoleStr = mConsoleResult.toString();
            if (consoleStr.contains(MANUAL_STEP_MESSAGE)) {
                // A count of 1 or more means this is already a resumed run after reboot; a second
                // request for manual steps is treated as the BIOS not entering manufacturing mode.
                if (execCount >= 1) {
                    // Too many reboots, something goes wrong
                    logger.error(CLINET_FORCE_ME_RESTART_MSG);
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, CLINET_FORCE_ME_RESTART_MSG);
                } else if (consoleStr.contains("MEIx64") && consoleStr.contains("service will conflict with")) {
                    String criticalMsg = "Service MEIx64 will conflict with SAA.";
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, criticalMsg);
                } else {
                    // First attempt: reboot and flash again automatically
                    genAutoexe(aFileName);
                    appendMessage(AFTER_REBOOT_SYSTEM_WILL_AUTOMATICALLY_FLASH_BIOS_PLEASE_WAIT);

                    // modify interval to original
                    ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);
                    createFDTPropEnable();
                    reboot();
                    // Waits 120 seconds; if the process is still running afterwards, the reboot is
                    // taken to have failed and the user is asked to reboot by hand.
                    ThreadUtil.sleep(120000);
                    appendMessage(SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB);
                    // Thrown while state is still null, so finally restores intervals and stops
                    // the monitor but writes no history or cache entry.
                    throw new FlashBIOSInternalException(SYSTEM_CAN_T_REBOOT_NORMALLY_PLEASE_MANUALLY_REBOOT_YOUR_COMPUTER_TO_CONTINUE_THE_FLASH_BIOS_JOB);
                }
            } else {
                state = generateExeResult(exitcode);
            }
            // Any non-OK state, including the two CRITICAL ones set above, becomes an exception
            // carrying its summary.
            if (state.getExitCode() != ExitCodeEnum.OK) {
                // There are failures in this SAA flash process, no need to do following steps
                throw new FlashBIOSInternalException(state.getSummary());
            }
            return state.getSummary();
        } catch (FlashBIOSInternalException e) {
            // Rethrown as is to avoid wrapping it twice.
            throw e;
        } catch (Exception e) {
            // Other failures, e.g. from genAutoexe or reboot, get a CRITICAL state so the finally
            // block still records them.
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            throw new FlashBIOSInternalException(state.getSummary(), e);
        } finally {
            // Restore the original value
            ReadingPollingIntervalConfigHandler.updatePollingInterval(originalInterval);
            if (state != null) {
                // save status to history log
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
     * startsWith compares whole name elements, so roms2/x.rom is not inside roms; a path equal to
     * the folder itself names no file and is rejected.
     */
    private static boolean isInsideRomFolder(String romPath) {
        Path base = Paths.get(pathProvider.getBIOSRomPath().toString()).toAbsolutePath().normalize();
        Path rom = Paths.get(romPath).toAbsolutePath().normalize();
        return rom.startsWith(base) && !rom.equals(base);
    }

    private String generateFinalResultMsg(IPluginState state) {
        String resultStr = "";
        if (state.getExitCode() == ExitCodeEnum.OK) {
            // The timestamp is taken when the result is formatted, not when the flash started.
            resultStr = System.lineSeparator()
                    + String.format(FLASH_SUCCESS_MSG, new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(new Date()));
        } else {
            resultStr = System.lineSeparator() + "Flash BIOS failed.";
        }
        return resultStr;
    }

    /**
     * Write result to the cache object
     * @param state Flash result
     */
    private void writeResultToCache(IPluginState state) {
        // Keeps the final exit code but replaces the summary with the text from
        // getFlashStatusResult.
        mCache.setStatus(new PluginStateImpl(state.getExitCode(), getFlashStatusResult()));
    }

    @Override
    public String getFlashTypeStr() {
        return flashType.getTypeName();
    }

    @Override
    public String getBIOSType() {
        return flashType.getTypeName();
    }

    @Override
    public String getBIOSOption() {
        return "";
    }

    /**
     * Sets the static counter, so the value is seen by every instance and by main.
     */
    void setExecCount(int count) {
        SMIFlashBIOS.execCount = count;
    }

    @Override
    public String getWorkingDir() {
        // The same folder prepareSmiFlashTool resolves the tool in.
        return pathProvider.getSmiFlashToolFolderPath(flashType).toString();
    }




}
