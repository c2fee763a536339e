package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.client.resources.redfish.Threshold;
import com.intel.podm.client.resources.redfish.Thresholds;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.plugin.SeverityEnum;

import java.math.BigDecimal;

/**
 * Utility class for new/assign the SensorBean object.
 */
public class SensorBeanSetter {
    private final SensorBean sensorBean;

    /**
     * Constructs a SensorBeanSetter instance with the given SensorBean instance.
     *
     * @param sensorBean The SensorBean to be used for configuring sensor properties.
     */
    public SensorBeanSetter(SensorBean sensorBean) {
        // The setters below act on the bean returned by SSMBeanUtils.cloneBean, not on the
        // argument itself.
        this.sensorBean = (SensorBean) SSMBeanUtils.cloneBean(sensorBean);
    }

    /**
     * Get the SensorBean SensorBean with assigned property.
     *
     * @return The SensorBean with assigned property.
     */
    public SensorBean getSensorBean() {
        // Returns the held instance itself, so further setter calls on this builder still change
        // the returned bean.
        return sensorBean;
    }

    /**
     * Set the name of the sensor.
     *
     * @param name The name of the sensor.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setName(String name) {
        sensorBean.setName(name);
        return this;
    }

    /**
     * Sets the type of the sensor.
     *
     * @param sensorType The type of sensor to set.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setSensorType(int sensorType) {
        sensorBean.setSensorType(sensorType);
        return this;
    }

    /**
     * Sets the index of the sensor.
     *
     * @param index The index of the sensor.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setIndex(int index) {
        sensorBean.setIndex(index);
        return this;
    }

    /**
     * Sets the current reading of the sensor.
     *
     * @param reading The current reading value of the sensor.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setReading(double reading) {
        sensorBean.setReading(reading);
        return this;
    }

    /**
     * Sets the double value ( for reading value store in sensor ) with default value.
     *
     * @param number The Ref{@code <}Number{@code >} to assign value.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setDoubleValueWithDefaultReading(Ref<? extends Number> number) {
        // An unassigned Ref yields -1.0, the same "not supported" value the threshold limits use.
        // An assigned Integer 42 yields 42.0.
        double reading = number.isAssigned() ? number.get().doubleValue() : -1.0;
        sensorBean.setReading(reading);
        return this;
    }

    /**
     * Sets the monitored status of the sensor.
     *
     * @param isMonitored {@code true} if the sensor is monitored, {@code false} otherwise.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setMonitored(boolean isMonitored) {
        sensorBean.setMonitored(isMonitored);
        return this;
    }

    /**
     * Sets the unit of measurement for the sensor.
     *
     * @param unit The unit of measurement for the sensor.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setUnit(String unit) {
        sensorBean.setUnit(unit);
        return this;
    }

    /**
     * Set sensor unit if there's no unit defined.
     *
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setAsNoUnit() {
        // No unit is stored as an empty string, not null.
        sensorBean.setUnit("");
        return this;
    }

    /**
     * Sets the source of the sensor.
     *
     * @param source The source of the sensor.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setSource(int source) {
        sensorBean.setSource(source);
        return this;
    }

    /**
     * Sets the state of the sensor, which determines its severity based on its health.
     *
     * @param state The state of the sensor
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setStatusSensorState(int state) {
        // Only state 0 maps to INFO. Any other value, including negatives, maps to ERROR.
        SeverityEnum severity = state == 0 ? SeverityEnum.INFO : SeverityEnum.ERROR;
        sensorBean.setSeverity(severity);
        sensorBean.setState(state);
        return this;
    }


    /**
     * Sets the limit ( Threshold values from redfish ) for the sensor, updating the SensorBean with new thresholds as
     * follows:
     * <pre>
     * 1. <b>UpperFatal</b>
     *  1.1. UNRAssertionEnabled = {@code true} if the UpperFatal valid
     *  1.2. If the UpperFatal valid, the {@code threshold} will store to HiNRLimit.
     * 2. <b>UpperCritical</b>
     *  2.1. UCAssertionEnabled = {@code true} if the UpperCritical valid
     *  2.2. UNCAssertionEnabled = {@code false}
     *  2.3. If the UpperCritical valid, the {@code threshold} will store to HiCLimit and HiLimit.
     * 3. <b>LowerFatal</b>
     *  3.1. LNRAssertionEnabled = {@code true} if the LowerFatal valid
     *  3.2. If the LowerFatal valid, the {@code threshold} will store to LowNRLimit.
     * 4. <b>LowerCritical</b>
     *  4.1. LCAssertionEnabled = {@code true} if the LowerCritical valid
     *  4.2. LNCAssertionEnabled = {@code false}
     *  4.3. If the LowerCritical valid, the {@code threshold} will store to LowCLimit and LowLimit.
     * </pre>
     *
     * @param resource The SensorResource containing threshold information.
     * @return The SensorBeanSetter instance for further configuration.
     */
    public SensorBeanSetter setLimit(SensorResource resource) {
        Ref<Thresholds> thresholdsRef = resource.getThresholds();
        // Without a Thresholds object every flag and limit is reset, so no threshold values from
        // the source bean survive.
        if (thresholdsRef.isAssigned()) {
            Thresholds thresholds = thresholdsRef.get();
            sensorBean.setUNRAssertionEnabled(isThresholdSupport(thresholds.getUpperFatal()));
            sensorBean.setUCAssertionEnabled(isThresholdSupport(thresholds.getUpperCritical()));
            // Non-critical assertions are always disabled, because no Redfish threshold is mapped
            // to them.
            sensorBean.setUNCAssertionEnabled(false);
            sensorBean.setLNRAssertionEnabled(isThresholdSupport(thresholds.getLowerFatal()));
            sensorBean.setLCAssertionEnabled(isThresholdSupport(thresholds.getLowerCritical()));
            sensorBean.setLNCAssertionEnabled(false);
            // This -1 is the same default getDoubleValueWithDefault returns, so every disabled
            // flag pairs with a limit of -1.
            int readingNotSupported = -1;
            sensorBean.setHiNRLimit(getDoubleValueWithDefault(thresholds.getUpperFatal()));
            // The UpperCritical reading fills both HiLimit and HiCLimit. For example, 85 sets both
            // to 85.0 and enables UC.
            sensorBean.setHiLimit(getDoubleValueWithDefault(thresholds.getUpperCritical()));
            sensorBean.setHiCLimit(getDoubleValueWithDefault(thresholds.getUpperCritical()));
            sensorBean.setHiNCLimit(readingNotSupported);
            sensorBean.setLowNRLimit(getDoubleValueWithDefault(thresholds.getLowerFatal()));
            // The LowerCritical reading likewise fills both LowCLimit and LowLimit.
            sensorBean.setLowCLimit(getDoubleValueWithDefault(thresholds.getLowerCritical()));
            sensorBean.setLowLimit(getDoubleValueWithDefault(thresholds.getLowerCritical()));
            sensorBean.setLowNCLimit(readingNotSupported);
        } else {
            setupThresholdsNotSupport(sensorBean);
        }
        return this;
    }

