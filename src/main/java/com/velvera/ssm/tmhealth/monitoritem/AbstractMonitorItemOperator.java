/*
 * Turns each monitor item into an operator that reads its value through the item's chip and maps
 * it to an exit code and a display text. create() picks the subclass from the item's category.
 * getState and getStateText call getReading, then the subclass's check or toText, which may ask
 * the chip again for limits. A ChipException anywhere in that chain becomes UNKNOWN or "N/A"
 * instead of propagating; other exceptions pass through.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Reads a monitor item through its chip and judges the reading by the limits of its kind. A limit
 * comes from the item's parameter when its threshold is set (parameter 1 for high, 2 for low),
 * otherwise from the chip.
 */
public abstract class AbstractMonitorItemOperator implements IMonitorItemOperator {

    private static final String NOT_AVAILABLE = "N/A";

    protected final IMonitorItemObject mItem;

    protected AbstractMonitorItemOperator(IMonitorItemObject aItem) {
        mItem = aItem;
    }

    /**
     * The operator of the item's category.
     *
     * @throws IllegalArgumentException for a category that is no board sensor kind
     */
    public static IMonitorItemOperator create(IMonitorItemObject aItem) {
        // The category string of the item config decides the subclass; MotherboardObjectImpl calls
        // this for every item when it builds a board.
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.parseString(aItem.getCategory());
        if (type == null) {
            throw new IllegalArgumentException("Unknown monitor item category: " + aItem.getCategory());
        }
        switch (type) {
            case TEMP:
                return new TemperatureObject(aItem);
            case FAN:
                return new FanObject(aItem);
            case VOLTAGE:
                return new LimitedObject(aItem, type, UnitEnum.Volt);
            case CURRENT:
                return new LimitedObject(aItem, type, UnitEnum.Amp);
            case POWER:
                return new LimitedObject(aItem, type, UnitEnum.Watt);
            case SWITCH:
                return new SwitchObject(aItem);
            // Reached by any enum value beyond these six.
            default:
                throw new IllegalArgumentException("Not a board sensor kind: " + type);
        }
    }

    /**
     * The rule of the numeric kinds, in display units: a fan is critical below its low limit, a
     * temperature above its high limit, the others outside their limits (the low limit only when
     * aCheckLow).
     */
    public static ExitCodeEnum checkReading(MonitorItemOperatorEnum aType, double aReading, double aHigh, double aLow,
            boolean aCheckLow) {
        // Comparisons are strict, so a reading equal to a limit is OK. E.g. a fan with a low limit
        // of 600 is CRITICAL at 599 and OK at 600; the high limit is ignored for fans and the low
        // limit for temperatures.
        boolean over = aReading > aHigh;
        boolean under = aReading < aLow;
        switch (aType) {
            case FAN:
                return under ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK;
            case TEMP:
                return over ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK;
            default:
                // Voltage, current, power and any other kind are critical above the high limit,
                // and below the low limit only when aCheckLow is set.
                return over || (aCheckLow && under) ? ExitCodeEnum.CRITICAL : ExitCodeEnum.OK;
        }
    }

    @Override
    public IMonitorItemObject getMonitorItemObject() {
        return mItem;
    }

    protected INativeChip getChip() throws ChipException {
        // The chip object creates the native chip on first use, so the first read of any item may
        // load a chip class.
        return mItem.getChip().getInternalChip();
    }

    @Override
    public ExitCodeEnum getState() {
        try {
            // The reading is taken once and passed to check, but check may ask the chip again for
            // limits or for the thermal text flag.
            return check(getReading());
        } catch (ChipException e) {
            // Only ChipException maps to UNKNOWN; runtime exceptions reach the caller.
            return ExitCodeEnum.UNKNOWN;
        }
    }

    @Override
    public String getStateText() {
        try {
            return toText(getReading());
        } catch (ChipException e) {
            return NOT_AVAILABLE;
        }
    }

    protected abstract ExitCodeEnum check(int aReading) throws ChipException;

