/*
 * Holds the shared LAN settings and the lookup tables that turn IPMI completion codes, sensor type
 * codes and SEL event bytes into text. The tables are filled once in the static initializer and
 * only read afterwards. getEventType builds its text from the generic or sensor-specific offset
 * tables and falls back to getSensorType's names. getCompletionCodeString tries its map first and
 * then the code ranges. The two settings are public mutable statics, so a change is seen by every
 * user in the process.
 */
package com.velvera.ipmi;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and texts from the IPMI v2.0 specification shared by the library.
 */
public final class GlobalDefine {

	/**
	 * How many times a LAN request is sent before it counts as unanswered.
	 */
	public static int retryCount = 3;

	/**
	 * UDP port of the BMC's RMCP service (623 unless a test BMC listens elsewhere).
	 */
	public static int rmcpPort = 623;

	/**
	 * Keyed by the code as an unsigned int from 0 to 255, matching getCompletionCodeString, which
	 * masks the byte the same way before the lookup.
	 */
	private static final Map<Integer, String> COMPLETION_CODES = new HashMap<>();

	/**
	 * Sensor type names, indexed by sensor type code (table 42-3).
	 */
	private static final String[] SENSOR_TYPES = { "reserved", "Temperature", "Voltage", "Current", "Fan",
			"Physical Security", "Platform Security", "Processor", "Power Supply", "Power Unit", "Cooling Device",
			"Other Units-based Sensor", "Memory", "Drive Slot (Bay)", "POST Memory Resize", "System Firmware Progress",
			"Event Logging Disabled", "Watchdog 1", "System Event", "Critical Interrupt", "Button / Switch",
			"Module / Board", "Microcontroller / Coprocessor", "Add-in Card", "Chassis", "Chip Set", "Other FRU",
			"Cable / Interconnect", "Terminator", "System Boot / Restart Initiated", "Boot Error",
			"Base OS Boot / Installation Status", "OS Stop / Shutdown", "Slot / Connector", "System ACPI Power State",
			"Watchdog 2", "Platform Alert", "Entity Presence", "Monitor ASIC / IC", "LAN",
			"Management Subsystem Health", "Battery", "Session Audit", "Version Change", "FRU State" };

	/**
	 * Offset texts of the generic event/reading types 01h-0Ch (table 42-2), indexed by type.
	 */
	private static final String[][] GENERIC_EVENTS = { null,
			{ "Lower Non-critical - going low", "Lower Non-critical - going high", "Lower Critical - going low",
					"Lower Critical - going high", "Lower Non-recoverable - going low",
					"Lower Non-recoverable - going high", "Upper Non-critical - going low",
					"Upper Non-critical - going high", "Upper Critical - going low", "Upper Critical - going high",
					"Upper Non-recoverable - going low", "Upper Non-recoverable - going high" },
			{ "Transition to Idle", "Transition to Active", "Transition to Busy" },
			{ "State Deasserted", "State Asserted" },
			{ "Predictive Failure deasserted", "Predictive Failure asserted" },
			{ "Limit Not Exceeded", "Limit Exceeded" },
			{ "Performance Met", "Performance Lags" },
			{ "Transition to OK", "Transition to Non-Critical from OK", "Transition to Critical from less severe",
					"Transition to Non-recoverable from less severe", "Transition to Non-Critical from more severe",
					"Transition to Critical from Non-recoverable", "Transition to Non-recoverable", "Monitor",
					"Informational" },
			{ "Device Removed / Device Absent", "Device Inserted / Device Present" },
			{ "Device Disabled", "Device Enabled" },
			{ "Transition to Running", "Transition to In Test", "Transition to Power Off", "Transition to On Line",
					"Transition to Off Line", "Transition to Off Duty", "Transition to Degraded",
					"Transition to Power Save", "Install Error" },
			{ "Fully Redundant", "Redundancy Lost", "Redundancy Degraded",
					"Non-redundant: Sufficient Resources from Redundant",
					"Non-redundant: Sufficient Resources from Insufficient Resources",
					"Non-redundant: Insufficient Resources", "Redundancy Degraded from Fully Redundant",
					"Redundancy Degraded from Non-redundant" },
			{ "D0 Power State", "D1 Power State", "D2 Power State", "D3 Power State" } };

	/**
	 * Offset texts of sensor-specific events (event/reading type 6Fh, table 42-3), by sensor type.
	 */
	private static final Map<Integer, String[]> SENSOR_SPECIFIC_EVENTS = new HashMap<>();

