/*
 * Runs command templates against a set of hosts, times each run, and writes a JSON report.
 * Settings come from fluent setters or a JSON file; measure then runs measureOnce for each round.
 * Each round renders every command template for every host, or for one random host in single mode,
 * and runs the commands in parallel through perform. ReportInfo collects the rounds: it sums the
 * time of each rendered command and counts how often each ran, and measure turns these into
 * averages. A daemon JvmMeasureTask samples process memory and CPU load once a second while the
 * rounds run.
 */
package com.velvera.ssm.common.measure;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.util.concurrent.AtomicDouble;
import com.sun.management.OperatingSystemMXBean;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use one instance per measurement: configure it with the setters or loadFromFile, then call
 * measure; the settings lists only grow.
 */
public class MeasureCmdTool {

	private static Logger logger = LoggerFactory.getLogger(MeasureCmdTool.class);

	/**
	 * Used only in single mode to pick one host per command.
	 */
	private Random random = new Random();

	/**
	 * Divisor that turns the sampled byte totals into the kibibyte figure in JvmInfo.
	 */
	public static final long K = 1024L;

	/**
	 * Parses the options, builds the tool, runs the rounds, prints the report JSON and writes it
	 * when an output path is known.
	 */
	public static void main(String[] aArgs) {
		BasicParser parser = new BasicParser();
		CommandLine cl = null;
		try {
			cl = parser.parse(getOptions(), aArgs);
		} catch (ParseException e) {
			System.out.println(e.toString());
			// Exit codes are the enum ordinals, so reordering ExitCodeEnum changes what callers
			// see.
			System.exit(ExitCodeEnum.CRITICAL.ordinal());
		}

		if (cl.hasOption("help")) {
			new HelpFormatter().printHelp("measure commands usage", getOptions(), true);
			System.exit(ExitCodeEnum.WARNING.ordinal());
		}

		MeasureCmdTool tool = new MeasureCmdTool();
		if (cl.hasOption("f")) {
			String filename = cl.getOptionValue("f");
			tool.loadFromFile(filename);
		}

		if (cl.hasOption("s")) {
			tool.setMeasureOne(true);
		}

		if (cl.hasOption("k")) {
			tool.setKeepData(true);
		}

		// Without -t only one round runs; the value becomes a divisor in measure, so it must be
		// positive.
		int times = Integer.parseInt(cl.getOptionValue("t", "1"));
		ReportInfo info = tool.measure(times);
		System.out.println(info.toString());
		// An explicit -o path replaces the one measure derived from the settings file name.
		if (cl.hasOption("o")) {
			Path outPath = Paths.get(cl.getOptionValue("o"));
			info.setOutputFilePath(outPath);
		}
		info.store();

	}

	public static Options getOptions() {
		Options options = new Options();

		options.addOption(new Option("f", "filename", true, "Measure setting file"));
		options.addOption(new Option("t", "times", true, "Measure times"));
		options.addOption(new Option("s", "single", false, "Measure single thread"));
		options.addOption(new Option("k", "keep", false, "Keep measurement data"));
		options.addOption(new Option("o", "ouput", true, "Output file path"));
		options.addOption(new Option("h", "help", false, "Help"));

		return options;
	}

	private boolean isKeepData = false;
	private boolean isMeasureOne = false;
	private List<CmdSetting> cmdSettings = new ArrayList<>();
	private List<HostSetting> hostSettings = new ArrayList<>();
	/**
	 * Set only after a settings file was found; fetchOutputPath derives the default report path
	 * from it.
	 */
	private Path loadFilePath;

	public MeasureCmdTool() {
	}

	public MeasureCmdTool setCmdSettings(CmdSetting... aCmdSettings) {
		this.cmdSettings.addAll(Arrays.asList(aCmdSettings));
		return this;
	}

	/**
	 * Each array is {name, template}; extra elements are ignored, and shorter arrays throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public MeasureCmdTool setCmdSettings(String[]... aCmds) {
		Stream.of(aCmds).map(ss -> new CmdSetting(ss[0], ss[1])).forEach(cmdSettings::add);
		return this;
	}

	public MeasureCmdTool setHostSettings(HostSetting... aHostSettings) {
		this.hostSettings.addAll(Arrays.asList(aHostSettings));
		return this;
	}

	/**
	 * Arrays are read as {address, id, password[, hostName]}, so the host name comes last but goes
	 * first in the 4-argument constructor. Arrays of one element set only the address, and arrays
	 * of any other length are dropped.
	 */
	public MeasureCmdTool setHostSettings(String[]... aHostSettings) {
		Stream.of(aHostSettings).map(ss -> {
			if (ss.length == 4) {
				return new HostSetting(ss[0], ss[1], ss[2], ss[3]);
			} else if (ss.length == 3) {
				return new HostSetting(ss[0], ss[1], ss[2]);
			} else if(ss.length == 1){
				return new HostSetting(ss[0]);
			}
			return null;
		}).filter(Objects::nonNull).forEach(hostSettings::add);
		return this;
	}

