/*
 * Parses plugin command-line options, checks that the BMC answers, then runs one BMC operation and
 * returns its result as an IPluginState whose exit code and summary are what the host or main
 * reports. execute is the single entry point: it logs the arguments with password values removed,
 * builds a BmcInterfaceConfig and runs the availability check. Only after that does it choose a
 * branch, either by option (-l, -d, -da, -rsc, -pc, -sh) or by the numeric -t type. Every
 * operation gets its SsmIPMI from the shared static ssmIpmiProvider, so replacing the provider
 * through setSSMIpmiProvider affects all instances. Failures come back as CRITICAL states rather
 * than exceptions, and interrupt sets a stop flag that makes every later execute call return at
 * once.
 */
package com.velvera.ssm.plugin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.bmc.domain.checkbmcstatus.BmcStatusChecker;
import com.velvera.ssm.bmc.domain.checkbmcstatus.BmcStatusCheckerBuilder;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.bmc.exception.SensorDisabledException;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;
import com.velvera.ssm.bmc.sel.ack.AckedSELStore;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.cli.BasicCLIParser;
import com.velvera.ssm.common.concurrent.jobs.InterruptableJob;
import com.velvera.ssm.common.embedded.ISetDirectoryAware;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerCommandProvider;
import com.velvera.ssm.ipmi.nm.NotSupportNMException;
import com.velvera.ssm.ipmi.nm.SelftestResultBean;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.genconfig.ConfigInteractor;
import com.velvera.ssm.plugin.genconfig.NMConfigInteractor;
import com.velvera.ssm.plugin.sdr.SdrFileStore;
import com.velvera.ssm.plugin.sel.AckedSELStoreImpl;
import com.velvera.ssm.plugin.sensor.SensorCheckRequest;
import com.velvera.ssm.plugin.sensor.SensorChecker;
import com.velvera.ssm.plugin.sensor.SensorMsgConverter;
import com.velvera.ssm.plugin.sensor.StoredSensorInteractor;
import com.velvera.ssm.resultstore.ICheckResultStore;
import com.velvera.ssm.resultstore.ICheckResultStoreAware;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.impl.IsPassiveCheckSupportedInteractorImpl;

import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the embedded-plugin entry point plus hooks the host can call on the same instance:
 * setWorkingDirectory, setCheckResultStore and interrupt.
 */
public class CheckIPMI implements IEmbeddedJava, ISetDirectoryAware, ICheckResultStoreAware, InterruptableJob {
    private static Logger logger = LoggerFactory.getLogger(CheckIPMI.class);
    /**
     * Read once when the class loads and then handed to every SelChecker that initSelChecker
     * builds; nothing in this class assigns it again.
     */
    private static int CASEOPEN_DELAY_TIME = CoreConfig.getCaseopenDelayTime();
    
    /**
     * Package-visible so code in the same package can stop main from calling System.exit; when
     * false, main only prints the summary.
     */
    static boolean mIsSystemExit = true;
    public static final HelpFormatter mFormatter = new HelpFormatter();
    private String mDirectory = null;
    private ICheckResultStore checkResultStore;
    /**
     * Static, so every instance and every operation method shares it; setSSMIpmiProvider replaces
     * it.
     */
    private static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();

    /**
     * Turns the parsed options into the BmcInterfaceConfig that execute passes to every branch.
     */
    private static BmcInterfaceConfigCreator bmcInterfaceConfigCreator = new BmcInterfaceConfigCreator();
    
