/*
 * Parses the command line and carries out exactly one action, most of which print a result and
 * then call System.exit. start checks help and KCS first, then requires the agent service, then
 * builds a MonitorTask that the health, threshold, power and interval actions share. The remaining
 * branches dump SNMP templates, import alert settings, install smartmontools, list product keys or
 * show the version. The flash path validates and copies a BIOS ROM, then either runs the flash use
 * case or watches a flash that is already running.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.SNMPPluginEnum;
import com.velvera.ssm.bmc.bios.BIOSRomParser;
import com.velvera.ssm.bmc.bios.ParseBIOSRomException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SD5RebrandingUtil;
import com.velvera.ssm.common.SystemHelper;
import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.common.io.AutoPrintConsoleReader;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.storage.SMARTHardDrive;
import com.velvera.ssm.dao.util.AgentConfigUtil;
import com.velvera.ssm.dao.util.AgentDownloadGPL;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.impl.FlashBIOSHistoryRepositoryImpl;
import com.velvera.ssm.repository.flashbios.vo.ProgressStatus;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.usecase.flashbios.FlashBiosExecutionFailedException;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;
import com.velvera.ssm.usecase.flashbios.GetBMCCredentialFailedException;
import com.velvera.ssm.usecase.flashbios.MissingIDOrPasswordException;
import com.velvera.ssm.usecase.flashbios.RomFileNotFoundException;
import com.velvera.swproductkey.OOBKey;
import com.velvera.swproductkey.ProductKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The Controller running SD5.
 */
public class HealthShell {

	/**
	 * Summary given to the user when the flash use case reports a missing BMC ID or password or
	 * fails to get BMC credentials.
	 */
	public static final String MISSING_AUTH_MSG = "Missing the required options: -bmcid (--bmcid) and -bmcpwd (--bmcpassword)";
	public static final String FLASH_BIOS_RESTART_MSG = "Please restart your system to apply BIOS changes.";
	public static final String OTHER_FLASHING_WAIT = "Flash BIOS is executing by another person. Please wait until the job is finished.";
	public static final String OTHER_FLASHING_STATUS = "Flash BIOS is executing by another person. You can check status as bellow:\r\n";
	public static final String FLASH_NO_ERROR = "No error.";
	/**
	 * Supplies the BIOS ROM directory that flashBios copies into and that its "Cannot find the
	 * file" messages print.
	 */
	private static final AgentPathProvider pathProvider = new AgentPathProvider();
	private static Logger logger = LoggerFactory.getLogger(HealthShell.class);
	/**
	 * Properties file that importAlertConfig merges into and writes back.
	 */
	private static final String DEFAULT_MAIL_CONFIG = Consts.SD5_PATH + "/config/polling.properties";

	/**
	 * Get Options of command.
	 * 
	 * @return the command options
	 */
	private static Options getOptions() {
		// Every flag here is read in start; -bmcid and -bmcpwd only matter together with -flash.
		Options options = new Options();
		options.addOption("e", "execute", false, "run " + SD5RebrandingUtil.getProductCommandName() + " only once");
		options.addOption("h", "help", false, "show this page");
		options.addOption("v", "version", false, "show the version information");
		options.addOption("r", "reset", false, "reset the chassis intrusion");
		options.addOption("i", "interval", true, "run " + Consts.SD5_COMMANDNAME + " every <arg> seconds");
		options.addOption("d", "dump", false,
				"dump the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs");
		options.addOption("f", "file", true,
				"output the internal format of " + SD5RebrandingUtil.getManufactureName() + " SNMP MIBs to a file");
		options.addOption("rd", "redetect", false, "detect the monitored items again");
		options.addOption("ia", "importAlert", true, "import alert configuration <arg>");
		options.addOption("shutdown", "shutdown", false, "shutdown the system");
		options.addOption("reboot", "reboot", false, "reboot the system");
		options.addOption("abort", "abort", false, "abort the shutdown or reboot command");
		options.addOption("dt", "delaytime", true, "delay <arg> seconds to shutdown or reset the system");
		options.addOption("it", "importThreshold", true, "import threshold configuration <arg>");
		options.addOption("et", "exportThreshold", false, "export threshold configuration");
		options.addOption("rt", "resetThreshold", false, "reset threshold to default settings");
		options.addOption("is", "installSmartmontools", false, "Install Smartmontools");
		options.addOption("pk", "productKey", false, "Fetch product keys");
		options.addOption("t", "table", true, "dump the SNMP table <arg>");
		options.addOption("k", "kcs", false, "check whether the KCS is available");
		// Each call also builds a Spring context from these two XML files, so the -h path, which
		// calls getOptions twice, does this twice.
		String[] config = new String[] { "healthdao.xml", "systeminfodao.xml" };
		new ClassPathXmlApplicationContext(config);
		options.addOption("flash", "flash", true, "flash BIOS <arg> ROM");
		options.addOption("flashlog", "biosflashlog", false, "show all bios flash log");
		options.addOption("bmcid", "bmcid", true, "BMC user ID");
		options.addOption("bmcpwd", "bmcpassword", true, "BMC user password");
		return options;
	}