	/**
	 * A missing file returns silently and leaves loadFilePath null, so no default output path is
	 * derived.
	 */
	public void loadFromFile(String aFilePath) {
		Path path = Paths.get(aFilePath);
		if (!Files.exists(path)) {
			return;
		}
		this.loadFilePath = path;
		try {
			String content = FileUtil.getContent(path.toFile());

			// Expects a root object with a "cmds" array of CmdSetting objects and a "hosts" array
			// of arrays.
			ObjectNode root = ObjectNode.class.cast(JacksonUtil.parse(content));
			ArrayNode cmds = ArrayNode.class.cast(root.get("cmds"));
			List<CmdSetting> cmdlist = new ArrayList<>();
			cmds.forEach(elm -> {
				CmdSetting cs = JacksonUtil.fromJson(elm, CmdSetting.class);
				cmdlist.add(cs);
			});

			this.setCmdSettings(cmdlist.stream().toArray(CmdSetting[]::new));

			ArrayNode hosts = ArrayNode.class.cast(root.get("hosts"));
			List<String[]> hostList = new ArrayList<>();
			hosts.forEach(ho -> {
				ArrayNode host = ArrayNode.class.cast(ho);
				// Host arrays shorter than three are skipped; only the first three entries are
				// read, as address, id and password, so any host name in the file is not loaded.
				if (host.size() >= 3) {
					String[] hdata = new String[3];
					hdata[0] = host.get(0).asText();
					hdata[1] = host.get(1).asText();
					hdata[2] = host.get(2).asText();
					hostList.add(hdata);
				}
			});

			this.setHostSettings(hostList.stream().toArray(String[][]::new));

		} catch (IOException ex) {
			logger.error("", ex);
		}
	}

	/**
	 * Returns one entry per command setting, in settings order; settings that share a name
	 * overwrite earlier entries. With no hosts it returns an empty map, which adds nothing to the
	 * report.
	 */
	public Map<String, ExecMeasureInfo> measureOnce() {
		Map<String, ExecMeasureInfo> map = new LinkedHashMap<>();
		if (hostSettings.isEmpty()) {
			return map;
		}

		for (CmdSetting cmdSetting : cmdSettings) {
			// createCmds needs at least one host, which the check above guarantees.
			ExecMeasureInfo execMeasureInfo = this.perform(createCmds(cmdSetting));
			execMeasureInfo.setName(cmdSetting.getName());
			map.put(cmdSetting.getName(), execMeasureInfo);
		}
		return map;
	}

	/**
	 * Runs aTimes rounds and averages the results. Example for execTimePerHost: 2 rounds, 3 hosts,
	 * 1200 ms summed over all commands gives 1200/2/3 = 200 ms. Integer division truncates every
	 * average.
	 */
	public ReportInfo measure(int aTimes) {
		long start = System.currentTimeMillis();
		// The sampler runs on a daemon thread, so it cannot keep the JVM alive if stop is never
		// reached.
		JvmMeasureTask task = new JvmMeasureTask();
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();

		ReportInfo report = new ReportInfo();
		// Must be set before the rounds run, because addMeasureInfo reads it to decide whether to
		// keep the raw round data.
		report.isKeepData = this.isKeepData;

		IntStream.range(0, aTimes)
				.mapToObj(i -> measureOnce())
				.forEach(report::addMeasureInfo);

		Map<String, Map<String, Long>> hostExecTimeTotal = new HashMap<>();
		cmdSettings.forEach(cs -> hostExecTimeTotal.put(cs.getName(),new LinkedHashMap<>()));

		long sumExeTime = report.hostExecTimeMap.entrySet().stream()
				.flatMap(e -> e.getValue().entrySet().stream())
				.mapToLong(Map.Entry::getValue)
				.sum();
		// In single mode each command runs on one host per round, so the host count is not divided
		// out.
		report.execTimePerHost = (sumExeTime / aTimes) / (isMeasureOne?1: (hostSettings.isEmpty() ? 1 : hostSettings.size()));

		// average each command's time over its run count (single mode) or over the number of rounds
		report.hostExecTimeMap.entrySet().stream()
		.flatMap(e -> e.getValue().entrySet().stream())
		.forEach(e-> e.setValue(e.getValue() / (isMeasureOne ?
				report.cmdCountMap.get(e.getKey()).get() : aTimes)));

		report.times = aTimes;
		report.hostNum = hostSettings.size();
		// Stops sampling and averages what was collected during the rounds.
		report.jvmInfo = task.stop();
		report.execTimeTotal = System.currentTimeMillis() - start;
		// Wall-clock time per round, including the averaging above.
		report.execTimePerTime = report.execTimeTotal / aTimes;
		report.singleThread = this.isMeasureOne;
		// Null unless a settings file was loaded; main may replace it.
		report.outputFilePath = fetchOutputPath();
		return report;
	}
	/**
	 * Builds the absolute settings path without its extension, plus ".out." and a yyyyMMddHHmmss
	 * timestamp plus ".txt". For "settings.json" this gives "<dir>/settings.out.<timestamp>.txt",
	 * next to the input.
	 */
	private Path fetchOutputPath() {
		if(loadFilePath != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = fetchFileName(loadFilePath) + ".out." + sdf.format(new Date())+ ".txt";
			Path outputFilePath = Paths.get(filename);
			return outputFilePath;
		}

		return null;
	}

