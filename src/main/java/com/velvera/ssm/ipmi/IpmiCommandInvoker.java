/*
 * Runs one IPMI operation inside its own session. invoke opens a connection with the configured
 * handler, builds an interface with retry enabled, applies the operation, and closes the
 * connection in finally. Instances are configured fluently after get(); withSessionHandler and
 * withConfig must both be called before invoke, because neither has a default. A failure goes
 * first to the session handler's handleException and then to the chosen exception handler, which
 * by default rethrows it as a runtime exception.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiCommandInvoker {

	private static Logger logger = LoggerFactory.getLogger(IpmiCommandInvoker.class);
	private static final Consumer<Throwable> DEFAULT_EXCEPTION_HANDLER = (ex) -> {
		throw Errors.asRuntime(ex);
	};
	/**
	 * Used by ignoreEx: it only logs, so invoke returns the onFailure value instead of throwing.
	 */
	private static final Consumer<Throwable> LOG_EXCEPTION_HANDLER = (ex) -> logger.error("", ex);

	private SessionControllerHandler sessionHandler;
	private IPMIInterfaceConfig config;

	private Consumer<Throwable> exceptionHandler = DEFAULT_EXCEPTION_HANDLER;

	public static IpmiCommandInvoker get() {
		return new IpmiCommandInvoker();
	}

	public IpmiCommandInvoker withSessionHandler(SessionControllerHandler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("SessionControllerHandler can't be null");
		}

		this.sessionHandler = handler;
		return this;
	}

	public IpmiCommandInvoker withConfig(IPMIInterfaceConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("IPMIInterfaceConfig can't be null");
		}

		this.config = config;
		return this;
	}

	public IpmiCommandInvoker rethrowExWithPrefix(String prefix) {
		// Replaces any handler set earlier; whichever of rethrowExWithPrefix, ignoreEx and
		// withExHandler is called last takes effect.
		exceptionHandler = (ex) -> {
			throw Errors.asRuntime(ex, StringUtil.apendStrings(prefix, ex.getMessage()));
		};

		return this;
	}

	public IpmiCommandInvoker ignoreEx() {
		this.exceptionHandler = LOG_EXCEPTION_HANDLER;
		return this;
	}

	public IpmiCommandInvoker withExHandler(Consumer<Throwable> handler) {
		this.exceptionHandler = handler;
		return this;
	}

	/**
	 * The consumer form runs through the function form and always returns null.
	 */
	public void invoke(IpmiOperationConsumer<IPMIInterface> opertion) {
		invoke((iface) -> {
			opertion.accept(iface);
			return null;
		});
	}

	public <T> T invoke(IpmiOperationFunction<IPMIInterface, T> opertion) {
		// With no onFailure argument, a failure whose handler does not throw makes invoke return
		// null.
		return invoke(opertion, exceptionHandler, null);
	}

	public <T> T invoke(IpmiOperationFunction<IPMIInterface, T> opertion, T onFailure) {
		return invoke(opertion, exceptionHandler, onFailure);
	}

	public <T> T invoke(IpmiOperationFunction<IPMIInterface, T> opertion,
			Consumer<Throwable> exceptionHandler, T onFailure) {
		ISessionController sessionController = null;
		IPMIInterface iface = null;

		try {
			sessionController = sessionHandler.openConnection(config);
			iface = sessionHandler.createIPMIInterface(sessionController, config, true);
			return opertion.apply(iface);
		} catch (Throwable ex) {
			sessionHandler.handleException(ex, config);
			// onFailure is returned only if the handler returns normally; when the handler throws,
			// finally still closes the session.
			exceptionHandler.accept(ex);

			return onFailure;
		} finally {
			sessionHandler.closeConnection(sessionController, config);
		}
	}

	/**
	 * Both operation interfaces declare throws Throwable so that lambdas can call IPMI code with
	 * checked exceptions; invoke catches every Throwable, Errors included.
	 */
	@FunctionalInterface
	public static interface IpmiOperationConsumer<T> {
		public void accept(T t) throws Throwable;
	}

	@FunctionalInterface
	public static interface IpmiOperationFunction<T, R> {
		public R apply(T t) throws Throwable;
	}
}
