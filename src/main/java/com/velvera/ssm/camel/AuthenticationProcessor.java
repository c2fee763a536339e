/*
 * Puts a Camel exchange behind HTTP Basic authentication. The wrapped processor runs only when the
 * Authorization header starts with "Basic " and passes the supplied predicate. Otherwise the
 * exchange is answered with a 401 challenge and never reaches it.
 */
package com.velvera.ssm.camel;

import java.util.function.Predicate;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * A processor that performs HTTP basic authentication.
 */
public class AuthenticationProcessor implements Processor {
	private final Processor next;
	private final Predicate<String> testCredential;

	public AuthenticationProcessor(Processor next, Predicate<String> testCredential) {
		this.next = next;
		this.testCredential = testCredential;
	}

	@Override
	public void process(Exchange exchange) throws Exception {
		String authorizationHeader = exchange.getIn().getHeader("Authorization", String.class);

		// The predicate gets the whole header value, "Basic " prefix included. It is never called
		// when the header is missing or uses another scheme, so it never sees null.
		if (isValidHeader(authorizationHeader) && testCredential.test(authorizationHeader)) {
			// Authenticated
			next.process(exchange);
		} else {
			// Not authenticated
			exchange.getIn().setHeader(Exchange.HTTP_RESPONSE_CODE, 401);
			// The status, the challenge asking the client to retry with Basic credentials, and the
			// body are all set on the in message.
			exchange.getIn().setHeader("WWW-Authenticate", "Basic realm=\"HA\"");
			exchange.getIn().setBody("Unauthorized");
		}
	}

	private static boolean isValidHeader(String authorizationHeader) {
		return (authorizationHeader != null && authorizationHeader.startsWith("Basic "));
	}
}
