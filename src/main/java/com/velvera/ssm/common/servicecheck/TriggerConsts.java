/*
 * Defines a single shared string constant whose value is the key text triggerName.
 */
package com.velvera.ssm.common.servicecheck;

public interface TriggerConsts {
    String TRIGGER_NAME_KEY = "triggerName";
}