	/**
	 * Main method
	 * 
	 * @param args the argument list
	 */
	public static void main(String[] args) {
		HealthShell controller = new HealthShell();
		controller.start(args);
	}

	/**
	 * Start the SD5 command.
	 * 
	 * @param args the argument list.
	 */
	public void start(String[] args) {
		// Commons CLI throws on unknown options or missing option values; that message is printed
		// and start returns without exiting.
		CommandLine line = null;

		CommandLineParser parser = new DefaultParser();
		try {
			line = parser.parse(getOptions(), args);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			return;
		}
		// Help and the KCS check run before the service check, so they work even when the agent
		// service is down.
		if (line.hasOption("h")) {
			System.out.print(getWelcome());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp(SD5RebrandingUtil.getProductCommandName(), getOptions());
			System.exit(0);
		}
		if (line.hasOption("k")) {
			boolean iskcs = isSupportKCS();
			if (iskcs) {
				System.out.println("The KCS is available.");
			} else {
				System.out.println("The KCS is not available.");
			}
			System.exit(0);
		}

		// If the service is down and -file was given, the target file is deleted before exiting,
		// so no dump is written to it.
		if (!isSSMAgentAvailable()) {
			System.out.println(Consts.SD5_KEY + " service must be available first.");
			if (line.hasOption(("file"))) {
				try {
					FileUtil.delete(line.getOptionValue("file"));
				} catch (IOException e) {
					System.out.println(e.getMessage());
				}
			}
			System.exit(0);
		}
		// Redetection restarts the service and must happen before MonitorTask is built, since that
		// construction can fail on an unsupported motherboard.
		if (line.hasOption("rd")) {
			redetect();
			System.exit(0);
		}

		// Every construction failure exits, so mt is non-null in all branches below.
		MonitorTask mt = null;
		try {
			mt = new MonitorTask();
		} catch (MotherboardModelNotExistException e) {

			String msg = "The " + SD5RebrandingUtil.getProductCommandName()
					+ " doesn't support the health information at this motherboard.";
			logger.error(msg, e);
			System.out.println(msg);
			System.exit(0);
		} catch (Exception e) {
			String msg = "The " + SD5RebrandingUtil.getProductCommandName()
					+ " meets unexpected error at this motherboard : ";
			logger.error(msg, e);
			System.out.println(msg + e.getMessage());
			System.exit(0);
		}

		// Only the first matching branch in this chain runs: with "-v -d" the dump runs and the
		// version is never printed. No options at all means a single monitoring pass.
		if (line.hasOption("e") || line.getOptions().length == 0) {
			mt.run();
			System.exit(0);
		} else if (line.hasOption("ia")) {
			System.out.print(getWelcome());
			String path = line.getOptionValue("ia");
			File file = new File(path);
			try {
				importAlertConfig(file);
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("rt")) {
			System.out.print(getWelcome());
			try {
				mt.resetThreshold();
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("it")) {
			System.out.print(getWelcome());
			String oPath = line.getOptionValue("it");
			File file = new File(oPath);
			// The exit code comes from the import state, unlike the other threshold actions, which
			// always exit 0.
			IPluginState state = mt.importThreshold(file);
			System.out.println(state.getSummary());
			System.exit(state.getExitCode().getValue());
		} else if (line.hasOption("et")) {
			System.out.print(getWelcome());
			// The export file name comes from ThresholdConfigUtil and is placed directly under
			// Consts.SD5_PATH.
			String oPath = Consts.SD5_PATH + "/" + ThresholdConfigUtil.getOutputFileName();
			File file = new File(oPath);
			try {
				mt.exportThreshold(file);
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("t")) {

			// A null from parseString means the argument names no known plugin; a null from the
			// factory means the plugin could not be built.
			SNMPPluginEnum p = SNMPPluginEnum.parseString(line.getOptionValue("t"));
			ISNMPPlugin plugin = null;
			try {
				if (null != p) {
					plugin = SNMPFactory.createSNMPFactory(p);
					if (plugin == null) {
						System.out.println(
								"Invalid Plugin : Failed to create ISNMPPlugin with " + line.getOptionValue("t"));
					} else {
						System.out.println(plugin.dumpSNMPMessage());
					}
				} else {
					System.out.println("Invalid Plugin : " + line.getOptionValue("t"));
				}
			} catch (Exception e) {
				// A null plugin here means the exception came from creating the plugin rather than
				// from dumping it.
				if (plugin == null) {
					System.out.println("Invalid Plugin:" + e.getMessage());
				} else {
					System.out.println(e.getMessage());
				}
			}
			System.exit(0);
		} else if (line.hasOption("d")) {
			try {
				String msg = dumpSNMPMessage();
				System.out.println(msg);
			} catch (Exception e) {
				logger.warn("Invalid SNMP Message :", e);
				System.out.println("Invalid SNMP Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("file")) {
			String optfileName = line.getOptionValue("file");
			try {
				String msg = dumpSNMPMessage();
				// The whole dump is built in memory before the file is created, so a dump failure
				// leaves no file behind.
				FileUtil.create(msg, optfileName);
				System.out.println("The format of snmp message had been created in " + optfileName);
			} catch (IOException e) {
				logger.warn("IO Excpetion:", e);
				System.out.println(e.getMessage());
			} catch (Exception e) {
				logger.warn("Invalid SNMP Message :", e);
				System.out.println("Invalid SNMP Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("is")) {
			// Off Windows the helper has already printed the reason, so this just exits.
			if (!isSystemCanInstallSmartmontools()) {
				System.exit(0);
			}
			StringBuffer sb = new StringBuffer();
			try {
				File aFile = new File(getWebContantPath() + "/LICENSE_GPL2.TXT");

				AutoPrintConsoleReader reader = new AutoPrintConsoleReader();

				// askForAgreement is given these four characters as the accepted answers.
				char[] except = { 'y', 'n', 'Y', 'N' };

				HealthShell.printContent(aFile, reader);
				sb = reader.askForAgreement("DO YOU ACCEPT THE TERMS OF THIS LICENSE AGREEMENT? (Y/N):", except);

			} catch (Exception e) {
				logger.error(e.getMessage());
			}

			// Only an answer of y or Y installs; if reading the license failed, sb stays empty and
			// nothing is installed.
			if (sb.toString().equalsIgnoreCase("y")) {
				System.out.println("\nBegin to download smartmontools and install it.\n");
				AgentDownloadGPL gpl = new AgentDownloadGPL();
				boolean noError = false;
				try {
					gpl.installSmartCTL();
					// Set only once installSmartCTL returns, so the success line in finally is
					// skipped when it throws.
					noError = true;
				} catch (Exception e) {
					logger.error("Download failed", e);

					System.out.println("Install Smartmontools failed: Can not connect to "
							+ "https://www.vendor.example/wftp/GPL." + "\nPlease check the network connection."
							+ "\n\nTo manually install the smartmontools package, follow these steps:"
							+ "\n1. Download the smartmontools package from\n"
							+ "https://www.vendor.example/wftp/GPL/smartmontools/windows/smartctl.zip."
							+ "\n2. Extract the zip file and copy all(*.*) files into the [install folder]/libs/native."
							+ "\n3. In text console, execute the \"sdc -rd\" command to detect the hardware configuration again.");

				} finally {
					if (noError)
						System.out.println("Install smartmontools successfully.");
				}
			}
		} else if (line.hasOption(("pk"))) {
			fetchProductKeys();
			System.exit(0);

		} else if (line.hasOption("v")) {
			System.out.print(getWelcome());
			System.out.println(getVersion());
			System.exit(0);
		} else if (line.hasOption("i")) {
			int interval = 0;
			try {
				// The value is in seconds: -i 60 schedules MonitorTask every 60000 ms with no
				// initial delay.
				interval = Integer.parseInt(line.getOptionValue("i"));
			} catch (NumberFormatException e) {
				System.out.print(getWelcome());
				System.out.println("Invalid option : The option i should be numeric.");
				System.exit(0);
			}
			// new Timer() starts a non-daemon thread, which keeps the JVM running after start
			// returns.
			Timer timer = new Timer();
			timer.schedule(mt, 0, interval * 1000);
		} else if (line.hasOption("r")) {
			mt.resetSwitch();
			System.exit(0);
		} else if (line.hasOption("shutdown") || line.hasOption("reboot") || line.hasOption("abort")) {
			System.out.print(getWelcome());
			// Without -dt the delay is 0 seconds.
			int time = 0;
			if (line.hasOption("dt")) {
				try {
					time = Integer.parseInt(line.getOptionValue("dt"));
				} catch (NumberFormatException e) {
					System.out.println("Invalid option : The option dt should be numeric.");
					System.exit(0);
				}
			}
			// Arguments follow a "-d <seconds> -t <code>" shape; "-reboot -dt 30" yields [-d, 30,
			// -t, 2]. Abort adds 0 and shutdown 3, and several flags together append several
			// codes.
			ArrayList<String> ps = new ArrayList<String>();
			ps.add("-d");
			ps.add(time + "");
			ps.add("-t");
			if (line.hasOption("abort")) {
				ps.add("0");
			}
			if (line.hasOption("reboot")) {
				ps.add("2");
			}
			if (line.hasOption("shutdown")) {
				ps.add("3");
			}
			try {
				System.out.println("Command has been fired.");
				PowerControlTask pct = new PowerControlTask();
				pct.setPowerOptions(ps.toArray(new String[ps.size()]));
				pct.run();
			} catch (Exception e) {
				System.out.println("Invalid Message : " + e.getMessage());
			}
			System.exit(0);
		} else if (line.hasOption("flash")) {
			// flashBios and showFlashBiosLog end the process themselves.
			flashBios(line);
		} else if(line.hasOption("flashlog")){
			showFlashBiosLog();
		}
	}

	/**
	 * Removes the motherboard object configuration and every agent config file, then restarts the
	 * service so detection runs again from scratch.
	 */
	private static void redetect() {

		System.out.print(getWelcome());
		MBObjectFactory.removeConfig();
		AgentConfigUtil.removeAllConfigFile();
		IPluginState state = restartSD5();
		String fullName = SD5RebrandingUtil.getProductFullName();
		if (state.getExitCode() == ExitCodeEnum.OK) {
			System.out.println("Monitored items have been detected.");

		} else {
			System.out.println("The " + fullName + " has not completed the detection of monitored items.");
		}

	}

	/**
	 * Starts as CRITICAL, so a failed stop, a failed start or a thrown PluginExecutionException
	 * all report that detection did not finish.
	 */
	private static IPluginState restartSD5() {
		IPluginState state = new PluginStateImpl();
		state.setExitCode(ExitCodeEnum.CRITICAL);

		// Picks the .bat scripts on Windows and the .sh scripts elsewhere.
		String subName = ".sh";
		if (PlatformUtil.isWindows()) {
			subName = ".bat";
		}
		String stopfile = Consts.SD5_PATH + "/" + Consts.SD5_STOP_SC_COMMANDNAME + subName;
		String startfile = Consts.SD5_PATH + "/" + Consts.SD5_START_SC_COMMANDNAME + subName;
		try {
			IPluginState stopState = PluginInvocater.execute(stopfile, 0xb4);
			// The start script runs only after the stop script returns OK.
			if (stopState.getExitCode() == ExitCodeEnum.OK) {
				state = PluginInvocater.execute(startfile, 0xb4);
			}
		} catch (PluginExecutionException e) {
			logger.debug("Redetect = {}", e.getMessage());
		}
		return state;
	}

	/**
	 * The decision rests only on the platform check; the SMART readiness value is just logged.
	 */
	private static boolean isSystemCanInstallSmartmontools() {

		boolean isSmartReady = (new SMARTHardDrive()).isSmartCtlReady();
		logger.debug("isWindows={} , isSmartReady={}", Boolean.valueOf(PlatformUtil.isWindows()),
				Boolean.valueOf(isSmartReady));

		if (!PlatformUtil.isWindows()) {
			System.out.println(getWelcome());
			System.out.println("The smartmontools is Windows install only.");
			return false;
		}

		return true;
	}

	/**
	 * Shows the welcome banner, a heading and then the license text in one paginated listing.
	 */
	private static void printContent(File aFile, AutoPrintConsoleReader reader) throws IOException {

		String aContent = FileUtil.getContent2(aFile);
		String[] ContentArray = aContent.split("\n");
		List<String> ContentList = new ArrayList<String>();

		for (String welcomeLine : getWelcome().split("\n")) {
			// Tabs become four spaces before printing, so the reader's column layout does not
			// depend on tab width.
			welcomeLine = welcomeLine.replaceAll("\\t", "    ");
			ContentList.add(welcomeLine);
		}
		ContentList.add("\nIMPORTANT - READ CAREFULLY BEFORE INSTALLING SMARTMONTOOLS");
		ContentList.add("====================================================================");
		for (String contentLine : ContentArray) {
			contentLine = contentLine.replaceAll("\\t", "    ");
			ContentList.add(contentLine);
		}

		reader.setPaginationEnabled(true);
		reader.printColumns(ContentList);
		reader.flush();
	}

	private static String getWebContantPath() {
		String webContantPath = Consts.SD5_HOME + "plugins" + File.separator + "builtin" + File.separator + "web"
				+ File.separator + "WebContent" + File.separator;
		logger.debug("webcontant path:" + webContantPath);
		return webContantPath;
	}
	
	private static void showFlashBiosLog() {	
		System.out.println(getWelcome());
		FlashBIOSHistoryRepository repository = new FlashBIOSHistoryRepositoryImpl();
		// Each history entry is printed on its own line, then the process exits with 0.
		List<String> logs = repository.getHistoryLogs();;
		
		for(String log:logs) {
			System.out.println(log);
		}
		
		System.exit(0);
	}

	/**
	 * Checks, in order, the .bin extension, the 64 MB size limit, that the file exists and that it
	 * parses as a full BIOS ROM. Each failure prints an error and passes code 2 to
	 * SystemHelper.exitSystem.
	 */
	void flashBios(CommandLine aLine) {
		String filePath = aLine.getOptionValue("flash");
		String regex = "\\.bin$";
		// The name is lower-cased first, so "ROM.BIN" becomes "rom.bin" and still matches.
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
		File bin = new File(filePath);
		String romName = bin.getName().toLowerCase(Locale.ENGLISH);
		Matcher matcher = pattern.matcher(romName);

		if (!matcher.find()) {
			System.out.println("Error : Invalid file format.");
			SystemHelper.exitSystem(2);
		}

		// File.length returns 0 for a missing file, so a missing ROM passes this test and is
		// reported by the existence check that follows.
		if (bin.length() > 64L * 1024 * 1024) {
			System.out.println("Files must be less than 64MB.");
			SystemHelper.exitSystem(2);
		}

		if (!bin.exists()) {
			System.out.println("Error : Cannot find the file in "
					+ Paths.get(pathProvider.getBIOSRomPath().toString(), bin.getName()));
			SystemHelper.exitSystem(2);
		}

		if (!isBIOSRomValid(bin)) {
			System.out.println("Error : Invalid file format.");
			SystemHelper.exitSystem(2);
		}

		// The ROM is copied under its own file name into the BIOS ROM directory; FlashOption below
		// carries only that name, not the original path.
		try {
			FileUtil.copyFile(bin,
					new File(Paths.get(pathProvider.getBIOSRomPath().toString(), bin.getName()).toString()));
		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
			SystemHelper.exitSystem(2);
		}

		System.out.println(getWelcome());
		IPluginState state = null;
		// Commons CLI returns null for absent options, so FlashOption can hold null credentials;
		// the use case then reports MISSING_AUTH_MSG.
		String user = aLine.getOptionValue("bmcid");
		String pwd = aLine.getOptionValue("bmcpwd");
		FlashOption option = new FlashOption(user, pwd, bin.getName());
		// show msg to user only for right now console,
		state = FlashBIOSCache.isCacheAvailable() ? watchExistedFlashingJob() : executeFlash(option);
		// The exit code follows the resulting state, OK or CRITICAL.
		System.out.println(System.lineSeparator() + System.lineSeparator() + state.getSummary());
		SystemHelper.exitSystem(state.getExitCode().getValue());
	}

	/**
	 * A ParseBIOSRomException is logged and treated as an invalid ROM.
	 */
	private boolean isBIOSRomValid(File biosRom) {
		BIOSRomParser parser = new BIOSRomParser();
		boolean isValidRom = false;

		try {
			isValidRom = parser.isFullBios(biosRom);
		} catch (ParseBIOSRomException e) {
			logger.error("", e);
		}

		return isValidRom;
	}

	/**
	 * Runs a FlashStatusDisplayer on its own thread with a 2000 ms argument and blocks in join
	 * until it returns. It then turns the repository's last progress status into the returned
	 * state.
	 */
	private static IPluginState watchExistedFlashingJob() {
		System.out.println(OTHER_FLASHING_WAIT);
		System.out.println(OTHER_FLASHING_STATUS);

		// watch status.
		FlashBiosProgressStatusRepository repository = HealthShellHelper.genFlashBiosProgressStatusRepositoryImpl();
		FlashStatusDisplayer displayer = new FlashStatusDisplayer(2 * 1000L, repository);
		Thread flashStatusDisplayerThread = new Thread(displayer, "FlashStatusDisplayer");
		flashStatusDisplayerThread.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
		flashStatusDisplayerThread.start();
		try {
			flashStatusDisplayerThread.join();
		} catch (Exception e) {
			logger.error("", e);
		}
		ProgressStatus progressStatus = repository.getProgressStatus();
		return new PluginStateImpl(progressStatus.getExitCode(), progressStatus.getSummary());
	}

	private static IPluginState executeFlash(FlashOption option) {
		// This listener echoes each console line from the flash process to stdout as it arrives
		// and logs it with its output.
		List<ICmdStatusListener> listeners = Arrays.asList(new ICmdStatusListener() {
			@Override
			public void onChange(String aLine, String aOutput) {
				logger.info(" >> console line:{},\n output:{}", aLine, aOutput);
				System.out.print(aLine);
			}
		});

		return executeFlashBiosInternal(option, false, listeners);
	}

	/**
	 * The CLI always passes dryRun as false. Known use-case exceptions map to CRITICAL states with
	 * fixed summaries, and anything else maps to CRITICAL with the Throwable's message. Success
	 * returns OK with an empty summary.
	 */
	private static IPluginState executeFlashBiosInternal(FlashOption option, boolean dryRun,
			List<ICmdStatusListener> list) {
		IPluginState state = null;
		FlashBiosInteractor flashBiosInteractor = HealthShellHelper.genFlashBiosInteractor();
		FlashBiosInput input = new FlashBiosInput();
		FlashBiosOutput output = new FlashBiosOutput();

		input.setDryRun(dryRun);
		input.setFlashOption(option);
		input.setCmdStatuslisteners(list);

		try {
			flashBiosInteractor.execute(input, output);
			state = new PluginStateImpl(ExitCodeEnum.OK, "");
		} catch (RomFileNotFoundException e) {
			logger.error("", e);
			String romFileNotFoundMsg = "Error : Cannot find the file in "
					+ Paths.get(pathProvider.getBIOSRomPath().toString(), option.getRomFile()).toString();
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, romFileNotFoundMsg);
		} catch (MissingIDOrPasswordException | GetBMCCredentialFailedException e) {
			logger.error("", e);
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, HealthShell.MISSING_AUTH_MSG);
		} catch (FlashBiosExecutionFailedException e) {
			logger.error("", e);
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
		} catch (Throwable t) {
			logger.error("", t);
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, t.getMessage());
		}
		return state;
	}

	/**
	 * Returns false when the service check command throws.
	 */
	private static boolean isSSMAgentAvailable() {
		try {
			if (PlatformUtil.isWindows()) {
				IPluginState state = PluginInvocater.execute(Arrays.asList("sc", "query", Consts.SD5_KEY), 5);
				// Looks for the RUNNING state text in the output of "sc query" for the service
				// key.
				if (state.getSummary().contains("4  RUNNING"))
					return true;
			}
			// When the Windows check does not find the service running, control falls through to
			// this Linux check.
			if (!PlatformUtil.isLinux())
				return false;
			// On Linux the service counts as available exactly when its pid file exists under
			// Consts.SD5_PATH.
			String pid = Consts.SD5_PATH + File.separatorChar + Consts.SD5_KEY + ".pid";
			return FileUtil.isExist(pid);
		} catch (PluginExecutionException e) {
			logger.warn("Execute command fail:", e);
		}
		return false;
	}

	/**
	 * Get the welcome string
	 *
	 * @return the welcome string
	 */
	public static String getWelcome() {

		logger.trace("\n================================" + Consts.SD5_COMMANDNAME + " trace start:{}=====================================", new Date());
		// The version file is read again on every call, and the product name comes from the
		// motherboard property in MotherboardEntityInfoCache.
		String version = getVersion();
		String welcome = "\n*****************************************************************************"
				+ "\n Product\t\t- " + getProductName() + '\n' + " " + Consts.SD5_FULLNAME + " version\t- " + version
				+ '\n' + " " + SD5RebrandingUtil.getCopyRight()
				+ "\n*****************************************************************************\n";
		return welcome;
	}

	/**
	 * Get the version of the SDC from version property file.
	 * 
	 * @return the version of the SDC.
	 */
	public static String getVersion() {
		// Returned unchanged when the properties file is missing or cannot be read.
		String version = "5.0.0";

		Properties p = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(Consts.SD5_PATH + "/version.agent.properties");
			p.load(fis);
			// If the file loads but has no "version" key, Properties.getProperty returns null and
			// that null is returned.
			version = p.getProperty("version");
		} catch (FileNotFoundException e) {
			logger.warn("version.proerties file is not found.", e);
			return version;
		} catch (IOException e) {
			logger.warn("Load version.agent.properties failure.", e);
			return version;
		} finally {
			Cleaner.close(fis);
		}
		return version;
	}

	/**
	 * Get hardware neme.
	 *
	 * @return hardware name
	 */

	public static String getProductName() {
		MotherboardEntityInfoCache mbInfoCache = new MotherboardEntityInfoCache();
		String modelName = mbInfoCache.getProperty("motherboard");
		return modelName;

	}

	public static boolean isSupportKCS() {

		// The detected value is also stored through IpmiUtil. A failure to store it is printed,
		// but the detected value is still returned.
		boolean isKCSReady = IpmiUtil.detectKCSReady();
		try {
			IpmiUtil.setKCSReadyToProperty(isKCSReady);
		} catch (IOException e) {
			System.out.print("Error :" + e.getMessage());
		}
		return isKCSReady;

	}

	/**
	 * Dump template SNMP message from configuration
	 * 
	 * @return SNMP message
	 */
	public static String dumpSNMPMessage() {

		Date before = new Date();
		logger.info("Start to dump snmp message.");
		// SNMP message for each plugin
		StringBuffer snmpMsg = new StringBuffer();

		SNMPPluginEnum[] plugins = SNMPPluginEnum.values();
		// Each plugin listed in SNMPPluginEnum is tried. A null plugin or output that is blank
		// after trimming adds nothing, so the result can be empty.
		for (SNMPPluginEnum snmpPluginEnum : plugins) {
			ISNMPPlugin plugin = SNMPFactory.createSNMPFactory(snmpPluginEnum);
			if (null != plugin) {
				logger.info("Dump {} message.", plugin.getClass().getSimpleName());
				String aPluginStr = plugin.dumpSNMPMessage();
				logger.debug("Dump {} message: {}", plugin.getClass().getSimpleName(), aPluginStr);
				if (!aPluginStr.trim().equals("")) {
					snmpMsg.append(aPluginStr);
				}
			}
		}
		Date done = new Date();
		logger.info("Dump snmp message duration: {}ms", done.getTime() - before.getTime());
		return snmpMsg.toString();
	}

	/**
	 * Import alert configuration.
	 * 
	 * @param file input file with alert configuration
	 * @throws Exception any thing exception
	 */
	private static void importAlertConfig(File file) throws Exception {
		// The imported file is validated by ConfigValidUtil before any existing value is touched.
		Properties p = readProperties(file.getAbsolutePath());
		Properties sProp = ConfigValidUtil.validConfigFormat(p);
		Properties prop = readProperties(DEFAULT_MAIL_CONFIG);

		// the attribute "trapengineid" value should be reserved.
		for (Map.Entry<?, ?> entry : sProp.entrySet()) {
			if (!(entry.getKey().toString().equals("trapengineid")
					&& (prop.getProperty("trapengineid") != null && prop.getProperty("trapengineid").trim().length() > 0))) {
				prop.setProperty(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		FileUtil.saveRemotePropertyValue(DEFAULT_MAIL_CONFIG, prop);
		System.out.println("Alert configuration is imported successfully !");
	}

	/**
	 * Read alert configuration from file.
	 * 
	 * @param aPath the path of file with alert configuration
	 * @return Properties stores alert configuration
	 * @throws Exception any thing exception
	 */
	private static Properties readProperties(String aPath) throws Exception {
		// A FileNotFoundException is rethrown with the path, so start prints "Invalid Message :
		// File not found in <path>".
		try {
			return FileUtil.getRemotePropertyValue(aPath);
		} catch (FileNotFoundException e) {
			throw new Exception("File not found in " + aPath);
		}
	}

	void fetchProductKeys() {
		System.out.print(getWelcome());
		List<ProductKey> productKeys = ProductKeyTool.getLocal().fetch().getProductKeys();
		// Left-aligned columns of 20, 33, 18 and 10 characters, matching the header printed below.
		String format = "%1$-20s%2$-33s%3$-18s%4$-10s%n";

		System.out.format(format, "Product Key Name", "Creation Date", "Invoice Number", "Property");
		System.out.println("--------------------------------------------------------------------------------");
		productKeys.forEach(pk -> {
			String name = "";
			String createDate = "";
			String property = "";
			String invoice = "";

			// The OOB key row shows only its display name; the date, invoice and property columns
			// stay empty.
			if (pk.getSWID() == OOBKey.get().getID()) {
				name = LicenseDisplayEnum.OOB.getDisplayName();
			} else {

				name = LicenseDisplayEnum.getDisplayName(pk.getSWName());
				// The creation date is formatted through DateUtil using the JVM default time zone.
				createDate = DateUtil.toUTCDateTimeString(pk.getKeyCreationDate(), TimeZone.getDefault(), true);
				// Key property bytes are shown as a hex string only when present and non-empty.
				if (pk.getKeyProperty() != null && pk.getKeyProperty().length > 0) {
					property = ByteUtil.getHexString(pk.getKeyProperty());
				}
				invoice = pk.getInvoiceNum();

			}
			System.out.format(format, name, createDate, invoice, property);
		});
	}
}
