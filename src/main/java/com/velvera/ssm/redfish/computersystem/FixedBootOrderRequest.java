/*
 * Request body that holds an ordered list of boot entries, written under the JSON key
 * FixedBootOrder.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FixedBootOrderRequest {
    @JsonProperty("FixedBootOrder")
    private final List<String> fixedBootOrder = new ArrayList<>();

    public List<String> getFixedBootOrder() {
        return fixedBootOrder;
    }

    /**
     * Copies the entries into this request's own list instead of keeping the caller's list, so
     * later changes to the argument do not reach this request. A null argument leaves the list
     * empty.
     */
    public void setFixedBootOrder(List<String> fixedBootOrder) {
        this.fixedBootOrder.clear();

        if (fixedBootOrder != null) {
            this.fixedBootOrder.addAll(fixedBootOrder);
        }
    }
}