    @Override
    public IPluginState execute(String[] args) {
        // A stop requested by interrupt is checked only here, before any work starts. The flag is
        // never cleared, so once it is set every later call returns this CRITICAL state.
        if(isStop.get()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Job is stopped.");
        }
        // Recorded so that interrupt can interrupt the thread running the current call.
        currentThread = Thread.currentThread();
        
        String Message = "";
        IPluginState state;
        // Logged before parsing, so arguments that later fail to parse still appear in the log,
        // minus password values.
        logCommandExceptPassword(args);
        try {
            CommandLine line = getCommandLine(args);

            BmcInterfaceConfig config = bmcInterfaceConfigCreator.create(line);
            // -t is optional and defaults to "0", the GUID and alive check. Values are compared as
            // exact strings, so "01" or " 1" ends up in the unsupported-type branch.
            String operateType = "0";
            if (line.getOptionValue("t") != null) {
                operateType = line.getOptionValue("t");
            }
            // Runs before every branch, including definition generation and LAN configuration, so
            // an unreachable or failing BMC ends the call here with the checker's CRITICAL state.
            IPluginState checkState = checkBmcAvailable(config, line);
            if (!checkState.getExitCode().equals(ExitCodeEnum.OK)) {
                return checkState;
            }            
            // Options are tested in this fixed order and the first one present wins; -t is read
            // only when none of them was given.
            if(line.hasOption("l")) {
                LanConfigurationInteractor configuratiInteractor = new LanConfigurationInteractor(ssmIpmiProvider.provide(config),line);
                return configuratiInteractor.process();
            }else if (line.hasOption("d")) {
                // A null definition becomes CRITICAL with an empty summary. The false argument
                // means Node Manager detection is not requested.
                Message = generateDefinition("ipmi_health_compare", line, config, false);
                if (null != Message) {
                    state = new PluginStateImpl(ExitCodeEnum.OK, Message);
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
                }
            } else if (line.hasOption("da")) {
                Message = generateDefinition("ipmi_health_all", line, config, false);
                if (null != Message) {
                    state = new PluginStateImpl(ExitCodeEnum.OK, Message);
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
                }
            } else if(line.hasOption("rsc")) {
                // The output path is looked up by the long name file, which commons-cli resolves
                // to the -f option.
                if (!line.hasOption("file")) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Please enter the output file path.");
                }
                return remoteScreenCapture(config, line.getOptionValue("file"));
            } else if (line.hasOption("pc")) {
                return checkPowerConsumption(config);
            } else if (line.hasOption("sh")) {
                // The SEL check may switch to Redfish, and the possibly rewritten config also
                // decides which SDR store initSelChecker opens.
                BmcInterfaceConfig bmcConfig = useRedfishProtocolForX12AndLater(config);
                SelChecker selChecker = initSelChecker(bmcConfig, line);
                return selChecker.check();
            } else {
                if (operateType.equals("0")) {
                    state = checkAliveAndshowGUID(config);
                } else if (operateType.equals("1")) {
                    state = powerDown(config);
                } else if (operateType.equals("2")) {
                    state = powerUp(config);
                } else if (operateType.equals("3")) {
                    state = reset(config);
                } else if (operateType.equals("4")) {
                    state = gracefulPowerDown(config);
                } else if (operateType.equals("5")) {
                    state = setPassword(config, line.getOptionValue("c"));
                } else if (operateType.equals("6")) {
                    state = getSDRInfoEx(line, config);
                } else if (operateType.equals("7")) {
                    state = showAllofSensor(config);
                } else if (operateType.equals("8")) {
                    state = dumpAllOfSersorStatus(config);
                }else if (operateType.equals("9")) {
                    // cdi takes a value. Boolean.parseBoolean is true only for "true" in any case,
                    // so any other text, such as "yes", leaves disabled items unchecked.
                    boolean check_disabled_item = false;
                    if(line.hasOption("cdi")){
                        check_disabled_item = Boolean.parseBoolean(line.getOptionValue("cdi"));
                    }
                    state = dumpAllinOneSensor(config, getAllInOneIgroneItems(line), check_disabled_item);
                } else if (operateType.equals("10")) {                
                    state = resetChassisIntrusion(config);
                } else if (operateType.equals("11")) {                
                    state = bmcColdReset(config);
                } else if (operateType.equals("12")) {                
                    state = enableUIDLED(config);
                } else if (operateType.equals("13")) {                
                    state = disableUIDLED(config);
                } else if (operateType.equals("14")) {                
                    state = clearSEL(config);
                } else {
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not support type " + line.getOptionValue("t"));
                }
            }
            return state;
        } catch (ParseException ex) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        } catch (InternalErrorException ex) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        } catch (IllegalArgumentException ex) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
        } catch (Throwable ex) {
            String message = Errors.getMessage(ex);
            return JsonResult.createJsonPluginState(message, null, SensorEntryUtil.getIgnoredExceptionEntry(message), ExitCodeEnum.CRITICAL);            
        }
    }

    /**
     * Returns the config unchanged when it already uses Redfish or when the board reports
     * beforeX11. Otherwise it builds a new config with the same IP, ID, password and port and the
     * Redfish protocol; no other setting of the original is passed to the builder. The beforeX11
     * query itself goes through an SsmIPMI made from the original config.
     */
    private BmcInterfaceConfig useRedfishProtocolForX12AndLater(BmcInterfaceConfig config) {
        if(config.getProtocol() == BmcProtocol.REDFISH) {
            return config;
        }

        SsmIPMI ipmi = ssmIpmiProvider.provide(config);
        if(ipmi.beforeX11()) {
            return config;
        } 

        return BmcInterfaceConfig.custom()
            .withIp(config.getIp())
            .withId(config.getId())
            .withPasswd(config.getPasswd())
            .withPort(config.getPort())
            .withProtocol(BmcProtocol.REDFISH)
            .build();
    }
    
    /**
     * Returns OK with an empty summary when the BMC passes the checks, and a CRITICAL state for
     * each failure class. With -sh, an unresponsive BMC adds a BMC-is-dead sensor entry to the
     * JSON so the SEL health output carries it; the other branches get only the message.
     * BmcExceptionConverter turns request errors into text using the config.
     */
    private static IPluginState checkBmcAvailable(BmcInterfaceConfig config, CommandLine line) {
        try {
            BmcStatusChecker bmcStatusChecker = buildBmcStatusChecker(line);
            bmcStatusChecker.check(config);
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (BMCNoResponseException ex) {
            String connectBmcFailMsg = "Failed to execute the command. Can't connect to the BMC.";
            if (line.hasOption("sh")) {
                return JsonResult.createJsonPluginState(connectBmcFailMsg, null,
                        SensorEntryUtil.getBMCisDeadEntry(), ExitCodeEnum.CRITICAL);
            } else {
                return JsonResult.createJsonPluginState(connectBmcFailMsg, ExitCodeEnum.CRITICAL);
            }
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return JsonResult.createJsonPluginState(msg, null,
                    SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        } catch (Exception e) {
            return JsonResult.createJsonPluginState(e.getMessage(), null,
                    SensorEntryUtil.getIgnoredExceptionEntry(e.getMessage()), ExitCodeEnum.CRITICAL);
        }
    }

    /**
     * The manageable check is added only when both -a and -p were given; if either is missing,
     * only the alive check runs.
     */
    private static BmcStatusChecker buildBmcStatusChecker(CommandLine line) {
        if(line.hasOption("a") && line.hasOption("p")) {
            return BmcStatusCheckerBuilder.custom(BMCCommandProviderImpl.get())
                    .checkAlive()
                    .checkManageable()
                    .build();
        } else {
            return BmcStatusCheckerBuilder.custom(BMCCommandProviderImpl.get())
                    .checkAlive()
                    .build();
        }
    }

    /**
     * Parses once only to detect -help, and execute then parses the same arguments again. Help
     * prints the release option set, which leaves out -rsc and -f, and ends with the WARNING code.
     * Otherwise the summary is printed and the exit code is the state's value; if state stays
     * null, nothing is printed and exit is not called.
     */
    public static void main(String[] args) {
        IPluginState state = null;
        CommandLine cl = null;
        try {

            cl = getCommandLine(args);

            if (cl.hasOption("help")) {
                mFormatter.printHelp("check_ipmi", getReleaseOptions(), true);
                state = new PluginStateImpl(ExitCodeEnum.WARNING, "");
            } else {
                IEmbeddedJava main = new CheckIPMI();
                state = main.execute(args);
            }   
        } catch (ParseException e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        } finally {
            if (state != null) {
                System.out.println(state.getSummary());
                if (mIsSystemExit) {
                    System.exit(state.getExitCode().getValue());
                }
            }
        }
    }

    /**
     * Deletes any existing file first, so finding the file afterwards shows a new capture was
     * written rather than a leftover one. Success is judged only by the file existing; exceptions
     * are printed to standard error and reported as CRITICAL.
     */
    public IPluginState remoteScreenCapture(BmcInterfaceConfig aConfig, String aOutput) {
        try {
            FileUtil.delete(aOutput);
            SsmIPMI ipmi = ssmIpmiProvider.provide(aConfig);
            ipmi.captureScreenshot_ext(aOutput);
            if (FileUtil.isExist(aOutput)) {
                return new PluginStateImpl(ExitCodeEnum.OK, "");
            } else {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Capture screenshot failed.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Capture screenshot failed: " + ex.getMessage());
        }
    }

    /**
     * Parses against the full option set with test options included, so -rsc and -f are accepted
     * even though help does not list them.
     */
    private static CommandLine getCommandLine(String[] args) throws ParseException {
        CommandLine cl = null;
        BasicParser parser = new BasicCLIParser();
        cl = parser.parse(getOption(), args);
        return cl;
    }

    /**
     * The operation methods below share one pattern: build an SsmIPMI from the config, send one
     * command and return OK with a fixed message. Only BMCCommandRequestException is turned into
     * CRITICAL here; any other exception travels up to execute's handlers.
     */
    public IPluginState bmcColdReset(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.coldReset();
            return new PluginStateImpl(ExitCodeEnum.OK, "BMC cold reset successfully.");
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }
    
    /**
     * Neither this method nor disableUIDLED reads the current LED state first, so a repeated
     * request is sent to the BMC again.
     */
    public IPluginState enableUIDLED(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.enableUIDLED();            
            return new PluginStateImpl(ExitCodeEnum.OK, "Enable UID LED successfully.");
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }

    public IPluginState disableUIDLED(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.disableUIDLED();            
            return new PluginStateImpl(ExitCodeEnum.OK, "Disable UID LED successfully.");
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }
    
    /**
     * Clears the SEL on the BMC; acknowledgements held in an AckedSELStore are not touched by this
     * method.
     */
    public IPluginState clearSEL(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.clearSEL();
            return new PluginStateImpl(ExitCodeEnum.OK, "Clear BMC SEL successfully.");
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }
    
    /**
     * Treats any non-null GUID as a response. Exceptions are logged with the config's log prefix
     * and reported as false instead of being thrown.
     */
    public boolean hasResponse(BmcInterfaceConfig config) {
        SsmIPMI ipmi = ssmIpmiProvider.provide(config);
        try {
            return ipmi.getGUID() != null;
        } catch (Exception e) {
            logger.error("{}Check bmc response failed.", LoggerUtil.getLogPrefix(config), e);
            return false;
        }
    }

    /**
     * Returns the board's beforeX12 answer directly as the verdict on whether IPMI is allowed.
     */
    public boolean isAllowIPMI(BmcInterfaceConfig config) {
        SsmIPMI ipmi = ssmIpmiProvider.provide(config);
        return ipmi.beforeX12();
    }

    /**
     * Splits the -ig value on commas without trimming, so "3, 5" gives "3" and " 5". Without -ig
     * the list is empty, and that is still the non-null list dumpAllinOneSensor requires.
     */
    private static List<String> getAllInOneIgroneItems(CommandLine line) {
        List<String> igrones = new ArrayList<String>();
        if (line.hasOption("ig")) {
            String[] ars = line.getOptionValue("ig").split(",");
            for (String string : ars) {
               igrones.add(string);
            }
        }
        return igrones;
    }

    /**
     * Used only for the help text; the true flag leaves out the test-only -rsc and -f entries.
     */
    private static Options getReleaseOptions() {
        Options options = getOption(true);
        return options;
    }
    
    public static Options getOption() {
        return getOption(false);
    }

    /**
     * Builds a new Options object on every call. Options registered with hasArg true, such as -t,
     * -ig, -cdi and -hoid, take the next argument as their value; the rest are switches. The -t
     * description also documents the type codes that execute dispatches on.
     */
    private static Options getOption(boolean aHideTestOptions) {
        Options options = new Options();
        options.addOption("h", "help", false, "Help");
        options.addOption("i", "ip", true, "IP");       
        options.addOption("l", "lan", true, "LAN Configuration");
        options.addOption("s", "set", true, "LAN Configuration Set");
        options.addOption("d", "definition ", false, "Generate ipmi definition");
        options.addOption("da", "all in one definition ", false, "Generate all in one ipmi definition");
        options.addOption("a", "account", true, "ID");
        options.addOption("p", "password", true, "Password");
        options.addOption("c", "changepassword", true, "Change Password");
        options.addOption("n", "index", true, "Sensor number");
        options.addOption("ll", "lowlimit", true, "Low limit");
        options.addOption("hl", "highlimit", true, "High limit");
        options.addOption("ig", "igrone", true, "Igrone item");
        options.addOption("pc", "power consumption", false, "Power Consumption");
        options.addOption("t", "type", true, "0:Detect IPMI GUID\r\n1:Power down\r\n2:Power up\r\n3:Reset\r\n4:Graceful power down\r\n5:Change Password\r\n6:SDR information\r\n7:Dump all of sensor name\r\n8:Dump all of sensor status\r\n9:Dump all in one status\r\n10:Reset Chassis Intrusion\r\n11:BMC Cold Reset\r\n12:Enable UIDLED\r\n13:Disable UIDLED\r\n14:Clear BMC SEL\r\n");

        options.addOption("sh", "sel health", false, "SEL health");
        options.addOption("ex", "exclude", true, "SEL exclude list");
        options.addOption("es", "excludeSeverity", true, "SEL exclude severity ( ex: -es INFO,WARNING,CRITICAL,ERROR )");
        options.addOption("cdi", "checkDisabledItem", true, "Check scanning disabled items");

        options.addOption("hoid", "host_oid", true, "Host object id");
        options.addOption("protocol", "protocol", true, "Select BMC Protocol");
        
        // Test options are added unless hidden. Parsing always asks for them, so only the help
        // output leaves them out.
        if (!aHideTestOptions) {
            options.addOption("rsc", "rsc", false, "Remote Screen Capture");
            options.addOption("f", "file", true, "Filename");            
        }
        return options;
    }
    
    /**
     * Passes the -c value on as given; when -c is absent, getOptionValue returns null and that
     * null is what arrives here.
     */
    public IPluginState setPassword(BmcInterfaceConfig config, String aPwd) {
        try {            
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.setPassword(aPwd);
            return new PluginStateImpl(ExitCodeEnum.OK, "Password updated successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }
    
    /**
     * Asks the BMC to clear its chassis intrusion state and returns either the fixed success text
     * or the converted request error.
     */
    public IPluginState resetChassisIntrusion(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.clearChassisIntrusion();
            return new PluginStateImpl(ExitCodeEnum.OK, "Reset Chassis Intrusion successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }

    /**
     * Wires up the objects for one call: the NM interactor, the passive-check interactor and
     * ConfigInteractor all share the same BMCCommandProvider. ConfigInteractor then produces the
     * definition text for the named action, and execute treats a null result as failure.
     */
    public String generateDefinition(String aActionName, CommandLine aLine, BmcInterfaceConfig aConfig, boolean aDetectNM) {
        SsmIPMI ssmipmi = ssmIpmiProvider.provide(aConfig);
        BMCCommandProvider provider = BMCCommandProvider.get();
        NMConfigInteractor nmConfigInteractor = new NMConfigInteractor(ssmipmi, NodeManagerCommandProvider.get(), provider);
        IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor = new IsPassiveCheckSupportedInteractorImpl(provider);
        ConfigInteractor configInteractor = new ConfigInteractor(ssmipmi, nmConfigInteractor, isPassiveCheckSupportedInteractor, provider);        
        return configInteractor.generateDefinition(aActionName, aDetectNM);
    }
    
    public IPluginState powerDown(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.powerDown();
            return new PluginStateImpl(ExitCodeEnum.OK, "Power down successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }

    public IPluginState powerUp(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.powerUp();
            return new PluginStateImpl(ExitCodeEnum.OK, "Power up successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }

    public IPluginState gracefulPowerDown(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.gracefulPowerDown();
            return new PluginStateImpl(ExitCodeEnum.OK, "Graceful power down successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }

    /**
     * Returns the Node Manager self-test message only when it reports a problem, meaning it does
     * not start with "No error". A null command, a healthy result or a failed query all return an
     * empty string, so the caller can append the result without checking it.
     */
    private String getSelfTestResult(NodeManagerCommand nmCommand) {
        if (nmCommand == null)  {
            return "";
        }
        try {
            SelftestResultBean selftestResult = nmCommand.getSelfTestResult();          
            String ret = selftestResult.getResultMessage();
            if (!ret.startsWith("No error")) {
                return ret;
            }
        } catch (Exception e) {
            logger.info("{}Get selftest result failed: {}", LoggerUtil.getLogPrefix(nmCommand.getBmcInterfaceConfig()), e.getMessage());            
        }
        return "";
    }
    
    /**
     * Reads Node Manager statistics once. NotSupportNMException reports just its root cause. Other
     * failures are logged and also get the self-test result appended; nmCommand is still null if
     * the constructor itself threw. On success the summary is a readable part and performance data
     * joined by "|\n": a current reading of 250 gives "Current power
     * consumption=250W|\ncurrent_power=250W;0;0;0.0;10000.0 ...".
     */
    public IPluginState checkPowerConsumption(BmcInterfaceConfig config) {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
        int current_power = 0;
        NMStatisticsBean stat = null;
        NodeManagerCommand nmCommand = null;
        try {            
            nmCommand = new NodeManagerCommand(config);
            stat = nmCommand.getNMStatistics();
            current_power = stat.getCurrent();
        } catch (NotSupportNMException e) {
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(StringUtil.apendStrings("Get power consumption failed: ", Throwables.getRootCause(e).getMessage()));
            return state;
        } catch (Exception e) {
            logger.warn("{}Get power consumption failed.", LoggerUtil.getLogPrefix(config), e);
            state.setExitCode(ExitCodeEnum.CRITICAL);            
            String testRet = getSelfTestResult(nmCommand);
            state.setSummary(convertExceptionMsg(e, testRet));
            return state;
        }        
        StringBuffer result = new StringBuffer("Current power consumption=");
        result.append(current_power).append("W");
        StringBuffer prefdata =  getPowerUsagePrefDataStr(stat);
        result.append("|\n").append(prefdata);
        state.setSummary(result.toString());
        return state;
    }

    /**
     * A SensorDisabledException root cause is shown as its own message, without the generic
     * prefix. The self-test text always follows a newline, so an empty self-test result leaves a
     * trailing newline.
     */
    private static String convertExceptionMsg(Exception e, String testRet) {
        Throwable rootCause = Throwables.getRootCause(e);
        if (rootCause instanceof SensorDisabledException) {
            return StringUtil.apendStrings(rootCause.getMessage(), "\n" + testRet);
        } 
        return StringUtil.apendStrings("Get power consumption failed: ", rootCause.getMessage(), "\n" + testRet);
    }
  
    /**
     * Builds four space-separated entries (current, max, min and average), each followed by the
     * same fixed suffix "W;0;0;0.0;10000.0". The int 0 appends as "0", while the doubles append as
     * "0.0" and "10000.0". For a current reading of 250 the first entry is
     * "current_power=250W;0;0;0.0;10000.0".
     */
    public StringBuffer getPowerUsagePrefDataStr(NMStatisticsBean aNMStatisticsBean)
    {
        StringBuffer pref_data_end_sb = new StringBuffer();
        pref_data_end_sb.append("W;").append(0);
        pref_data_end_sb.append(";").append(0);
        pref_data_end_sb.append(";").append(0.0);
        pref_data_end_sb.append(";").append(10000.0);

        StringBuffer sb = new StringBuffer();
        sb.append("current_power=").append(aNMStatisticsBean.getCurrent()).append(pref_data_end_sb);
        sb.append(" max_power=").append(aNMStatisticsBean.getMaximum()).append(pref_data_end_sb);
        sb.append(" min_power=").append(aNMStatisticsBean.getMinimum()).append(pref_data_end_sb);
        sb.append(" avg_power=").append(aNMStatisticsBean.getAverage()).append(pref_data_end_sb);
        return sb;
    }

    /**
     * Takes the pair's first value as AC input and its second as DC output. Efficiency is
     * DC/AC*100 and loading is DC/max_power*100, both in double arithmetic, so a zero divisor
     * gives Infinity or NaN instead of an exception. Example: AC 500, DC 450 and max 1000 give
     * efficiency 90 and loading 45, which format as "90" and "45" with at most two decimals.
     */
    public StringBuffer getPowerUsagePrefDataStr(Pair<Integer, Integer> ac_dc_pair, int warning_power, int critical_power, int max_power)
    {
        StringBuffer pref_data_end_sb = new StringBuffer();
        pref_data_end_sb.append("W;").append(warning_power);
        pref_data_end_sb.append(";").append(critical_power);
        pref_data_end_sb.append(";0;").append(max_power);

        StringBuffer sb = new StringBuffer();
        double efficiency = ac_dc_pair.getSecond().intValue() / (double)ac_dc_pair.getFirst().intValue() * 100.0;
        sb.append("dc_power_output=").append(ac_dc_pair.getSecond()).append(pref_data_end_sb);
        sb.append(" ac_power_input=").append(ac_dc_pair.getFirst()).append(pref_data_end_sb);

        double loading = ac_dc_pair.getSecond().intValue() / (double) max_power * 100.0;
        NumberFormat nf = new DecimalFormat("#.##");

        // Fixed fields after the percent sign, placed where the power entries put
        // warning;critical;0;max, and spanning 0 to 100.
        String efficiencyPerfData = "%;20;40;0;100";
        String loadingPerfData ="%;70;90;0;100";

        sb.append(" efficiency=").append(nf.format(efficiency)).append(efficiencyPerfData);
        sb.append(" loading=").append(nf.format(loading)).append(loadingPerfData);
        return sb;
    }
    
    /**
     * Reads the system GUID by IP alone, before any credential check, so a BMC that fails that
     * request is reported with the GUID error. Any exception becomes CRITICAL with the "Check BMC
     * state failed:" prefix.
     */
    public IPluginState checkAliveAndshowGUID(BmcInterfaceConfig config) {
        IPluginState state = null;
        try {
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
            String result = ByteUtility.bytesToHex(guid);
            // Either the raw bytes or their hex text being null or empty counts as having no GUID.
            if (guid == null || result == null || guid.length == 0 || result.length() == 0) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get IPMI GUID failed.");
                return state;
            }
            
            String guidStr = String.format("IPMI type = %s, IPMI GUID = %s.", IPMIMessagingCommand.getIPMIGUIDType(guid), result);
            // Credentials are checked only after the GUID was read, so a missing -a or -p is
            // reported only for a BMC that answered the GUID request. A powered-off system is
            // still CRITICAL but keeps the GUID text.
            if (config.getId() == null || config.getPasswd() == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. The options must be provided for -a (--account) and -p (--password).");
            }

            SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
            boolean isSystemWorking = ssmipmi.isSystemWorking();
            if (isSystemWorking) {
                state = new PluginStateImpl(ExitCodeEnum.OK, guidStr);
            } else {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, StringUtil.apendStrings(guidStr, " System is power off."));
            }
        } catch (Exception ex) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Check BMC state failed: " + ex.getMessage());
        }
        return state;
    }
  
    public IPluginState reset(BmcInterfaceConfig config) {
        try {            
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            ipmi.reset();
            return new PluginStateImpl(ExitCodeEnum.OK, "Reset successfully.");
        } catch (BMCCommandRequestException ex) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(ex, config);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
    }
        
    /**
     * Parses -n as an int and -ll and -hl as doubles. A missing option or a number that does not
     * parse throws, and every such failure gives the same usage message. The limits are passed on
     * as text made from the parsed doubles, so "-ll 5" becomes "5.0", and limit checking is
     * switched on.
     */
    public IPluginState getSDRInfoEx(CommandLine line, BmcInterfaceConfig config) {
        IPluginState state = null;
        String ll = null;
        String hl = null;
        try {
            int sNumber = Integer.parseInt(line.getOptionValue("n"));
            double dLL = Double.parseDouble(line.getOptionValue("ll"));
            ll = "" + dLL;
            double dHL = Double.parseDouble(line.getOptionValue("hl"));
            hl = "" + dHL;
            state = getSDRInfo(config, sNumber, ll, hl, true);
        } catch (Exception e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Three options must be provided for -n (--index) -ll (--lowlimit) -hl (--highlimit).");
        }
        return state;
    }

    /**
     * Looks up one sensor by SDR index. With isCheckLimit, the given limits replace the sensor's
     * own, and the status is CRITICAL only when the reading is below ll or above hl; a reading
     * equal to a limit stays OK. For ll 10, hl 80 and reading 85 the status becomes CRITICAL. The
     * returned plugin state is OK whenever the JSON is built, because the sensor's verdict is
     * carried in its status field.
     */
    public IPluginState getSDRInfo(BmcInterfaceConfig config, int number, String sll, String shl, boolean isCheckLimit) {
        IPluginState state = null;
        try {
            SsmIPMI ipmi =  ssmIpmiProvider.provide(config);
            SensorBean sensorBean = ipmi.getSensorBeanByIndex(number);
            if (null == sensorBean) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't get sensor(" + number + ") on this device.");
            }
            double hl = sensorBean.getHiLimit();
            double ll = sensorBean.getLowLimit();
            if (isCheckLimit) {
                double reading = sensorBean.getReading();
                hl = Double.parseDouble(shl);
                ll = Double.parseDouble(sll);
                int stateVal = ((ll > reading  ) ||  (reading > hl))?(ExitCodeEnum.CRITICAL.getValue()):(ExitCodeEnum.OK.getValue());
                sensorBean.setState(stateVal);
            }
            // A type code the lookup does not know yields null and is reported as UNKNOWN.
            SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensorBean.getSensorType());
            ObjectNode sensor = JacksonUtil.createObjectNode();
            sensor.put("status", sensorBean.getState());
            sensor.put("sensorType", sensorType == null ? SensorTypeEnum.UNKNOWN.getName() : sensorType.getName());
            sensor.put("sensorIndex", sensorBean.getIndex());
            sensor.put("name", sensorBean.getName());
            sensor.put("reading", sensorBean.getReading());
            sensor.put("ll", ll);
            sensor.put("hl", hl);
            sensor.put("unit", sensorBean.getUnit());
            // reading was already stored above, and a second put on an ObjectNode overwrites the
            // key. It ends up as text for thermal-text and switch sensors and as the number
            // otherwise.
            if (sensorBean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                String strStatus = SensorMsgConverter.getThermalText(sensorBean);
                sensor.put("reading", strStatus);
            } else if (SensorTypeEnum.isSwitchType(sensorBean.getSensorType())) {
                String strStatus = SensorMsgConverter.getSwitchSensorCheckingMessage(sensorBean);
                sensor.put("reading", strStatus);
            } else {
                sensor.put("reading", sensorBean.getReading());
            }
            state = new PluginStateImpl(ExitCodeEnum.OK, sensor.toString());
        } catch (Exception e) {
            e.printStackTrace();
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get SDR Info failure: " + e.getMessage());
        }
        return state;
    }
  
    /**
     * Prints up to three fraction digits and drops trailing zeros, so 12.34567 becomes "12.346"
     * and 40.0 becomes "40". It is a static field shared by every instance.
     */
    private static DecimalFormat decFormat = new DecimalFormat("########.###");
 
    /**
     * A powered-off system is reported as OK rather than as a failure, while an empty or null
     * sensor list is CRITICAL. Only monitored sensors are added, and their limits and readings go
     * out as formatted strings, not numbers. Any exception, request errors included, becomes
     * CRITICAL with its message.
     */
    public IPluginState dumpAllOfSersorStatus(BmcInterfaceConfig config) {
        IPluginState state = null;
        ArrayNode jsonSensors = JacksonUtil.createArrayNode();
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            if (false == ipmi.isSystemWorking()) {
                return new PluginStateImpl(ExitCodeEnum.OK, "System is power off.");
            }
            List<SensorBean> sensors = ipmi.getSensors();
            if (sensors == null || sensors.isEmpty()) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "No sensor data.");
            }
            for (SensorBean sensorBean : sensors) {
                if (!sensorBean.isMonitored()) {
                    continue;
                }
                ObjectNode sensor = JacksonUtil.createObjectNode();
                SensorTypeEnum sensorType = SensorTypeEnum.valueOf(sensorBean.getSensorType());
                sensor.put("sensorType", sensorType == null ? SensorTypeEnum.UNKNOWN.getName() : sensorType.getName());
                sensor.put("sensorIndex", sensorBean.getIndex());
                sensor.put("name", sensorBean.getName());
                sensor.put("ll", decFormat.format(sensorBean.getLowLimit()));
                sensor.put("hl", decFormat.format(sensorBean.getHiLimit()));
                sensor.put("unit", sensorBean.getUnit());
                sensor.put("status", sensorBean.getState());
                // Thermal-text readings 0, 1, 2 and 4 map to Low, Middle, High and OverHeat; any
                // other reading, including 3, shows NA.
                if (sensorBean.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
                    String strStatus = "NA";
                    if (sensorBean.getReading() == 4) {
                        strStatus = "OverHeat";
                    } else if (sensorBean.getReading() == 0) {
                        strStatus = "Low";
                    } else if (sensorBean.getReading() == 1) {
                        strStatus = "Middle";
                    } else if (sensorBean.getReading() == 2) {
                        strStatus = "High";
                    }
                    sensor.put("reading", strStatus);
                } else if (SensorTypeEnum.isSwitchType(sensorBean.getSensorType())) {
                    sensor.put("reading", SensorMsgConverter.getSwitchSensorCheckingMessage(sensorBean));
                } else {
                    sensor.put("reading", decFormat.format(sensorBean.getReading()));
                }
                jsonSensors.add(sensor);
            }
            state = new PluginStateImpl(ExitCodeEnum.OK, jsonSensors.toString());
        } catch (Exception e) {
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Dump all of SersorStatus failure: " + e.getMessage());
        }

        return state;
    }

    /**
     * Returns one JSON object mapping sensor index to name for monitored sensors; if two sensors
     * share an index, only the later name remains. Only request exceptions are converted here, and
     * others propagate to execute.
     */
    public IPluginState showAllofSensor(BmcInterfaceConfig config) {
        try {
            SsmIPMI ipmi = ssmIpmiProvider.provide(config);
            if (false == ipmi.isSystemWorking()) {
                return new PluginStateImpl(ExitCodeEnum.OK, "System is power off. ");
            }

            List<SensorBean> sensors = ipmi.getSensors();
            ObjectNode sensor = JacksonUtil.createObjectNode();

            IPluginState state = null;
            if (sensors == null || sensors.isEmpty()) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "No sensor data.");
                return state;
            }
            for (SensorBean sensorBean : sensors) {
                if (!sensorBean.isMonitored()) {
                    continue;
                }
                sensor.put(Integer.toString(sensorBean.getIndex()), sensorBean.getName());
            }
            state = new PluginStateImpl(ExitCodeEnum.OK, sensor.toString());
            return state;
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, config);        
            return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg), ExitCodeEnum.CRITICAL);
        }        
    }

    /**
     * The ignore list must not be null; otherwise Preconditions throws IllegalArgumentException,
     * which execute turns into CRITICAL. When a result store was injected through
     * setCheckResultStore, the checker is built with a StoredSensorInteractor over that store;
     * otherwise it gets only the SsmIPMI.
     */
    public IPluginState dumpAllinOneSensor(BmcInterfaceConfig config, List<String> ignore, boolean checkDisabledItem) {
        Preconditions.checkArgument(ignore != null);
        SensorCheckRequest request = new SensorCheckRequest();
        request.setCheckDisabledItem(checkDisabledItem);
        request.setIgnoredSensorIndexes(ignore);

        boolean updateSensorStore = (checkResultStore != null);
        SensorChecker sensorChecker = null;
        if (!updateSensorStore) {
            sensorChecker = SensorChecker.createSensorChecker(ssmIpmiProvider.provide(config));
        } else {
            sensorChecker = SensorChecker.createSensorChecker(ssmIpmiProvider.provide(config), new StoredSensorInteractor(checkResultStore));
        }

        return sensorChecker.check(request);        
    }

    /**
     * Called by the host to pass its working directory, which is kept in mDirectory.
     */
    @Override
    public void setWorkingDirectory(String aDirectory) {
        logger.debug("setWorkingDirectory mDirectory={}", aDirectory);
        mDirectory = aDirectory;
    }

    /**
     * The exclude list and excluded severities are passed on as raw option strings, null when
     * absent. Without -hoid the checker gets no acked-SEL or SDR store. With -hoid the value must
     * be an integer, or NumberFormatException reaches execute's IllegalArgumentException handler.
     * The SDR store is keyed by host object id and by the protocol of the config passed in, which
     * may already be Redfish.
     */
    private SelChecker initSelChecker(BmcInterfaceConfig config, CommandLine line) {
        SelChecker selChecker = new SelChecker(config, line.getOptionValue("ex"), line.getOptionValue("es"));
        selChecker.setSsmIpmi(ssmIpmiProvider.provide(config));
        selChecker.setCaseOpenDelayTime(CASEOPEN_DELAY_TIME);
        logger.debug("CASEOPEN_DELAY_TIME = {}", CASEOPEN_DELAY_TIME);
        if (!line.hasOption("hoid")) {            
            return selChecker;
        }

        String raw_hoid = line.getOptionValue("hoid");
        logger.debug("{}Init AckedSELStore with hoid: {}", LoggerUtil.getLogPrefix(config), raw_hoid);
        int hoid = Integer.parseInt(raw_hoid);

        AckedSELStore ackedSELStore = getSELStore(hoid);
        selChecker.setAckedSELStore(ackedSELStore);

        SdrFileStore sensorStore = getSDRStore(hoid, config.getProtocol());
        selChecker.setSDRStore(sensorStore);
        return selChecker;
    }

    private AckedSELStore getSELStore(int hostOid) {
        return new AckedSELStoreImpl(hostOid);
    }

    private SdrFileStore getSDRStore(int hostOid, BmcProtocol bmcProtocol) {
        return new SdrFileStore(hostOid, bmcProtocol);
    }
        
    /**
     * Rebuilds a command line for the log, starting with the platform's script path under the SSM
     * home's shared/builtin directory. When -p, --password, -c or --changepassword appears, the
     * index moves one extra place so the value after it is dropped too. For "-a admin -p xyz -t 7"
     * the log shows the script path followed by "-a admin -t 7".
     */
    private void logCommandExceptPassword(String[] cmdArgs) {
        if (cmdArgs == null) {
            return;
        }

        String script = "check_ipmi.sh";
        if(PlatformUtil.isWindows()) {
            script = "check_ipmi.bat";      
        }
        script = Paths.get(SsmHomeUtil.getSsmHomePath(), "shared", "builtin").resolve(script).toString();
        
        StringBuffer sb = new StringBuffer(script);
        for (int i =0; i < cmdArgs.length; i++) {
            // skip password options together with their values
            if (cmdArgs[i].equals("-p") || cmdArgs[i].equals("--password")
                    || cmdArgs[i].equals("-c") || cmdArgs[i].equals("--changepassword")) {
                i++;
            } else {               
                sb.append(" ");
                sb.append(cmdArgs[i]);
            }            
        }
        logger.info("service job {}", sb.toString());
    }
    
    /**
     * Takes effect only for execute calls made after it is set; while non-null, it makes
     * dumpAllinOneSensor use the stored-sensor checker.
     */
    @Override
    public void setCheckResultStore(ICheckResultStore aICheckResultStore) {
        checkResultStore = aICheckResultStore;
    }
    
    /**
     * volatile, so a thread calling interrupt sees the thread most recently recorded by execute.
     */
    private volatile Thread currentThread = null;
    /**
     * Set by interrupt and never reset in this class.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);

    /**
     * Sets the stop flag first, so any later execute returns at once, then interrupts the last
     * thread recorded by execute, if any. Whether a BMC call already running reacts to the
     * interrupt depends on that call.
     */
    @Override
    public void interrupt() {
        isStop.set(true);
        if(currentThread == null) return;
        currentThread.interrupt();
    }

    /**
     * Package-visible hook that replaces the static provider for every instance, including
     * instances already created.
     */
    static void setSSMIpmiProvider(SsmIPMIProvider provider) {
        ssmIpmiProvider = provider;
    }
}
