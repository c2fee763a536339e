/*
 * Factory seam, so each send configures its own SendMail instead of sharing one object's setter
 * state.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.tool.sendmail.SendMail;

/**
 * Gives a new SendMail for each send.
 */
public interface SendMailProvider {
    SendMail newInstance();
}
