/*
 * Translates a JAX-RS ProcessingException raised during a Redfish request into a
 * RedfishClientException. A missing message-body handler becomes an error carrying the raw body
 * and HTTP status. Socket or protocol root causes become a connectivity error tagged with the
 * request URI, and anything else is wrapped as is. The response, when present, is closed on every
 * path.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientConnectionException;
import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.velvera.ssm.httpclient.NoMessageBodyHandlerException;
import com.velvera.ssm.redfish.response.ExternalServiceErrorFactory;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.core.Response;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.ProtocolException;

class RedfishClientExceptionMapper {

    public static RedfishClientException map(ProcessingException e, HttpRequest httpRequest, Response response) {
        try {
            // The pattern binding gives the subtype's body accessor without a separate cast.
            if (e instanceof NoMessageBodyHandlerException ex) {
                return mapNoMessageBodyHandlerException(ex, httpRequest, response);
            }

            return mapGeneralProcessingException(e, httpRequest, response);
        } finally {
            // A return expression in the try is evaluated before this finally runs, so the status
            // is read from the response before it is closed.
            if (response != null) {
                response.close();
            }
        }
    }

    private static RedfishClientException mapNoMessageBodyHandlerException(
            NoMessageBodyHandlerException e, HttpRequest httpRequest, Response response) {

        // Requires a non-null response here, because the HTTP status is read from it.
        ExternalServiceError errorInfo = ExternalServiceErrorFactory.createExternalServiceError(
                httpRequest, e.getMessageBody(), response.getStatus());
        String message = String.format("Service replied with %s", e.getMessageBody());
        return new RedfishClientException(message, errorInfo);

    }

    private static RedfishClientException mapGeneralProcessingException(
            ProcessingException e, HttpRequest httpRequest, Response response) {

        // Checks only the deepest cause. For example, a ProcessingException wrapping an
        // IOException caused by SocketTimeoutException maps to a connectivity error.
        Throwable rootCauseEx = Throwables.getRootCause(e);
        if ((isCausedBySocketException(rootCauseEx) || isCausedByInvalidHttpResponse(rootCauseEx))) {
            return new RedfishClientException(new WebClientConnectionException(
                    "Connectivity exception occurred", httpRequest.getRequestUri(), e));
        } else {
            return new RedfishClientException(e);
        }
    }

    private static boolean isCausedByInvalidHttpResponse(Throwable e) {
        return e instanceof ProtocolException;
    }

    private static boolean isCausedBySocketException(Throwable e) {
        // SocketTimeoutException is not a subclass of SocketException, so both checks are needed.
        return e instanceof SocketException || e instanceof SocketTimeoutException;
    }

}
