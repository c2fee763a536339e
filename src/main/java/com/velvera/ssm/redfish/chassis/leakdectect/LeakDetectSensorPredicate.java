/*
 * One shared predicate picks out leak detection sensors: a sensor matches when its id contains
 * LeakDetectSensor or its name is exactly Liquid Leak, compared case-sensitively.
 */
package com.velvera.ssm.redfish.chassis.leakdectect;

import com.intel.podm.client.resources.redfish.SensorResource;

import java.util.function.Predicate;

public class LeakDetectSensorPredicate implements Predicate<SensorResource> {
    private LeakDetectSensorPredicate() {
        // singleton, use getInstance()
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, creating the single
     * instance once.
     */
    private static class Holder {
        private static final LeakDetectSensorPredicate INSTANCE = new LeakDetectSensorPredicate();
    }

    public static LeakDetectSensorPredicate getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public boolean test(SensorResource sensor) {
        return sensor.getId().contains("LeakDetectSensor") || sensor.getName().equals("Liquid Leak");
    }
}