    /**
     * The reading in display units with the unit, e.g. "12.1 V".
     */
    protected String toText(int aReading) throws ChipException {
        // Fixed English symbols keep "." as the decimal point whatever the default locale, and
        // "#.###" rounds to at most three decimals and drops trailing zeros. E.g. a reading of
        // 12100 with a factor of 1000 prints "12.1" followed by the unit's short name.
        DecimalFormat format = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format((double) aReading / getType().getFactor()) + " " + getUnit().getShortName();
    }

    protected int getHighLimit(LimitReader aChipLimit) throws ChipException {
        return getLimit(mItem.getParaIndex1(), aChipLimit);
    }

    protected int getLowLimit(LimitReader aChipLimit) throws ChipException {
        return getLimit(mItem.getParaIndex2(), aChipLimit);
    }

    private static int getLimit(IParameterObject aPara, LimitReader aChipLimit) throws ChipException {
        // The parameter is used only when its threshold is enabled; otherwise the chip's own limit
        // is read, so a missing parameter and a disabled one behave the same.
        if (aPara != null && aPara.isThresholdEnabled()) {
            // The threshold is cut to an int, e.g. 85.7 gives 85.
            return (int) aPara.getThreshold();
        }
        return aChipLimit.read();
    }

    /**
     * Lets the chip limit be read lazily: the chip is asked only when no enabled parameter
     * supplies the value.
     */
    @FunctionalInterface
    protected interface LimitReader {
        int read() throws ChipException;
    }

    static class FanObject extends AbstractMonitorItemOperator implements IFanObject {

        FanObject(IMonitorItemObject aItem) {
            super(aItem);
        }

        @Override
        public MonitorItemOperatorEnum getType() {
            return MonitorItemOperatorEnum.FAN;
        }

        @Override
        public UnitEnum getUnit() {
            return UnitEnum.RPM;
        }

        @Override
        public int getReading() throws ChipException {
            return getChip().getFanReading(mItem);
        }

        @Override
        public int getLowLimit() throws ChipException {
            return getLowLimit(() -> getChip().getFanLowLimit(mItem));
        }

        @Override
        protected ExitCodeEnum check(int aReading) throws ChipException {
            // Only the low limit matters for a fan, so the high value passed is 0.
            return checkReading(getType(), aReading, 0, getLowLimit(), true);
        }
    }

    static class TemperatureObject extends AbstractMonitorItemOperator implements ITemperatureObject {

        TemperatureObject(IMonitorItemObject aItem) {
            super(aItem);
        }

        @Override
        public MonitorItemOperatorEnum getType() {
            return MonitorItemOperatorEnum.TEMP;
        }

        @Override
        public UnitEnum getUnit() {
            // Falls back to degrees when the chip can't be reached, so callers of getUnit never
            // see a ChipException.
            try {
                return getChip().isSupportThermalText(mItem) ? UnitEnum.ThermalText : UnitEnum.DegreeC;
            } catch (ChipException e) {
                return UnitEnum.DegreeC;
            }
        }

        @Override
        public int getReading() throws ChipException {
            return getChip().getTemperatureReading(mItem);
        }

        @Override
        public int getHighLimit() throws ChipException {
            return getHighLimit(() -> getChip().getTemperatureHighLimit(mItem));
        }

        @Override
        public String getThermalText() throws ChipException {
            // Returns "" for chips without thermal text; otherwise the reading is a
            // ThermalTextEnum level.
            if (!getChip().isSupportThermalText(mItem)) {
                return "";
            }
            return ThermalTextEnum.valueOf(getReading()).getText();
        }

        /**
         * A level is critical at Overheat and a warning at High.
         */
        @Override
        protected ExitCodeEnum check(int aReading) throws ChipException {
            // With thermal text the reading is a level, not a temperature, so no limits are read
            // at all.
            if (getChip().isSupportThermalText(mItem)) {
                return ThermalTextEnum.valueOf(aReading).getState();
            }
            // Temperatures check only the high limit; the 0 and false turn the low side off.
            return checkReading(getType(), aReading, getHighLimit(), 0, false);
        }

