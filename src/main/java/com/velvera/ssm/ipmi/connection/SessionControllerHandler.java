/*
 * Contract for opening and closing IPMI session controllers and for turning an open controller
 * into an IPMIInterface through startup. The default createIPMIInterface overloads add optional
 * retrying on top of startup. With retry true, IPMIRAKPException is registered as retryable and
 * the array {500, 1000, 1500} is passed to RetryableTaskBuilder.build; otherwise the call is
 * wrapped in a plain RetryableTask. handleException is an empty hook for implementations to
 * override.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRAKPException;

import java.util.concurrent.Callable;

public interface SessionControllerHandler {
    ISessionController openConnection(IPMIInterfaceConfig config);
    void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config);
    boolean isLoginError(ISessionController sessionController);
    IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config);
    
    default IPMIInterface createIPMIInterface(ISessionController sessionController, IPMIInterfaceConfig config) {
        return startup(sessionController, config);
    }
    
    default IPMIInterface createIPMIInterface(
            final ISessionController sessionController, final IPMIInterfaceConfig config, boolean retry) {
        Callable<IPMIInterface> getSCTask = new Callable<IPMIInterface>() {
            @Override
            public IPMIInterface call() throws Exception {
                // This calls the two-argument overload, so an implementation that overrides it
                // also changes what gets retried.
                return createIPMIInterface(sessionController, config);
            }
        };
        
        RetryableTask<IPMIInterface> retryableTask = null;
        if (retry) {
            RetryableTaskBuilder builder = new RetryableTaskBuilder();
            retryableTask = builder.addRetryableException(IPMIRAKPException.class)
                    .build(getSCTask, new long[] { 500, 1000, 1500 });
        } else {
            retryableTask = new RetryableTask<IPMIInterface>(getSCTask);
        }
        
        IPMIInterface ipmiInterface = null;
        try {
            ipmiInterface = retryableTask.call();
            return ipmiInterface;
        } catch (Throwable e) {
            // Any failure, checked or not, leaves as a runtime exception via Errors.asRuntime, so
            // callers need no throws clause.
            throw Errors.asRuntime(e);
        }
    }
    
    /**
     * Does nothing by default; SharedSessionControllerHandler overrides it to drop cached entries.
     */
    default void handleException(Throwable throwable, IPMIInterfaceConfig config) {
    }
}
