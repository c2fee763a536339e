/*
 * Session handler for the auto-detecting RAKP mode, built on AbstractSessionControllerHandler. Its
 * task swaps any RMCPPlusSessionController from IPMIVersion for a new
 * AutoRMCPPlusSessionController and passes other controllers through unchanged. A login error is
 * reported when the auto controller's exchange-key check fails or its RAKP 2 and 4 text fails
 * RAKPMessageHandler validation. startup defers to the base class and, with debug logging on, also
 * logs whether the device supports the OEM RAKP. It is a singleton, and the factory wraps it in
 * SharedSessionControllerHandler when auto detection is on.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.AutoRMCPPlusSessionController;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmcRakpSessionControllerHandler extends AbstractSessionControllerHandler {

    private static Logger logger = LoggerFactory.getLogger(SmcRakpSessionControllerHandler.class);

    private static SessionControllerHandler instance = new SmcRakpSessionControllerHandler();

    public static SessionControllerHandler get() {
        return instance;
    }

    @Override
    protected Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config) {
        return new Callable<ISessionController>() {
            @Override
            public ISessionController call() throws Exception {
                ISessionController cotroller = IPMIVersion.getSessionController(config);
                if (cotroller instanceof RMCPPlusSessionController) {
                    // Only the type of the looked-up controller is used here; the replacement is
                    // constructed with no arguments.
                    return new AutoRMCPPlusSessionController();
                }
                return cotroller;
            }
        };
    }

    @Override
    protected void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config) {
        try {
            // Only auto controllers get their socket closed, so a pass-through controller of
            // another type is left alone, and close failures are logged rather than thrown.
            if (sessionController instanceof AutoRMCPPlusSessionController) {
                logger.debug("Force to close udp socket.");
                AutoRMCPPlusSessionController rmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
                rmcpPlusSessionController.closeSocket();
            }
        } catch (Exception e) {
            logger.error("{}Close socket failed.", LoggerUtil.getLogPrefix(config), e);
        }
    }

    @Override
    public boolean isLoginError(ISessionController sessionController) {
        // Controllers that are not auto controllers, including those passed through by the task,
        // never count as a login error here.
        if (!(sessionController instanceof AutoRMCPPlusSessionController)) {
            return false;
        }

        AutoRMCPPlusSessionController rmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
            
        // The exchange-key check comes before any RAKP text is parsed, and a failing key is a
        // login error whatever the messages say.
        if (!rmcpPlusSessionController.validExchangeKey()) {
            return true;
        }

        String rakpMessage2 = rmcpPlusSessionController.getRakpMessage2();
        String rakpMessage4 = rmcpPlusSessionController.getRakpMessage4();
        // Both messages need a non-zero tag and a zero status; here they come from the auto
        // controller's getters rather than from toString on public fields.
        return !(RAKPMessageHandler.isValidRAKPMessage(rakpMessage2)
                && RAKPMessageHandler.isValidRAKPMessage(rakpMessage4));
    }
    
    @Override
    public IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config) {
        IPMIInterface ipmiInterface = super.startup(sessionController, config);
        // Without debug logging, the result is returned at once and supportSMCRAKP is not called.
        if (!logger.isDebugEnabled()) {
            return ipmiInterface;
        }
        
        if (sessionController instanceof AutoRMCPPlusSessionController) {
            logger.debug("{} OEM RAKP={}", config.getIp(),
                    ((AutoRMCPPlusSessionController) sessionController).supportSMCRAKP());
        }
        
        return ipmiInterface;
    }

}
