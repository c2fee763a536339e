/*
 * Turns a Ref into text: String.valueOf of an assigned value, otherwise an empty string, so
 * unassigned refs read as "".
 */
package com.velvera.ssm.redfish.utils;

import com.intel.podm.common.types.Ref;

public final class RedfishResourceValueUtil {
    private RedfishResourceValueUtil() {
    }

    public static <T> String getStringValue(Ref<T> column) {
        if (column.isAssigned()) {
            return String.valueOf(column.get());
        } else {
            return "";
        }
    }
}
