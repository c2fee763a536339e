/*
 * Runs each subscription operation against a live BMC by building a fresh event service controller
 * from the IP and credentials on every call. subscribe and isSubscribed first ask the strategy
 * factory to probe the BMC and pick a strategy; the unsubscribe paths call the controller
 * directly. A request failure becomes a response with NOK or UNKNOWN status and the root cause's
 * stack trace as detail, while the bulk removals only log it. The controller provider is static
 * and shared by every instance; the strategy factory belongs to each instance.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.google.common.base.Throwables;
import com.intel.podm.client.resources.EventSubscriptionResource;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishResponseDetail;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;
import com.velvera.ssm.redfish.event.subscribe.SubscribeStrategy;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for {@link RedfishEventSubscriber}
 *
 */
public class RedfishEventSubscribeWithPool implements RedfishEventSubscriber {

    private final static String UNSUBSCRIBE_FAILED = "Unsubscribe {} failed";
    private final static String OKMSG = "OK";
    /**
     * Id reported when no subscription id is known, such as after a failed subscribe or a
     * destination with no match.
     */
    private final static String NOID = "";

    /**
     * Static, so replacing it through setControllerProvider affects every instance of this class.
     */
    protected static RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
    private static Logger logger = LoggerFactory.getLogger(RedfishEventSubscribeWithPool.class);
    private RedfishSubscribeFactory subscribeStrategyFactory = RedfishSubscribeFactory.get();

