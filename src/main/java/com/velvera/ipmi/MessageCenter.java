/*
 * A process-wide singleton: each put logs the text at debug level, stores it as the calling
 * thread's last text, then notifies observers. Other threads' last texts stay as they were.
 */
package com.velvera.ipmi;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the library's progress and error texts. Observers get each text; getMessage returns
 * the last text put by the calling thread, so a caller can read why its own request failed.
 */
@SuppressWarnings("deprecation")
public class MessageCenter extends Observable {

	private static final Logger logger = LoggerFactory.getLogger(MessageCenter.class);
	private static final MessageCenter instance = new MessageCenter();

	private final ThreadLocal<String> lastMessage = ThreadLocal.withInitial(() -> "");

	private MessageCenter() {
	}

	public static MessageCenter getInstance() {
		return instance;
	}

	public void put(String message) {
		put(null, message);
	}

	public void put(Object source, String message) {
		logger.debug("{}: {}", source == null ? "-" : source.getClass().getSimpleName(), message);
		// The text is stored before observers are notified, so an observer running on the same
		// thread already gets it from getMessage.
		lastMessage.set(message);
		setChanged();
		notifyObservers(message);
	}

	public String getMessage() {
		return lastMessage.get();
	}
}
