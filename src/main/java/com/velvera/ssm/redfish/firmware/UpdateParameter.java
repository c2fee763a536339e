/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.velvera.ssm.redfish.firmware;

public interface UpdateParameter { }
