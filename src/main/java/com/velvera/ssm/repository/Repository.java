/*
 * Contract for a configurable repository that installs an uploaded file as an item of type T.
 */
package com.velvera.ssm.repository;

import java.io.File;
import java.util.Collections;
import java.util.List;

public interface Repository<T extends CustomFile> {


    /**
     * Unless overridden, returns the immutable empty list.
     */
    default List<T> listComponents() {
        return Collections.emptyList();
    }

    T install(File uploadFile);

    RepoConfig getConfig();

    void setRepoConfig(RepoConfig config);
}
