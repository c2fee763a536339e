/*
 * Read-only view of one mail: server and port, addresses, title, body, credentials, body type,
 * encryption mode, and the authentication and Base64-password flags, which match the SendMail
 * setters.
 */
package com.velvera.ssm.tool.sendmail.usecase;

/**
 * The mail settings and content of one send.
 */
public interface SendMailInput {
    String getSmtp();

    int getPort();

    String getMailFrom();

    String getMailTo();

    String getMailTitle();

    String getMailBody();

    String getUserName();

    String getUserPass();

    String getDestBodyType();

    String getEncryption();

    boolean isAuth();

    boolean isUseBase64Password();
}
