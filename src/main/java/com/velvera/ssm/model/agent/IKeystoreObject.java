/*
 * Location and encoded password of one key store file.
 */
package com.velvera.ssm.model.agent;

/**
 * A key store file and its password as stored in the configuration (encoded).
 */
public interface IKeystoreObject {

    String getKeystoreFile();

    String getKeystorePassword();
}
