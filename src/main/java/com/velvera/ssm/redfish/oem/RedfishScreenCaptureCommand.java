/*
 * Captures a BMC's screen to a file by launching the KVM viewer jar in a separate Java process.
 * execute picks the route. If stunnel is not installed, or the KVM port cannot be read from the
 * network protocol resource, the viewer connects straight to the BMC IP with the BMC credentials.
 * Otherwise it fetches a KVM login user, starts a stunnel tunnel for each CA mode in
 * RETRY_CA_MODES in turn and points the viewer at the tunnel. captureScreenshot builds the command
 * line and checks both the exit code and the output file.
 */
package com.velvera.ssm.redfish.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.KVMInfo;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.oem.ScreenCaptureToken;
import com.velvera.ssm.bmc.oem.StunnelInfo;
import com.velvera.ssm.common.ClassUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.network.NetworkProtocolResourceController;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.com.aten.ikvm.ui.RemoteVideo;

@Order(10000)
public class RedfishScreenCaptureCommand extends AbstractRedfishCommand implements ScreenCaptureCommand {
    private static Logger logger = LoggerFactory.getLogger(RedfishScreenCaptureCommand.class);
    /**
     * Built from ScreenCaptureToken.ARG_PASS and passed as one argument on every capture.
     */
    private static final String ARG_TOKEN = "--token" + ScreenCaptureToken.ARG_PASS;
    static final String ARG_WAKEUP = "--wakeup";
    static final String ARG_FILENAME = "--filename-";
    static final String ARG_STUNNEL_FOLDER = "--stunnelFolder-";
    static final String ARG_STUNNEL_VER = "--stunnelVer-";
    /**
     * Given to the viewer process through the environment map, so that it draws on the X display
     * named by ENV_DISPLAY_VAL.
     */
    static final String ENV_DISPLAY_KEY = "DISPLAY";
    static final String ENV_DISPLAY_VAL = ":0.0";
    /**
     * Replaces a "Connect failed" error only on the direct route taken when stunnel is not
     * installed, and points the user at stunnel setup.
     */
    static final String MSG_CONNECTION_FAILED = "Connect failed. Please setup the stunnel for the BMC communication.";
    // CA modes tried in order: 1, 2, 3, 0
    private static final int[] RETRY_CA_MODES = {1, 2, 3, 0};

