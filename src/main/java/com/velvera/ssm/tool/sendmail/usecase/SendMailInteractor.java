/*
 * Extends Serializable, so an implementation must keep only serializable fields to be serialized.
 * Failures come out as SendMailException.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import java.io.Serializable;

/**
 * Use case: send the mail an input describes and report the result to the output.
 */
public interface SendMailInteractor extends Serializable {
    void execute(SendMailInput input, SendMailOutput output) throws SendMailException;
}
