/*
 * Chooses the session handler for callers. With auto detection on, it returns a lazily built
 * SharedSessionControllerHandler wrapping SmcRakpSessionControllerHandler; otherwise it returns
 * the default handler singleton. The flag starts from CoreConfig and can be switched at runtime by
 * the two toggle methods.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ssm.bmc.CoreConfig;

public class SessionControllerHandlerFactory {
    private static boolean AUTO_DETECTION = CoreConfig.isSmcRakpAutoDetection();
    /**
     * setSessionCacheDuration only matters if it is called before create() first builds the shared
     * handler; later calls leave that handler's expiry unchanged.
     */
    private static int sessionCacheDuration = 30000; // 30 second
    private static SharedSessionControllerHandler instance;
    
    private SessionControllerHandlerFactory() {
    }
    
    /**
     * Create SessionControllerHandler
     * 
     * @return a shared session handler when auto detection is enabled, otherwise the default handler
     */
    public static SessionControllerHandler create() {
        if (AUTO_DETECTION) {
            // Once built, the shared handler is reused, even after auto detection is switched off
            // and on again.
            if (instance == null) {
                instance = new SharedSessionControllerHandler(
                        SmcRakpSessionControllerHandler.get(), sessionCacheDuration, CoreConfig.getSharedSessionSleanerThreadSize());
            }
            return instance;
        } else {
            return DefaultSessionControllerHandler.get();
        }
    }
    
    public static void disableAutoDetection() {
        AUTO_DETECTION = false;
    }
    
    public static void eanbleAutoDetection() {
        AUTO_DETECTION = true;
    }
    
    public static void setSessionCacheDuration(int cacheDuration) {
        sessionCacheDuration = cacheDuration;
    }
}