	static {
		// Each code is written as hex text and parsed with radix 16, so "C1" becomes key 193, the
		// same value that (byte)0xC1 gives after masking with 0xFF.
		String[][] codes = { { "00", "Command Completed Normally" }, { "C0", "Node Busy" }, { "C1", "Invalid Command" },
				{ "C2", "Command invalid for given LUN" }, { "C3", "Timeout while processing command" },
				{ "C4", "Out of space" }, { "C5", "Reservation Canceled or Invalid Reservation ID" },
				{ "C6", "Request data truncated" }, { "C7", "Request data length invalid" },
				{ "C8", "Request data field length limit exceeded" }, { "C9", "Parameter out of range" },
				{ "CA", "Cannot return number of requested data bytes" },
				{ "CB", "Requested Sensor, data, or record not present" },
				{ "CC", "Invalid data field in Request" },
				{ "CD", "Command illegal for specified sensor or record type" },
				{ "CE", "Command response could not be provided" }, { "CF", "Cannot execute duplicated request" },
				{ "D0", "SDR Repository in update mode" }, { "D1", "Device in firmware update mode" },
				{ "D2", "BMC initialization or initialization agent in progress" },
				{ "D3", "Destination unavailable" }, { "D4", "Insufficient privilege level" },
				{ "D5", "Command not supported in present state" },
				{ "D6", "Command sub-function has been disabled or is unavailable" },
				{ "FF", "Unspecified error" } };
		for (String[] code : codes) {
			// put replaces the value of an existing key, so a code listed twice would keep its
			// last text.
			COMPLETION_CODES.put(Integer.parseInt(code[0], 16), code[1]);
		}

		// Keyed by sensor type code, the same number that indexes SENSOR_TYPES, so key 0x05 holds
		// the offsets of a Physical Security sensor. Each array is indexed by the offset in the
		// low nibble of event data 1.
		SENSOR_SPECIFIC_EVENTS.put(0x05, new String[] { "General Chassis Intrusion", "Drive Bay intrusion",
				"I/O Card area intrusion", "Processor area intrusion", "LAN Leash Lost", "Unauthorized dock/undock",
				"FAN area intrusion" });
		SENSOR_SPECIFIC_EVENTS.put(0x07, new String[] { "IERR", "Thermal Trip", "FRB1/BIST failure",
				"FRB2/Hang in POST failure", "FRB3/Processor Startup/Initialization failure", "Configuration Error",
				"SM BIOS Uncorrectable CPU-complex Error", "Processor Presence detected", "Processor disabled",
				"Terminator Presence Detected", "Processor Automatically Throttled",
				"Machine Check Exception (Uncorrectable)", "Correctable Machine Check Error" });
		SENSOR_SPECIFIC_EVENTS.put(0x08, new String[] { "Presence detected", "Power Supply Failure detected",
				"Predictive Failure", "Power Supply input lost (AC/DC)", "Power Supply input lost or out-of-range",
				"Power Supply input out-of-range, but present", "Configuration error",
				"Power Supply Inactive (in standby state)" });
		SENSOR_SPECIFIC_EVENTS.put(0x09, new String[] { "Power Off / Power Down", "Power Cycle", "240VA Power Down",
				"Interlock Power Down", "AC lost / Power input lost", "Soft Power Control Failure",
				"Power Unit Failure detected", "Predictive Failure" });
		SENSOR_SPECIFIC_EVENTS.put(0x0C, new String[] { "Correctable ECC", "Uncorrectable ECC", "Parity",
				"Memory Scrub Failed", "Memory Device Disabled", "Correctable ECC logging limit reached",
				"Presence detected", "Configuration error", "Spare", "Memory Automatically Throttled",
				"Critical Overtemperature" });
		SENSOR_SPECIFIC_EVENTS.put(0x0D, new String[] { "Drive Presence", "Drive Fault", "Predictive Failure",
				"Hot Spare", "Consistency Check / Parity Check in progress", "In Critical Array", "In Failed Array",
				"Rebuild/Remap in progress", "Rebuild/Remap Aborted" });
		SENSOR_SPECIFIC_EVENTS.put(0x10, new String[] { "Correctable Memory Error Logging Disabled",
				"Event Type Logging Disabled", "Log Area Reset/Cleared", "All Event Logging Disabled", "SEL Full",
				"SEL Almost Full", "Correctable Machine Check Error Logging Disabled" });
		SENSOR_SPECIFIC_EVENTS.put(0x12, new String[] { "System Reconfigured", "OEM System Boot Event",
				"Undetermined system hardware failure", "Entry added to Auxiliary Log", "PEF Action",
				"Timestamp Clock Synch" });
		SENSOR_SPECIFIC_EVENTS.put(0x13, new String[] { "Front Panel NMI / Diagnostic Interrupt", "Bus Timeout",
				"I/O channel check NMI", "Software NMI", "PCI PERR", "PCI SERR", "EISA Fail Safe Timeout",
				"Bus Correctable Error", "Bus Uncorrectable Error", "Fatal NMI", "Bus Fatal Error", "Bus Degraded" });
		SENSOR_SPECIFIC_EVENTS.put(0x14, new String[] { "Power Button pressed", "Sleep Button pressed",
				"Reset Button pressed", "FRU latch open", "FRU service request button" });
		SENSOR_SPECIFIC_EVENTS.put(0x1D, new String[] { "Initiated by power up", "Initiated by hard reset",
				"Initiated by warm reset", "User requested PXE boot", "Automatic boot to diagnostic",
				"OS / run-time software initiated hard reset", "OS / run-time software initiated warm reset",
				"System Restart" });
		SENSOR_SPECIFIC_EVENTS.put(0x20, new String[] { "Critical stop during OS load / initialization",
				"Run-time Critical Stop", "OS Graceful Stop", "OS Graceful Shutdown", "Soft Shutdown initiated by PEF",
				"Agent Not Responding" });
		// The null entries leave offsets 4 to 7 without text, so getEventType uses its "event
		// offset" wording for them, while offset 8 still reads "Timer interrupt".
		SENSOR_SPECIFIC_EVENTS.put(0x23, new String[] { "Timer expired", "Hard Reset", "Power Down", "Power Cycle",
				null, null, null, null, "Timer interrupt" });
		SENSOR_SPECIFIC_EVENTS.put(0x25, new String[] { "Entity Present", "Entity Absent", "Entity Disabled" });
		SENSOR_SPECIFIC_EVENTS.put(0x29, new String[] { "Battery low (predictive failure)", "Battery failed",
				"Battery presence detected" });
	}

