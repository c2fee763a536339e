/*
 * Optional interface; EmbeddedJavaManager calls setWorkingDirectory with the script's absolute
 * parent folder before execute.
 */
package com.velvera.ssm.common.embedded;

/**
 * An embedded program that wants the folder its launch script is in.
 */
public interface ISetDirectoryAware {

    void setWorkingDirectory(String aDirectory);
}
