/*
 * Starts again the services that StopServiceCommand recorded as stopped, giving each service up to
 * three start attempts. After each attempt it polls the service state once a second for about six
 * seconds, then decides whether to retry. Errors are logged per service and the loop moves on, so
 * one failing service does not keep the others down.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ServiceUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartServiceCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	@Override
	public void doCommand(UpdateContext aUpdateContext) throws Exception {

		logger.info("\nStarting starting services...");

		String[] restartServices = aUpdateContext.getRestartServices();

		for (String serviceName : restartServices) {
			// each service gets its own retries
			int retryCount = 3;
			logger.debug("\nStarting starting service " + serviceName);
			try {

				if (ServiceUtil.isServiceStartup(serviceName)) {
					continue;
				}
				// The loop ends once the service no longer reports stopped or the three attempts
				// are used up.
				while (ServiceUtil.isServiceStopped(serviceName) && retryCount > 0) {
					// 4 - retryCount numbers the attempts 1, 2 and 3.
					logger.debug("\nTrying to start service " + serviceName + ", retry count = " + (4 - retryCount));
					ServiceUtil.startService(serviceName);
					this.waitWhileServiceIsStarted(serviceName, 5);
					retryCount--;
				}

			} catch (Throwable t) {
				logger.error("\nFails to start service while updating " + Consts.SD5_KEY + ".", t);
			}

			logger.debug("\nservice " + serviceName + " isStartup? " + ServiceUtil.isServiceStartup(serviceName));
		}
		
		logger.debug("\nEnding starting services...");
	}

	private void waitWhileServiceIsStarted(String aServiceName, int aTimedout) throws Exception {

		int i = 0;

		// With aTimedout 5, each i from 0 to 5 sleeps one second, and the check at i = 6 breaks,
		// so at most about six seconds pass.
		while (ServiceUtil.isServiceStopped(aServiceName)) {
			if (i > aTimedout) {
				break;
			}
			Thread.sleep(1000);

			i++;
		}
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws Exception {
		// do nothing
	}

}
