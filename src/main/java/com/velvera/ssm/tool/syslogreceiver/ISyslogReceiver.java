/*
 * start and stop may throw any Exception. The processor is set and read through the setter and
 * getter pair.
 */
package com.velvera.ssm.tool.syslogreceiver;

/**
 * Receives syslog messages and hands each to its processor.
 */
public interface ISyslogReceiver {
    void start() throws Exception;

    void stop() throws Exception;

    void setSyslogProcessor(ISyslogProcessor aProcessor);

    ISyslogProcessor getSyslogProcessor();
}
