/*
 * Writes each received syslog message to the trace log as one block. The block holds host, local
 * and remote addresses, facility, severity, timestamp and message text. Nothing is built when
 * trace logging is off. The filter methods do nothing, and getObject and getFilterMap return null,
 * so filters given to this listener have no effect.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import com.velvera.ssm.tool.receiver.MessageFilter;
import com.velvera.ssm.tool.syslogreceiver.ISyslogListener;

import java.util.Map;

import org.apache.camel.component.syslog.SyslogMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dumps the received syslog to the trace log.
 *
 */
public class DumpLogListener implements ISyslogListener {

  private static Logger logger =
      LoggerFactory.getLogger(DumpLogListener.class);

  @Override
  public void receive(final SyslogMessage aMsg) {

    // Checked first so the string is only built when it will actually be logged.
    if (logger.isTraceEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append("============================\n");

      sb.append("Hostname = ").append(aMsg.getHostname()).append("\n");
      sb.append("LocalAddress = ").append(aMsg.getLocalAddress()).append("\n");
      sb.append("RemoteAddress = ").append(aMsg.getRemoteAddress())
          .append("\n");

      sb.append("Facility = ").append(aMsg.getFacility()).append("\n");
      sb.append("Severity = ").append(aMsg.getSeverity()).append("\n");
      sb.append("Timestamp = ").append(aMsg.getTimestamp()).append("\n");

      sb.append("LogMessage = ").append(aMsg.getLogMessage()).append("\n\n");
      logger.trace(sb.toString());
    }
  }

  @Override
  public void addFilter(final MessageFilter aObject) {

  }

  @Override
  public void removeFilter(final MessageFilter aObject) {

  }

  @Override
  public Object getObject() {
    return null;
  }

  /**
   * Callers receive null here, not an empty map.
   */
  @Override
  public Map<Integer, MessageFilter> getFilterMap() {
    return null;
  }

}
