/*
 * Reads and controls one BMC. Each public method either hands the work to a command that
 * cmdProvider builds for this BMC's config, or sends raw IPMI requests through invoke, which opens
 * one session for the whole lambda and turns IPMI failures into BMCCommandRequestException. The
 * sensor path walks the SDR repository (cached on disk for the local KCS BMC), reads each full or
 * compact sensor and derives its reading, limits and severity from the record. The local BMC's
 * sensor choices live in a JSON file that initIPMICfg merges with a fresh read.
 */
package com.velvera.ssm.ipmi;

import com.fasterxml.jackson.core.type.TypeReference;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.ClearIntrusionCommand;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetIpv6Command;
import com.velvera.ssm.bmc.ethernetinterface.GetMacCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetFirmwareVersionCommand;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker.IpmiOperationFunction;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIAccessDeniedException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One BMC, over IPMI (the LAN or the local KCS channel) or, where its config says so, Redfish:
 * sensors, SEL, power, LAN settings and model. Work that a BMC command interface covers goes
 * through the command provider; the rest is sent as IPMI requests in one session each.
 */
public class SsmIPMI extends BaseIPMICommand {
	private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);

	/**
	 * The local BMC's sensors with the monitored flags and limits the user chose (JSON).
	 */
	public static final String IPMI_CFG_FILEPATH = SsmHomeUtil.getPath("shared/config/ipmi_sensors.json");
	/**
	 * The local BMC's SDR records, so the repository is read once (JSON, hex per record).
	 */
	public static final String SDR_CACHE_FILEPATH = SsmHomeUtil.getPath("shared/config/ipmi_sdr_cache.json");

	/**
	 * IPMI network function codes for chassis, sensor/event, application and storage commands,
	 * passed to request.
	 */
	private static final int NETFN_CHASSIS = 0x00;
	private static final int NETFN_SENSOR = 0x04;
	private static final int NETFN_APP = 0x06;
	private static final int NETFN_STORAGE = 0x0A;
	private static final int LAN_CHANNEL = 1;
	/**
	 * Compared with the low nibble of Get Session Info's byte 4 in isAdmin.
	 */
	private static final byte PRIVILEGE_ADMINISTRATOR = 4;
	/**
	 * Record type values at byte 3 of each stored SDR record; only these two become sensors.
	 */
	private static final byte RECORD_FULL = 0x01;
	private static final byte RECORD_COMPACT = 0x02;
	/**
	 * Bytes of an SDR record read per Get SDR request, small enough for every BMC.
	 */
	private static final int SDR_READ_SIZE = 16;
	/**
	 * getSensors recognises a no-response failure by this prefix, so the message built in request
	 * has to keep starting with it.
	 */
	private static final String NO_RESPONSE = "No response";
	/**
	 * Anonymous subclasses keep the generic list types for Jackson, which a plain List.class would
	 * lose.
	 */
	private static final TypeReference<List<SensorBean>> SENSOR_LIST = new TypeReference<List<SensorBean>>() {
	};
	private static final TypeReference<List<String>> STRING_LIST = new TypeReference<List<String>>() {
	};

	/**
	 * The local BMC through the KCS channel.
	 */
	public SsmIPMI() {
		// getSdrRecords treats KCS as the local BMC, so instances built here use the SDR cache
		// file.
		this(BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build());
	}

	public SsmIPMI(BmcInterfaceConfig config) {
		// bmcIfaceConfig selects the provider's commands and the log prefix; mConfig, derived from
		// it, is what invoke opens IPMI sessions with.
		bmcIfaceConfig = config;
		mConfig = IpmiInterfaceConfigCreator.create(config);
	}

	private boolean isRedfish() {
		return BmcProtocol.isRedfishProtocol(bmcIfaceConfig.getProtocol());
	}

	/**
	 * Runs the operation in one session; IPMI failures become BMCCommandRequestException.
	 */
	private <T> T invoke(IpmiOperationFunction<IPMIInterface, T> operation) throws BMCCommandRequestException {
		// Every request in the lambda shares this one session; an uncaught failure ends the whole
		// operation.
		try {
			return IpmiCommandInvoker.get().withConfig(mConfig).withSessionHandler(sessionControllerHandler)
					.invoke(operation);
		} catch (IPMIRuntimeException e) {
			// Only IPMIRuntimeException is converted; other runtime exceptions pass through
			// unchanged.
			throw ExceptionConverter.map(bmcIfaceConfig, e);
		}
	}

	/**
	 * @return The response data; throws IPMIRuntimeException for no response or a completion
	 *     code other than 0.
	 */
	private static byte[] request(IPMIInterface iface, int netFn, int cmd, byte... data) {
		IPMIMessage response = new IPMIGenericCommand(iface).send((byte) netFn, (byte) cmd, data);
		// verifyMessage returns the exception instead of throwing it, so ifPresent throws it here;
		// without this a failed response would hand back its data. The message reads e.g. "No
		// response to NetFn 0Ah command 22h: ...".
		IPMIMessageUtil.verifyMessage(response, () -> String.format(
				NO_RESPONSE + " to NetFn %02Xh command %02Xh: %s", netFn, cmd, MessageCenter.getInstance().getMessage()))
				.ifPresent(e -> {
					throw e;
				});
		// Callers index this from the first data byte, e.g. readSdrRepository takes the next
		// record ID from bytes 0 and 1.
		return response.data;
	}

	// ---- sensors

	/**
	 * Every sensor with a full or compact SDR record, in repository order.
	 */
	public List<SensorBean> getSensors() throws BMCCommandRequestException {
		// Redfish BMCs get every sensor type from SensorCommand; nothing below runs for them.
		if (isRedfish()) {
			return cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class).getSensors(SensorTypeEnum.ALL);
		}
		// The SDR walk and every Get Sensor Reading run in one session.
		return invoke(iface -> {
			List<SensorBean> sensors = new ArrayList<>();
			for (byte[] record : getSdrRecords(iface)) {
				// record[3] is the record type; records of any other type are skipped.
				if (record[3] == RECORD_FULL || record[3] == RECORD_COMPACT) {
					try {
						sensors.add(readSensor(iface, record));
					} catch (IPMIRuntimeException e) {
						// a BMC that stops answering or refuses the privilege still fails the whole read
						if (e instanceof IPMIAccessDeniedException || e.getMessage().startsWith(NO_RESPONSE)) {
							throw e;
						}
						// Any other failure drops only this sensor, so the list can hold fewer
						// sensors than the SDR has full and compact records; record[7] is the
						// sensor number logged.
						logger.warn("{}Read sensor {} failed: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig),
								record[7] & 0xFF, e.getMessage());
					}
				}
			}
			return sensors;
		});
	}

	/**
	 * @return The sensor with the given number; null when the BMC has none.
	 */
	public SensorBean getSensorBeanByIndex(int index) throws BMCCommandRequestException {
		if (isRedfish()) {
			return cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class).getSensor(index);
		}
		// Reads the whole SDR and every sensor, then keeps the first match in repository order;
		// since index is the 0–255 sensor number, sensors of different owners sharing a number
		// return the first one.
		return getSensors().stream().filter(s -> s.getIndex() == index).findFirst().orElse(null);
	}

	/**
	 * The local BMC's records come from the SDR cache when it exists and are cached after a read.
	 */
	private List<byte[]> getSdrRecords(IPMIInterface iface) throws IOException {
		// Only a KCS connection counts as local; LAN BMCs read the repository every time and never
		// touch the file.
		boolean local = bmcIfaceConfig.getProtocol() == BmcProtocol.KCS;
		File cache = new File(SDR_CACHE_FILEPATH);
		// An existing cache file is used as it stands; this method neither checks nor rewrites it,
		// so a changed SDR is read only once the file is gone.
		if (local && cache.exists()) {
			// Each JSON string is one record in hex, turned back into its bytes.
			List<String> hex = JacksonUtil.fromJson(FileUtil.getContent(cache, "UTF-8"), STRING_LIST);
			return hex.stream().map(ByteUtil::hexStringToByteArray).collect(Collectors.toList());
		}
		List<byte[]> records = readSdrRepository(iface);
		// Written only after the whole walk succeeded, so a failed read leaves no cache.
		if (local) {
			FileUtil.create(JacksonUtil.toJson(records.stream().map(ByteUtil::getHexString).collect(Collectors.toList())),
					SDR_CACHE_FILEPATH);
		}
		return records;
	}

	/**
	 * Reserve SDR Repository, then Get SDR from record 0000h along the next-record chain to FFFFh;
	 * each record is read as its 5-byte header and then in 16-byte parts.
	 */
	private static List<byte[]> readSdrRepository(IPMIInterface iface) {
		// Reserve SDR Repository; its 2 reservation bytes go into every Get SDR request of this
		// walk.
		byte[] reservation = request(iface, NETFN_STORAGE, 0x22);
		List<byte[]> records = new ArrayList<>();
		int recordId = 0;
		// The walk starts at record 0000h, the first record, and ends when a record gives FFFFh as
		// its next ID.
		while (recordId != 0xFFFF) {
			// The reply holds the next record ID in bytes 0–1 and the 5-byte record header in
			// bytes 2–6.
			byte[] header = getSdrPart(iface, reservation, recordId, 0, 5);
			// Little-endian: bytes 34h 12h give next record 1234h.
			int next = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
			// Header byte 4 counts the bytes after the header, e.g. 59 gives a 64-byte record read
			// as 16, 16, 16 and 11 bytes at offsets 5, 21, 37 and 53.
			int length = 5 + (header[6] & 0xFF);
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			// Dropping the next-ID bytes makes each index in the stored record equal its SDR byte
			// offset, which readSensor relies on (type at 3, sensor number at 7).
			record.write(header, 2, 5);
			for (int offset = 5; offset < length; offset += SDR_READ_SIZE) {
				int count = Math.min(SDR_READ_SIZE, length - offset);
				// Every part's reply also starts with the next record ID, so 2 bytes are skipped.
				record.write(getSdrPart(iface, reservation, recordId, offset, count), 2, count);
			}
			records.add(record.toByteArray());
			// Records are kept in chain order, the order getSensors returns.
			recordId = next;
		}
		return records;
	}

	/**
	 * Get SDR data: reservation ID, record ID low then high byte, offset into the record, byte
	 * count; e.g. record 0102h goes as 02h 01h.
	 */
	private static byte[] getSdrPart(IPMIInterface iface, byte[] reservation, int recordId, int offset, int count) {
		return request(iface, NETFN_STORAGE, 0x23, reservation[0], reservation[1], (byte) recordId,
				(byte) (recordId >> 8), (byte) offset, (byte) count);
	}

	/**
	 * Builds the sensor of a full or compact SDR record and reads it (Get Sensor Reading). A
	 * threshold sensor (event/reading type 01h) of a full record gets its reading and thresholds
	 * converted with the record's linear factors; the upper and lower critical thresholds are its
	 * limits. Any other sensor keeps its state bits as the reading.
	 */
	private static SensorBean readSensor(IPMIInterface iface, byte[] record) {
		boolean full = record[3] == RECORD_FULL;
		SensorBean sensor = new SensorBean();
		sensor.setSlave(record[5]);
		sensor.setIndex(record[7] & 0xFF);
		sensor.setSensorType(record[12] & 0xFF);
		// The ID string starts at byte 48 of a full and 32 of a compact record, its type/length
		// byte just before; the low 5 bits give the length, capped at the bytes present, e.g. C8h
		// gives 8.
		int nameAt = full ? 48 : 32;
		int nameLength = Math.min(record[nameAt - 1] & 0x1F, record.length - nameAt);
		sensor.setName(new String(record, nameAt, nameLength, StandardCharsets.US_ASCII).trim());
		sensor.setUnit(getUnit(record[21] & 0xFF));

		// Get Sensor Reading with the sensor number; reply byte 0 is the raw reading, byte 1 its
		// flags.
		byte[] reading = request(iface, NETFN_SENSOR, 0x2D, record[7]);
		// Bit 6 set means scanning on, bit 5 set means the reading is unavailable: 40h gives a
		// monitored sensor, 60h or 00h does not.
		boolean scanning = (reading[1] & 0x40) != 0;
		boolean available = (reading[1] & 0x20) == 0;
		sensor.setScanningDisabled(!scanning);
		sensor.setMonitored(scanning && available);

		// Compact records never count as threshold sensors here, so they keep state bits even with
		// event/reading type 01h.
		boolean threshold = full && record[13] == 0x01;
		if (threshold) {
			LinearFormula formula = new LinearFormula(record);
			sensor.setReading(formula.convert(reading[0]));
			// Assertion event mask, little-endian; each threshold has two bits, so e.g. mask 0200h
			// enables only the upper critical assertion.
			int events = (record[14] & 0xFF) | (record[15] & 0xFF) << 8;
			// Readable threshold mask: 01h LNC, 02h LC, 04h LNR, 08h UNC, 10h UC, 20h UNR.
			int readable = record[18] & 0xFF;
			sensor.setUNRAssertionEnabled((events & 0x0C00) != 0);
			sensor.setUCAssertionEnabled((events & 0x0300) != 0);
			sensor.setUNCAssertionEnabled((events & 0x00C0) != 0);
			sensor.setLNRAssertionEnabled((events & 0x0030) != 0);
			sensor.setLCAssertionEnabled((events & 0x000C) != 0);
			sensor.setLNCAssertionEnabled((events & 0x0003) != 0);
			sensor.setUNRMaskEnabled((readable & 0x20) != 0);
			sensor.setUCMaskEnabled((readable & 0x10) != 0);
			sensor.setLNRMaskEnabled((readable & 0x04) != 0);
			sensor.setLCMaskEnabled((readable & 0x02) != 0);
			// Raw thresholds sit in bytes 36–41 from upper NR down to lower NC; with readable 12h
			// only UC and LC are converted and the rest become -1.
			sensor.setHiNRLimit(threshold(formula, record[36], readable, 0x20));
			sensor.setHiCLimit(threshold(formula, record[37], readable, 0x10));
			sensor.setHiNCLimit(threshold(formula, record[38], readable, 0x08));
			sensor.setLowNRLimit(threshold(formula, record[39], readable, 0x04));
			sensor.setLowCLimit(threshold(formula, record[40], readable, 0x02));
			sensor.setLowNCLimit(threshold(formula, record[41], readable, 0x01));
			// The checks use the critical pair, so an unreadable critical threshold leaves that
			// limit at -1.
			sensor.setHiLimit(sensor.getHiCLimit());
			sensor.setLowLimit(sensor.getLowCLimit());
		} else {
			// Byte 2 gives state bits 0–7 and byte 3 without its top bit gives bits 8–14, a
			// missing byte counting as 0; e.g. 02h and 81h give 0102h.
			int state = (reading.length > 2 ? reading[2] & 0xFF : 0) | (reading.length > 3 ? (reading[3] & 0x7F) << 8 : 0);
			sensor.setReading(state);
		}
		// Worked out from the reading and limits just set, before the factory limits are copied.
		SeverityEnum severity = getSeverity(sensor, threshold);
		sensor.setSeverity(severity);
		sensor.setState(SeverityExitCodeConverter.convert(severity).getValue());
		// The BMC's own limits; initIPMICfg later overrides only hiLimit and lowLimit.
		sensor.setFactoryHiLimit(sensor.getHiLimit());
		sensor.setFactoryLowLimit(sensor.getLowLimit());
		return sensor;
	}

	private static double threshold(LinearFormula formula, byte raw, int readable, int bit) {
		// -1 marks an unreadable threshold, the same value SensorBean starts with.
		return (readable & bit) != 0 ? formula.convert(raw) : -1;
	}

	/**
	 * A power supply's sensor-specific states (IPMI table 42-3): failure, AC lost and the
	 * configuration errors are ERROR, a predictive failure WARNING. Other sensors follow
	 * SensorUtil: their thresholds, or for chassis intrusion any state set.
	 */
	private static SeverityEnum getSeverity(SensorBean sensor, boolean threshold) {
		// Only discrete power supply sensors use these bits; a threshold sensor of the same type
		// goes to SensorUtil.
		if (!threshold && sensor.getSensorType() == SensorTypeEnum.POWER.getValue()) {
			int state = (int) sensor.getReading();
			// Error bits win over the warning bit: state 09h gives ERROR, 05h WARNING, 01h INFO.
			if ((state & 0x7A) != 0) {
				return SeverityEnum.ERROR;
			}
			return (state & 0x04) != 0 ? SeverityEnum.WARNING : SeverityEnum.INFO;
		}
		return SensorUtil.getSensorSeverity(sensor);
	}

	/**
	 * Units of the IPMI sensor unit type codes the checks show.
	 */
	private static String getUnit(int baseUnit) {
		// Any code not listed, 0 included, gives "unspecified".
		switch (baseUnit) {
			case 1:
				return "degree C";
			case 2:
				return "degree F";
			case 4:
				return "Volts";
			case 5:
				return "Amps";
			case 6:
				return "Watts";
			case 18:
				return "RPM";
			default:
				return "unspecified";
		}
	}

	/**
	 * y = (M * x + B * 10^Bexp) * 10^Rexp of a full sensor record, with x read as the record's
	 * analog data format (unsigned, 1's or 2's complement).
	 */
	private static final class LinearFormula {
		private final int format;
		private final int m;
		private final int b;
		private final int bExp;
		private final int rExp;

		LinearFormula(byte[] record) {
			// Bits 7–6 of byte 20: 0 unsigned, 1 one's complement, 2 two's complement; 3 falls
			// back to unsigned.
			format = (record[20] & 0xC0) >> 6;
			// M and B are 10-bit: low 8 bits from one byte, top 2 bits from bits 7–6 of the next,
			// e.g. 64h and 00h give M = 100.
			m = signed((record[24] & 0xFF) | (record[25] & 0xC0) << 2, 10);
			b = signed((record[26] & 0xFF) | (record[27] & 0xC0) << 2, 10);
			// Byte 29 holds the R exponent in its high nibble and the B exponent in its low
			// nibble, both 4-bit signed, e.g. E0h gives rExp -2 and bExp 0.
			rExp = signed((record[29] & 0xF0) >> 4, 4);
			bExp = signed(record[29] & 0x0F, 4);
		}

		private static int signed(int value, int bits) {
			// Two's complement of the given width: 10-bit 3FFh (1023) gives -1, 4-bit 7 stays 7.
			return value >= 1 << (bits - 1) ? value - (1 << bits) : value;
		}

		double convert(byte raw) {
			int x = raw & 0xFF;
			if (format == 1) {
				// A negative byte moves up by one, e.g. FEh (-2 as a Java byte) gives -1 and FFh
				// gives 0.
				x = raw < 0 ? raw + 1 : raw;
			} else if (format == 2) {
				x = raw;
			}
			// E.g. M = 2, B = 0, rExp = -1 and raw 78h (120) give 240 * 0.1, which rounds to 24.
			double value = (m * x + b * Math.pow(10, bExp)) * Math.pow(10, rExp);
			// drop the binary noise of the power of ten, e.g. 200 * 0.06 = 12.000000000000002
			return Math.round(value * 1e6) / 1e6;
		}
	}

	/**
	 * @return Power supply sensors by sensor number; each is named "SDR_PWS", as IPMI gives no
	 *     power supply model. Empty when the sensors can't be read.
	 */
	public Map<Byte, String> getAllPWSNameMap() {
		Map<Byte, String> names = new LinkedHashMap<>();
		try {
			// Keys are sensor numbers narrowed to byte, so sensor 200 is keyed as -56.
			getSensors().stream().filter(s -> s.getSensorType() == SensorTypeEnum.POWER.getValue())
					.forEach(s -> names.put((byte) s.getIndex(), "SDR_PWS"));
		} catch (BMCCommandRequestException e) {
			logger.warn("{}Get power supplies failed: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig), e.getMessage());
		}
		return names;
	}

	// ---- the sensor configuration of the local BMC

	public boolean ipmiConfigExist() {
		return FileUtil.isExist(IPMI_CFG_FILEPATH);
	}

	/**
	 * @return The configured sensors; empty when there is no configuration.
	 */
	public List<SensorBean> getIPMICfgList() {
		if (!ipmiConfigExist()) {
			return new ArrayList<>();
		}
		// A null parse result becomes an empty list, so this method never returns null.
		List<SensorBean> sensors = JacksonUtil.fromJson(FileUtil.readContent(new File(IPMI_CFG_FILEPATH).toPath()),
				SENSOR_LIST);
		return sensors == null ? new ArrayList<>() : sensors;
	}

	public void updateSensors(List<SensorBean> sensors) throws IOException {
		// Replaces the whole file; sensors not in the list are no longer configured.
		FileUtil.create(JacksonUtil.toJson(sensors), IPMI_CFG_FILEPATH);
	}

	/**
	 * Writes the BMC's current sensors as the configuration; a sensor already configured keeps
	 * its monitored flag and limits.
	 */
	public void initIPMICfg() throws BMCCommandRequestException, IOException {
		// Keyed by sensor index; if the file holds an index twice, the first entry wins.
		Map<Integer, SensorBean> configured = getIPMICfgList().stream()
				.collect(Collectors.toMap(SensorBean::getIndex, s -> s, (a, b) -> a));
		// The BMC's current sensors decide what is written: configured sensors it no longer
		// reports are dropped, new ones keep their read values.
		List<SensorBean> sensors = getSensors();
		for (SensorBean sensor : sensors) {
			SensorBean old = configured.get(sensor.getIndex());
			if (old != null) {
				// Only the monitored flag and the two limits carry over; thresholds and factory
				// limits stay as just read.
				sensor.setMonitored(old.isMonitored());
				sensor.setHiLimit(old.getHiLimit());
				sensor.setLowLimit(old.getLowLimit());
			}
		}
		updateSensors(sensors);
	}

	// ---- SEL

	public List<SELRecordBean> getSELEntries() throws BMCCommandRequestException {
		return cmdProvider.createCommand(bmcIfaceConfig, GetSELEntriesCommand.class).getSELEntries();
	}

	/**
	 * Clear SEL with a new reservation, then waits up to 10 s for the erasure to complete.
	 */
	public void clearSEL() throws BMCCommandRequestException {
		invoke(iface -> {
			// Reserve SEL; the reservation is used by the clear requests that follow in this
			// session.
			byte[] reservation = request(iface, NETFN_STORAGE, 0x42);
			// Clear SEL data: reservation, the letters CLR, then AAh to start the erase.
			byte[] clear = { reservation[0], reservation[1], 'C', 'L', 'R', (byte) 0xAA };
			byte[] status = request(iface, NETFN_STORAGE, 0x47, clear);
			// 00h asks for the erase status instead of starting another erase.
			clear[5] = 0x00;
			// Low nibble 1 means erasure complete; the loop ends on completion or after 20 polls
			// 500 ms apart.
			for (int i = 0; i < 20 && (status[0] & 0x0F) != 1; i++) {
				Thread.sleep(500);
				status = request(iface, NETFN_STORAGE, 0x47, clear);
			}
			return null;
		});
	}

	// ---- power and chassis

	public boolean isSystemWorking() throws BMCCommandRequestException {
		return cmdProvider.createCommand(bmcIfaceConfig, IsPowerOnCommand.class).isPowerOn();
	}

	private void chassisControl(int control) throws BMCCommandRequestException {
		// Chassis Control with one control byte, in its own session.
		invoke(iface -> request(iface, NETFN_CHASSIS, 0x02, (byte) control));
	}

	public void powerDown() throws BMCCommandRequestException {
		// 00h cuts power at once, without the operating system.
		chassisControl(0x00);
	}

	public void powerUp() throws BMCCommandRequestException {
		chassisControl(0x01);
	}

	/**
	 * Hard reset.
	 */
	public void reset() throws BMCCommandRequestException {
		chassisControl(0x03);
	}

	/**
	 * Soft shutdown through the operating system (ACPI).
	 */
	public void gracefulPowerDown() throws BMCCommandRequestException {
		chassisControl(0x05);
	}

	public void coldReset() throws BMCCommandRequestException {
		// Cold Reset restarts the BMC itself, not the host.
		invoke(iface -> request(iface, NETFN_APP, 0x02));
	}

	/**
	 * Chassis Identify with "force on", or with 0 s to turn it off.
	 */
	public void enableUIDLED() throws BMCCommandRequestException {
		// Interval 0 with force-on 1 keeps the light on until disableUIDLED.
		invoke(iface -> request(iface, NETFN_CHASSIS, 0x04, (byte) 0, (byte) 1));
	}

	public void disableUIDLED() throws BMCCommandRequestException {
		// Interval 0 without force-on turns it off.
		invoke(iface -> request(iface, NETFN_CHASSIS, 0x04, (byte) 0, (byte) 0));
	}

	public void clearChassisIntrusion() throws BMCCommandRequestException {
		cmdProvider.createCommand(bmcIfaceConfig, ClearIntrusionCommand.class).clearIntrusion();
	}

	/**
	 * Sets the password of the logged-in user (Set User Password with the user ID of Get Session
	 * Info); a password over 16 bytes is stored as a 20-byte one.
	 */
	public void setPassword(String password) throws BMCCommandRequestException {
		invoke(iface -> {
			// Session index 0 asks about the current session; reply byte 3 is its user ID.
			byte userId = request(iface, NETFN_APP, 0x3D, (byte) 0)[3];
			byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
			// E.g. a 10-byte password fills a 16-byte field padded with zeros, an 18-byte one a
			// 20-byte field; bytes past 20 are cut off.
			int size = bytes.length > 16 ? 20 : 16;
			byte[] data = new byte[2 + size];
			// Bit 7 of the user ID byte marks the 20-byte form.
			data[0] = (byte) (size == 20 ? userId | 0x80 : userId);
			// Operation 02h sets the password.
			data[1] = 0x02;
			System.arraycopy(bytes, 0, data, 2, Math.min(bytes.length, size));
			return request(iface, NETFN_APP, 0x47, data);
		});
	}

	// ---- identity, login and model

	/**
	 * Whether a session opens with the configured user and password.
	 */
	public boolean isLoginable() {
		try {
			// Get Session Info only proves a session opened; any exception, checked or runtime,
			// gives false.
			invoke(iface -> request(iface, NETFN_APP, 0x3D, (byte) 0));
			return true;
		} catch (BMCCommandRequestException | RuntimeException e) {
			logger.info("{}Login failed: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig), e.getMessage());
			return false;
		}
	}

	/**
	 * Whether the session runs at administrator privilege (Get Session Info).
	 */
	public boolean isAdmin() throws BMCCommandRequestException {
		// The low nibble of reply byte 4 is the session's privilege level.
		return invoke(iface -> (request(iface, NETFN_APP, 0x3D, (byte) 0)[4] & 0x0F) == PRIVILEGE_ADMINISTRATOR);
	}

	/**
	 * @return Success when the BMC is manageable; otherwise a failure holding the reason.
	 */
	public Result checkManageable() {
		try {
			return cmdProvider.createCommand(bmcIfaceConfig, CheckManageableCommand.class).checkManageable();
		} catch (RuntimeException e) {
			// A runtime failure becomes a failed Result and is not rethrown.
			return new Result(false).addErrors(e);
		}
	}

	private byte[] guid() {
		byte[] guid = getGUID();
		// A null GUID becomes an empty array, so the checks always get an array.
		return guid == null ? new byte[0] : guid;
	}

	public boolean isCMM() {
		return BMCInfoUtility.get().isCMM(guid());
	}

	public boolean isX9() {
		return BMCInfoUtility.get().isX9(guid());
	}

	public boolean beforeX11() {
		return BMCInfoUtility.get().beforeX11(guid());
	}

	public boolean beforeX12() {
		return BMCInfoUtility.get().beforeX12(guid());
	}

	/**
	 * BMCs with a root of trust: the RoT GUID types.
	 */
	public boolean isRoTSupport() {
		byte[] guid = guid();
		return IPMIMessagingCommand.isX12RoTGUID(guid)
				|| IPMIMessagingCommand.isX12RoTHW1GUID(guid)
				|| IPMIMessagingCommand.isH12RoTGUID(guid)
				|| IPMIMessagingCommand.isB12RoTHW1GUID(guid)
				|| IPMIMessagingCommand.isAST2600HW1ROT20GUID(guid);
	}

	public String getFirmwareName() {
		return BMCInfoUtility.get().getFirmwareName(guid());
	}

	/**
	 * @return The firmware version; null when it can't be read.
	 */
	public String getFirmwareVer() {
		try {
			return cmdProvider.createCommand(bmcIfaceConfig, GetFirmwareVersionCommand.class).getFirmwareVer();
		} catch (BMCCommandRequestException | RuntimeException e) {
			logger.warn("{}Get firmware version failed: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig), e.getMessage());
			return null;
		}
	}

	private DeviceInfo getDevice() throws BMCCommandRequestException {
		DeviceInfo device = invoke(iface -> new IPMIGlobalCommand(iface).getDevice());
		// A null device means Get Device ID failed; the reason comes from MessageCenter.
		if (device == null) {
			throw new BMCCommandRequestException(bmcIfaceConfig, "Get Device ID failed: " + MessageCenter.getInstance().getMessage());
		}
		return device;
	}

	/**
	 * @return e.g. "2.0"; null when it can't be read.
	 */
	public String getIPMIVersion() {
		try {
			byte version = getDevice().getIPMIVersion();
			// Major digit in the low nibble, minor in the high one: 02h gives "2.0", 51h gives
			// "1.5".
			return (version & 0x0F) + "." + ((version & 0xF0) >> 4);
		} catch (BMCCommandRequestException | RuntimeException e) {
			logger.warn("{}Get IPMI version failed: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig), e.getMessage());
			return null;
		}
	}

	/**
	 * @return The 2 product ID bytes (the board ID).
	 */
	public byte[] getProductID() throws BMCCommandRequestException {
		return getDevice().getProductID();
	}

	public boolean isSystemLockdown() throws BMCCommandRequestException {
		return cmdProvider.createCommand(bmcIfaceConfig, GetSystemLockdownCommand.class).mode();
	}

	/**
	 * Supported when some SW FRU read command can run on the BMC.
	 */
	public boolean isSWFRUSupported() throws BMCCommandRequestException {
		// No applicable command means unsupported.
		return !cmdProvider.getAllCommands(bmcIfaceConfig, SWFRUReadCommand.class).isEmpty();
	}

	public void captureScreenshot_ext(String fileName) throws BMCCommandRequestException {
		cmdProvider.createCommand(bmcIfaceConfig, ScreenCaptureCommand.class).execute(fileName);
	}

	// ---- LAN

	public List<Ipv6Data> getIPv6s() throws BMCCommandRequestException {
		return cmdProvider.createCommand(bmcIfaceConfig, GetIpv6Command.class).getIpv6s();
	}

	/**
	 * @return e.g. "0c:c4:7a:00:11:22"
	 */
	public String getMac() throws BMCCommandRequestException {
		if (isRedfish()) {
			return cmdProvider.createCommand(bmcIfaceConfig, GetMacCommand.class).getMac();
		}
		// Over IPMI the MAC is LAN parameter 5, read in its own session.
		return getLanConfiguration(new LanConfigurationEnum[] { LanConfigurationEnum.MAC }).getMac();
	}

	/**
	 * Reads the given items of LAN channel 1; the others stay "".
	 */
	public LanConfiguration getLanConfiguration(LanConfigurationEnum[] items) throws BMCCommandRequestException {
		return invoke(iface -> {
			LanConfiguration lan = new LanConfiguration();
			IPMILanCommand lanCommand = new IPMILanCommand(iface);
			// All items share one session; the first failed item ends the read with an exception
			// and no partial result.
			for (LanConfigurationEnum item : items) {
				IPMIMessage response = lanCommand.getLanConfigurationParameterCommand((byte) LAN_CHANNEL,
						item.getParameter(), (byte) 0, (byte) 0);
				IPMIMessageUtil.verifyMessage(response, () ->
						"Get LAN configuration failed: " + MessageCenter.getInstance().getMessage()).ifPresent(e -> {
							throw e;
						});
				// Reply byte 0 is the parameter revision; the rest is the value.
				byte[] value = Arrays.copyOfRange(response.data, 1, response.data.length);
				// MAC is handled by default, so any item not listed would be formatted as a MAC.
				switch (item) {
					case IP:
						lan.setIP(toIPv4(value));
						break;
					case MASK:
						lan.setMask(toIPv4(value));
						break;
					case GATEWAY:
						lan.setGatewayIP(toIPv4(value));
						break;
					default:
						// Hex bytes joined by colons, lowercased.
						lan.setMac(ByteUtil.getHexStrWithNo0x(':', value).toLowerCase());
				}
			}
			return lan;
		});
	}

	private static String toIPv4(byte[] value) {
		// Needs at least 4 bytes, read unsigned, e.g. C0h A8h 01h 64h gives 192.168.1.100.
		return String.format("%d.%d.%d.%d", value[0] & 0xFF, value[1] & 0xFF, value[2] & 0xFF, value[3] & 0xFF);
	}
}
