package com.velvera.ssm.tool.syslogreceiver;

import com.velvera.ssm.tool.receiver.MessageFilter;

/**
 * A filter used to filter out information that is not substantial.
 *
 */
public interface ISyslogFilter extends MessageFilter {
}
