/*
 * Captures a screenshot of the BMC's remote console by launching a separate Java process that runs
 * the jar holding RemoteVideo, passing it the connection details and the output file name. If
 * stunnel is not installed, execute connects directly with the BMC address and credentials.
 * Otherwise, under a class-wide lock, it prepares the stunnel executable and asks the BMC through
 * OEM port commands whether stunnel is supported, which port to use and which CA mode applies. It
 * then starts a stunnel, captures through it with the KVM user's credentials, and removes the
 * stunnel process afterward. A capture succeeds only when the child exits OK and the output file
 * exists.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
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
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.com.aten.ikvm.ui.RemoteVideo;

@Order(3)
public class IPMIScreenCaptureCommand extends AbstractIPMICommand implements ScreenCaptureCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIScreenCaptureCommand.class);
    /**
     * The token argument is built from a fixed prefix plus the pass constant from
     * ScreenCaptureToken.
     */
    private static final String ARG_TOKEN = "--token"+ ScreenCaptureToken.ARG_PASS;
    static final String ARG_WAKEUP = "--wakeup";
    /**
     * Value prefixes are joined to their values with no separator: "--filename-" plus "shot.png"
     * gives "--filename-shot.png".
     */
    static final String ARG_FILENAME = "--filename-";
    static final String ARG_STUNNEL_FOLDER = "--stunnelFolder-";
    static final String ARG_STUNNEL_VER = "--stunnelVer-";
    static final String ENV_DISPLAY_KEY = "DISPLAY";
    static final String ENV_DISPLAY_VAL = ":0.0";

    /**
     * Replaces low-level connection errors when stunnel is not installed, so the caller gets a
     * setup hint.
     */
    static final String MSG_CONNECTION_FAILED = "Connect failed. Please setup the stunnel for the BMC communication.";

    @Override
    public void execute(String fileName) throws BMCCommandRequestException {
        // Checked once, outside the lock; the same value later decides how errors are reported.
        boolean isInstalled = StunnelUtil.isStunnelInstalled();
        try {
            if (!isInstalled) {
                captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null, null);
                return;
            }

            // The class-level lock makes stunnel preparation, detection, startup and capture run
            // one at a time across all instances in this JVM.
            synchronized (IPMIScreenCaptureCommand.class) {
                StunnelUtil.prepareStunnelExecutionFile();
                KVMInfo kvmInfo = detectKvmInfo();
                // Null means the BMC reported no stunnel support, so the capture falls back to a
                // direct connection.
                if (kvmInfo == null) {
                    captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null,null);
                } else {
                    captureScreenshotWithStunnel(fileName, kvmInfo);
                }
            }
        } catch (BMCCommandRequestException e) {
           // This call always throws, either the original exception or a replacement.
           handleBMCCommandRequestException(isInstalled, e);
        }
    }

    private void handleBMCCommandRequestException(boolean isInstalledStunnel, BMCCommandRequestException e) throws BMCCommandRequestException {
        // Matching is by substring, and the message is replaced only on the direct path where
        // stunnel is not installed.
        if (!isInstalledStunnel && e.getMessage().contains("Connect failed")) {
            throw new BMCCommandRequestException(MSG_CONNECTION_FAILED);
        } else {
            throw e;
        }
    }

    private KVMInfo detectKvmInfo() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(
                    ipmiInterface -> {
                        // The default port is kept when the stunnel version is 1 or lower, or when
                        // the port lookup fails.
                        int kvmPort = 3520;
                        int CAMode = 0;
                        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(ipmiInterface);
                        boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();

                        if (!isStunnelSupport) {
                            logger.debug("{} doesn't support stunnel.", bmcConfig.getIp());
                            return null;
                        }
                        int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
                        // Version 1 keeps 3520; version 2 or higher asks the BMC for the remote
                        // video port.
                        if (stunnelVer > 1) {
                            try {
                                //1 :web  2 :remote video  3:remote storage
                                kvmPort = ipmiOEMPortServiceCommand.getPort((byte) 0x02);
                            } catch (IPMIException e) {
                                kvmPort = 3520;
                                logger.warn("{}can't get stunnel port. Use default kvm port {}", LoggerUtil.getLogPrefix(bmcConfig), kvmPort);
                            }
                        }
                        CAMode = StunnelParameterBuilder.getCAMode(stunnelVer);
                        logger.debug("{} stunnelVer: {}, kvmPort: {}, CAMode: {}", bmcConfig.getIp(), stunnelVer, kvmPort, CAMode);
                        return new KVMInfo(kvmPort, CAMode, stunnelVer);
            });

        }catch (Exception e){
            // Any failure, including one from the invoker, is wrapped with its message prefixed.
            throw new BMCCommandRequestException("Detect kvm port failed: " + e.getMessage(), e);
        }

    }

    private StunnelInfo configAndStartStunnel(String aIP, KVMInfo kvmInfo) throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(
                    ipmiInterface -> {
                            int stunnelVer = kvmInfo.getStunnelVersion();

                        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(ipmiInterface);
                        // The system GUID is looked up by the BMC address and passed to the
                        // parameter builder.
                        byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(aIP);

                        StunnelParameters parameters = StunnelParameterBuilder.runByFunction(stunnelVer, aIP, bmcConfig.getId() , bmcConfig.getPasswd(), ipmiOEMPortServiceCommand, guid, new String [] {"sc"});

                        // When the builder supplies no KVM user, one is obtained by logging in
                        // through KVMSessionConnection with the BMC credentials.
                        if (parameters.getUser() == null) {
                            parameters.setUser(getKVMUser());
                        }
                    // The returned parameters replace the old ones and provide the stunnel port,
                    // IP and folder used below.
                    parameters = StunnelUtility.configAndStartStunnel(parameters, ipmiInterface, parameters.getCAMode());

                        String stunnelPort = parameters.getSturnnlPort();
                        logger.debug("{} use stunnel port: {}, stunnel ip: {}, stunnel dir: {}", ipmiConfig.getIp(),  stunnelPort, parameters.getStunnelIP(), parameters.getStunnelFolder());

                        return new StunnelInfo(parameters.getStunnelIP(), parameters, stunnelVer);

               });
        }catch (Exception e){
            throw new BMCCommandRequestException("ConfigAndStartStunnel failed: " + e.getMessage(), e);
        }
    }

    private void captureScreenshotWithStunnel(String fileName, KVMInfo kvmInfo) throws BMCCommandRequestException {
        // The stunnel is started before the try, so if startup fails there is no process for the
        // finally block to remove.
        StunnelInfo stunnelIfno = configAndStartStunnel(bmcConfig.getIp(), kvmInfo);
        KVMUser kvmUser = stunnelIfno.getParam().getUser();
        try{
            captureScreenshot(fileName, stunnelIfno.getIP(), kvmUser.getUsername(), kvmUser.getPassword(), stunnelIfno.getPort(), stunnelIfno);
        }finally {
            // The stunnel process in this folder is removed whether the capture succeeds or
            // throws.
            StunnelUtil.deleteStunnelProcess(stunnelIfno.getParam().getStunnelFolder());
        }


    }

    private KVMUser getKVMUser() throws BMCCommandRequestException {
        try{
            // Any failure while logging in or reading the user is wrapped as
            // BMCCommandRequestException.
            KVMSessionConnection session = new KVMSessionConnection(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd());
            return session.getLoginUser();
        }catch (Exception e){
            throw new BMCCommandRequestException(e);

        }
    }


    private void captureScreenshot(String aFileName, String  aIp, String aUsername, String aPasswd, String aPort, StunnelInfo stunnelIfno) throws BMCCommandRequestException {
        try {
            //Check Java Path is available;
            String javaPath = PlatformUtil.getJavaPath();
            // The Java executable and the jar are checked before anything is launched, so a
            // missing file fails with a clear message.
            if (!FileUtil.isExist(javaPath)) {
                throw new BMCCommandRequestException("JavaPath is unavailable: " + javaPath);
            }

            String scJar = ClassUtil.getJarPath(RemoteVideo.class);
            if (!FileUtil.isExist(scJar)) {
                throw new BMCCommandRequestException("sc.jar is unavailable: " + scJar);
            }

           String javaLibrary = System.getProperty("java.library.path");
            if (javaLibrary == null) {
                // This fallback folder, relative to the working directory, is used only when the
                // library path property is unset.
                javaLibrary = new File("./libs/native").getAbsolutePath();
            }
            List<String> cmdTokens = new ArrayList<>();
            // Tokens are added in a fixed order: executable, library path, -jar, jar, address,
            // user, password, then the flag arguments.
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
            // The stunnel folder and version are passed only when the capture goes through
            // stunnel.
            if (stunnelIfno != null) {
                String folder = Paths.get(stunnelIfno.getParam().getStunnelFolder()).toString();
                cmdTokens.add(ARG_STUNNEL_FOLDER + folder);
                cmdTokens.add(ARG_STUNNEL_VER + stunnelIfno.getVersion());
            }

            if (aPort != null && !aPort.isEmpty() ) {
                // The port is appended with no separator, so "5900" gives "--port5900"; direct
                // captures pass a null port and add nothing.
                cmdTokens.add("--port"+aPort);
            }

            Map<String, String> env = new HashMap<>();
            // The child process gets DISPLAY set to :0.0.
            env.put(ENV_DISPLAY_KEY, ENV_DISPLAY_VAL);


            IPluginState state = PluginInvocater.execute(cmdTokens, env);

            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                // A non-OK exit code fails the capture, using the plugin summary as the message.
                throw new BMCCommandRequestException(state.getSummary());
            }

            if (!FileUtil.isExist(aFileName)) {
                // An OK exit code without the output file still counts as a failure.
                throw new BMCCommandRequestException("Can't create screenshot: " + state.getSummary());
            }

        } catch (BMCCommandRequestException e) {
            // Rethrown unchanged so the catch clause below does not wrap it; only
            // PluginExecutionException is wrapped.
            throw e;
        } catch (PluginExecutionException e) {
            throw new BMCCommandRequestException(e);
        }
    }
}
