/*
 * Finds a loaded repository by its class and rebuilds the loaded set.
 */
package com.velvera.ssm.repository;

public interface RepositoryManager {

    <T extends  Repository<? extends CustomFile>> T getRepository(Class<T> type);

    void reloadRepositories();
}
