package com.velvera.ssm.externalevent;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for parsing Redfish events from external messages.
 */
public class RedfishEventParser {

    // The logger instance for logging messages
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventParser.class);

    /**
     * Parses a Redfish event from an ExternalEvent object.
     *
     * @param event The external event to parse.
     * @return List of the parsed RedfishEventObject, or an empty list if the message is empty or parsing fails.
     */
    public List<RedfishEventObject> parseRedfishEvent(ExternalEvent event) {
        // A null event or an empty message yields a new, mutable empty list rather than null, so
        // callers can iterate or add to the result without checking.
        if (event == null || StringUtil.isEmpty(event.message())) {
            return new ArrayList<>();
        }

        try {
            RedfishEvents result = JacksonUtil.fromJsonWithException(event.message(), RedfishEvents.class);

            return parseEvent2EventObj(result, event.message());
        } catch (JsonConversionException e) {
            // Malformed JSON is logged together with the full message and then swallowed, so the
            // caller gets the same empty list as for an empty message.
            LOGGER.warn("Failed to parse event message: {}", event.message(), e);
            return new ArrayList<>();
        }
    }

    private static List<RedfishEventObject> parseEvent2EventObj(RedfishEvents events, String rawMsg) {
        List<RedfishEventObject> returnList = new ArrayList<>();
        events.getEvents().forEach(event -> returnList.add(
                createRedfishEventObject(event, rawMsg)));
        return returnList;
    }

    private static RedfishEventObjectImpl createRedfishEventObject(
            RedfishEvents.Event event,String rawMsg) {
        RedfishEventObjectImpl eventObj = new RedfishEventObjectImpl(event);
        // Every event parsed from one message carries the whole original message, not only the
        // part that describes that event.
        eventObj.setRawMessage(rawMsg);
        return eventObj;
    }
}
