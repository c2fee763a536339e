package com.velvera.ssm.actionLog;

import com.velvera.ssm.common.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ActionLogUtil {

	private static Logger logger = LoggerFactory.getLogger(ActionLogUtil.class);

	/**
	 * Log action with the session id and the password-filtered action in the MDC
	 * 
	 * @param sessionId session id
	 * @param action    action text
	 */
	public static void logAction(String sessionId, String action) {
		String filteredAction = LogUtil.hiddenConfigPasswordInfo(action);
		MDC.put("sessionId", sessionId);
		MDC.put("action", filteredAction);
		logger.info("Action:");
		// MDC.clear removes every MDC entry on this thread, not only sessionId and action, so any
		// context the caller set beforehand is lost too.
		MDC.clear();
	}

}
