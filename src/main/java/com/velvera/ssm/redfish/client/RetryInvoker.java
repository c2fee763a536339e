/*
 * Wraps a request in a loop of up to MAX_ATTEMPTS tries with a one-second sleep between them. A
 * failure counts as unreachable when a WebClientConnectionException appears anywhere in its cause
 * chain, and the failure that ends the loop is rethrown unchanged.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientConnectionException;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.common.types.net.HttpMethod;
import com.velvera.ssm.httpclient.RequestInfo;

import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a request again when the BMC could not be reached. A request that may already have reached
 * the BMC (a timeout or a reset after connecting) is repeated only for GET. Any other failure, such
 * as an error status, is thrown at once.
 */
final class RetryInvoker {
    private static final Logger LOGGER = LoggerFactory.getLogger(RetryInvoker.class);

    static final int MAX_ATTEMPTS = 3;
    private static final long RETRY_INTERVAL_MS = 1000;

    private RetryInvoker() {
    }

    @FunctionalInterface
    interface Invocation<T> {
        T invoke() throws WebClientRequestException;
    }

    @FunctionalInterface
    interface VoidInvocation {
        void invoke() throws WebClientRequestException;
    }

    /**
     * Example: a GET that fails to connect twice and then succeeds returns on attempt 3 after two
     * pauses. If attempt 3 also fails, attempt >= MAX_ATTEMPTS rethrows that failure.
     */
    static <T> T retry(Invocation<T> invocation, RequestInfo requestInfo) throws WebClientRequestException {
        for (int attempt = 1; ; attempt++) {
            try {
                return invocation.invoke();
            } catch (WebClientRequestException e) {
                if (attempt >= MAX_ATTEMPTS || !isRetryable(e, requestInfo)) {
                    throw e;
                }
                LOGGER.debug("Retry {} ({}/{}): {}", requestInfo, attempt, MAX_ATTEMPTS, Throwables.getRootCause(e).toString());
                pause(e);
            }
        }
    }

    /**
     * Adapts a void call to the value-returning retry by returning null, so both forms share one
     * loop.
     */
    static void retry(VoidInvocation invocation, RequestInfo requestInfo) throws WebClientRequestException {
        retry(() -> {
            invocation.invoke();
            return null;
        }, requestInfo);
    }

    private static boolean isRetryable(WebClientRequestException e, RequestInfo requestInfo) {
        boolean unreachable = Throwables.getCausalChain(e).stream().anyMatch(WebClientConnectionException.class::isInstance);
        return unreachable
                && (HttpMethod.GET.toString().equals(requestInfo.getMethod())
                || Throwables.getRootCause(e) instanceof ConnectException);
    }

    private static void pause(WebClientRequestException e) throws WebClientRequestException {
        try {
            Thread.sleep(RETRY_INTERVAL_MS);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag and gives up by rethrowing the request failure, so an
            // interrupted thread stops retrying.
            Thread.currentThread().interrupt();
            throw e;
        }
    }
}