	private String fetchFileName(Path aFilePath){

		String fileName = aFilePath.toFile().getAbsolutePath();
		int i = fileName.lastIndexOf('.');
		// A dot at index 0 is kept, so a name such as ".cfg" is not stripped to an empty string.
		if(i > 0){
			return fileName.substring(0, i);
		}
		return fileName;
	}

	private String[] createCmds(CmdSetting aCmdSetting) {
		if (isMeasureOne) {
			// One random host per command per round, so repeated rounds can spread over different
			// hosts.
			String cmd = aCmdSetting.replaceCmd(hostSettings.get(random.nextInt(hostSettings.size())));
			return new String[]{cmd};
		}

		// One rendered command per host, in host order.
		return hostSettings.stream().map(aCmdSetting::replaceCmd).toArray(String[]::new);
	}

	/**
	 * Runs the commands in parallel and returns their results in input order, because collect
	 * keeps stream order. execTime is the wall time of the whole batch, not the sum of the
	 * commands' times.
	 */
	public ExecMeasureInfo perform(String... aCmds) {
		long start = System.currentTimeMillis();
		// A new pool with five threads per processor is made for each call and shut down below.
		ForkJoinPool pool = ForkJoinPoolCreator.create(Runtime.getRuntime().availableProcessors() * 5, "measureCmdTool_");
		// Submitting the parallel stream from inside the pool makes its tasks run on this pool
		// rather than the common pool; join waits for all of them.
		List<ExecInfo> execInfos = pool.submit(() ->
				Stream.of(aCmds).parallel()
				.map(this::performSingle)
				.collect(Collectors.toList())
				).join();
		pool.shutdown();
		ExecMeasureInfo result = new ExecMeasureInfo();
		result.setExecInfos(execInfos);
		result.execTime = System.currentTimeMillis() - start;

		return result;
	}

	/**
	 * Only commands that EmbeddedJavaManager recognizes by their first token are executed; for any
	 * other command only execTime is set. The first token is the script and the rest are its
	 * arguments.
	 */
	public ExecInfo performSingle(String aCmd) {
		long start = System.currentTimeMillis();
		ExecInfo info = new ExecInfo();
		try {
			List<String> cmds = StringUtil.splitCommand(aCmd, ' ');


			if(EmbeddedJavaManager.isEmbeddedJava(cmds.get(0))){
				String scrptFile = cmds.get(0);
				String[] args = cmds.subList(1, cmds.size()).toArray(new String[0]);
				logger.info("scriptFile:{}", scrptFile);
				logger.info("args:{}", (Object) args);
				IPluginState state =  EmbeddedJavaManager.executeEmbeddedJava(scrptFile, args);
				info.cmd = aCmd;
				info.exitCode = state.getRawExitCode();
				info.result = state.getSummary();
			}

		} catch (Exception e) {
			// A failure is recorded as exit code -1 with the exception message as the result, so
			// one bad command does not stop the batch.
			e.printStackTrace();
			info.exitCode = -1;
			info.result = e.getMessage();
		}

		// Set on both paths, so failed runs still count toward the timings.
		info.execTime = System.currentTimeMillis() - start;

		return info;
	}

	public boolean isKeepData() {
		return isKeepData;
	}

	public void setKeepData(boolean aIsKeepData) {
		this.isKeepData = aIsKeepData;
	}





