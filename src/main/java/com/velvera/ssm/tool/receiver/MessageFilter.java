package com.velvera.ssm.tool.receiver;

/**
 * Message filter
 */
public interface MessageFilter {
}
