/*
 * The three-way tag returned by RedfishSubscribeResponse.getStatus for each subscription
 * operation.
 */
package com.velvera.ssm.redfish.event.subscribe;

/**
 * The outcome of a subscription operation: done, failed, or not known because the BMC could not
 * be asked.
 */
public enum StatusEnum {
    OK,
    NOK,
    UNKNOWN
}
