/*
 * Starts the StandInIpmiBmc and an agent process once for the class, in a static temporary home
 * shared by every test, then runs HealthShell as a separate JVM per command through shell,
 * checking exit code and output. startBmcAndAgent writes the version files, polling.properties and
 * agent.cfg, waits for the agent to write the sensor config and only then writes sd5.pid with the
 * agent's pid. The threshold test restores the defaults with -rt and the pid test moves the file
 * back in finally, while the alert import leaves polling.properties changed. stop ends the agent,
 * forcibly after ten seconds, then closes the BMC.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ipmibmc.StandInIpmiBmc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HealthShell as a user runs it in the agent's home, beside the running agent (healthinfo2
 * plugin) whose pid file a service wrapper writes, over the stand-in BMC (stubs/ipmi-bmc:
 * ipmi_sim) reached through the KCS stand-in (stubs/kcs).
 */
class HealthShellTest {

	/**
	 * Main class that shell and intervalRepeatsTheTable run.
	 */
	private static final String SHELL = "com.velvera.ssm.agent.shell.healthinfo.HealthShell";

	/**
	 * Static, so it lasts for the whole class and is shared by the agent and every shell run.
	 */
	@TempDir
	static Path home;

	private static File kcsLibs;
	private static StandInIpmiBmc bmc;
	private static Process agent;

	@BeforeAll
	static void startBmcAndAgent() throws Exception {
		// Must be set before java is first called, since every command line it builds uses it.
		kcsLibs = StandInIpmiBmc.kcsLibraryFolder();
		// Unlike the other BMC tests, the console is not kept on stdin; no test here writes to it.
		bmc = StandInIpmiBmc.start(home.resolve("bmc"), false);
		int agentPort = StandInIpmiBmc.freeTcpPort();

		Files.createDirectories(home.resolve("bootstrap"));
		Files.createDirectories(home.resolve("shared"));
		Files.createDirectories(home.resolve("config"));
		Files.writeString(home.resolve("version.agent.properties"), "version=5.1.2\n");
		Files.writeString(home.resolve("version.properties"), "version=5.1.2.100\n");
		// polling=false lets the alert test see that a refused file leaves it unchanged, and the
		// trapengineid must survive a later import.
		Files.writeString(home.resolve("config/polling.properties"), "polling=false\ntrapengineid=80001f8804abcdef\n");
		// The nrpe acceptor listens on a free loopback port and accepts only 127.0.0.1.
		Files.writeString(home.resolve("agent.cfg"), "define agent {\n threadpool_size 2\n allow_ips 127.0.0.1\n}\n"
				+ "define acceptor {\n key nrpe\n address 127.0.0.1\n port " + agentPort + "\n check_allow_ip true\n}\n"
				+ "define plugin {\n key healthinfo2\n name HealthInfoPlugin2\n"
				+ " class com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoPlugin2\n active true\n}\n"
				+ "define action {\n name health_all\n plugin healthinfo2\n args -a\n}\n");
		// Output and errors go to agent.log, which the assertion shows if the sensor config never
		// appears.
		agent = java("com.velvera.ssm.agent.SSMAgentMain", "-c", "agent.cfg").redirectOutput(home.resolve("agent.log").toFile())
				.start();
		// the health plugin writes the BMC's sensor config when it starts
		Path sensors = home.resolve("shared/config/ipmi_sensors.json");
		// Stops early when the agent dies, otherwise waits up to a minute for the file.
		for (int i = 0; i < 600 && agent.isAlive() && !Files.exists(sensors); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(sensors), Files.readString(home.resolve("agent.log")));
		// what the service wrapper writes for the running agent
		Files.writeString(home.resolve("sd5.pid"), agent.pid() + "\n");
	}

	@AfterAll
	static void stop() throws Exception {
		// Null when startBmcAndAgent failed before starting it.
		if (agent != null) {
			agent.destroy();
			// destroy asks for a normal end; if the agent has not exited after ten seconds it is
			// killed.
			if (!agent.waitFor(10, TimeUnit.SECONDS)) {
				agent.destroyForcibly();
			}
		}
		if (bmc != null) {
			bmc.close();
		}
	}

