/*
 * Overrides SyslogDataFormat.unmarshal so that a route gets a List of SyslogMessage for each
 * received block instead of a single message. Steps after the unmarshal must therefore handle that
 * list. The addresses come from the Netty exchange headers.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.component.netty.NettyConstants;
import org.apache.camel.component.syslog.SyslogConverter;
import org.apache.camel.component.syslog.SyslogDataFormat;
import org.apache.camel.component.syslog.SyslogMessage;
import org.apache.camel.support.ExchangeHelper;

/**
 * Syslog data format that reads every line of a received block as one message, so one TCP read
 * or UDP packet gives a List of SyslogMessage, each with the local and remote address.
 */
public class CustomSyslogDataFormat extends SyslogDataFormat {

  @Override
  public Object unmarshal(Exchange aExchange, InputStream aBody) throws Exception {
    String text = ExchangeHelper.convertToMandatoryType(aExchange, String.class, aBody);
    // Both headers are read once and set on every message of the block; absent headers leave them
    // null.
    String localAddress = aExchange.getIn().getHeader(NettyConstants.NETTY_LOCAL_ADDRESS, String.class);
    String remoteAddress = aExchange.getIn().getHeader(NettyConstants.NETTY_REMOTE_ADDRESS, String.class);
    List<SyslogMessage> messages = new ArrayList<>();
    // Splitting on runs of CR and LF handles CRLF line endings and drops blank lines between
    // messages.
    for (String line : text.split("[\r\n]+")) {
      if (line.trim().isEmpty()) {
        continue;
      }
      // Each line is encoded as UTF-8 bytes for the parser.
      SyslogMessage msg = SyslogConverter.parseMessage(line.getBytes(StandardCharsets.UTF_8));
      msg.setLocalAddress(localAddress);
      msg.setRemoteAddress(remoteAddress);
      messages.add(msg);
    }
    return messages;
  }
}
