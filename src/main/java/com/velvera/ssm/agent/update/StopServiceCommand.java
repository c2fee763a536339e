/*
 * Stops each listed service that is currently running, and records the ones that actually stopped
 * as the services to restart, which StartServiceCommand reads later. A service still running after
 * the wait is left out of that list, and a service that was already stopped is skipped. Any error
 * is logged and rethrown, which ends the whole command before the restart list is stored.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ServiceUtil;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopServiceCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	@Override
	public void doCommand(UpdateContext aUpdateContext) throws Exception {

		logger.info("\nStarting stopping services...");

		String[] stopServices = aUpdateContext.getStopServices();

		List<String> services = new LinkedList<String>();

		for (String serviceName : stopServices) {
			logger.info("\nStarting stoping service " + serviceName);
			try {
				if (ServiceUtil.isServiceStartup(serviceName)) {
					ServiceUtil.stopService(serviceName);
					// True means the service still reports running after roughly eleven seconds of
					// polling.
					boolean isStartup = this.waitWhileServiceIsStopped(serviceName, 10);
					if(isStartup) {
						continue;
					}
					services.add(serviceName);
				}
			} catch (Exception e) {
				logger.error("\nFails to stop service while updating " + Consts.SD5_KEY + ".", e);
				throw e;
			} catch (Throwable t) {
				logger.error("\nFails to stop service while updating " + Consts.SD5_KEY + ".", t);
				// Errors that are not Exceptions are wrapped so the method can declare only
				// Exception.
				throw new Exception(t);
			}

			logger.debug("\nservice " + serviceName + " isStartup? " + ServiceUtil.isServiceStartup(serviceName));
		}

		// Only services stopped by this run are stored, so a service that was already stopped
		// before the update stays stopped afterwards.
		aUpdateContext.setRestartServices(services.toArray(new String[services.size()]));
		try {
			Thread.sleep(4000);
		} catch (Exception e) {

		}
		logger.debug("\nEnding stopping services...");
	}

	private boolean waitWhileServiceIsStopped(String aServiceName, int aTimedout) throws Exception {

		int i = 0;

		while(ServiceUtil.isServiceStartup(aServiceName)) {
			System.out.println("i = " + i);
			// With aTimedout 10, sleeps happen for i = 0 to 10 and the check at i = 11 breaks, so
			// about eleven seconds pass.
			if (i > aTimedout) {
				break;
			}
			Thread.sleep(1000);

			i++;
		}
		
		// The state is read again so that a service which stops during the last sleep counts as
		// stopped.
		return ServiceUtil.isServiceStartup(aServiceName);
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws Exception {
		// do nothing
	}
}