    public void execute(String fileName) throws BMCCommandRequestException {
        // Read once before the try so that the catch handler knows which route was taken.
        boolean isInstalledStunnel = StunnelUtil.isStunnelInstalled();

        try {
            if (!isInstalledStunnel) {
                // Direct route: a null port and null stunnel info add no tunnel arguments to the
                // command line.
                captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null, null);
                return;
            }

            // Locks on the class object, so across all instances only one stunnel preparation and
            // capture runs at a time. The route without stunnel is not locked.
            synchronized (RedfishScreenCaptureCommand.class) {
                StunnelUtil.prepareStunnelExecutionFile();

                // A null port means the lookup failed. The capture then falls back to the direct
                // connection even though stunnel is installed.
                Integer kvmPort = detectKvmPort();
                if (kvmPort != null) {
                    captureScreenshotWithStunnel(fileName, kvmPort);
                } else {
                    captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null, null);
                }
            }
        } catch (BMCCommandRequestException e) {
            handleBMCCommandRequestException(isInstalledStunnel, e);
        }
    }

    private void handleBMCCommandRequestException(boolean isInstalledStunnel, BMCCommandRequestException e) throws BMCCommandRequestException {
        // Every other failure, including all stunnel-route failures, is rethrown unchanged.
        if (!isInstalledStunnel && e.getMessage().contains("Connect failed")) {
            throw new BMCCommandRequestException(MSG_CONNECTION_FAILED);
        }
        throw e;
    }

    private Integer detectKvmPort() {
        try {
            // Builds its own controller from the root service and the BMC credentials instead of
            // using resourceCtrlProvider. Any exception, checked or not, is logged and turned into
            // null.
            NetworkProtocolResourceController controller = new NetworkProtocolResourceController()
                    .setRootService(getRootService())
                    .setUsername(bmcConfig.getId())
                    .setPassword(bmcConfig.getPasswd());

            Integer kvmPort = controller.getNetworkProtocolResource().getKvmIpPort();
            logger.debug("{} kvmPort: {}", bmcConfig.getIp(), kvmPort);
            return kvmPort;
        } catch (Exception e) {
            logger.error("Detect kvm port failed: {}", e.getMessage());
            return null;
        }
    }

    private StunnelInfo configAndStartStunnel(String aIP, KVMInfo kvmInfo, KVMUser kvmUser) throws BMCCommandRequestException {
        try {
            // Runs inside an IPMI session built from ipmiConfig, because StunnelUtility configures
            // the tunnel through the IPMIInterface together with the CA mode in kvmInfo.
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
                    .invoke(ipmiObject -> {
                        IPMIInterface ipmiInterface = ipmiObject;
                        StunnelParameters.Builder builder = new StunnelParameters.Builder(aIP, String.valueOf(kvmInfo.getPort()));
                        StunnelParameters parameters = builder.command("sc").build();
                        parameters.setUser(kvmUser);

                        // Returns updated parameters that carry the stunnel IP, port and folder
                        // used later by the capture and the cleanup.
                        parameters = StunnelUtility.configAndStartStunnel(parameters, ipmiInterface, kvmInfo.getCAMode());

                        String stunnelPort = parameters.getSturnnlPort();
                        logger.debug("{} use stunnel port: {}, stunnel ip: {}, stunnel dir: {}", ipmiConfig.getIp(),
                                stunnelPort, parameters.getStunnelIP(), parameters.getStunnelFolder());

                        return new StunnelInfo(parameters.getStunnelIP(), parameters, kvmInfo.getStunnelVersion());
                    });
        } catch (Exception e) {
            // Any failure, IPMI errors included, is wrapped with its cause kept.
            throw new BMCCommandRequestException("ConfigAndStartStunnel failed: " + e.getMessage(), e);
        }
    }

    private void captureScreenshotWithStunnel(String fileName, int kvmPort) throws BMCCommandRequestException {
        // The KVM login user is fetched once and reused for every CA mode attempt.
        KVMUser kvmUser = getKVMUser();
        // Tries each mode in RETRY_CA_MODES order and stops at the first capture that succeeds. If
        // every capture attempt fails, the last capture failure is thrown.
        BMCCommandRequestException lastError = null;
        for (int i = 0; i < RETRY_CA_MODES.length; i++) {
            // Attempt i uses RETRY_CA_MODES[i] as its CA mode, so the second attempt uses mode 2.
            KVMInfo kvmInfo = new KVMInfo(kvmPort, RETRY_CA_MODES[i], -1);
            // This call sits outside the try, so a stunnel setup failure stops the retries at
            // once. Only capture failures move on to the next mode.
            StunnelInfo stunnelInfo = configAndStartStunnel(bmcConfig.getIp(), kvmInfo, kvmUser);

            Objects.requireNonNull(stunnelInfo, "stunnelInfo must not be null.");

            try {
                captureScreenshot(fileName, stunnelInfo.getIP(), kvmUser.getUsername(), kvmUser.getPassword(),
                        stunnelInfo.getPort(), stunnelInfo);
            } catch (BMCCommandRequestException e) {
                logger.warn("Failed to capture screenshop for {}: {}", bmcConfig.getIp(), e.getMessage());
                lastError = e;
                continue;
            } finally {
                // Runs before both the continue and the return, so each attempt's stunnel process
                // is removed whether or not its capture worked.
                StunnelUtil.deleteStunnelProcess(stunnelInfo.getParam().getStunnelFolder());
            }

            return;
        }
        // Reached only when all four modes ended in capture failures, so lastError holds the
        // failure from mode 0.
        throw lastError;
    }

    private KVMUser getKVMUser() throws BMCCommandRequestException {
        try {
            KVMSessionConnection session = new KVMSessionConnection(bmcConfig.getIp(), bmcConfig.getId(),
                    bmcConfig.getPasswd());
            return session.getLoginUser();
        } catch (Exception e) {
            // Any login failure is wrapped with its cause kept.
            throw new BMCCommandRequestException(e);
        }
    }

    /**
     * On the stunnel route this gets the tunnel IP, the KVM user's credentials and the tunnel
     * port. On the direct route it gets the BMC values, with a null port and null stunnelIfno.
     */
    private void captureScreenshot(String aFileName, String aIp, String aUsername, String aPasswd, String aPort, StunnelInfo stunnelIfno) throws BMCCommandRequestException {
        try {
            String javaPath = PlatformUtil.getJavaPath();
            if (!FileUtil.isExist(javaPath)) {
                throw new BMCCommandRequestException("JavaPath is unavailable: " + javaPath);
            }

            String scJar = ClassUtil.getJarPath(RemoteVideo.class);
            if (!FileUtil.isExist(scJar)) {
                throw new BMCCommandRequestException("sc.jar is unavailable: " + scJar);
            }

            String javaLibrary = System.getProperty("java.library.path");
            if (javaLibrary == null) {
                // When the property is unset, falls back to ./libs/native resolved against the
                // current working directory.
                javaLibrary = new File("./libs/native").getAbsolutePath();
            }

            // Token order: the java binary, the library path, -jar and the jar, then IP, user,
            // password, file name, token and --wakeup, then the optional stunnel folder and
            // version, and last the port.
            List<String> cmdTokens = new ArrayList<>();
            cmdTokens.add(javaPath);
            cmdTokens.add(StringUtil.apendStrings("-Djava.library.path=", javaLibrary));
            cmdTokens.add("-jar");
            cmdTokens.add(scJar);
            cmdTokens.add(aIp);
            cmdTokens.add(aUsername);
            cmdTokens.add(aPasswd);
            cmdTokens.add(ARG_FILENAME + aFileName);
            cmdTokens.add(ARG_TOKEN);
            cmdTokens.add(ARG_WAKEUP);

            if (stunnelIfno != null) {
                String folder = Paths.get(stunnelIfno.getParam().getStunnelFolder()).toString();
                cmdTokens.add(ARG_STUNNEL_FOLDER + folder);
                cmdTokens.add(ARG_STUNNEL_VER + stunnelIfno.getVersion());
            }

            if (aPort != null && !aPort.isEmpty()) {
                // The port follows the flag with no separator, so port "1234" becomes
                // "--port1234".
                cmdTokens.add("--port" + aPort);
            }

            Map<String, String> env = new HashMap<>();
            env.put(ENV_DISPLAY_KEY, ENV_DISPLAY_VAL);

            IPluginState state = PluginInvocater.execute(cmdTokens, env);

            // A process that exits OK but leaves no file is still treated as a failure by the next
            // check.
            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                throw new BMCCommandRequestException(state.getSummary());
            }

            if (!FileUtil.isExist(aFileName)) {
                throw new BMCCommandRequestException("Can't create screenshot: " + state.getSummary());
            }

        } catch (BMCCommandRequestException e) {
            // Rethrown as is, so the specific messages above are not wrapped again. Runtime
            // exceptions other than these two types propagate uncaught.
            throw e;
        } catch (PluginExecutionException e) {
            throw new BMCCommandRequestException(e);
        }

    }
}