	private GlobalDefine() {
	}

	/**
	 * The specification's text for a completion code; codes it leaves to devices or commands get
	 * their range name.
	 */
	public static String getCompletionCodeString(byte completionCode) {
		// Masking makes the byte unsigned, so (byte)0xC1 looks up 193 and finds "Invalid Command".
		int code = completionCode & 0xFF;
		// A map hit always wins, so FFh reads "Unspecified error" even though it lies outside the
		// named ranges, and 00h reads as a normal completion.
		String text = COMPLETION_CODES.get(code);
		if (text != null) {
			return text;
		}
		// Codes that are not in the map are named by range: 05h is device specific, 90h is
		// command-specific, and anything else left over, such as 7Fh, BFh or E0h, falls through to
		// reserved.
		if (code >= 0x01 && code <= 0x7E) {
			return String.format("Device specific (OEM) completion code 0x%02X", code);
		}
		if (code >= 0x80 && code <= 0xBE) {
			return String.format("Command-specific completion code 0x%02X", code);
		}
		return String.format("Reserved completion code 0x%02X", code);
	}

	/**
	 * The name of a sensor type code; OEM codes (C0h-FFh) give "OEM reserved". The names do not
	 * depend on eventData1.
	 */
	public static String getSensorType(int sensorType, byte eventData1) {
		// SENSOR_TYPES has 45 names, covering codes 00h to 2Ch; codes from 2Dh through BFh, and
		// negative values, get the "Unknown" text.
		if (sensorType >= 0 && sensorType < SENSOR_TYPES.length) {
			return SENSOR_TYPES[sensorType];
		}
		// All codes from C0h through FFh share this single name, and the code itself is not
		// reported.
		if (sensorType >= 0xC0 && sensorType <= 0xFF) {
			return "OEM reserved";
		}
		return String.format("Unknown sensor type 0x%02X", sensorType);
	}

	/**
	 * The text of a SEL event: the offset text (from the low nibble of eventData1) of the generic
	 * or sensor-specific table, followed by " - Assertion" or " - Deassertion" after the direction
	 * bit of typeCode (bit 7; bits 6-0 are the event/reading type). The product ID, sensor number
	 * and CPU count select OEM texts, which the specification does not define; they are not used.
	 */
	public static String getEventType(byte typeCode, byte sensorType, byte eventData1, byte eventData2,
			byte eventData3, byte[] productID, byte sensorNumber, boolean isMultiCPU) {
		// Bit 7 is the direction and is handled separately: only bits 6-0 choose the table, and
		// only bits 3-0 of eventData1 are the offset, so eventData1 0x59 still selects offset 9.
		int readingType = typeCode & 0x7F;
		int offset = eventData1 & 0x0F;
		String[] offsets = null;
		// Types 01h to 0Ch index GENERIC_EVENTS directly, so its slot 0 is never reached. Type 6Fh
		// picks its table by sensor type instead, and every other type leaves offsets null.
		if (readingType >= 0x01 && readingType <= 0x0C) {
			offsets = GENERIC_EVENTS[readingType];
		} else if (readingType == 0x6F) {
			offsets = SENSOR_SPECIFIC_EVENTS.get(sensorType & 0xFF);
		}

		String text;
		// The OEM range 70h-7Fh is checked first and prints the raw type and offset, since no
		// table covers it.
		if (readingType >= 0x70 && readingType <= 0x7F) {
			text = String.format("OEM event 0x%02X offset 0x%02X", readingType, offset);
		} else if (offsets != null && offset < offsets.length && offsets[offset] != null) {
			text = offsets[offset];
		} else {
			// Unknown types, offsets past the end of an array and null entries all end up here;
			// for example, sensor type 23h with offset 5 gives "Watchdog 2 event offset 0x05".
			text = String.format("%s event offset 0x%02X", getSensorType(sensorType & 0xFF, eventData1), offset);
		}
		// A clear bit 7 means assertion, so the EFh example above ends in " - Deassertion" and the
		// 01h example ends in " - Assertion".
		return text + ((typeCode & 0x80) == 0 ? " - Assertion" : " - Deassertion");
	}
}
