/*
 * Detects the host OS once at class load from the os.name property, and exposes CPU-based worker
 * and thread pool sizes. It also checks whether a process is running by starting shell commands
 * through PluginInvocater. Process checks use /bin/sh and ps on anything not detected as Windows,
 * and cmd with PowerShell or tasklist on Windows. Those checks wrap any failure in
 * UnhandledException, while is64BitLinux treats failure as false.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.tasks.CmdFutureTask;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for platform related detection
 */
public class PlatformUtil {
    private static final SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();

    /**
     * Read only once. refetchSystemEnv re-evaluates this cached string and does not read the
     * property again.
     */
    private static final String OS_NAME = SYSTEM_WRAPPER.getProperty("os.name");

    private static boolean isWindows = false;

    private static boolean isLinux = false;

    /**
     * Captured at class load. getCPUNumber asks the runtime again only while this is zero.
     */
    private static int cpuNum = Runtime.getRuntime().availableProcessors();

    public static final String newline = SYSTEM_WRAPPER.getProperty("line.separator");

    static {
        // These are case-insensitive substring tests and the two flags are independent. For
        // example, os.name "Mac OS X" leaves both false.
        if (OS_NAME.toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") >= 0) {
            isWindows = true;
        }

        if (OS_NAME.toUpperCase(Locale.ENGLISH).indexOf("LINUX") >= 0) {
            isLinux = true;
        }
    }

    /**
     * Constructor
     */
    private PlatformUtil() {
    }

    /**
     * Identify as Windows platform
     *
     * @return Return true if current platform is Windows
     */
    public static boolean isWindows() {
        return isWindows;
    }

    /**
     * Identify as Linux platform
     *
     * @return Return true if current platform is Linux
     */
    public static boolean isLinux() {
        return isLinux;
    }

    /**
     * Is 64-bit java
     *
     * @return return true if 64-bit java
     */
    public static boolean is64BitJava() {
        // Any value other than "32" counts as 64-bit.
        return !SYSTEM_WRAPPER.getProperty("sun.arch.data.model").equals("32");
    }

    /**
     * Get java process id
     *
     * @return The process id
     */
    public static String getPID() {
        // The runtime name is commonly pid@host, so "1234@myhost" yields "1234".
        String pid = ManagementFactory.getRuntimeMXBean().getName();
        if (pid != null) {
            return pid.split("@")[0];
        }

        return "-1";
    }

    public static int getCPUNumber(){
        if(cpuNum==0){
            cpuNum=Runtime.getRuntime().availableProcessors();
        }
        return cpuNum;
    }

    /**
     * Decide if the Linux is 64-bit platform
     *
     * @return return true if 64-bit platform
     */
    public static boolean is64BitLinux() {
        // uname prints the machine and processor names. A name such as x86_64 contains "_64". A
        // non-OK exit code or a PluginExecutionException leaves the result false.
        String[] cmd = {"/bin/sh", "-c", "uname -m -p"};

        boolean is64 = false;

        try {
            IPluginState status = PluginInvocater.execute(cmd);
            if (status.getExitCode() == ExitCodeEnum.OK) {
                is64 = status.getSummary().indexOf("_64") != -1;
            }
        } catch (PluginExecutionException e) {
        }

        return is64;
    }

