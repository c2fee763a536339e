/*
 * Wraps an IPMIInterface and delegates to it. initialize and receive pass straight through, while
 * send and drop also write the message to the debug log. Wrapping an interface therefore changes
 * nothing but the logging.
 */
package com.velvera.ssm.ipmi.channel;

import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes every call to the wrapped interface and logs each request with its response at debug
 * level (BaseIPMICommand.enableInterfaceProxy).
 */
public class IPMIInterfaceProxy implements IPMIInterface {
    private static final Logger LOGGER = LoggerFactory.getLogger(IPMIInterfaceProxy.class);
    private final IPMIInterface target;

    public IPMIInterfaceProxy(IPMIInterface target) {
        this.target = target;
    }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        target.initialize(config);
    }

    @Override
    public IPMIMessage send(IIPMIMessage ipmiMessage) {
        // The target is called first so the log line can pair the request with its response. A
        // null response is logged as null.
        IPMIMessage response = target.send(ipmiMessage);
        LOGGER.debug("request: {} response: {}", ipmiMessage, response);
        return response;
    }

    @Override
    public IPMIMessage receive() {
        return target.receive();
    }

    @Override
    public void drop(IIPMIMessage ipmiMessage) {
        // Logged before delegating, so the request is recorded even if the target's drop throws.
        LOGGER.debug("request without response: {}", ipmiMessage);
        target.drop(ipmiMessage);
    }
}
