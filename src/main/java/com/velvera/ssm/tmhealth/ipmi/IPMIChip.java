/*
 * Implements INativeChip on top of SsmIPMI. Each reading or limit call looks up the item's sensor
 * in a list fetched from the BMC and reused for up to 2 seconds, then scales the value by the
 * factor of the item's category into the chip units IMonitorItemObject uses. An enabled parameter
 * threshold is used as a limit before the sensor's own. BMC failures become ChipException. The
 * cached list is guarded by this object's lock, and a chassis intrusion reset drops it so the next
 * read sees the cleared state.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.util.List;

/**
 * The BMC's sensors as the chip of a board: an item's ID is its sensor number. One read of all
 * sensors serves the reads of the next 2 seconds. A switch reads the sensor's state (0 when
 * normal); a thermal text sensor the ThermalTextEnum index of its lowest state bit.
 */
public class IPMIChip implements INativeChip {
    public static final String NAME = "IPMI";

    private static final long SENSORS_VALID_MS = 2000;

    private final SsmIPMI mSsmIPMI;
    /**
     * null until the first read, after a failed read and after a reset; guarded by this object's
     * lock.
     */
    private List<SensorBean> mSensors;
    /**
     * The time mSensors was fetched, compared with the clock to expire the list.
     */
    private long mReadTime;

    public IPMIChip(SsmIPMI aSsmIPMI) {
        mSsmIPMI = aSsmIPMI;
    }

    private synchronized SensorBean getSensor(IMonitorItemObject aObj) throws ChipException {
        // Refetches when no list is held or the list is older than 2000 ms. For example, a list
        // read at 1000 and asked for at 3001 is fetched again.
        if (mSensors == null || System.currentTimeMillis() - mReadTime > SENSORS_VALID_MS) {
            try {
                mSensors = mSsmIPMI.getSensors();
                mReadTime = System.currentTimeMillis();
            } catch (BMCCommandRequestException | RuntimeException e) {
                // Drops the list so the next call retries instead of reusing an old one.
                mSensors = null;
                throw new ChipException("Can't read the BMC's sensors: " + e.getMessage(), e);
            }
        }
        for (SensorBean sensor : mSensors) {
            // The ID must equal the index written in decimal, so ID "07" never matches sensor 7.
            if (String.valueOf(sensor.getIndex()).equals(aObj.getID())) {
                return sensor;
            }
        }
        // Also thrown for an item whose ID is null.
        throw new ChipException("The BMC has no sensor " + aObj.getID() + " (" + aObj.getName() + ").");
    }

    private int getReading(IMonitorItemObject aObj) throws ChipException {
        // The BMC's value times the category factor, rounded. With a factor of 100, a reading of
        // 12.345 gives 1235.
        return (int) Math.round(getSensor(aObj).getReading() * getFactor(aObj));
    }

    private static int getFactor(IMonitorItemObject aObj) {
        // Uses the category's factor, not the item's own getFactor(). An unknown category scales
        // by 1.
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.parseString(aObj.getCategory());
        return type == null ? 1 : type.getFactor();
    }

    /**
     * The parameter's threshold when set, else the sensor's own limit.
     */
    private int getLimit(IMonitorItemObject aObj, IParameterObject aPara, boolean aHigh) throws ChipException {
        // A threshold is taken as already in chip units and only truncated, so 85.9 gives 85. The
        // sensor's own limit is scaled like a reading.
        if (aPara != null && aPara.isThresholdEnabled()) {
            return (int) aPara.getThreshold();
        }
        SensorBean sensor = getSensor(aObj);
        return (int) Math.round((aHigh ? sensor.getHiLimit() : sensor.getLowLimit()) * getFactor(aObj));
    }

    @Override
    public String getChipName() {
        return NAME;
    }

    /**
     * The BMC's IPMB address.
     */
    @Override
    public byte getChipSlave() {
        return 0x20;
    }

    @Override
    public int getFanReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex2(), false);
    }

    @Override
    public int getFanDivisor(IMonitorItemObject aObj) {
        // getReading has already scaled the values, so a divisor of 1 leaves them unchanged.
        return 1;
    }

    @Override
    public int getVoltageReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex1(), true);
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex2(), false);
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject aObj) throws ChipException {
        if (isSupportThermalText(aObj)) {
            // The reading holds state bits and is cast without scaling.
            int state = (int) getSensor(aObj).getReading();
            // The lowest set bit wins: state 0b0110 gives 2. A state with no bit set means no
            // sensor is present.
            return state == 0 ? ThermalTextEnum.NOT_PRESENT.getIndex() : Integer.numberOfTrailingZeros(state);
        }
        return getReading(aObj);
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex1(), true);
    }

    @Override
    public int getCurrentReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex1(), true);
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex2(), false);
    }

    @Override
    public int getPowerReading(IMonitorItemObject aObj) throws ChipException {
        return getReading(aObj);
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex1(), true);
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException {
        return getLimit(aObj, aObj.getParaIndex2(), false);
    }

    @Override
    public int getSwitchReading(IMonitorItemObject aObj) throws ChipException {
        // Unlike readings, the state is not multiplied by the category factor.
        return getSensor(aObj).getState();
    }

    /**
     * Only chassis intrusion resets (Chassis Control, clear intrusion).
     */
    @Override
    public void resetSwitch(IMonitorItemObject aObj) throws ChipException {
        // Any other switch, or an item with no switch (null), is refused before the BMC is asked.
        if (aObj.getSwitchFunc() != SwitchFunc.CHASSIS_INTRU) {
            throw new ChipException(aObj.getName() + " can't be reset.");
        }
        try {
            mSsmIPMI.clearChassisIntrusion();
        } catch (BMCCommandRequestException | RuntimeException e) {
            throw new ChipException("Can't clear the chassis intrusion: " + e.getMessage(), e);
        }
        // The list is dropped under getSensor's lock, so the next read refetches instead of
        // serving the intrusion state cached before the clear.
        synchronized (this) {
            mSensors = null;
        }
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException {
        // Compares the sensor's type code, so whether an item is thermal text depends only on what
        // the BMC reports, whatever the item's category.
        return getSensor(aObj).getSensorType() == SensorTypeEnum.THERMALTEXT.getValue();
    }
}
