/*
 * Runs the IPMI library against a simulated BMC that is started once for the class on loopback.
 * The library takes its RMCP port from the static GlobalDefine.rmcpPort, so setup points that
 * field at the simulator and teardown puts the old value back. Every test except the sessionless
 * one opens a session through IPMIVersion.getSessionController and closes it again.
 */
package com.velvera.ipmi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ipmibmc.StandInIpmiBmc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The library against the stand-in BMC (stubs/ipmi-bmc: ipmi_sim on free loopback ports).
 */
class RMCPPlusSessionControllerTest {

	/**
	 * The GUID the tests expect from the simulator, compared byte for byte.
	 */
	private static final byte[] SIM_GUID = "E301MS-SIMBMC-01".getBytes(StandardCharsets.US_ASCII);
	private static StandInIpmiBmc bmc;
	private static int savedPort;

	@BeforeAll
	static void startBmc() throws Exception {
		bmc = StandInIpmiBmc.start(Files.createTempDirectory("ipmi-sim"), false);
		// Saved before it is overwritten, because the field is static and shared with any test
		// that runs later in the same JVM.
		savedPort = GlobalDefine.rmcpPort;
		GlobalDefine.rmcpPort = bmc.lanPort;
		// Waits up to 50 × 200 ms, about 10 seconds, until a sessionless GUID request gets a
		// non-empty answer, so the tests start only once the simulator replies.
		for (int i = 0; i < 50 && IPMIMessagingCommand.getSystemGUIDByIP("127.0.0.1", 1, 1).length == 0; i++) {
			Thread.sleep(200);
		}
	}

	@AfterAll
	static void stopBmc() throws Exception {
		// bmc stays null when start threw, and in that case the port was never changed, so there
		// is nothing to restore.
		if (bmc != null) {
			GlobalDefine.rmcpPort = savedPort;
			bmc.close();
		}
	}

	/**
	 * Every test logs in as admin on loopback; only the password and the cipher suite vary.
	 */
	private static IPMIInterfaceConfig config(String password, int cipherSuite) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("admin");
		config.setPassword(password);
		config.setCipherSuiteID((byte) cipherSuite);
		config.setTimeout(2);
		return config;
	}

	@Test
	void sessionlessGetSystemGUID() {
		assertArrayEquals(SIM_GUID, IPMIMessagingCommand.getSystemGUIDByIP("127.0.0.1"));
	}

	/**
	 * Suite 3: RAKP-HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128; suite 6: RAKP-HMAC-MD5 only.
	 */
	@ParameterizedTest
	@ValueSource(ints = { 3, 6 })
	void sessionCarriesRequests(int cipherSuite) throws Exception {
		IPMIInterfaceConfig config = config("secret", cipherSuite);
		ISessionController controller = IPMIVersion.getSessionController(config);
		IPMINetworkInterface iface = controller.startup(config);
		// startup returns null on failure; the message from MessageCenter becomes the assertion
		// text.
		assertNotNull(iface, MessageCenter.getInstance().getMessage());
		assertArrayEquals(SIM_GUID, new IPMIMessagingCommand(iface).getSystemGUID());
		assertTrue(controller.closeSession());
	}

	@Test
	void getDeviceID() throws Exception {
		IPMIInterfaceConfig config = config("secret", 3);
		ISessionController controller = IPMIVersion.getSessionController(config);
		DeviceInfo device = new IPMIGlobalCommand(controller.startup(config)).getDevice();
		// Closed before the assertions, so a failing assertion leaves no session open.
		controller.closeSession();
		assertEquals(0x01, device.getFirmwareRevision1());
		assertEquals(0x73, device.getFirmwareRevision2());
		assertEquals("X11SCW-F", IPMIOEMCommand.getBoardModel(device.getProductID()));
	}

	@Test
	void readSEL() throws Exception {
		IPMIInterfaceConfig config = config("secret", 3);
		ISessionController controller = IPMIVersion.getSessionController(config);
		IPMISELCommand sel = new IPMISELCommand(controller.startup(config));
		// The entry count from the SEL info bounds the loop, so each record is read once.
		int entries = SELInfo.fromRaw(sel.getSELInfoCommand().data).getLogEntries();
		byte[] reservation = sel.getSELReservationID();
		// Two zero bytes ask for the first record. After each read, the first two bytes of the
		// answer, the next record's ID, are copied in for the next request.
		byte[] recordID = new byte[2];
		List<SELRecord> records = new ArrayList<>();
		for (int i = 0; i < entries; i++) {
			IPMIMessage entry = sel.getSELEntryCommand(reservation, recordID, (byte) 0);
			// Bytes 2 to 17 of the answer are the 16-byte record itself.
			records.add(SELRecord.fromRaw(Arrays.copyOfRange(entry.data, 2, 18)));
			System.arraycopy(entry.data, 0, recordID, 0, 2);
		}
		controller.closeSession();

		SELRecord temperature = records.stream().filter(r -> r.getSensorNumber() == 1).findFirst().orElseThrow();
		assertEquals(0x01, temperature.getSensorType());
		// Event direction and event type share one byte in the record, so they are ORed back
		// together before decoding.
		assertEquals("Upper Critical - going high - Assertion", GlobalDefine.getEventType(
				(byte) (temperature.getEventDir() | temperature.getEventType()), temperature.getSensorType(),
				temperature.getEventData1(), temperature.getEventData2(), temperature.getEventData3(), null,
				temperature.getSensorNumber(), false));
		// At least one record must have sensor type 0x08 with event direction 0x80.
		assertTrue(records.stream().anyMatch(r -> r.getSensorType() == 0x08 && r.getEventDir() == (byte) 0x80));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		IPMIInterfaceConfig config = config("wrong", 3);
		RMCPPlusSessionController controller = (RMCPPlusSessionController) IPMIVersion.getSessionController(config);
		// A refused login makes startup return null with no session, so only the socket is closed.
		assertNull(controller.startup(config));
		controller.closeSocket();
		// The refusal is checked in the status carried by RAKP message 4, not only in the null
		// result.
		assertTrue(controller.rakpMessage4.toString().contains("RMCPPlusStatusCode = 15"),
				controller.rakpMessage4.toString());
	}
}
