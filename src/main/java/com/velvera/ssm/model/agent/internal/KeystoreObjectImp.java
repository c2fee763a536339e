/*
 * Holds a keystore file reference and its password for the agent model; the IKeystoreObject
 * getters return both values exactly as they were given.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.model.agent.IKeystoreObject;

public class KeystoreObjectImp implements IKeystoreObject {

    private final String mKeystoreFile;
    private final String mKeystorePassword;

    /**
     * Both values are stored without any check, so null passes through to the getters.
     */
    public KeystoreObjectImp(String aKeystoreFile, String aKeystorePassword) {
        mKeystoreFile = aKeystoreFile;
        mKeystorePassword = aKeystorePassword;
    }

    @Override
    public String getKeystoreFile() {
        return mKeystoreFile;
    }

    @Override
    public String getKeystorePassword() {
        return mKeystorePassword;
    }
}
