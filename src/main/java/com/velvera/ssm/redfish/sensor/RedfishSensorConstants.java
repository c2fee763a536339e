/*
 * Holds the fixed name given to the chassis intrusion sensor bean.
 */
package com.velvera.ssm.redfish.sensor;

public interface RedfishSensorConstants {

    static final String CHASSIS_INTRUSION_NAME = "Chassis Intru";
}