    /**
     * A new config is built on every call, so nothing about a BMC outlives the call; the protocol
     * is always REDFISH.
     */
    private static RedfishEventServiceResourceController initResourceController(
            String ipmiIP, String ipmiID, String ipmiPwd) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withIp(ipmiIP)
                .withId(ipmiID)
                .withPasswd(ipmiPwd)
                .withProtocol(BmcProtocol.REDFISH).build();
        return resourceCtrlProvider.provide(RedfishEventServiceResourceController.class, config);
    }

    @Override
    public RedfishSubscribeResponse subscribe(String ipmiIP, String ipmiID, String ipmiPwd, RedfishSubscribeBody subscribeBody) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);
        // Creating the strategy already sends probe requests to the BMC, before any subscription
        // is added.
        SubscribeStrategy strategy = subscribeStrategyFactory.create(controller);
        try {
            URI uri = strategy.addSubscription(subscribeBody);
            // The id is the text after the last slash: "/redfish/v1/EventService/Subscriptions/3"
            // gives "3". With no slash, lastIndexOf is -1, so the whole string becomes the id.
            String id = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
            return getResponse(id, StatusEnum.OK, uri.toString());
        } catch (ResourceRequestException e) {
            // On failure the id is empty, the status NOK and the detail the root cause's stack
            // trace.
            return getResponse(NOID, StatusEnum.NOK, errorMsgHandler(e));
        }
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, int subscribeID) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);
        // The numeric id is sent as text, so 7 deletes the subscription "7".
        return deleteSubscription(controller, String.valueOf(subscribeID));
    }

    /**
     * Shared by both unsubscribe overloads; the id is echoed in the response whether the delete
     * succeeds or fails.
     */
    private RedfishSubscribeResponse deleteSubscription(RedfishEventServiceResourceController controller, String id) {
        try {
            controller.deleteSubscription(id);
            return getResponse(id, StatusEnum.OK, OKMSG);
        } catch (ResourceRequestException e) {
            return getResponse(id, StatusEnum.NOK, errorMsgHandler(e));
        }
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, String destination) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);

        Optional<String> subscriptionId;
        try {
            subscriptionId = controller.getIdByDestination(destination, false);
        } catch (ResourceRequestException e) {
            // A failed lookup returns NOK without attempting any delete.
            return getResponse(NOID, StatusEnum.NOK, errorMsgHandler(e));
        }

        if (subscriptionId.isPresent()) {
            // The found id is used as given, so non-numeric ids are deleted too.
            return deleteSubscription(controller, subscriptionId.get());
        }

        // A destination with no subscription counts as success: OK with an empty id, since there
        // is nothing to remove.
        return getResponse(NOID, StatusEnum.OK, OKMSG);
    }

    @Override
    public RedfishSubscribeResponse isSubscribed(String ipmiIP, String ipmiID, String ipmiPwd, String destination) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);
        SubscribeStrategy strategy = subscribeStrategyFactory.create(controller);
        Optional<String> subscriptionId;
        try {
            // The lookup goes through the chosen strategy, unlike unsubscribe by destination,
            // which asks the controller directly.
            subscriptionId = strategy.getSubscribeId(destination);
        } catch (ResourceRequestException e) {
            // UNKNOWN rather than NOK, because the request failed and the subscription state could
            // not be read.
            return getResponse(NOID, StatusEnum.UNKNOWN, errorMsgHandler(e));
        }

        if (subscriptionId.isPresent()) {
            return getResponse(subscriptionId.get(), StatusEnum.OK, OKMSG);
        }

        // Not subscribed is reported by the NOK status, while the detail still says OK, so callers
        // must read the status.
        return getResponse(NOID, StatusEnum.NOK, OKMSG);
    }

    /**
     * Package-level hook that replaces the factory for this instance only.
     */
    void setSubscribeStrategyFactory(RedfishSubscribeFactory factory) {
        this.subscribeStrategyFactory = factory;
    }

    @Override
    public boolean unsubscribeAll(String ipmiIP, String ipmiID, String ipmiPwd) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);

        try {
            MembersListResource members = controller.getSubscriptionsMembersList();
            // Members are deleted in list order. The first failure leaves the loop, keeps the
            // earlier deletions, and returns false. An empty list returns true.
            for (ODataId dataId : members.getMembers()) {
                controller.deleteResource(dataId.toUri());
            }

            return true;
        } catch (ResourceRequestException e) {
            logger.warn(UNSUBSCRIBE_FAILED, ipmiIP, e);
        }

        return false;
    }

    /**
     * Detail message of a subscribe response
     */
    public  static class RedfishResponseDetailImpl implements RedfishResponseDetail {
        /**
         * Holds the detail text that toString hands back; the private constructor leaves
         * getResponse as the only place that creates one.
         */
        private String message;

        private RedfishResponseDetailImpl(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }

    static void setControllerProvider(RedfishResourceControllerProvider provider) {
        resourceCtrlProvider = provider;
    }

    /**
     * Builds every response this class returns from an id, a status and a detail message.
     */
    private static RedfishSubscribeResponseImpl getResponse(String id, StatusEnum statusType, String detailMessage) {
        RedfishSubscribeResponseImpl response = new RedfishSubscribeResponseImpl();
        response.setId(id);
        response.setStatus(statusType);
        response.setDetail(new RedfishResponseDetailImpl(detailMessage));
        return response;
    }

    @Override
    public void unsubscribeWithPredicate(String ipmiIP, String ipmiID, String ipmiPwd, Predicate<EventSubscriptionResource> filter) {
        RedfishEventServiceResourceController controller = initResourceController(ipmiIP, ipmiID, ipmiPwd);

        try {
            // If the member list cannot be fetched, the failure is logged and no subscription is
            // examined.
            MembersListResource members = controller.getSubscriptionsMembersList();
            // A deleting occurs fail exception does not block next deleting
            members.getMembers().stream().forEach(oDataId -> removeSubscription(controller, oDataId, filter));
        } catch (ResourceRequestException e) {
            logger.warn(UNSUBSCRIBE_FAILED, ipmiIP, e);
        }
    }

    private void removeSubscription(RedfishEventServiceResourceController controller, ODataId dataId, Predicate<EventSubscriptionResource> filter) {
        // to handle deleting exception
        try {
            // Each subscription is fetched by its own URI before the filter sees it. A failed
            // fetch or delete is logged, and only that member is skipped.
            EventSubscriptionResource subscription = controller.getSubscriptionWithURI(dataId.toUri().toString());
            if (filter.test(subscription)) {
                controller.deleteResource(dataId.toUri());
            }
        } catch (ResourceRequestException e) {
            logger.warn(UNSUBSCRIBE_FAILED, dataId.toUri(), e);
        }
    }

    /**
     * For subscription operation to show when the error occurred
     * @param e exception object
     * @return stacktrace string
     */
    private static String errorMsgHandler(Throwable e) {
        // Uses the innermost cause, so the detail shows the original failure rather than the
        // exceptions wrapping it.
        Throwable rootCause = Throwables.getRootCause(e);
        return Errors.getStackTraceMessage(rootCause);
    }
}
