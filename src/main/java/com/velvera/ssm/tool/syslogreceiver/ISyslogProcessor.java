/*
 * Callback that a receiver is given through setSyslogProcessor.
 */
package com.velvera.ssm.tool.syslogreceiver;

import org.apache.camel.component.syslog.SyslogMessage;

/**
 * Processes each syslog message a receiver got.
 */
public interface ISyslogProcessor {
    void process(SyslogMessage aMsg);
}