	/**
	 * Builds a java command for aMain with this JVM's binary and class path and the KCS library
	 * folder, run in the home with errors merged into output and the BMC's KCS environment added;
	 * kcsLibs and bmc must already be set.
	 */
	private static ProcessBuilder java(String aMain, String... aArgs) {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djna.library.path=" + kcsLibs, "-cp", System.getProperty("java.class.path"), aMain));
		command.addAll(List.of(aArgs));
		ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true);
		builder.environment().putAll(bmc.kcsEnvironment());
		return builder;
	}

	/**
	 * Reads all output before waiting, so a full pipe cannot block the child, then requires an
	 * exit within 120 seconds with aExitCode and returns the output.
	 */
	private static String shell(int aExitCode, String... aArgs) throws Exception {
		Process process = java(SHELL, aArgs).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		assertEquals(aExitCode, process.exitValue(), output);
		return output;
	}

	@Test
	void executeShowsTheSensorTable() throws Exception {
		// -e prints one line per sensor; a sensor with no low threshold, such as CPU Temp, shows
		// only high.
		String output = shell(0, "-e");
		assertTrue(output.contains("[1]CPU Temp is 45 C(OK); threshold: high=90C\n"), output);
		assertTrue(output.contains("[3]12V is 12 V(OK); threshold: high=13.2V, low=10.8V\n"), output);
	}

	@Test
	void intervalRepeatsTheTable() throws Exception {
		// -i 1 keeps running, so the output is read line by line and the process destroyed in
		// finally.
		Process process = java(SHELL, "-i", "1").start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			int tables = 0;
			for (String line = reader.readLine(); line != null && tables < 2; line = reader.readLine()) {
				// Each table has one line ending in " SMC_IPMI_MB", so counting those lines counts
				// tables; the loop stops at two.
				if (line.endsWith(" SMC_IPMI_MB")) {
					tables++;
				}
			}
			assertEquals(2, tables);
		} finally {
			process.destroy();
			process.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	void dumpWritesTheTablesSortedByOid() throws Exception {
		// -d prints oid,type,value lines sorted by oid, so the 2.x rows come before the 100.x
		// rows.
		String dump = shell(0, "-d");
		assertTrue(dump.contains("2.1.1.1.1.2.1,string,CPU Temp\n2.1.1.1.1.2.2,string,FAN1\n"), dump);
		assertTrue(dump.contains("2.2,integer,0\n2.3,string,No problem.\n100.1.1.1.1.1,integer,1\n"
				+ "100.1.1.1.2.1,string,5.1.2.100\n"), dump);
		// -f writes the same dump to out.txt in the working directory, the home.
		shell(0, "-f", "out.txt");
		String file = Files.readString(home.resolve("out.txt"));
		assertTrue(file.startsWith("2.1.1.1.1.2.1,string,CPU Temp\n") && file.contains("100.1.1.1.2.1,string,5.1.2.100\n"), file);
	}

	@Test
	void tableTakesTheShortName() throws Exception {
		// Only lines starting with "100." are compared, so other printed lines do not matter.
		assertEquals("100.1.1.1.1.1,integer,1\n100.1.1.1.2.1,string,5.1.2.100\n100.1.1.1.3.1,string,1.1c\n",
				shell(0, "-t", "AGENT").lines().filter(l -> l.startsWith("100.")).map(l -> l + "\n").reduce("", String::concat));
		// An unknown table name is reported on the output but still exits 0.
		assertTrue(shell(0, "-t", "nosuch").contains("Invalid Plugin : nosuch\n"));
	}

	@Test
	void importAlertKeepsTheEngineIdAndRefusesAnInvalidFile() throws Exception {
		Properties alert = new Properties();
		for (String key : new String[] { "log", "mail", "authentic", "tray", "syslog", "suppressalert" }) {
			alert.setProperty(key, "false");
		}
		alert.setProperty("polling", "true");
		alert.setProperty("pollinginterval", "30");
		alert.setProperty("trap", "true");
		alert.setProperty("trapreceiver", "127.0.0.1:1162");
		alert.setProperty("trapversion", "v2c");
		store(alert);
		// A refused file is reported with exit code 0, and polling.properties keeps the
		// polling=false written in startBmcAndAgent.
		assertTrue(shell(0, "-ia", "alert.properties").contains("Invalid Message : The trapversion is not valid value.(Must be v1 or v3)"));
		assertEquals("false", loadPolling().getProperty("polling"));

		alert.setProperty("trapversion", "v1");
		// The file carries its own trapengineid, but the import keeps the one already in
		// polling.properties.
		alert.setProperty("trapengineid", "8000000001");
		store(alert);
		assertTrue(shell(0, "-ia", "alert.properties").contains("Alert configuration is imported successfully !"));
		Properties polling = loadPolling();
		assertEquals("true", polling.getProperty("polling"));
		assertEquals("127.0.0.1:1162", polling.getProperty("trapreceiver"));
		assertEquals("80001f8804abcdef", polling.getProperty("trapengineid"));
	}

	private static void store(Properties aAlert) throws IOException {
		// Written to the home, where -ia alert.properties finds it relative to the shell's working
		// directory.
		try (var writer = Files.newBufferedWriter(home.resolve("alert.properties"))) {
			aAlert.store(writer, null);
		}
	}

	private static Properties loadPolling() throws IOException {
		Properties polling = new Properties();
		// Reads polling.properties back as the shell left it.
		try (var reader = Files.newBufferedReader(home.resolve("config/polling.properties"))) {
			polling.load(reader);
		}
		return polling;
	}

	@Test
	void exportedThresholdsImportBackChanged() throws Exception {
		// The exported file's path is taken from the line that announces it; orElseThrow fails the
		// test if no such line is printed.
		String exported = shell(0, "-et").lines().filter(l -> l.startsWith("Threshold configuration is exported to "))
				.findFirst().orElseThrow().substring("Threshold configuration is exported to ".length());
		String thresholds = Files.readString(Path.of(exported));
		// The file names the board, then for each sensor a comment with name and unit followed by
		// its IPMI_<n>.monitor and limit keys.
		assertTrue(thresholds.contains("board=SMC_IPMI_MB\n# CPU Temp (C)\nIPMI_1.monitor=true\nIPMI_1.high=90\n"), thresholds);
		// IPMI_3 is the 12V sensor; its low limit goes from 10.8 to 11.1.
		Files.writeString(home.resolve("changed.properties"), thresholds.replace("IPMI_3.low=10.8", "IPMI_3.low=11.1"));
		// The same thresholds under another board name, which the import must refuse.
		Files.writeString(home.resolve("other.properties"), thresholds.replace("board=SMC_IPMI_MB", "board=X11DPi"));

		// A file for another board exits with 2 and names both boards.
		assertTrue(shell(2, "-it", "other.properties").contains("The threshold configuration is for the board X11DPi, not for SMC_IPMI_MB."));
		assertTrue(shell(0, "-it", "changed.properties").contains("Threshold configuration is imported successfully."));
		assertTrue(shell(0, "-e").contains("[3]12V is 12 V(OK); threshold: high=13.2V, low=11.1V\n"));
		// -rt puts the default thresholds back, so 10.8 returns and later tests see the BMC's own
		// limits.
		shell(0, "-rt");
		assertTrue(shell(0, "-e").contains("[3]12V is 12 V(OK); threshold: high=13.2V, low=10.8V\n"));
	}

	@Test
	void kcsVersionAndHelp() throws Exception {
		assertTrue(shell(0, "-k").contains("The KCS is available."));
		// -v ends its output with a line of asterisks and then 5.1.2.
		assertTrue(shell(0, "-v").endsWith("*****\n5.1.2\n"));
		String help = shell(0, "-h");
		// Each option is listed in its short,long form.
		assertTrue(help.contains(" -t,--table <arg> ") && help.contains(" -k,--kcs "), help);
	}

	@Test
	void withoutTheAgentsPidFileNothingRuns() throws Exception {
		// The agent keeps running; only its pid file is moved away.
		Path pid = home.resolve("sd5.pid");
		Path moved = home.resolve("sd5.pid.moved");
		Files.move(pid, moved);
		try {
			// Without the pid file the shell still exits 0, prints the sd5 message and shows no
			// sensors.
			String output = shell(0, "-e");
			assertTrue(output.contains("sd5 service must be available first."), output);
			assertFalse(output.contains("CPU Temp"), output);
		} finally {
			// Moving it back in finally keeps the pid file for the other tests even when an
			// assertion fails.
			Files.move(moved, pid);
		}
	}
}
