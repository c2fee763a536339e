/*
 * Creates a fresh temp folder for each tunnel, picks a free loopback port, writes stunnel.conf
 * there and runs stunnel once. The method blocks until that launcher process exits and only then
 * fills in the parameters. Because of this order, callers may read the local address only after a
 * normal return. The parameters object passed in is changed and returned; no copy is made.
 */
package com.velvera.ipmi.stunnel;

import com.velvera.ipmi.IPMIInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts a stunnel client that listens on a free loopback port and forwards to the BMC's service
 * over TLS. Each tunnel gets its own folder holding stunnel.conf and stunnel.pid.
 */
public final class StunnelUtility {

	static final String LOCAL_IP = "127.0.0.1";
	private static final String STUNNEL = "stunnel";

	private StunnelUtility() {
	}

	/**
	 * Writes the configuration, starts stunnel (it detaches and writes its pid file) and returns
	 * the parameters with the local IP, port and folder filled in. The session is not needed to
	 * start the tunnel. Throws IOException when stunnel can't be started.
	 */
	public static StunnelParameters configAndStartStunnel(StunnelParameters parameters, IPMIInterface ipmiInterface,
			int CAMode) throws IOException, InterruptedException {
		// A new temp folder per call keeps the conf, pid and log files of concurrent tunnels
		// apart.
		Path folder = Files.createTempDirectory("stunnel-");
		String localPort;
		// Port 0 makes the OS choose a free port. The socket is closed when the block ends, so
		// that stunnel can bind the port itself.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(LOCAL_IP))) {
			localPort = String.valueOf(socket.getLocalPort());
		}
		Path conf = folder.resolve("stunnel.conf");
		// With foreground = no, stunnel detaches and the launched process exits, so waitFor below
		// returns. The section name is the command. The verify level is CAMode, and CApath is
		// written only for a level above 0.
		String text = "pid = " + folder.resolve("stunnel.pid") + "\n"
				+ "foreground = no\n"
				+ "[" + parameters.getCommand() + "]\n"
				+ "client = yes\n"
				+ "accept = " + LOCAL_IP + ":" + localPort + "\n"
				+ "connect = " + parameters.getIp() + ":" + parameters.getPort() + "\n"
				+ "verify = " + CAMode + "\n"
				+ (CAMode > 0 ? "CApath = /etc/ssl/certs\n" : "");
		Files.write(conf, text.getBytes(StandardCharsets.UTF_8));

		// Output and errors both go to stunnel.log in the tunnel folder, which the exception
		// message points to.
		Process process = new ProcessBuilder(STUNNEL, conf.toString()).redirectErrorStream(true)
				.redirectOutput(folder.resolve("stunnel.log").toFile()).start();
		int exitCode = process.waitFor();
		if (exitCode != 0) {
			throw new IOException("stunnel exited with " + exitCode + ", see " + folder.resolve("stunnel.log"));
		}
		// These values are set only after a zero exit, so on failure the parameters stay as they
		// came in.
		parameters.setCAMode(CAMode);
		parameters.setStunnel(LOCAL_IP, localPort, folder.toString());
		return parameters;
	}
}
