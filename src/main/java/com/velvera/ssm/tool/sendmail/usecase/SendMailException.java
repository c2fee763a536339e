/*
 * Checked exception that carries only its cause, so its message is the cause's toString.
 */
package com.velvera.ssm.tool.sendmail.usecase;

/**
 * A send that failed, wrapping its cause.
 */
public class SendMailException extends Exception {
    private static final long serialVersionUID = 1L;

    public SendMailException(Throwable cause) {
        super(cause);
    }
}
