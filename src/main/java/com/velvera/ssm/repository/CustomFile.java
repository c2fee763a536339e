/*
 * Gives a repository item a readable and writable path, name and full path.
 */
package com.velvera.ssm.repository;

public interface CustomFile {

    String getPath();

    void setPath(String path);

    String getName();

    void setName(String name);

    String getFullPath();

    void setFullPath(String fullPath);
}
