package com.velvera.ssm.redfish.session;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Controller for managing sessions.
 */
public class SessionServiceResourceController extends AbstractResourceController<SessionServiceResourceController> {

    /**
     * Creates a new session with the given credentials.
     *
     * @param sessionParam The session parameters for session creation
     * @return The newly created Session object
     * @throws ResourceRequestException if an error occurs during the creation of the session
     */
    public Session createSession(SessionParam sessionParam) throws ResourceRequestException {
        // The session token is returned only in the X-Auth-Token response header, so the full
        // response is kept rather than just the entity.
        RedfishResponse<SessionResource> sessionResponse = getWebClient().doPost(URI.create("/redfish/v1/SessionService/Sessions"), sessionParam, MediaType.APPLICATION_JSON_TYPE, SessionResource.class);
        return convertCreateSession(sessionResponse);
    }

    /**
     * Retrieves information about a specific session by its ID.
     *
     * @param sessionId The ID of the session
     * @return The Session object containing session information
     * @throws ResourceRequestException if an error occurs during the retrieval of the session
     */
    public Session getSession(int sessionId) throws ResourceRequestException {
        // The int id is placed straight into the path. The result is converted without a token,
        // because a GET does not return one.
        SessionResource sessionResponse = getWebClient().doGet(URI.create("/redfish/v1/SessionService/Sessions/" + sessionId), SessionResource.class);
        return convertGetSession(sessionResponse);
    }

    /**
     * Deletes a session with the given session ID.
     *
     * @param sessionId The ID of the session to be deleted
     * @throws ResourceRequestException if an error occurs during the deletion of the session
     */
    public void deleteSession(int sessionId) throws ResourceRequestException {
        deleteResource(URI.create("/redfish/v1/SessionService/Sessions/" + sessionId));
    }

    /**
     * Retrieves information about all active sessions.
     *
     * @return A MembersListResource containing information about all active sessions
     * @throws ResourceRequestException if an error occurs during the retrieval of the sessions
     */
    public MembersListResource getSessions() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/SessionService/Sessions"), MembersListResource.class);
    }

    /**
     * Retrieves a list of sessions whose username matches the provided filter.
     *
     * @param filter Username filter
     * @return List of matching sessions
     * @throws ResourceRequestException if an error occurs during the retrieval of the sessions
     */
    public List<Session> getSessionIdsByUserName(Predicate<String> filter) throws ResourceRequestException {
        MembersListResource sessionsList = getSessions();
        List<Session> sessions = new ArrayList<>();

        // This makes one GET per member, so N sessions cost N+1 requests. The filter may receive a
        // null user name.
        for (ODataId odataId : sessionsList.getMembers()) {
            SessionResource session = getWebClient().doGet(odataId.toUri(), SessionResource.class);

            // A member whose body comes back null is skipped rather than failing the whole list.
            if (session != null && filter.test(session.getUserName())) {
                sessions.add(convertGetSession(session));
            }
        }

        return sessions;
    }

    private static Session convertCreateSession(RedfishResponse<SessionResource> sessionResponse) {
        // getFirst gives null when the header is absent, so the token may be null. orElseThrow
        // throws NoSuchElementException on an empty body.
        String sessionToken = (String) sessionResponse.getHeaders().getFirst("X-Auth-Token");
        SessionResource entity = sessionResponse.getEntity().orElseThrow();

        Session session = new Session();
        session.setUsername(entity.getUserName());
        // The session Id must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        session.setSessionID(Integer.parseInt(entity.getId()));
        session.setToken(sessionToken);
        return session;
    }

    private static Session convertGetSession(SessionResource sessionResponse) {
        Session session = new Session();
        session.setUsername(sessionResponse.getUserName());
        session.setSessionID(Integer.parseInt(sessionResponse.getId()));
        return session;
    }
}
