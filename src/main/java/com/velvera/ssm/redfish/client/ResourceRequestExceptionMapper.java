package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceMethodNotAllowException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceServiceUnavailableException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.exceptions.ResourceUnreachableException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mapper to convert WebClientRequestException to one of ResourceRequestException subclasses
 */
public class ResourceRequestExceptionMapper {

    private static final String UNREACHABLE = "FileOperation export is Error.";
    /**
     * Because of (?i), the match is case-insensitive and allows at most one space. "LockDown",
     * "lock down" and "LOCKDOWN" all match. The pattern is used with matches() and '.' does not
     * cross line terminators, so a message containing a newline never matches.
     */
    private static final String LOCKDOWN_PATTERN = ".*(?i)Lock[ ]{0,1}Down.*";

    /**
     * Create ResourceRequestException having the type that corresponds to given WebClientRequestException
     *
     * @param e - request exception which comes from HTTP client
     * @return ResourceRequestException that corresponds to the given WebClientRequestException
     */
    public static ResourceRequestException map(WebClientRequestException e) {
        // Classification uses the innermost cause, so it sees through wrappers around
        // RedfishClientException or socket errors.
        Throwable t = Throwables.getRootCause(e);

        // Status codes are checked before socket errors. Any code not listed here, such as 500,
        // falls through to ResourceUnexpectedException.
        if (t instanceof RedfishClientException rce) {
            ExternalServiceError externalServiceError = rce.getExternalServiceError();
            HttpStatusCode code = externalServiceError.getResponse().getHttpStatusCode();
            if (code.equals(HttpStatusCode.UNAUTHORIZED)) {
                return new ResourceAuthException(e);
            }

            if (code.equals(HttpStatusCode.FORBIDDEN)) {
                return new ResourceForbiddenException(e);
            }

            if (code.equals(HttpStatusCode.NOT_FOUND)) {
                return new ResourceNotFoundException(e);
            }

            if (code.equals(HttpStatusCode.BADREQUEST)) {
                // For 400 and 405, the BMC message text decides between a specific exception and
                // the general one.
                return badRequestMapper(externalServiceError, e);
            }

            if (code.equals(HttpStatusCode.METHOD_NOT_ALLOWED)) {
                return methodNotAllowedMapper(externalServiceError, e);
            }

            if (code.equals(HttpStatusCode.SERVICE_UNAVAILABLE)) {
                return new ResourceServiceUnavailableException(e);
            }

            return new ResourceUnexpectedException(e);   // Unexpected general error
        }

        // Both checks are needed because SocketTimeoutException is not a subclass of
        // SocketException. Connection failures that are SocketException subclasses also map to
        // no-response.
        if (t instanceof SocketException || t instanceof SocketTimeoutException) {
            return new ResourceNoResponseException(e);
        }
        return new ResourceUnexpectedException(e);
    }

    /**
     * Process and map HTTP 400 (BAD_REQUEST) exception
     *
     * @param externalServiceError - response from BMC
     * @param e - root request exception (used as root exception for new exception) which comes from HTTP client
     * @return specialized ResourceRequestException subclass
     */
    private static ResourceRequestException badRequestMapper(
            ExternalServiceError externalServiceError, WebClientRequestException e) {
        String message = getExternalServiceErrorMessage(externalServiceError);
        // Prefix match against the first extended message. An empty message never matches and
        // becomes a plain bad request.
        if (message.startsWith(UNREACHABLE)) {
            return new ResourceUnreachableException(e);
        }
        return new ResourceBadRequestException(message, e);
    }

    /**
     * Process and map HTTP 405 (Method not allowed) exception
     *
     * @param externalServiceError - response from BMC
     * @param e - root request exception (used as root exception for new exception) which comes from HTTP client
     * @return specialized ResourceRequestException subclass
     */
    private static ResourceRequestException methodNotAllowedMapper(
            ExternalServiceError externalServiceError, WebClientRequestException e) {
        String errorMsg = getExternalServiceErrorMessage(externalServiceError);

        // A lock-down message becomes a base ResourceRequestException that carries the BMC text
        // but not e as its cause.
        if (isSystemLockDownMessage(errorMsg)) {
            return new ResourceRequestException(errorMsg);
        }

        return new ResourceMethodNotAllowException(e);
    }

    /**
     * Extract the message text from the given {@code externalServiceError}
     *
     * @param externalServiceError - response from BMC
     * @return extracted message contained in external service error
     */
    private static String getExternalServiceErrorMessage(ExternalServiceError externalServiceError) {
        // Only the first ExtendedInfo entry is read. An empty list yields "".
        List<RedfishErrorResponse.Error.ExtendedInfo> listExtendedInfo = externalServiceError.getRedfishErrorResponse()
                .getError().getExtendedInfo();
        String message = "";
        if (!listExtendedInfo.isEmpty()) {
            message = listExtendedInfo.get(0).getMessage();
        }

        return message;
    }

    /**
     * Checks if the given error {@code msg} is system locked down error message
     *
     * @param msg - error message to check
     * @return true if given method not allowed error message is system lock down error message
     */
    private static boolean isSystemLockDownMessage(String msg) {
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile(LOCKDOWN_PATTERN);
        Matcher matcher = pattern.matcher(msg);
        return matcher.matches();
    }
}