	public boolean isMeasureOne() {
		return isMeasureOne;
	}

	public void setMeasureOne(boolean aMeasureOne) {
		isMeasureOne = aMeasureOne;
	}

	private static class JvmMeasureTask implements Runnable {

		/**
		 * Volatile so that stop, called from the measuring thread, ends the loop.
		 */
		private volatile boolean running = true;
		private AtomicInteger count = new AtomicInteger();
		private AtomicLong procUsedMemCount = new AtomicLong();
		private AtomicDouble processCpuCount = new AtomicDouble();

		private OperatingSystemMXBean os =
				(OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

		public void resetData() {
			count.set(0);
			processCpuCount.set(0);
			procUsedMemCount.set(0);
		}

		@Override
		public void run() {
			// Takes one sample per second: used heap (total minus free) and the process CPU load
			// fraction, added to running sums.
			while (running) {
				count.incrementAndGet();
				procUsedMemCount.addAndGet(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
				processCpuCount.addAndGet(os.getProcessCpuLoad());

				ThreadUtil.sleep(1000L);
			}
		}

		/**
		 * Averages the sums over the sample count. Example: 3 samples summing 3,145,728 bytes give
		 * 1024K; CPU loads summing 0.9 give 0.3, shown as 30.0%. It does not wait for the sampling
		 * loop to end, so one more sample may be added afterwards.
		 */
		public JvmInfo stop() {
			running = false;

			JvmInfo jvmInfo = new JvmInfo();
			// Guards against division by zero when stop runs before the first sample.
			int samples = Math.max(count.get(), 1);
			jvmInfo.procUsedMem = (procUsedMemCount.get() / samples / K) + "K";
			double percent = (processCpuCount.get() / samples) * 100D;
			jvmInfo.processCpu = BigDecimal.valueOf(percent).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue() + "%";
			return jvmInfo;
		}
	}

	public static class JvmInfo {

		private String procUsedMem;
		private String processCpu;
	}


	public static class ExecInfo {

		private long execTime;
		private String cmd;
		private int exitCode;
		private String result;

		public long getExecTime() {
			return execTime;
		}

		public void setExecTime(long aExecTime) {
			execTime = aExecTime;
		}


		public int getExitCode() {
			return exitCode;
		}

		public void setExitCode(int aExitCode) {
			exitCode = aExitCode;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String aResult) {
			result = aResult;
		}

		@Override
		public String toString() {
			return JacksonUtil.toJson(this);
		}
	}

	/**
	 * Results of one command setting over one batch: per-host results, the count, the wall time of
	 * the batch and the mean time per host.
	 */
	public static class ExecMeasureInfo {
		private Collection<ExecInfo> execInfos;
		private String name;
		private int num;
		private long execTime;
		private long avgExecTimePerHost;

		public ExecMeasureInfo(){

		}

		/**
		 * Copies only execTime.
		 */
		public ExecMeasureInfo(ExecMeasureInfo aInfo){
			execTime = aInfo.execTime;
		}
		public Collection<ExecInfo> getExecInfos() {
			return execInfos;
		}

		/**
		 * Also sets num and the per-host mean. Example: times of 100, 200 and 330 ms give 630/3 =
		 * 210. An empty collection leaves the mean at 0.
		 */
		public void setExecInfos(Collection<ExecInfo> aExecInfos) {
			execInfos = aExecInfos;
			num = aExecInfos.size();
			if(aExecInfos.isEmpty()){
				return;
			}
			avgExecTimePerHost = aExecInfos.stream().mapToLong(e -> e.execTime).sum() / aExecInfos.size();
		}

		public long getExecTime() {
			return execTime;
		}

		public void setExecTime(long aExecTime) {
			execTime = aExecTime;
		}

		@Override
		public String toString() {
			return JacksonUtil.toJson(this);
		}

		public String getName() {
			return name;
		}

		public void setName(String aName) {
			this.name = aName;
		}
	}

	public static class CmdSetting {
		/**
		 * Chosen once when the class loads: "sh" on Linux, otherwise "bat".
		 */
		private static String ext = PlatformUtil.isLinux() ? "sh" : "bat";

		private String name;
		private String cmdTemplate;

		public CmdSetting() {
		}

		public CmdSetting(String aName, String aCmdTemplate) {
			name = aName;
			cmdTemplate = aCmdTemplate;
		}

		public String getName() {
			return name;
		}


		/**
		 * Fills in the placeholders literally; both address placeholders take the host address.
		 * Address, id and password must not be null, because String.replace throws
		 * NullPointerException for a null replacement.
		 */
		public String replaceCmd(HostSetting aHostSetting) {
			String cmd = cmdTemplate.replace("$IPMIADDRESS$", aHostSetting.getAddress());
			cmd = cmd.replace("$HOSTADDRESS$", aHostSetting.getAddress());
			cmd = cmd.replace("$IPMIID$", aHostSetting.getId());
			cmd = cmd.replace("$IPMIPWD$", aHostSetting.getPassword());
			// The regex needs the dollar signs escaped; plain replace would not need them.
			cmd = cmd.replaceAll("\\$SHELL_EXT\\$", ext);
			return cmd;
		}

		public void setName(String aName) {
			name = aName;
		}

		public String getCmdTemplate() {
			return cmdTemplate;
		}

		public void setCmdTemplate(String aCmdTemplate) {
			cmdTemplate = aCmdTemplate;
		}
	}

	public static class HostSetting {
		private String hostName;
		private String address;
		private String id;
		private String password;

		public HostSetting() {
		}

		public HostSetting(String aAddress, String aId, String aPassword, String aHostName) {
			hostName = aHostName;
			address = aAddress;
			id = aId;
			password = aPassword;
		}

		public HostSetting(String aAddress, String aId, String aPassword) {
			address = aAddress;
			id = aId;
			password = aPassword;
		}
		public HostSetting(String aAddress) {
			address = aAddress;
		}

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String aHostName) {
			hostName = aHostName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String aAddress) {
			address = aAddress;
		}

		public String getId() {
			return id;
		}

		public void setId(String aId) {
			id = aId;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String aPassword) {
			password = aPassword;
		}
	}