    /**
     * Configures the thresholds as not supported for the given sensor.
     * <pre>
     *     1. setUNRAssertionEnabled = {@code false}
     *     2. setUCAssertionEnabled = {@code false}
     *     3. setUNCAssertionEnabled = {@code false}
     *     4. setLNRAssertionEnabled = {@code false}
     *     5. setLCAssertionEnabled = {@code false}
     *     6. setLNCAssertionEnabled = {@code false}
     *     7. setHiNRLimit = -1
     *     8. setHiLimit = -1
     *     9. setHiCLimit = -1
     *     10. setHiNCLimit = -1
     *     11. setLowNRLimit = -1
     *     12. setLowCLimit = -1
     *     13. setLowLimit = -1
     *     14. setLowNCLimit = -1
     * </pre>
     *
     * @param sensor The SensorBean for which thresholds are set as not supported.
     */
    private static void setupThresholdsNotSupport(SensorBean sensor) {
        sensor.setUNRAssertionEnabled(false);
        sensor.setUCAssertionEnabled(false);
        sensor.setUNCAssertionEnabled(false);
        sensor.setLNRAssertionEnabled(false);
        sensor.setLCAssertionEnabled(false);
        sensor.setLNCAssertionEnabled(false);
        int readingNotSupported = -1;
        sensor.setHiNRLimit(readingNotSupported);
        sensor.setHiLimit(readingNotSupported);
        sensor.setHiCLimit(readingNotSupported);
        sensor.setHiNCLimit(readingNotSupported);
        sensor.setLowNRLimit(readingNotSupported);
        sensor.setLowCLimit(readingNotSupported);
        sensor.setLowLimit(readingNotSupported);
        sensor.setLowNCLimit(readingNotSupported);
    }


    /**
     * Checks if the given threshold is supported.
     *
     * @param threshold The threshold to check for support.
     * @return {@code true} if threshold is supported, {@code false} otherwise.
     */
    private static boolean isThresholdSupport(Ref<Threshold> threshold) {
        if (threshold.isAssigned()) {
            BigDecimal reading = threshold.get().getReading();
            // A null reading or a reading of exactly 0 counts as unsupported. A threshold at 0.0
            // therefore gets a false flag and a limit of -1.
            return reading != null && Double.compare(reading.doubleValue(), 0.0) != 0;
        }
        return false;
    }


    /**
     * Retrieves the reading of the given threshold as a double value, returning -1 if the threshold is not supported or
     * assigned.
     *
     * @param threshold The threshold from which the double value is to be retrieved.
     * @return The double value of the threshold's reading, or -1 if the threshold is not supported or assigned.
     */
    private static double getDoubleValueWithDefault(Ref<Threshold> threshold) {
        // A real threshold of -1 and an unsupported one produce the same limit. Only the assertion
        // flag tells them apart.
        return isThresholdSupport(threshold) ? threshold.get().getReading().doubleValue() : -1;
    }
}
