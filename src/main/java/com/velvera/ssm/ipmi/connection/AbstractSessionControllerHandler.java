/*
 * Opens, starts and closes IPMI sessions for one interface config. Subclasses supply the task that
 * picks the session controller and the way to release its socket. Callers run openConnection, then
 * startup with the controller it returned, then closeConnection. The local KCS channel (type 2)
 * skips sessions at every step: openConnection gives null, startup ignores the controller, and
 * closeConnection returns at once on null. Failures come out as unchecked exceptions, and a
 * session that fails to start or close cleanly has its socket force-closed.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRAKPException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens, starts and closes sessions with the controller a subclass picks. The local KCS channel
 * (type 2) has no session: it gets no controller and a fresh KcsChannel.
 */
public abstract class AbstractSessionControllerHandler implements SessionControllerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSessionControllerHandler.class);
    private static final int TYPE_KCS = 2;

    /**
     * @return A task that picks the session controller for the BMC of config.
     */
    protected abstract Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config);

    /**
     * Releases the controller's socket when its session could not be closed properly.
     */
    protected abstract void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config);

    /**
     * @throws IPMIRuntimeException When the BMC does not answer or speaks no RMCP+.
     */
    @Override
    public ISessionController openConnection(IPMIInterfaceConfig config) {
        // KCS has no controller; this null is what closeConnection later treats as nothing to
        // close.
        if (config.getType() == TYPE_KCS) {
            return null;
        }
        try {
            // The task runs on the calling thread through call(); it is not handed to an executor.
            return createGetSessionControllerTask(config).call();
        } catch (IPMIException e) {
            // An IPMIException keeps its message and becomes the cause; every other checked or
            // unchecked failure goes through Errors.asRuntime.
            throw new IPMIRuntimeException(e.getMessage(), e);
        } catch (Exception e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * @throws IPMIRAKPException When the BMC refused the login (the RMCP+ status text).
     * @throws IPMIRuntimeException When the session could not be opened for another reason.
     */
    @Override
    public IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config) {
        if (config.getType() == TYPE_KCS) {
            // A new channel is made on every call, so the sessionController argument may be null
            // for this type.
            IPMIInterface kcs = new KcsChannel();
            kcs.initialize(config);
            return kcs;
        }
        IPMIInterface iface = sessionController.startup(config);
        if (iface != null) {
            return iface;
        }
        // The status message, the RAKP text and the login flag are all read before
        // forceCloseSocket, and the socket is released on every failed startup before either
        // exception is thrown.
        String message = MessageCenter.getInstance().getMessage();
        String rakpError = RAKPMessageHandler.getRAKPErrorMessage(sessionController);
        boolean loginError = isLoginError(sessionController);
        forceCloseSocket(sessionController, config);
        // Only a login error with non-empty RAKP text becomes IPMIRAKPException; a login error
        // with empty text falls through to IPMIRuntimeException carrying the MessageCenter
        // message.
        if (loginError && !rakpError.isEmpty()) {
            throw new IPMIRAKPException(rakpError);
        }
        throw new IPMIRuntimeException(message);
    }

    /**
     * A session the BMC does not confirm closing has its socket closed anyway.
     */
    @Override
    public void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config) {
        if (sessionController == null) {
            return;
        }
        try {
            // A true result ends here; a false result or a RuntimeException both reach
            // forceCloseSocket below, and the failure is logged only at debug level.
            if (sessionController.closeSession()) {
                return;
            }
            LOGGER.debug("{}Close session failed: {}", LoggerUtil.getLogPrefix(config),
                    MessageCenter.getInstance().getMessage());
        } catch (RuntimeException e) {
            LOGGER.debug("{}Close session failed.", LoggerUtil.getLogPrefix(config), e);
        }
        forceCloseSocket(sessionController, config);
    }
}
