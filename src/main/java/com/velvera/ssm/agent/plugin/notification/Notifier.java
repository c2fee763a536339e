/*
 * Builds a one-thread Quartz scheduler whose job does nothing itself; each firing only gives the
 * two listener fields their turn, and those fields outlive a shutdown, so a later start reuses
 * them. start must fill the scheduler context before the scheduler starts, because the first
 * firing comes at once. shutdown waits for a running poll and clears the scheduler, so start can
 * be called again. Both methods are synchronized on the single instance.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.dao.util.ServiceLocator;

import java.util.Properties;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

/**
 * Polls the health, memory, storage and RAID DAOs every polling interval with a Quartz job; its
 * listeners compare the items with the last poll and alert on changes (MailAndTrapJobListener:
 * mail, SNMP trap, tray; EventLogJobListener: the Eventlog). The scheduler context holds the
 * polling settings under each listener's key and the DAOs under PollingInfo.POLLING_*_ITEM.
 */
public class Notifier {

  private static Logger logger = LoggerFactory.getLogger(Notifier.class);

  /**
   * Built eagerly; the private constructor makes it the only instance, so both listeners exist
   * once per process.
   */
  private static final Notifier INSTANCE = new Notifier();

  /**
   * Null until a start succeeds and again after shutdown; shutdown relies on this to know whether
   * anything runs.
   */
  private Scheduler mScheduler;

  /** Kept across restarts, so the last state of each item is kept too. */
  private final MailAndTrapJobListener mMailAndTrap = new MailAndTrapJobListener();

  private final EventLogJobListener mEventLog = new EventLogJobListener();

  private Notifier() {
  }

  public static Notifier getInstance() {
    return INSTANCE;
  }

  /**
   * Starts polling with these settings; does nothing when polling is off. The Eventlog listener
   * gets its settings only when log is on.
   */
  public synchronized void start(PollingInfo aPollingInfo) throws SchedulerException {
    if (!aPollingInfo.isPolling()) {
      logger.info("Polling is off, the notifier does not start.");
      return;
    }
    Properties config = new Properties();
    config.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "Notifier");
    // A single worker thread means at most one poll runs at a time, on top of PollingJob's
    // DisallowConcurrentExecution.
    config.setProperty("org.quartz.threadPool.threadCount", "1");
    Scheduler scheduler = new StdSchedulerFactory(config).getScheduler();

    SchedulerContext context = scheduler.getContext();
    context.put(mMailAndTrap.getPollingInfoKey(), aPollingInfo);
    // With log off the Eventlog listener's key stays absent from the context, while its listener
    // is still registered below.
    if (aPollingInfo.isLog()) {
      context.put(mEventLog.getPollingInfoKey(), aPollingInfo);
    }
    // Unlike the three lookups through getDao, a failure here is not caught and ends start before
    // any job is scheduled.
    context.put(PollingInfo.POLLING_MONITOR_ITEM, ServiceLocator.getService("healthDao"));
    context.put(PollingInfo.POLLING_MEMORY_ITEM, getDao("memoryInfo"));
    context.put(PollingInfo.POLLING_STORAGE_ITEM, getDao("storageInfo"));
    context.put(PollingInfo.POLLING_RAID_ITEM, getDao("raidControlDao"));

    // Registered with no matcher, so they hear every job of this scheduler; this is done before
    // scheduling, so the immediate first firing already reaches them.
    scheduler.getListenerManager().addJobListener(mMailAndTrap);
    scheduler.getListenerManager().addJobListener(mEventLog);

    JobDetail job = JobBuilder.newJob(PollingJob.class).withIdentity("polling", "notification").build();
    // startNow plus repeatSecondlyForever: with an interval of 60 the job fires at 0 s, 60 s, 120
    // s and so on until shutdown.
    Trigger trigger = TriggerBuilder.newTrigger().withIdentity("polling", "notification").startNow()
        .withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(aPollingInfo.getPollingInterval())).build();
    scheduler.scheduleJob(job, trigger);
    scheduler.start();
    // Assigned only after the scheduler has started, so an exception above leaves the field as it
    // was.
    mScheduler = scheduler;
    logger.info("Notifier polls every {} s.", aPollingInfo.getPollingInterval());
  }

  /**
   * Stops polling, waiting for a running poll to end.
   */
  public synchronized void shutdown() {
    if (null == mScheduler) {
      return;
    }
    try {
      // true waits for an executing job, and so for its listeners, to complete before returning.
      mScheduler.shutdown(true);
    } catch (SchedulerException e) {
      logger.error("Unable to shut the notifier down.", e);
    }
    // Cleared even when shutdown threw, so the next start builds a fresh scheduler.
    mScheduler = null;
  }

  /**
   * The memory, storage and RAID checks skip a source that is null; one whose DAO can't be made
   * here is left out.
   */
  private static Object getDao(String aName) {
    try {
      // A BeansException becomes a null value in the scheduler context instead of stopping start.
      return ServiceLocator.getService(aName);
    } catch (BeansException e) {
      logger.warn("No {} DAO for the notifier: {}", aName, e.getMessage());
      return null;
    }
  }

  /**
   * The poll itself: the listeners read the DAOs once the job has run.
   */
  @DisallowConcurrentExecution
  public static class PollingJob implements Job {
    /**
     * Left empty on purpose: the firing is only a tick for the listeners, and the annotation keeps
     * two ticks from overlapping.
     */
    @Override
    public void execute(JobExecutionContext aContext) {
      // the job listeners do the work
    }
  }
}
