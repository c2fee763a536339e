/*
 * Creates a repository by reflection from the class named in its configuration, then hands it that
 * configuration.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.exception.UnhandledException;

public class RepositoryFactory {

    public static Repository<CustomFile> createRepository(RepoConfig config) {
        Repository<CustomFile> repo = null;
        try {
            // getType must name a class with an accessible no-argument constructor. Reflection
            // failures are rethrown as UnhandledException.
            repo = (Repository<CustomFile>) Class.forName(config.getType()).newInstance();
            repo.setRepoConfig(config);
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new UnhandledException(e);
        }

        return repo;
    }
}
