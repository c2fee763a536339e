/*
 * An immutable pair of a repository's class name and base folder, both fixed in the constructor;
 * the constructor stores them as given, with no checks.
 */
package com.velvera.ssm.repository;

/**
 * One repository to load: the class that implements it and the folder it keeps its files in.
 */
public class RepoConfig {

    private final String type;

    private final String basePath;

    public RepoConfig(String type, String basePath) {
        this.type = type;
        this.basePath = basePath;
    }

    /**
     * Fully qualified name of the {@link Repository} class.
     */
    public String getType() {
        return type;
    }

    public String getBasePath() {
        return basePath;
    }
}
