package com.velvera.ssm.tool.syslogreceiver;

import com.velvera.ssm.tool.receiver.MessageListener;

import org.apache.camel.component.syslog.SyslogMessage;

/**
 * A listener which will be called once the SyslogProcessor process the syslog.
 *
 */
public interface ISyslogListener extends MessageListener {
  /**
   * Receives the syslog message.
   *
   * @param aMsg {@link SyslogMessage}
   */
   public void receive(SyslogMessage aMsg);
}