	/**
	 * Collects the rounds from measure and serializes the result as JSON.
	 */
	public static class ReportInfo {

		private transient boolean isKeepData;
		/**
		 * Runs per rendered command string, across all settings; measure divides by these counts
		 * in single mode.
		 */
		private transient  Map<String, AtomicLong> cmdCountMap = new HashMap<>();
		/**
		 * Command-setting name mapped to rendered command mapped to the summed execution time;
		 * measure later replaces the sums with averages.
		 */
		private Map<String, Map<String, Long>> hostExecTimeMap;
		private List<Map<String, ExecMeasureInfo>> measureData;
		private JvmInfo jvmInfo;
		private Long execTimeTotal;
		private Long execTimePerHost;
		private Long execTimePerTime;
		private Integer times;
		private Integer hostNum;
		private Boolean singleThread;
		private transient Path outputFilePath;

		/**
		 * Adds each command's time to its running total and counts the run. Example: the same
		 * command takes 100 ms in round one and 120 ms in round two, giving 220 and a count of 2;
		 * single-mode averaging then gives 110. Lazily creates the maps on first use.
		 */
		public ReportInfo addMeasureInfo(Map<String, ExecMeasureInfo> aData) {
			if(hostExecTimeMap == null){
				hostExecTimeMap = new LinkedHashMap<>();
			}

			for(Map.Entry<String, ExecMeasureInfo> entry : aData.entrySet()){
				if(!hostExecTimeMap.containsKey(entry.getKey())){
					hostExecTimeMap.put(entry.getKey(), new LinkedHashMap<>());
				}
				Map<String, Long> map = hostExecTimeMap.get(entry.getKey());
				ExecMeasureInfo measureInfo = entry.getValue();

					for(ExecInfo info : measureInfo.execInfos){
						if(!map.containsKey(info.cmd)){
							map.put(info.cmd, 0L);
						}

							map.put(info.cmd, map.get(info.cmd) + info.execTime);


						if(!cmdCountMap.containsKey(info.cmd)){
							cmdCountMap.put(info.cmd, new AtomicLong());
						}
						cmdCountMap.get(info.cmd).incrementAndGet();
					}
			}

			// Raw rounds are kept only when requested, since they grow with every round.
			if(isKeepData){
				if(measureData == null){
					measureData = new ArrayList<>();
				}
				measureData.add(aData);
			}
			return this;
		}

		@Override
		public String toString() {
			return JacksonUtil.toJson(this);
		}

		/**
		 * Writes nothing when no path is set; Files.write creates the file or overwrites an
		 * existing one, and write errors are only logged.
		 */
		public void store() {
			if (outputFilePath != null) {
				try {
					Files.write(outputFilePath, toString().getBytes(StandardCharsets.UTF_8));
				} catch (IOException ex) {
					logger.error("", ex);
				}
			}
		}


		public Path getOutputFilePath() {
			return outputFilePath;
		}

		public void setOutputFilePath(Path aOutputFilePath) {
			outputFilePath = aOutputFilePath;
		}

	}
}
