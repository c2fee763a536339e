/*
 * Checks the Host header at the start of each request cycle and answers 400 when an anonymous
 * visitor asks for the application root with a Host that HostHeaderVerifier rejects. Besides the
 * verifier's answer, only the sign-in state and the request URI decide whether the check runs. An
 * IOException from the verifier becomes a 500 response and a logged error instead.
 */
package com.velvera.ssm.web.security.verifier;

import com.velvera.ssm.common.Consts;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.wicket.authroles.authentication.AbstractAuthenticatedWebSession;
import org.apache.wicket.request.cycle.IRequestCycleListener;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.http.WebResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostHeaderInjectPreventionRequestCycleListener  implements IRequestCycleListener{
    private static final Logger LOGGER = LoggerFactory.getLogger(HostHeaderInjectPreventionRequestCycleListener.class);

    @Override
    public void onBeginRequest(RequestCycle cycle) {
        HttpServletRequest containerRequest = (HttpServletRequest) cycle.getRequest().getContainerRequest();
        WebResponse webResponse = (WebResponse) cycle.getResponse();
        String host = containerRequest.getHeader(WebConsts.HOST);
        String uri = containerRequest.getRequestURI();
        try {
            HostHeaderVerifier verifier = HostHeaderVerifier.getInstance();
            // The conditions short-circuit in order, so the verifier runs only for a session that
            // is not signed in and only for the exact root path with its trailing slash; every
            // other URI passes without a lookup.
            String target = Consts.SD5_WEB_CONTEXT + "/";
            if (!AbstractAuthenticatedWebSession.get().isSignedIn() &&
                     target.equals(uri) && !verifier.isValidHostHeader(host)) {
                webResponse.write("<html><body><h1>"+ HttpServletResponse.SC_BAD_REQUEST +" - Bad Request</h1></body></html>");
                webResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, WebConsts.INVALID_HOST_HEADER);
            }
        } catch (IOException e) {
            // The request goes on without a status change only when no exception occurs and the
            // host is accepted.
            webResponse.write("<html><body><h1>"+ HttpServletResponse.SC_INTERNAL_SERVER_ERROR +" - Unexpected Error</h1></body></html>");
            webResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, WebConsts.UNEXPECTED_ERROR);
            LOGGER.error("",e);
        }
    }

}
