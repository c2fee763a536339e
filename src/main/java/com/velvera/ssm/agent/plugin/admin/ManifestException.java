/*
 * Checked exception with the two usual constructors; the second also keeps the underlying failure
 * as the cause.
 */
package com.velvera.ssm.agent.plugin.admin;

/**
 * The update site's manifest cannot be read or does not name a valid update file. The message is
 * the text the admin plugin answers.
 */
public class ManifestException extends Exception {
    private static final long serialVersionUID = 1L;

    public ManifestException(String aMessage) {
        super(aMessage);
    }

    public ManifestException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
