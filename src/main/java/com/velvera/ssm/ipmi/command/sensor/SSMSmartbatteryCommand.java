/*
 * Reads smart-battery values through the BMC with IPMI Master Write-Read requests and wraps each
 * one in a SensorBean named "BBP<battery> <type>[n]". getSensors builds the full set for one
 * battery, and getSensor rebuilds a single sensor from its name after BBPSensorItem parses it.
 * Every per-type builder goes through getSmartBatteryReading, which sends one request per register
 * offset and packs the one-byte answers into a two-byte buffer. The I2C bus id is detected once
 * and cached in busId, and all later requests from the same instance share it.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.BmcInterfaceConfigConverter;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SBSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.SeverityEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SSMSmartbatteryCommand {
	private static Logger logger = LoggerFactory.getLogger(SSMSmartbatteryCommand.class);
	private IPMIInterfaceConfig ipmiConfig = null;
	private SessionControllerHandler sessionControllerHandler = null;
    private IPMICommandCreator ipmiCommandCreator = null;

	/**
	 * Source value stamped on every bean built here.
	 */
	private static final int mSource = SensorSource.BBP.getValue();
	/**
	 * These are written as both the current and the factory limits on temperature, current,
	 * voltage and energy beans; the status bean gets no limits.
	 */
	public static final double HI_LIMIT = 10000;
	public static final double LOW_LIMIT = 0;
	public static final double FAN_LOW_LIMIT = 720;
	
    private static final String BBP_PREFIX = "BBP";
	/**
	 * Used with find(), so a match may sit inside a longer string; the battery index is a single
	 * digit.
	 */
	private static final String BBP_SENSOR_PATTERN = BBP_PREFIX + "(\\d) ([A-Za-z]+)(\\d?)";  // battery index, sensor type, optional sensor index

	/**
	 * Each row lists the register offsets for one reading, and a row may hold at most two bytes.
	 * Temperature has two one-byte rows: row 0 serves sensor index 0 or 1, and row 1 serves index
	 * 2.
	 */
	private static final byte[][] TEMPERATURE_OFFSET = {{0x09}, {(byte)0xEF}};

	/**
	 * Two offsets give a two-byte reading; the byte from the first offset lands in the last buffer
	 * slot.
	 */
	private static final byte[][] CURRENT_OFFSET = {{(byte)0xE3, (byte) 0xE4}};

	private static final byte[][] VOLTAGE_OFFSET = {{(byte)0xE1, (byte) 0xE2}};

	private static final byte[][] STATUS_OFFSET = {{0x0C}};

	private static final byte[][] ENERGY_OFFSET = {{(byte)0xE0}};

	/**
	 * getSmartBatteryReading needs all three collaborators; ipmiConfig also feeds bus detection.
	 */
	public SSMSmartbatteryCommand(IPMIInterfaceConfig config, SessionControllerHandler sessionControllerHandler, IPMICommandCreator ipmiCommandCreator) {
		this.ipmiConfig = config;
		this.sessionControllerHandler = sessionControllerHandler;
		this.ipmiCommandCreator = ipmiCommandCreator;
	}
    
    /**
     * -1 means not yet detected; if detect() itself returns -1, detection runs again on every
     * call.
     */
    private byte busId = -1;
    /**
     * Detects the bus lazily, once per instance, and is called from inside each request loop. A
     * BMCCommandRequestException is rethrown unchecked through Errors.asRuntime.
     */
    private byte getBusId() {
    	if (busId != -1) {
    		return busId;
    	}
    	
        try {
            IPMIDetectBusIdCommand command = new IPMIDetectBusIdCommand();
            command.setBMCInterfaceConfig(BmcInterfaceConfigConverter.convert(ipmiConfig));
            return (busId = command.detect());
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

	/**
	 * Reads one register per offset from the device at aSlave and combines the bytes with
	 * Converter.byteArrayToInt. offsets must hold at most two bytes: i starts at 1 and counts
	 * down, so the first byte fills readings[1] and the second fills readings[0], while a third
	 * would index -1. With a single offset, readings[0] stays 0.
	 */
	private int getSmartBatteryReading(final byte aSlave, final byte[] offsets) {
		final byte[] readings = new byte[2];
        IpmiCommandInvoker.get()
            .withConfig(this.ipmiConfig)
            .withSessionHandler(this.sessionControllerHandler)
            .withExHandler(ex -> logger.error("Get Smart Battery Reading failed", ex))
            .invoke(iface -> {
                // One command object serves every offset of this reading.
                IPMIGenericCommand command = this.ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
                int i = 1;
                for(byte offset: offsets) {
                    // Master Write-Read body: bus id, slave address, a read count of one byte,
                    // then the offset as the single byte written before the read.
                    final byte[] requestData = {
                            this.getBusId(),
                            aSlave,
                            (byte)0x01,
                            offset
                    };

                    logger.trace("Battery requestData ={}", ByteUtil.getHexString(requestData));
                    // NetFn 0x06 (App) with command 0x52 is Master Write-Read.
                    final IPMIMessage msg = command.send((byte) 0x06, (byte) 0x52, requestData);

                    // A non-zero completion code, or a reply that is not exactly one byte long,
                    // leaves 0 in that slot. A failed read therefore shows up as 0, which the
                    // two-argument getTempSensor treats as a missing second sensor.
                    if (msg.completionCode == (byte)0x00 && msg.data.length == 1) {
                        readings[i] = msg.data[0];
                    }
                    else {
                        readings[i] = 0;   // reading fail
                    }
                    i--;
                }
            });
		return Converter.byteArrayToInt(readings);
	}

	/**
	 * Probes the second temperature sensor first. A non-zero reading means two sensors exist, so
	 * the first one is named with suffix 1; otherwise a single sensor with no suffix is returned.
	 * Example: temp2 reads 0, giving one bean "BBP<n> <temperature name>"; temp2 reads 35, giving
	 * beans suffixed 1 and 2, in that order. The suffix-0 and suffix-1 cases both read
	 * TEMPERATURE_OFFSET[0].
	 */
	private List<SensorBean> getTempSensor(int psIndex, byte slave) throws BMCCommandRequestException {
		
		List<SensorBean> sensorList = new ArrayList<>();
		
		SensorBean temp2 = getTempSensor(psIndex, slave, 2);
		boolean isTemp2Available = (temp2.getReading() != 0);

		int temp1_index=0;

		if (isTemp2Available)
			temp1_index=1;
		
		SensorBean temp1 = getTempSensor(psIndex, slave, temp1_index);

		sensorList.add(temp1);

		if (isTemp2Available)
			sensorList.add(temp2);

		return sensorList;
	}

	/**
	 * The raw value is in 10 mA units: raw 150 becomes 1500 mA, then 1.5 A. The name is built by
	 * hand but matches getSensorName with sensor index 0.
	 */
	private SensorBean getCurrentSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
		String status_sensor_name = BBP_PREFIX + aIndex + " " + SBSensorEnum.CURRENT.getName();
		int reading = getSmartBatteryReading(aSlave, CURRENT_OFFSET[0]) * 10;		// 10mA

		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(status_sensor_name);
		sb.setReading( (double)((double)reading/(double)1000.0));
		sb.setSensorType( SensorTypeEnum.CURRENT.getValue() );
		sb.setUnit("Amps");

		sb.setSource(mSource);
		sb.setIndex( SBSensorEnum.CURRENT.getSBIndex( aIndex ) );
		sb.setSlave( aSlave );
		sb.setHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		sb.setFactoryHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setFactoryLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );

		return sb;
	}

	private SensorBean getVoltageSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
		String status_sensor_name = getSensorName( aIndex, SBSensorEnum.VOLTAGE);
		// The raw value is in mV and is scaled to volts below: 12600 becomes 12.6.
		int reading = getSmartBatteryReading(aSlave, VOLTAGE_OFFSET[0]);	//mV

		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(status_sensor_name);
		sb.setReading(  (double)((double)reading/(double)1000.0));
		sb.setSensorType(SensorTypeEnum.VOLTAGE.getValue());
		sb.setUnit("Volts");
		sb.setSource(mSource);
		sb.setIndex( SBSensorEnum.VOLTAGE.getSBIndex( aIndex ) );
		sb.setSlave( aSlave );
		sb.setHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		sb.setFactoryHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setFactoryLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );

		return sb;
	}

	/**
	 * Combines bit 0 of the status register with the sign of a fresh current reading, so it issues
	 * two more bus reads beyond its own.
	 */
	private SensorBean getStatusSensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
		String status_sensor_name = getSensorName( aIndex, SBSensorEnum.STATUS);
		int reading = getSmartBatteryReading(aSlave, STATUS_OFFSET[0]);
		// Reading: 0 = normal (current >= 0), 1 = warning (current < 0), 2 = error
		int status = (int)(reading & (0x0001));
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(status_sensor_name);
		double currentReading = getCurrentSensor(aIndex, aSlave).getReading();
		// Bit set and current >= 0 gives 0 with INFO; bit set and current < 0 gives 1 with
		// WARNING; bit clear gives 2 with ERROR, whatever the current is.
		if( currentReading >= 0.0 && status == 1 )
		{
			sb.setReading(0);
			sb.setSeverity( SeverityEnum.INFO );
		}
		else if( currentReading < 0.0 && status == 1 )
			{
				sb.setReading(1);
				sb.setSeverity( SeverityEnum.WARNING );
			}
		else
		{
			sb.setSeverity( SeverityEnum.ERROR );
			sb.setReading(2);
		}

		// State derives from the numeric reading 0, 1 or 2, so this must run after the branch
		// above sets it.
		sb.setState( ExitCodeEnum.valueOf( (int)sb.getReading() ).getValue() );
		sb.setSensorType(SensorTypeEnum.POWER.getValue());
		sb.setUnit("");
	
		sb.setSource(mSource);
		sb.setIndex( SBSensorEnum.STATUS.getSBIndex(aIndex) );
		sb.setSlave( aSlave );

		return sb;
	}

	private SensorBean getEnergySensor(int aIndex, byte aSlave) throws BMCCommandRequestException {
		String status_sensor_name = getSensorName( aIndex, SBSensorEnum.ENERGY);
		// A single-byte register, reported unscaled as a percentage.
		int reading = getSmartBatteryReading(aSlave, ENERGY_OFFSET[0]);
		SensorBean sb = new SensorBean();
		sb.setMonitored(true);
		sb.setName(status_sensor_name);
		sb.setReading(reading);
		sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
		sb.setUnit("%");
		sb.setSource(mSource);
		sb.setIndex( SBSensorEnum.ENERGY.getSBIndex(aIndex) );
		sb.setSlave( aSlave );
		sb.setHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		sb.setFactoryHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setFactoryLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		return sb;
	}

	/**
	 * Two getSensors calls on one instance run one at a time. Each builder issues its own IPMI
	 * invocation, and the status builder reads the current register again. The result order is
	 * temperatures, current, voltage, status, energy.
	 */
	public synchronized List<SensorBean> getSensors(int aIndex, byte aSlave) throws BMCCommandRequestException {

		List<SensorBean> sbSensors = new ArrayList<>();
		sbSensors.addAll(getTempSensor(aIndex, aSlave));
		sbSensors.add(getCurrentSensor(aIndex, aSlave));
		sbSensors.add(getVoltageSensor(aIndex, aSlave));
		sbSensors.add(getStatusSensor(aIndex, aSlave));
		sbSensors.add(getEnergySensor(aIndex, aSlave));
		return sbSensors;
	}

	// Parsed form of a sensor name "BBP<index> <type>[sensorIndex]".
	static class BBPSensorItem {
		private SBSensorEnum type;
		private String sensorName;
		private int psIndex;
		private int sensorIndex;
		private byte slave;

		public SBSensorEnum getType() {
			return type;
		}

		public void setType(SBSensorEnum type) {
			this.type = type;
		}

		public String getSensorName() {
			return sensorName;
		}

		public void setSensorName(String sensorName) {
			this.sensorName = sensorName;
		}

		public int getPsIndex() {
			return psIndex;
		}

		public void setPsIndex(int psIndex) {
			this.psIndex = psIndex;
		}

		public int getSensorIndex() {
			return sensorIndex;
		}

		public void setSensorIndex(int sensorIndex) {
			this.sensorIndex = sensorIndex;
		}

		public byte getSlave() {
			return slave;
		}

		public void setSlave(byte slave) {
			this.slave = slave;
		}

		/**
		 * Sets psIndex from group 1, type through SBSensorEnum.parseString of group 2, and
		 * sensorIndex from group 3. Group 3 is an empty string rather than null when its digit is
		 * absent, which yields 0. Example: "BBP2 Temperature1" gives psIndex 2 and sensorIndex 1.
		 * A name that does not match, or a type word that parseString rejects, throws
		 * UnhandledException.
		 */
		static BBPSensorItem parse(String sensorName, byte slave) {
			BBPSensorItem item = new BBPSensorItem();
			item.setSensorName(sensorName);
			item.setSlave(slave);

			Pattern bbp_pattern = Pattern.compile(BBP_SENSOR_PATTERN);
			Matcher bbp_matcher = bbp_pattern.matcher(sensorName);

			// find() rather than matches() lets extra text before or after the name through.
			if (bbp_matcher.find()) {
				// get battery index
				item.setPsIndex(Integer.parseInt(bbp_matcher.group(1)));

				// get sensor type
				String typeStr = bbp_matcher.group(2);
				SBSensorEnum type = SBSensorEnum.parseString(typeStr);
				if (type == null) {
					throw new UnhandledException(String.format("Invalid sensor type: %s", typeStr));
				}

				item.setType(type);

				String sensorIndexStr = bbp_matcher.group(3);
				int sensorIndex = sensorIndexStr.isEmpty() ? 0 : Integer.parseInt(sensorIndexStr);
				item.setSensorIndex(sensorIndex);
			} else {
				throw new UnhandledException(String.format("Invalid sensor name: %s", sensorName));
			}

			return item;
		}
	}

	private String getSensorName(int psIndex, SBSensorEnum type){
		return getSensorName(psIndex, type, 0);

	}

	/**
	 * Sensor index 0 means no suffix: (1, type, 0) gives "BBP1 <name>" and (1, type, 2) gives
	 * "BBP1 <name>2". parse reads this same convention back.
	 */
	private String getSensorName(int psIndex, SBSensorEnum type, int sensorIndex){
		if(sensorIndex == 0)
			return String.format("%s%d %s", BBP_PREFIX, psIndex, type.getName());

		return String.format("%s%d %s%d", BBP_PREFIX, psIndex, type.getName(),sensorIndex);

	}

	private SensorBean getTempSensor(int psIndex, byte slave, int sensorIndex) throws BMCCommandRequestException {
		String status_sensor_name =  getSensorName(psIndex, SBSensorEnum.TEMPERATURE, sensorIndex);
		// Maps the sensor index to an offset row: 0 and 1 both use row 0, and 2 uses row 1. Any
		// index above 2 would run past TEMPERATURE_OFFSET.
		int revisedSensorIndex = sensorIndex==0?0:sensorIndex-1;
		int reading = getSmartBatteryReading(slave, TEMPERATURE_OFFSET[revisedSensorIndex]);
    	SensorBean sb = new SensorBean();
		sb.setMonitored(true);
    	sb.setName(status_sensor_name);
    	sb.setReading(reading);
    	sb.setSensorType(SensorTypeEnum.TEMPERATURE.getValue());
    	sb.setUnit("degree C");
		sb.setSource(mSource);
		// The SB index takes the sensor index as well as the battery index.
		sb.setIndex( SBSensorEnum.TEMPERATURE.getSBIndex(psIndex, sensorIndex) );
		sb.setSlave( slave );
		sb.setHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		sb.setFactoryHiLimit( SSMSmartbatteryCommand.HI_LIMIT );
		sb.setFactoryLowLimit( SSMSmartbatteryCommand.LOW_LIMIT );
		return sb;
	}

	/**
	 * Rebuilds one sensor from its display name. The slave argument, not the copy stored in the
	 * parsed item, goes to the builders. Types not listed fall to default and yield null, and a
	 * malformed name throws from parse.
	 */
	public SensorBean getSensor(String sensorName, byte slave) throws BMCCommandRequestException {
		BBPSensorItem item = BBPSensorItem.parse(sensorName, slave);
		SensorBean sb = null;
		switch (item.getType()) {
			case TEMPERATURE:
				sb = getTempSensor(item.getPsIndex(), slave, item.getSensorIndex());
				break;
			case CURRENT:
				sb = getCurrentSensor(item.getPsIndex(), slave);
				break;
			case VOLTAGE:
				sb = getVoltageSensor(item.getPsIndex(), slave);
				break;
			case STATUS:
				sb = getStatusSensor(item.getPsIndex(), slave);
				break;
			case ENERGY:
				sb = getEnergySensor(item.getPsIndex(), slave);
				break;
			default:
				break;
		}
		return sb;
	}
}
