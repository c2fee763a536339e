/*
 * Base repository that only stores the configuration from setRepoConfig; getConfig returns null
 * until then.
 */
package com.velvera.ssm.repository;

public abstract class AbstractRepository<T extends CustomFile> implements Repository<T> {

    protected RepoConfig config;

    @Override
    public RepoConfig getConfig() {
        return config;
    }

    @Override
    public void setRepoConfig(RepoConfig config) {
        this.config = config;
    }
}
