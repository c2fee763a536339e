/*
 * Holds one eagerly created instance that builds its repositories on construction and again on
 * each reloadRepositories call. Configurations come from every IRepoConfigProvider that
 * ServiceLoader finds. Each configuration becomes a repository through RepositoryFactory, and
 * getRepository picks one by class from the current list.
 */
package com.velvera.ssm.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryManagerImpl implements RepositoryManager {

    private static Logger logger = LoggerFactory.getLogger(RepositoryManagerImpl.class);

    private static RepositoryManagerImpl instance = new RepositoryManagerImpl();

    private List<Repository<CustomFile>> repositories = new ArrayList<>();

    private RepositoryManagerImpl() {
        reloadRepositories();
    }

    @Override
    public <T extends Repository<? extends CustomFile>> T getRepository(Class<T> type) {
        Optional<Repository<CustomFile>> optional = repositories.stream()
                .filter(repo -> type.isInstance(repo))
                .findAny();
        // If no repository is an instance of type, get throws NoSuchElementException. If several
        // are, any one of them may be returned.
        return type.cast(optional.get());
    }

    @Override
    public void reloadRepositories() {
        logger.debug("Reload repositories.");

        List<RepoConfig> configs = listConfig();

        // The list is replaced only after every repository is built, so a failure in the factory
        // leaves the previous list in place.
        repositories = configs.stream()
                .map(RepositoryFactory::createRepository)
                .collect(Collectors.toList());
    }

    public static RepositoryManager get() {
        return instance;
    }

    private List<RepoConfig> listConfig() {
        List<RepoConfig> list = new ArrayList<>();

        ServiceLoader<IRepoConfigProvider> providers = ServiceLoader.load(IRepoConfigProvider.class);

        for (IRepoConfigProvider provider : providers) {
            logger.debug("Found provider: {}", provider);

            list.addAll(provider.getRepoConfigs());
        }

        return list;
    }
}
