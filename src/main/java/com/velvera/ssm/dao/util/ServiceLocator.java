/*
 * Lazily creates one Spring context from both XML files and serves named beans from it.
 * getInstance is synchronized, so concurrent first calls build the context only once, and
 * getService only looks up the name.
 */
package com.velvera.ssm.dao.util;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gives the DAO beans (systemInfo, raidControlDao, healthDao, storageInfo, memoryInfo and the
 * device lookups) by name from the Spring contexts healthdao.xml and systeminfodao.xml. The
 * contexts load once, on first use, through the thread's context class loader, which the agent
 * plugins set to their own loader before they call it.
 */
public class ServiceLocator {
    private static final String[] CONFIG = { "healthdao.xml", "systeminfodao.xml" };

    private static ServiceLocator mInstance;

    private final ClassPathXmlApplicationContext mContext;

    private ServiceLocator() {
        // Loads both files at once. A failure here throws out of getInstance and leaves mInstance
        // null, so the next call tries again.
        mContext = new ClassPathXmlApplicationContext(CONFIG);
    }

    public static synchronized ServiceLocator getInstance() {
        if (mInstance == null) {
            mInstance = new ServiceLocator();
        }
        return mInstance;
    }

    /**
     * @throws org.springframework.beans.factory.NoSuchBeanDefinitionException when no bean has
     *             that name
     */
    public static Object getService(String aName) {
        return getInstance().mContext.getBean(aName);
    }
}
