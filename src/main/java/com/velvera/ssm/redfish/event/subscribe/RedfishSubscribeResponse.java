/*
 * A read-only view of a subscription result; RedfishSubscribeResponseImpl fills it through setters
 * and hands it out as this type.
 */
package com.velvera.ssm.redfish.event.subscribe;

/**
 * The outcome of a subscription operation: the subscription id ("" when none), the status and
 * the detail message.
 */
public interface RedfishSubscribeResponse {
    String getId();

    StatusEnum getStatus();

    RedfishResponseDetail getDetail();
}
