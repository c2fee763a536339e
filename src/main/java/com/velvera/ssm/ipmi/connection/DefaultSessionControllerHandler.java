/*
 * Default session-controller strategy, plugged into AbstractSessionControllerHandler through its
 * hooks. It supplies the task that asks IPMIVersion for a controller matching the config, a forced
 * UDP socket close for RMCP+ controllers, and a login-error check. Login errors are judged from
 * the RAKP message 2 and 4 text that the RMCP+ controller keeps, parsed by RAKPMessageHandler. It
 * is a singleton reached through get(), and SessionControllerHandlerFactory returns it when auto
 * detection is off.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionControllerHandler extends AbstractSessionControllerHandler {

    private static Logger logger = LoggerFactory.getLogger(DefaultSessionControllerHandler.class);

    private static SessionControllerHandler instance = new DefaultSessionControllerHandler();

    public static SessionControllerHandler get() {
        return instance;
    }

    @Override
    protected Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config) {
        // The lookup is wrapped in a Callable rather than run here; the task is handed back to the
        // base class to invoke.
        return new Callable<ISessionController>() {
            @Override
            public ISessionController call() throws Exception {
                return IPMIVersion.getSessionController(config);
            }
        };
    }
    
    @Override
    protected void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config) {
        // Controllers other than RMCP+ are left untouched, and close failures are logged with the
        // config's log prefix and swallowed, so this hook does not throw.
        try {
            if (sessionController instanceof RMCPPlusSessionController) {
                logger.debug("Force to close udp socket.");
                RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
                rmcpPlusSessionController.closeSocket();
            }
        } catch (Exception e) {
            logger.error("{}Close socket failed.", LoggerUtil.getLogPrefix(config), e);
        }
    }

    @Override
    public boolean isLoginError(ISessionController sessionController) {
        if (sessionController instanceof RMCPPlusSessionController) {
            RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
            String rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
            String rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();
            // Login fails unless both messages carry a non-zero message tag and a zero status
            // code; for example, a message 2 with statusCode = 1 makes this true. Other controller
            // types never report a login error.
            return !(RAKPMessageHandler.isValidRAKPMessage(rakpMessage2)
                    && RAKPMessageHandler.isValidRAKPMessage(rakpMessage4));
        }
        return false;
    }

}
