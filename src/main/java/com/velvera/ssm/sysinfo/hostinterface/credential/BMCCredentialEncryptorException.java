/*
 * Checked exception whose only constructor takes both a message and a cause, so the underlying
 * failure travels with it to the caller.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

/**
 * Thrown when the BMC credential can not be encrypted or decrypted.
 */
public class BMCCredentialEncryptorException extends Exception {

    private static final long serialVersionUID = -1571826013564137429L;

    public BMCCredentialEncryptorException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
