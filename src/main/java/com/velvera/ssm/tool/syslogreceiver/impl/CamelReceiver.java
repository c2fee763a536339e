/*
 * Receives syslog on both TCP and UDP at one port on all interfaces through Netty endpoints in a
 * Camel context. Each payload is unmarshalled by CustomSyslogDataFormat, and every resulting
 * SyslogMessage is handed to the configured processor. One shared instance is kept, and its port
 * is fixed by the first getInstance call. The processor field is read when each message arrives,
 * so setSyslogProcessor should be called before start.
 */
package com.velvera.ssm.tool.syslogreceiver.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.tool.syslogreceiver.ISyslogProcessor;
import com.velvera.ssm.tool.syslogreceiver.ISyslogReceiver;

import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.syslog.SyslogMessage;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.spi.DataFormat;

/**
 * Receives syslog from the managed device, and lets SyslogProcessor to process
 * it.
 *
 */
public class CamelReceiver implements ISyslogReceiver {

  private final String LISTEN_TCP_LOCATION; // Used to listen TCP.

  private final String LISTEN_UDP_LOCATION; // Used to listen UDP;

  private static CamelReceiver mInstance = null;

  private ISyslogProcessor mSyslogProcessor = null;

  private CamelContext mContext = null;

  private final DataFormat syslogDataFormat = new CustomSyslogDataFormat();

  /**
   * Both endpoint URIs share the same port and worker count. allowDefaultCodec=false keeps Netty's
   * default codec off, so the raw payload reaches the syslog data format.
   */
  private CamelReceiver(int port) {
    int workerNum = PlatformUtil.getWorkerNum();
    LISTEN_TCP_LOCATION = "netty:tcp://0.0.0.0:" + port
        + "?sync=false&allowDefaultCodec=false&workerCount=" + workerNum;
    LISTEN_UDP_LOCATION = "netty:udp://0.0.0.0:" + port
        + "?sync=false&allowDefaultCodec=false&workerCount=" + workerNum;
  }
  
  /**
   * The port is honoured only when no instance exists yet; a later call with another port returns
   * the existing instance unchanged.
   */
  public synchronized static CamelReceiver getInstance(int port) {
    if (mInstance == null) {
      mInstance = new CamelReceiver(port);
    }
    return mInstance;
  }
  /**
   * Only clears the reference, so the next getInstance builds a new receiver; a context that is
   * already running is not stopped here.
   */
  public synchronized static void releaseInstance() {
    mInstance = null;
  }
  public synchronized static CamelReceiver getInstance() {
    // Falls back to 514, the standard syslog port.
    return getInstance(514);
  }

  @Override
  public void start() throws Exception {
    // Each start builds a new context, and stop acts only on the most recently built one.
    mContext = new DefaultCamelContext();
    mContext.addRoutes(new RouteBuilder() {
      @Override
      public void configure() throws Exception {
        from(LISTEN_TCP_LOCATION).unmarshal(syslogDataFormat)
            .process(createProcessor());
        from(LISTEN_UDP_LOCATION).unmarshal(syslogDataFormat)
            .process(createProcessor());

      }
    });
    mContext.disableJMX();
    mContext.setUseBreadcrumb(true);
    mContext.start();
  }

  @Override
  public void stop() throws Exception {
    if (null == mContext) {
      return;
    }
    mContext.stop();
  }

  @Override
  public void setSyslogProcessor(final ISyslogProcessor aProcessor) {
    mSyslogProcessor = aProcessor;
  }

  @Override
  public ISyslogProcessor getSyslogProcessor() {
    return mSyslogProcessor;
  }

  private Processor createProcessor() {
    return new Processor() {
      @SuppressWarnings("unchecked")
      @Override
      public void process(Exchange aExchangeData) throws Exception {
        // Any body that is not a List is dropped without logging.
        if (!(aExchangeData.getIn().getBody() instanceof List)) {
          return;
        }
        List<SyslogMessage> msgList =
            (List<SyslogMessage>) aExchangeData.getIn().getBody();
        for (SyslogMessage msg : msgList) {
          // Each message in the list is passed on in order; the processor must already be set at
          // this point.
          mSyslogProcessor.process(msg);
        }
      }
    };
  }

}
