/*
 * A mutable holder behind RedfishSubscribeResponse: callers set the id, status and detail, then
 * pass it on through the read-only interface. Nothing is defaulted, so an unset field reads null.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.velvera.ssm.redfish.event.subscribe.RedfishResponseDetail;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;

public class RedfishSubscribeResponseImpl implements RedfishSubscribeResponse {
    private String id;
    private StatusEnum status;
    private RedfishResponseDetail detail;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override
    public RedfishResponseDetail getDetail() {
        return detail;
    }

    public void setDetail(RedfishResponseDetail detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Unset fields print as null, and the detail prints through its own toString, for example
        // "(id:5, status:NOK, detail:<message>)".
        return "(id:" + id + ", status:" + status + ", detail:" + detail + ")";
    }
}
