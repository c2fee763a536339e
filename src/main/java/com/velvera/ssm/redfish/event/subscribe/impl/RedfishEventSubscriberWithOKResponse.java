/*
 * Implements the subscriber without contacting any BMC: every operation ignores its IP,
 * credentials and arguments and returns a fixed successful result. The responses use the same
 * response type and detail wrapper as the pooled implementation, so callers handle them the same
 * way.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.intel.podm.client.resources.EventSubscriptionResource;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishResponseDetail;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.event.subscribe.StatusEnum;

import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fake implementation for {@link RedfishEventSubscriber} which always returns ok
 * for the method call.
 */
public class RedfishEventSubscriberWithOKResponse implements RedfishEventSubscriber {

    private final static String OKMSG = "OK";

    protected static RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
    private static Logger logger = LoggerFactory.getLogger(RedfishEventSubscriberWithOKResponse.class);

    @Override
    public RedfishSubscribeResponse subscribe(String ipmiIP, String ipmiID, String ipmiPwd, RedfishSubscribeBody subscribeBody) {
    	logger.info("##### subscribe and return fake response ######");
        // The fixed id "1" matches the last segment of the returned path, the same relation the
        // pooled subscribe derives from a real subscription URI.
        return getResponse("1", StatusEnum.OK, "/redfish/v1/EventService/Subscriptions/1");
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, int subscribeID) {
        // The given id is not used; the response always names subscription "1".
        return getResponse("1", StatusEnum.OK, OKMSG);
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ipmiIP, String ipmiID, String ipmiPwd, String destination) {
        // The destination is ignored, and the call delegates to the numeric overload with 1, so
        // both overloads return identical responses.
        return unsubscribe(ipmiIP, ipmiID, ipmiPwd, 1);
    }

    @Override
    public RedfishSubscribeResponse isSubscribed(String ipmiIP, String ipmiID, String ipmiPwd, String destination) {
        // Every destination is reported as subscribed under id "1".
        return getResponse("1", StatusEnum.OK, OKMSG);
    }

    @Override
    public boolean unsubscribeAll(String ipmiIP, String ipmiID, String ipmiPwd) {
        // Reports success without deleting anything.
        return true;
    }

    @Override
    public void unsubscribeWithPredicate(String ipmiIP, String ipmiID, String ipmiPwd, Predicate<EventSubscriptionResource> filter) {
        // do nothing
    }

    /**
     * Detail message of a subscribe response
     */
    public  static class RedfishResponseDetailImpl implements RedfishResponseDetail {
        /**
         * The detail text is returned unchanged by toString, as in the pooled implementation's
         * wrapper.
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
     * Assembles each fixed response from an id, a status and a detail message.
     */
    private static RedfishSubscribeResponseImpl getResponse(String id, StatusEnum statusType, String detailMessage) {
        RedfishSubscribeResponseImpl response = new RedfishSubscribeResponseImpl();
        response.setId(id);
        response.setStatus(statusType);
        response.setDetail(new RedfishResponseDetailImpl(detailMessage));
        return response;
    }

}