        @Override
        protected String toText(int aReading) throws ChipException {
            if (getChip().isSupportThermalText(mItem)) {
                return ThermalTextEnum.valueOf(aReading).getText();
            }
            return super.toText(aReading);
        }
    }

    /**
     * Voltage, current and power: a high and a low limit. A voltage's low limit counts only when
     * its parameter supports a threshold.
     */
    static class LimitedObject extends AbstractMonitorItemOperator implements IVoltageObject, ICurrentObject, IPowerObject {
        private final MonitorItemOperatorEnum mType;
        private final UnitEnum mUnit;

        LimitedObject(IMonitorItemObject aItem, MonitorItemOperatorEnum aType, UnitEnum aUnit) {
            super(aItem);
            mType = aType;
            mUnit = aUnit;
        }

        @Override
        public MonitorItemOperatorEnum getType() {
            return mType;
        }

        @Override
        public UnitEnum getUnit() {
            return mUnit;
        }

        @Override
        public int getReading() throws ChipException {
            // The default branch covers POWER, the only other kind create() builds this class for.
            switch (mType) {
                case VOLTAGE:
                    return getChip().getVoltageReading(mItem);
                case CURRENT:
                    return getChip().getCurrentReading(mItem);
                default:
                    return getChip().getPowerReading(mItem);
            }
        }

        @Override
        public int getHighLimit() throws ChipException {
            switch (mType) {
                case VOLTAGE:
                    return getHighLimit(() -> getChip().getVoltageHighLimit(mItem));
                case CURRENT:
                    return getHighLimit(() -> getChip().getCurrentHighLimit(mItem));
                default:
                    return getHighLimit(() -> getChip().getPowerHighLimit(mItem));
            }
        }

        @Override
        public int getLowLimit() throws ChipException {
            switch (mType) {
                case VOLTAGE:
                    return getLowLimit(() -> getChip().getVoltageLowLimit(mItem));
                case CURRENT:
                    return getLowLimit(() -> getChip().getCurrentLowLimit(mItem));
                default:
                    return getLowLimit(() -> getChip().getPowerLowLimit(mItem));
            }
        }

        @Override
        protected ExitCodeEnum check(int aReading) throws ChipException {
            // The low side always counts for current and power, and for voltage only when
            // parameter 2 exists and supports a threshold. E.g. a voltage without parameter 2 is
            // checked only against its high limit, and the chip's low limit is never read.
            boolean checkLow = mType != MonitorItemOperatorEnum.VOLTAGE
                    || (mItem.getParaIndex2() != null && mItem.getParaIndex2().isSupportedThreshold());
            return checkReading(mType, aReading, getHighLimit(), checkLow ? getLowLimit() : 0, checkLow);
        }
    }

    /**
     * Reads 0 when normal; any other reading is the alarm state (2 critical, 1 warning).
     */
    static class SwitchObject extends AbstractMonitorItemOperator {

        SwitchObject(IMonitorItemObject aItem) {
            super(aItem);
        }

        @Override
        public MonitorItemOperatorEnum getType() {
            return MonitorItemOperatorEnum.SWITCH;
        }

        @Override
        public UnitEnum getUnit() {
            return UnitEnum.None;
        }

        @Override
        public int getReading() throws ChipException {
            return getChip().getSwitchReading(mItem);
        }

        @Override
        protected ExitCodeEnum check(int aReading) {
            // Any nonzero reading goes to ExitCodeEnum.valueOf, so the chip's value sets the
            // level.
            return aReading == 0 ? ExitCodeEnum.OK : ExitCodeEnum.valueOf(aReading);
        }

        @Override
        protected String toText(int aReading) {
            if (aReading == 0) {
                return "Normal";
            }
            SwitchFunc func = mItem.getSwitchFunc();
            // Shows the switch function's alarm text when the item has one, otherwise "Abnormal".
            return func == null ? "Abnormal" : func.getAlarmText();
        }
    }
}
