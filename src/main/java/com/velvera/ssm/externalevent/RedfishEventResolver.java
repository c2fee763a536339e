package com.velvera.ssm.externalevent;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.log.LogServicesController;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts the JSON message of an external event into RedfishEventObject instances. Events whose
 * LogEntry lies under /redfish/v1/Systems/ are enriched with the entry fetched from the BMC.
 */
public class RedfishEventResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventResolver.class);

    private final RedfishResourceControllerProvider controllerProvider;

    public RedfishEventResolver(RedfishResourceControllerProvider controllerProvider) {
        this.controllerProvider = controllerProvider;
    }


    /**
     * Extracts Redfish event objects from the given {@link ExternalEvent}, processing them using the provided {@link EventProcessContext}. 
     * If the event objects have already been processed and are available in the context, they are returned directly. Otherwise, new event objects 
     * are parsed and converted, and the results are stored in the context for future use.
     *
     * @param event the external event containing the event data
     * @param context the event processing context, which may store intermediate processing results
     * @return a list of {@link RedfishEventObject} representing the resolved Redfish events,
     * or an empty list if no valid Redfish events could be found
     */
    public List<RedfishEventObject> resolveRedfishEvent(ExternalEvent event, EventProcessContext context) {
        // The context serves as a per-event cache, so a repeat call neither parses the JSON again
        // nor repeats BMC requests. An empty cached list counts as not yet resolved, so a message
        // with no events is parsed again on every call.
        List<RedfishEventObject> existedEventObj = context.getRedfishEventObjects();
        if (!existedEventObj.isEmpty()) {
            return existedEventObj;
        }
        
        Optional<RedfishEvents> redfishEventsOpt = getRedfishEvents(event);
        // When the message is null or unparseable, the result is an empty list and nothing is
        // stored in the context.
        if (redfishEventsOpt.isEmpty()) {
            return List.of();
        }
        
        // Each parsed event yields exactly one object, so the result keeps the size and order of
        // the Events list.
        List<RedfishEventObject> eventObjects = getRedfishEventObjects(redfishEventsOpt.get(), event.message(), context);
        context.setRedfishEventObjects(eventObjects);
        
        return eventObjects;
    }

    /**
     * Retrieves Redfish events from the given {@link ExternalEvent} by parsing its JSON message.
     *
     * @param event the external event containing the JSON message
     * @return an {@link Optional} containing Redfish events if successful, or empty if the message cannot be parsed
     */
    private static Optional<RedfishEvents> getRedfishEvents(ExternalEvent event) {
        try {
            // A null event returns empty without parsing. The catch block is reached only with a
            // non-null event, so event.message() there is safe to call.
            if (event != null) {
                // ofNullable also turns a null parse result into empty.
                return Optional.ofNullable(JacksonUtil.fromJsonWithException(event.message(), RedfishEvents.class));
            }
        }
        catch (JsonConversionException e) {
            LOGGER.warn("Failed to parse event message: {}", event.message(), e);
        }
        
        return Optional.empty();
    }

    /**
     * Resolves a {@link LogEntryObject} from the BMC given its LogEntry URI.
     *
     * @param logEntryUri the URI of the LogEntry to resolve
     * @param context the event processing context containing the BMC configuration
     * @return an {@link Optional} containing the resolved LogEntryObject if successful, or empty if resolution fails
     */
    private Optional<LogEntryObject> resolveLogEntry(URI logEntryUri, EventProcessContext context) {
        // With no BMC config, no request is made and the caller falls back to the legacy object.
        Optional<BmcInterfaceConfig> bmcConfigOpt = context.getBmcConfig();
        if (bmcConfigOpt.isEmpty()) {
            LOGGER.warn("BMC config is empty");
            return Optional.empty();
        }
        
        BmcInterfaceConfig bmcConfig = bmcConfigOpt.get();
        LogServicesController logServicesController = controllerProvider.provide(LogServicesController.class, bmcConfig);
        
        try {
            LogEntryObject logEntry = logServicesController.getLogEntry(logEntryUri);
            return Optional.of(logEntry);
        }
        catch (ResourceRequestException e) {
            LOGGER.warn("Failed to resolve LogEntry from BMC, IP: {}, LogEntry URI: {}", bmcConfig.getIp(), logEntryUri, e);
            return Optional.empty();
        }
    }

    /**
     * This is a plain string prefix test, so a LogEntry under any other collection is not
     * resolved. An absolute URI string with a scheme and host would not match either.
     */
    private static boolean isSelEvent(ODataId  logEntryOdataId) {
        return logEntryOdataId.toUri().toString().startsWith("/redfish/v1/Systems/");
    }

    /**
     * Converts a {@link RedfishEvents} object into a list of {@link RedfishEventObject} instances.
     *
     * @param redfishEvents the RedfishEvents object containing one or more event entries
     * @param rawMsg the original raw message associated with the Redfish event
     * @param context the event processing context used during conversion
     * @return a list of {@link RedfishEventObject} objects created from the provided RedfishEvents
     */
    private List<RedfishEventObject> getRedfishEventObjects(RedfishEvents redfishEvents, String rawMsg, EventProcessContext context) {
        return redfishEvents.getEvents().stream()
            .map(event -> convertRedfishEventObject(event, rawMsg, context))
            .toList();
    }

    /**
     * Converts a {@link RedfishEvents.Event} into a {@link RedfishEventObject}.
     * If the event originates from a system log, this method attempts to resolve the corresponding
     * {@link LogEntryObject} and build a fully enriched {@link RedfishEventObject}.
     * If the LogEntry cannot be resolved or is not present, a legacy {@link RedfishEventObject} is created.
     *
     * @param event the Redfish event to convert
     * @param rawMessage the original raw message associated with the event
     * @param context the event processing context used for resolving external references
     * @return a {@link RedfishEventObject} representing the converted event
     */
    private RedfishEventObject convertRedfishEventObject(RedfishEvents.Event event, String rawMessage, EventProcessContext context) {
        Optional<ODataId> logEntryOdataIdOpt = event.getLogEntry();
        
        // The legacy object is used in three cases: no LogEntry link, a link outside Systems, or a
        // failed resolution.
        if (logEntryOdataIdOpt.isPresent() && isSelEvent(logEntryOdataIdOpt.get())) {
            URI logEntryUri = logEntryOdataIdOpt.get().toUri();
            Optional<LogEntryObject> resolvedLogEntryOpt = resolveLogEntry(logEntryUri, context);
            
            if (resolvedLogEntryOpt.isPresent())
                return createRedfishEventObjectWithLogEntry(event, resolvedLogEntryOpt.get(), rawMessage);
        }
        
        return createLegacyRedfishEventObject(event, rawMessage);
    } 

    /**
     * Creates a legacy {@link RedfishEventObject} from a given {@link RedfishEvents.Event}.
     *
     * @param event the Redfish event to be converted
     * @param rawMsg the raw message associated with the event
     * @return a new {@link RedfishEventObjectImpl} instance representing the given legacy event
     */
    private static RedfishEventObject createLegacyRedfishEventObject(RedfishEvents.Event event, String rawMsg) {
        RedfishEventObjectImpl eventObj = new RedfishEventObjectImpl(event);
        eventObj.setRawMessage(rawMsg);               
        return eventObj;
    }

    /**
     * Creates a {@link RedfishEventObject} using both a Redfish event and its associated {@link LogEntryObject}.
     * The resulting {@link RedfishEventObject} is populated with details from the LogEntry and enriched
     * with additional metadata from the event.
     *
     * @param event the Redfish event providing metadata such as event type, severity, and OEM information
     * @param logEntry the Redfish LogEntry containing the event message and arguments
     * @param rawMsg the raw message associated with the event
     * @return a new {@link RedfishEventObject} constructed from the event and its LogEntry
     */
    private static RedfishEventObject createRedfishEventObjectWithLogEntry(RedfishEvents.Event event, LogEntryObject logEntry, String rawMsg) {
        // Message, MessageId and args come from the LogEntry; event type, OEM and severity come
        // from the event.
        RedfishEventObjectImpl eventObject = new RedfishEventObjectImpl();
        
        eventObject.setEventType(event.getEventType());
        eventObject.setMessage(logEntry.getMessage());
        eventObject.setMessageId(logEntry.getMessageId());
        eventObject.setOem(event.getOem());
        eventObject.setMessageSeverity(event.getSeverity());       

        Ref<List<String>> messageArgsRef = logEntry.getMessageArgs();
        // Args are set only when the Ref is assigned; otherwise the object keeps its default.
        messageArgsRef.ifAssigned(args -> eventObject.setMessageArgs(args.toArray(String[]::new)));
        
        // Every object built from one message carries the same raw message.
        eventObject.setRawMessage(rawMsg);        
        return eventObject;
    }
}
