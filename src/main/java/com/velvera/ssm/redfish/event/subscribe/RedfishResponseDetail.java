package com.velvera.ssm.redfish.event.subscribe;

/**
 * The detail of a subscription operation's outcome; its toString is the message.
 */
public interface RedfishResponseDetail {
}
