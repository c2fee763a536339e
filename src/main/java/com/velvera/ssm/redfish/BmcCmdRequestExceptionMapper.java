/*
 * Translates Redfish-layer resource request exceptions into BMC command exceptions that carry the
 * BMC configuration, so callers handle a single exception family. It tests the exception type in a
 * fixed order and also looks at the root cause, so certificate or TLS handshake failures are
 * reported like a missing resource, as an unsupported BMC. Anything unmatched falls back to
 * BMCCommandRequestException.as.
 */
package com.velvera.ssm.redfish;

import com.google.common.base.Throwables;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.BMCServiceUnavailableException;
import com.velvera.ssm.bmc.exception.BadRequestResourceException;
import com.velvera.ssm.bmc.exception.UnexpectedBMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnexpectedResourceException;
import com.velvera.ssm.bmc.exception.UnreachableResourceException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceServiceUnavailableException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.exceptions.ResourceUnreachableException;
import com.velvera.ssm.redfish.exceptions.TaskUnknownFailureException;

import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

public class BmcCmdRequestExceptionMapper
{

    /**
     * Only static methods; the class is never instantiated.
     */
    private BmcCmdRequestExceptionMapper()
    {}

    /**
     * The checks run top to bottom and the first match wins. If one of these exception types
     * extends another, whichever check comes first takes it.
     */
    public static BMCCommandRequestException map(BmcInterfaceConfig bmcConfig, ResourceRequestException e)
    {
        // A missing field means the command is unsupported, whereas a missing resource below means
        // the whole BMC is unsupported.
        if (e instanceof FieldNotFoundException)
        {
            return new UnsupportedCmdException(bmcConfig, e);
        }
        else if (e instanceof ResourceNotFoundException || isCertException(e))
        {
            return new UnsupportedBMCException(bmcConfig, e);
        }
        else if (e instanceof ResourceNoResponseException)
        {
            return new BMCNoResponseException(bmcConfig, e);
        }
        else if (e instanceof ResourceUnreachableException)
        {
            return new UnreachableResourceException(bmcConfig, e);
        }
        else if (e instanceof ResourceBadRequestException)
        {
            return new BadRequestResourceException(bmcConfig, e);
        }
        else if (e instanceof ResourceForbiddenException)
        {
            return new AccessDeniedException(bmcConfig, e);
        }
        else if (e instanceof ResourceAuthException)
        {
            return new BMCAuthException(bmcConfig, e);
        }
        else if (e instanceof ResourceServiceUnavailableException)
        {
            return new BMCServiceUnavailableException(bmcConfig, e);
        }
        else if (e instanceof ResourceUnexpectedException)
        {
            return new UnexpectedResourceException(bmcConfig, e);
        }
        else if (e instanceof TaskUnknownFailureException)
        {
            // A task that ended for an unknown reason is reported as an unexpected command
            // failure, not an unexpected resource.
            return new UnexpectedBMCCommandRequestException(bmcConfig, e);
        }
        else
        {
            // Any type not listed above goes to the generic factory.
            return BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    private static boolean isCertException(ResourceRequestException e)
    {
        // Guava's getRootCause follows the cause chain down to the deepest throwable, so only the
        // innermost exception is compared.
        Throwable ex = Throwables.getRootCause(e);
        return (ex instanceof CertificateException)
                || (ex instanceof CertPathValidatorException)
                || (ex instanceof SSLHandshakeException);
    }
}
