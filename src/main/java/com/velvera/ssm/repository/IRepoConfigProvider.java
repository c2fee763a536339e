/*
 * Each provider returns a list of RepoConfig entries, one per repository to load.
 */
package com.velvera.ssm.repository;

import java.util.List;

/**
 * Service (META-INF/services) that names repositories for {@link RepositoryManagerImpl} to load.
 */
public interface IRepoConfigProvider {

    List<RepoConfig> getRepoConfigs();
}
