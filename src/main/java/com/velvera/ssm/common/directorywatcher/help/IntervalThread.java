package com.velvera.ssm.common.directorywatcher.help;

import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handle notifications at regular time intervals.
 */
public abstract class IntervalThread implements Runnable {

  private static Logger logger = LoggerFactory.getLogger(IntervalThread.class);
  private boolean active = false;
  private int interval = -1;
  private String name;
  private Thread runner;

  public IntervalThread(int intervalSeconds, String name) {
      // Seconds become milliseconds, e.g. 5 gives 5000; the int overflows above about 2147483
      // seconds.
      interval = intervalSeconds * 1000;
      this.name = name;
  }

  public void start() {
      active = true;
      // A zero or negative interval, or an existing runner, starts no thread, although active is
      // still set.
      if (runner == null && interval > 0) {
          runner = new Thread(this, this.name);
          // As a daemon, this thread does not keep the JVM alive.
          runner.setDaemon(true);
          runner.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
          runner.start();
      }
  }

  public void stop() {
      active = false;
      runner.interrupt();
      runner = null;
  }

  @Override
  public void run() {
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      // An interrupt only ends the current sleep; the loop exits because stop() clears active
      // before interrupting.
      while (active) {
          try {
              doInterval();
              Thread.sleep(interval);
          } catch (InterruptedException e) {
              logger.warn(e.getMessage());
          }
      }
  }

  @Override
  public String toString() {
      return name;
  }

  /**
   * This method needs to be implemented in order to set up actions to be done.
   * <br>
   * this method will be called when the specified period of time has passed.
   */
  protected abstract void doInterval();

  public int getInterval() {
      return interval;
  }

  /**
   * The new value applies from the next sleep onward.
   */
  public void setInterval(int intervalSeconds) {
      interval = intervalSeconds * 1000;
  }
}
