/*
 * Contract for a capability that reports which command type it covers.
 */
package com.velvera.ssm.hostcapabilities.domain;

public interface CommandCapability {
    CommandType getCommandType();
}
