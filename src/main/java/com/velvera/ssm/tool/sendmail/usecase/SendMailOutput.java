/*
 * One-method sink that receives the IPluginState of a send.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Receives the result of a send.
 */
public interface SendMailOutput {
    void setState(IPluginState state);
}
