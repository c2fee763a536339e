/*
 * Base for BMC command classes: it opens IPMI sessions through a session handler, sends raw or
 * typed commands over them, and closes each session in a finally block. The session handler and
 * command provider are static, so one instance of each serves every subclass instance and the
 * static send path until the setters replace them. Instance methods use mConfig for connections
 * and bmcIfaceConfig for provider commands. SNMP destination management reads the BMC's
 * destination slots and then writes a new address into the first free slot.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.channel.IPMIInterfaceProxy;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract class for providing the ipmi command interface.
 */
public abstract class BaseIPMICommand {
	public static final String LOGIN_FAILURE_MSG = "IPMI login failed.";

	private static Logger logger = LoggerFactory.getLogger(BaseIPMICommand.class);

	/**
	 * IPMI interface config
	 */
	protected IPMIInterfaceConfig mConfig = new IPMIInterfaceConfig();
	/**
	 * BMC interface config
	 */
	protected BmcInterfaceConfig bmcIfaceConfig;
	
	public BmcInterfaceConfig getBmcInterfaceConfig() {
		return bmcIfaceConfig;
	}

	/**
	 * Shared by every instance and by the static helpers; setSessionHandler replaces it for all of
	 * them at once.
	 */
	protected static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();

	/**
	 * Whether interface proxy is enabled
	 */
	private static boolean ENABLE_IPMIINTERFACE_PROXY = false;

	protected static BMCCommandProvider cmdProvider = BMCCommandProvider.get();

	/**
	 * Send raw command for oem command
	 * 
	 * @param aIP
	 *            ip address
	 * @param aRawCommand
	 *            raw command: net function + cmd + data
	 * @return 
	 *         <P>
	 *         completion code should be the first byte
	 */
	public static IPMIMessage sendRMCPOEMCommand(final String aIP, final String aId, final String aPwd,
			final String aRawCommand) {

		logger.debug("Send raw command: {} for {}", aRawCommand, aIP);

		// Removes every observer registered on the shared MessageCenter before this send.
		MessageCenter.getInstance().deleteObservers();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(aIP);
		config.setUserName(aId);
		config.setPassword(aPwd);
		config.setTimeout(20);
		config.setType(1);

		IPMIMessage resIPMIMessage = new IPMIMessage();
		// Invalid input is reported through the returned message, completion code -1 with a UTF-8
		// text as data, rather than by an exception.
		if (null == aRawCommand) {
			resIPMIMessage.completionCode = -1;
			resIPMIMessage.data = "Raw command cannot be null.".getBytes(StandardCharsets.UTF_8);
			return resIPMIMessage;
		}
		// Tokens are separated by single spaces, so consecutive spaces produce empty tokens.
		String[] tokens = aRawCommand.trim().split(" ");
		// net function and command are both required
		if (tokens.length < 2) {
			resIPMIMessage.completionCode = -1;
			resIPMIMessage.data = "Raw command is too short.".getBytes(StandardCharsets.UTF_8);
			return resIPMIMessage;
		}

		int netFun = Converter.hexToBytes(tokens[0].toCharArray());
		// IPMI places the network function in bits 7:2 of the NetFn/LUN byte, so this shift leaves
		// LUN 0. If the first token parses to 0x06, the byte sent is 0x18.
		netFun <<= 2;

		byte cmd = Converter.hexToBytes(tokens[1].toCharArray());
		// Everything after the command byte is request data; a two-token command sends an empty
		// array.
		byte[] requestData = new byte[tokens.length - 2];
		for (int j = 2; j < tokens.length; j++) {
			requestData[j - 2] = Converter.hexToBytes(tokens[j].toCharArray());
		}

		IPMIMessage requestIPMIMessage = new IPMIMessage();
		requestIPMIMessage.setCommand((byte) netFun, cmd);
		requestIPMIMessage.setData(requestData);
		
		ISessionController sessionController = null;
		// The session is closed in finally even when send throws; if openConnection itself fails,
		// closeConnection receives null.
		try {
			sessionController = sessionControllerHandler.openConnection(config);
			IPMIInterface iface = createIPMIInterface(sessionController, config, true);
			return iface.send(requestIPMIMessage);
		} finally {
			closeConnection(sessionController, config);
		}
	}