    public static int getWindowsMajorVersion() {
        if (!isWindows()) {
            return -1;
        }

        // The major version is the text before the first dot, so "10.0" gives 10 and "6.1" gives
        // 6. With no dot the whole string is parsed. Non-numeric text gives -1.
        String osVersion = SYSTEM_WRAPPER.getProperty("os.version");
        int dotIndex = osVersion.indexOf(".");
        String majorVersionStr = osVersion;

        if (dotIndex != -1) {
            majorVersionStr = osVersion.substring(0, dotIndex);
        }

        try {
            return Integer.parseInt(majorVersionStr);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Get full-qualified java executable path
     *
     * @return java.exe if on windows, java otherwise
     */
    public static String getJavaPath() {
        // The pieces are, in order, the separator, bin, the separator and the executable name.
        // They are placed after java.home, giving for example <java.home>/bin/java.
        String javaCmdToken = StringUtil.apendStrings(
                File.separator,
                "bin",
                File.separator,
                isWindows() ? "java.exe" : "java");

        String javaPath = StringUtil.apendStrings(
                SYSTEM_WRAPPER.getProperty("java.home"),
                javaCmdToken);

        return javaPath;
    }

    /**
     * Decide if certain process is running or not
     *
     * @param processName If on Linux, the process name does not include extension. If on
     *                    Windows, process name includes the extension ".exe"
     * @param token       The token used to filter the process list
     * @return If running, return true; return false otherwise
     */
    public static boolean isProcessRunning(String processName, String token) {
        if (isWindows()) {
            return isProcessRunningOnWindows(processName, token);
        }

        return isProcessRunningOnLinux(processName, token);
    }

    private static boolean isProcessRunningOnLinux(String processName, String token) {
        try {
            IPluginState status = PluginInvocater.execute(new String[]{
                    "/bin/sh",
                    "-c",
                    "ps -eo ucmd,cmd"
            });

            // ps prints the bare command name first and then the full command line. A line matches
            // when it starts with processName and contains token anywhere, arguments included.
            String[] lines = status.getOutputData().split("\n");
            for (String line : lines) {
                if (line.startsWith(processName) && line.contains(token)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    private static boolean isProcessRunningOnWindows(String processName, String token) {
        try {
            // The doubled apostrophes are left unchanged by String.format and become escaped
            // quotes inside PowerShell's single-quoted string, and %% becomes a LIKE wildcard. For
            // example, java.exe and agent give Name='java.exe' AND CommandLine LIKE '%agent%'.
            String query =
                    "SELECT * FROM Win32_Process WHERE Name=''%s''" +
                            " AND CommandLine LIKE ''%%%s%%''";

            String formattedQuery = String.format(query, processName, token);

            String cmd = String.format(
                    "cmd /c powershell -c \"Format-Table -InputObject" +
                            " (Get-CimInstance -Query '%s'\" )" +
                            " -Property Name, ProcessId -hide \"",
                    formattedQuery);

            CmdFutureTask task = PluginInvocater.executeAsync(cmd);
            // The call waits at most 20 seconds. A timeout or failure raises an exception, which
            // is wrapped below.
            IPluginState state = task.get(20, TimeUnit.SECONDS);

            // -hide drops the table headers, so a blank summary means no process matched.
            return state.getSummary().trim().length() > 0;
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Decide if certain PID is running or not
     */
    public static boolean isProcessRunning(int aPID) {
        if (isWindows()) {
            return isProcessRunningOnWindows(aPID);
        }

        return isProcessRunningOnLinux(aPID);
    }

    private static boolean isProcessRunningOnLinux(int aPID) {
        try {
            // ps -p prints a header plus the PID's row, and grep keeps only lines containing the
            // PID digits. Non-empty output therefore counts as running.
            String cmd = String.format("ps -p %s|grep %s", aPID, aPID);
            IPluginState status = PluginInvocater.execute(new String[]{
                    "/bin/sh",
                    "-c",
                    cmd});

            return status.getOutputData().length() > 0;
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    private static boolean isProcessRunningOnWindows(int aPID) {
        try {
            // The pipe and find are separate tokens that cmd /c interprets. When nothing matches,
            // tasklist prints an INFO line without the PID, so find outputs nothing.
            List<String> list = Arrays.asList(
                    "cmd",
                    "/c",
                    "tasklist",
                    "/FI",
                    "PID eq " + aPID,
                    "|",
                    "find",
                    "/I",
                    "/N",
                    "\"" + aPID + "\"");

            IPluginState state = PluginInvocater.execute(list, false);

            return state.getOutputData().length() > 0;
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * Get Netty Worker number
     *
     * @deprecated getWorkerNum is recommended
     */
    @Deprecated
    public static int getNettyWorkerNum(){
        return getWorkerNum();
    }

    /**
     * Get Worker number
     */
    public static int getWorkerNum(){
        // The CPU count is clamped into the inclusive range WORKER_NUM_MIN to WORKER_NUM_MAX.
        int coreNum=getCPUNumber();
        int max=CommonFeatures.WORKER_NUM_MAX;
        int min=CommonFeatures.WORKER_NUM_MIN;
        if(coreNum>=max){
            return max;
        }
        if(coreNum<=min){
            return min;
        }
        return coreNum;
    }

    /**
     * Get default thread pool number
     */
    public static int getDefaultThreadPoolNum() {
        int coreNum = getCPUNumber();
        // The core count is multiplied by the factor and truncated toward zero by intValue.
        Double d = coreNum * CommonFeatures.THREAD_POOL_SIZE_FACTORY;
        return d.intValue();
    }

    public static void refetchSystemEnv() {
        // Unlike the static block, this also assigns false, so a flag set earlier can be cleared.
        isWindows = OS_NAME.toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") >= 0;
        isLinux = OS_NAME.toUpperCase(Locale.ENGLISH).indexOf("LINUX") >= 0;
    }
}