	/**
	 * Send raw command for oem command
	 * 
	 * @param aRawCommand
	 *            raw command: net function + cmd + data
	 * @return 
	 *         <p>
	 *         completion code should be the first byte
	 */
	public IPMIMessage sendOEMCommand(String aRawCommand) {
		ISessionController sessionController = null;
		try {
			sessionController = openConnection(mConfig);
			IPMIInterface iface = createIPMIInterface(sessionController, mConfig);
			return sendOEMCommand(iface, aRawCommand);
		} finally {
			closeConnection(sessionController, mConfig);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static IPMIMessage sendOEMCommand(IPMIInterface aIface, String aRawCommand) {
		// Sends over an interface the caller has already opened, so the caller owns the session
		// and must close it.
		IPMIGenericCommand cmd = new IPMIGenericCommand(aIface);
		return cmd.send(aRawCommand);
	}

	protected static ISessionController openConnection(IPMIInterfaceConfig aConfig) {
		return sessionControllerHandler.openConnection(aConfig);
	}

	protected static IPMIInterface createIPMIInterface(ISessionController sessionController,
			IPMIInterfaceConfig config, boolean retry) {
		return sessionControllerHandler.createIPMIInterface(sessionController, config, retry);
	}

	protected static IPMIInterface createProxyInterface(IPMIInterface aIPMIInterface) {
		if (!ENABLE_IPMIINTERFACE_PROXY) {
			return aIPMIInterface;
		}
		return new IPMIInterfaceProxy(aIPMIInterface);
	}

	protected static IPMIInterface createIPMIInterface(ISessionController sessionController,
			IPMIInterfaceConfig config) {
		return sessionControllerHandler.createIPMIInterface(sessionController, config);
	}

	protected void closeConnection(ISessionController sessionController) {
		closeConnection(sessionController, mConfig);
	}

	protected static void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config) {
		sessionControllerHandler.closeConnection(sessionController, config);
	}

	/**
	 * Get GUID
	 * 
	 * @return byte array
	 */
	public byte[] getGUID() {

		GetGUIDCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetGUIDCommand.class);
		try {
			// Returns null after logging when the request fails, so callers must check for null.
			return cmd.getGUID();
		} catch (BMCCommandRequestException e) {
			logger.error("", e);
		}

		return null;
	}

	public boolean isAlive() {
		List<CheckConnectionCommand> checkConnCmds = cmdProvider.getAllCommands(bmcIfaceConfig,
				CheckConnectionCommand.class);
		// True as soon as any provider command connects, since the stream stops at the first
		// success; an empty command list gives false.
		return checkConnCmds.stream().anyMatch(cmd -> cmd.isConnectable());
	}

	private boolean isEmptyDestinationIP(String aIP) {
		return aIP == null || aIP.equals("0.0.0.0");
	}

	/**
	 * Add one destination ip to firmware when receiving SNMP trap.
	 * 
	 * @param aIP
	 *            destination ip
	 * <p>
	 *            throw UnhandledException
	 */
	public int addSNMPDestination(String aIP) {
		// getSNMPDestIpSeqMap opens and closes its own session, so adding a new address costs two
		// sessions. An address that is already configured returns its slot index without writing
		// anything.
		Map<String, Integer> ipSeqMap = getSNMPDestIpSeqMap();
		if (ipSeqMap.containsKey(aIP)) {
			return ipSeqMap.get(aIP);
		}

		ISessionController sessionController = openConnection(mConfig);
		try {
			IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig);

			IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);

			int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
			for (int i = 1; i < numberOfDestination; i++) {
				String destIP = ipmiLanCommand.getDestinationIP((byte) i);
				if (isEmptyDestinationIP(destIP)) {

					// The IP is written together with an all-zero MAC.
					ipmiLanCommand.setDesitnationIPandMAC((byte) i, aIP, "00:00:00:00:00:00");
					return i;
				}
			}
		} finally {
			closeConnection(sessionController, mConfig);
		}
		// Reached only when no free slot was found, after the session has already been closed.
		throw new UnhandledException("Add snmp destination failed.");
	}

	/**
	 * Get the IP and sequence Map for snmp destination.
	 * 
	 * @return IP & sequence Map
	 */
	public Map<String, Integer> getSNMPDestIpSeqMap() {
		ISessionController sessionController = openConnection(mConfig);
		Map<String, Integer> destIPSeqMap = new HashMap<>();
		try {
			IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig, true);
			IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmiInterface);

			int numberOfDestination = ipmiLanCommand.getNumberOfDestination();
			// Free slots are left out of the map. If the same address sits in two slots,
			// HashMap.put keeps the later index.
			for (int i = 1; i < numberOfDestination; i++) {
				String destIP = ipmiLanCommand.getDestinationIP((byte) i);
				if (!isEmptyDestinationIP(destIP)) {
					destIPSeqMap.put(destIP, i);
				}
			}

		} finally {
			closeConnection(sessionController, mConfig);
		}
		return destIPSeqMap;
	}

	/**
	 * Disable interface proxy
	 */
	public static void disableInterfaceProxy() {
		ENABLE_IPMIINTERFACE_PROXY = false;
	}

	/**
	 * Enable interface proxy
	 */
	public static void enableInterfaceProxy() {
		ENABLE_IPMIINTERFACE_PROXY = true;
	}

	/**
	 * These static setters swap the shared collaborators for every instance and for the static
	 * send path.
	 */
	public static void setSessionHandler(SessionControllerHandler handler) {
		sessionControllerHandler = handler;
	}
	
	public static void setBMCCommandProvider(BMCCommandProvider provider) {
		cmdProvider = provider;
	}

	public BMCCommandProvider getBMCCommandProvider() {
		return cmdProvider;
	}

}
