/*
 * Runs an SNMP trap listener from the command line. execute parses -h, -r (listen address) and -f
 * (optional dump file). It then registers a shutdown hook that calls stop, and calls start, which
 * binds a UDP transport through listen. listen builds a five-thread dispatcher with v1, v2c and v3
 * processing models and registers this object as the responder. Each trap reaching processPdu is
 * logged at debug level and printed as a one-line summary to stdout; when a log file is set, the
 * summary is also appended to that file. The transport, pool and session that listen creates are
 * the fields stop later closes.
 */
package com.velvera.ssm.tool.trapreceiver;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.AbstractTransportMapping;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

public class TrapReceiver implements CommandResponder {

  /**
   * Address in "ip/port" form, as parsed by UdpAddress; set by execute before start.
   */
  private String mAddress = null;

  /**
   * A null value means traps are not written to any file.
   */
  private File mLogFile = null;
  
  /**
   * Used only to build the default address when -r is absent.
   */
  private int mPort = 162;
  
  /**
   * The transport, thread pool and session are filled by listen and closed by stop; they are null
   * until listen runs.
   */
  private AbstractTransportMapping<?> mTransport = null;
  
  private ThreadPool mThreadPool = null;
  
  private Snmp mSnmp = null;
  
  private static final String DEFAULT_THREADPOOL_NAME = "SSM_TRAP_POOL";
  
  private static final int DEFAULT_THREADPOOL_SIZE = 5;
  
  /**
   * File name used when -f is given without a value, resolved relative to the working directory.
   */
  private static final String DEFAULT_TRAP_REV_LOG = "trapreceiver.log";

  /**
   * The instance of HelpFormatter.
   */
  public static final HelpFormatter mFormatter = new HelpFormatter();

  private static Logger logger = LoggerFactory.getLogger(TrapReceiver.class);
  
  
  public String getAddress() {
    return mAddress;
  }

  public void setAddress(final String aAddress) {
    mAddress = aAddress;
  }

  public File getLogFile() {
    return mLogFile;
  }

  public void setLogFile(File aLogFile) {
    mLogFile = aLogFile;
  }
  
  /**
   * Always listens on UDP, even though listen also accepts a TcpAddress; mAddress must be set
   * beforehand.
   */
  public void start() throws Exception {
    listen(new UdpAddress(mAddress));
  }
  
  /**
   * Called only from the shutdown hook. It closes the transport, then the thread pool, then the
   * session, and skips each one that is still null.
   */
  private void  stop() throws Exception {
    if(null != mTransport) {
      mTransport.close();
    }
    if(null != mThreadPool) {
      mThreadPool.stop();
    }
    if(null != mSnmp) {
      mSnmp.close();
    }  
  }
  
  /**
   * Uses the local network IP, or loopback if that lookup throws IOException; for port 162 the
   * result has the form "ip/162".
   */
  private String getListenAddress(final int aPort) {
    String ip = "127.0.0.1";
    try {
      ip = NetUtils.getLocalNetworkIp();
    } catch (IOException e) {
      /* ignore */
    }
    return ip + "/" + aPort;
  }
  
  /**
   * Any exception from execute is printed and the JVM exits with status 2.
   */
  public static void main(String[] args) {
    try {
      new TrapReceiver().execute(args);
    }
    catch (Exception e) {
      System.out.println("Fails to run trap reveiver. exception = " + e.getMessage());
      System.exit(2);
    }
  }
  
  /**
   * Parse input and return the commandLine option.
   *
   * @param aArgs the input arguments
   * @return the parsed command line option
   * @throws ParseException throws when parsing fails
   */
  @SuppressWarnings("deprecation")
  private static CommandLine getCommandLine(final String[] aArgs)
      throws ParseException {
    CommandLine cl = null;
    BasicParser parser = new BasicParser();
    cl = parser.parse(getOption(), aArgs);
    return cl;
  }
  
  /**
   * Builds and returns the command line options.
   *
   * @return option fields
   */
  @SuppressWarnings("static-access")
  public static Options getOption() {
    Options options = new Options();

    options.addOption("h", "help", false, "Shows this help information");
    // -r takes exactly one value, the "ip/port" address.
    Option ipOtion = new Option("r", "Trap reveiver address such as 10.146.125.33/162");
    ipOtion.setLongOpt("address");
    ipOtion.setArgs(1);
    ipOtion.setArgName("address");
    options.addOption(ipOtion);
    
    Option fileOtion = new Option("f", "Dump trap notification messages to file");
    fileOtion.setLongOpt("file");
    fileOtion.setArgs(1);
    // Because the value is optional, a bare -f parses with a null value, and execute then
    // substitutes the default file name.
    fileOtion.setOptionalArg(true);
    fileOtion.setArgName("file");
    options.addOption(fileOtion);

    return options;
  }

  /**
   * Parses the arguments and starts the trap receiver.
   *
   * @param aArgs
   *          the command line arguments
   */
  public void execute(final String[] aArgs) {
    try {
      // An empty prefix makes the help text begin directly with the command syntax.
      mFormatter.setSyntaxPrefix("");

      CommandLine cl = getCommandLine(aArgs);
      // Help returns before the hook is registered and before anything listens.
      if (cl.hasOption("h")) {
        mFormatter.printHelp("TrapReceiver", getOption(), true);
        return;
      }
      
      String address = cl.getOptionValue("r");
      if(null == address) {
        address = getListenAddress(mPort);
      }
      setAddress(address);
      
      // A bare -f gives trapreceiver.log, "-f traps.txt" gives traps.txt, and no -f leaves the log
      // file null so nothing is written to disk.
      String filePath = DEFAULT_TRAP_REV_LOG;
      if(cl.hasOption("f")) {
        if((null != cl.getOptionValue("f"))){
          filePath = cl.getOptionValue("f");
        }
        setLogFile(new File(filePath));
      } else {
        setLogFile(null);
      }
      
      // Registered before start, so the resources listen created are still closed at JVM exit even
      // if start fails partway.
      Runtime.getRuntime().addShutdownHook(new Thread() {
        @Override
        public void run() {
            logger.info("Stopping the trap receiver...");
            try {
              TrapReceiver.this.stop();
            } catch (Exception e) {                
              logger.warn("Failed to stop trap receiver.", e);
            }
        }
      });
      
      start();
    } catch (Exception e) {
      logger.error(e.getMessage());
      // Only the message is kept; the original exception is not attached as the cause.
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * Initialize and listen the trap.
   *
   * @param aAddress
   *          the ip address with port number given by the -r option
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  public void listen(TransportIpAddress aAddress) throws IOException {

    // Any address that is not a TcpAddress is handled as UDP.
    if (aAddress instanceof TcpAddress) {
      mTransport = new DefaultTcpTransportMapping((TcpAddress) aAddress);
    } else {
      mTransport = new DefaultUdpTransportMapping((UdpAddress) aAddress);
    }

    // The dispatcher hands incoming messages to these five threads, so processPdu can be invoked
    // from several threads; it is synchronized for that reason.
    mThreadPool = ThreadPool.create(DEFAULT_THREADPOOL_NAME,
                                    DEFAULT_THREADPOOL_SIZE);
    
    MessageDispatcher mDispathcher =
        new MultiThreadedMessageDispatcher(mThreadPool,
            new MessageDispatcherImpl());

    // add message processing models
    USM usm =
        new USM(SecurityProtocols.getInstance(), new OctetString(
                                                                 MPv3.createLocalEngineID()), 0);
    // Lets the USM discover the engine IDs of SNMPv3 senders instead of requiring them to be
    // configured ahead of time.
    usm.setEngineDiscoveryEnabled(true);
    mDispathcher.addMessageProcessingModel(new MPv1());
    mDispathcher.addMessageProcessingModel(new MPv2c());
    mDispathcher.addMessageProcessingModel(new MPv3(usm));

    // add all security protocols
    SecurityProtocols.getInstance().addDefaultProtocols();

    // add all security models
    SecurityModels.getInstance().addSecurityModel(usm);

    // Create SNMP API
    mSnmp = new Snmp(mDispathcher, mTransport);
    // From here on every PDU the session receives is delivered to processPdu.
    mSnmp.addCommandResponder(this);

    // Add SNMP v3 User based Security Model (USM) specific
    // credentials
    mSnmp.getUSM()
        .addUser(new OctetString("MD5DES"),
                 new UsmUser(new OctetString("MD5DES"), AuthMD5.ID,
                         new OctetString("UserName"), PrivDES.ID,
                         new OctetString("PasswordUser")));
    mSnmp.getUSM().addUser(new OctetString("MD5DES"),
                       new UsmUser(new OctetString("MD5DES"), null, null,
                               null, null));

    // Listen for SNMP messages
    mSnmp.listen();

  }

  /**
   * Process the trap message from device.
   */
  @Override
  public synchronized void processPdu(CommandResponderEvent aCmdRespEvent) {

    // The PDU may be null; dump checks for this before reading trap fields.
    PDU pdu = aCmdRespEvent.getPDU();

    dump(aCmdRespEvent, pdu);
    // The file is written only when -f was given.
    if (getLogFile() != null) {
      dumpToFile(aCmdRespEvent, pdu);
    }
  }

  /**
   * OctetString bytes are decoded as UTF-8 to show readable text; every other variable type, or a
   * failed decode, falls back to toString.
   */
  private String decodeVariableString(Variable var) {
    if (var instanceof OctetString) {
      OctetString value = (OctetString) var;
      try {
        return new String(value.getValue(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        logger.error("Decode failed.", e);
      }
    }
    return var.toString();
  }

  private void dump(CommandResponderEvent aCmdRespEvent, PDU aPdu){
    logger.debug("Received PDU...");
    logger.debug("getPeerAddress.isValid ? {}",
                aCmdRespEvent.getPeerAddress().isValid());
    logger.debug("getPeerAddress = {}",
                aCmdRespEvent.getPeerAddress());
    logger.debug("getPeerAddress = {}",
        ((IpAddress)aCmdRespEvent.getPeerAddress()).getInetAddress());
    logger.debug("getMessageProcessingModel = {}",
                aCmdRespEvent.getMessageProcessingModel());
    
    // The security name arrives as a byte array and is decoded as UTF-8 for the log.
    String securityName = new String(aCmdRespEvent.getSecurityName(), StandardCharsets.UTF_8);
    logger.debug("getSecurityName = {}", securityName);
    
    logger.debug("getSecurityModel = {}",
                aCmdRespEvent.getSecurityModel());
                
    // With a null PDU only the event-level details are logged, and the stdout summary is skipped.
    if (null == aPdu) {
      return;
    }
    
    // Enterprise, trap codes and timestamp exist only on SNMPv1 trap PDUs.
    if (aPdu instanceof PDUv1) {
      logger.debug("getEnterprise = {}", ((PDUv1) aPdu).getEnterprise());
      logger.debug("getSpecificTrap = {}", ((PDUv1) aPdu).getSpecificTrap());
      logger.debug("getGenericTrap = {}", ((PDUv1) aPdu).getGenericTrap());
      logger.debug("getTimestamp = {}", ((PDUv1) aPdu).getTimestamp());

    }

    logger.debug("PDU = {}", aPdu.toString());
    logger.debug("Trap Type = {}", aPdu.getType());
    logger.debug("Trap String Type = {}", PDU.getTypeString(aPdu.getType()));
    logger.debug("is PDUv1 trap ? {}", PDU.TRAP == aPdu.getType());
    logger.debug("is trap type ? {}", PDU.TRAP == aPdu.getType());
    logger.debug("is notification type ? {}", PDU.TRAP == aPdu.getType());
             
    Vector<? extends VariableBinding> v = aPdu.getVariableBindings();
    logger.debug("Variables = {}", aPdu.getVariableBindings());
    logger.debug("Variables.size = {}", aPdu.getVariableBindings().size());
    for (VariableBinding vb : v) {
      logger.debug("oid = {}", vb.getOid());
      logger.debug(", values = {}", decodeVariableString(vb.getVariable()));
      logger.debug("\n");
    }

    // Printed to stdout regardless of the configured log level.
    System.out.println("Message Received: " + getTrapMessages(aCmdRespEvent, aPdu));
  }

  private void dumpToFile(CommandResponderEvent aCmdRespEvent, PDU aPdu){
    try {
      FileUtil.append(getLogFile(), getTrapMessages(aCmdRespEvent, aPdu));
      // A separator follows each summary, so consecutive traps in the file are split by the
      // platform line ending.
      FileUtil.append(getLogFile(), System.getProperty("line.separator"));
    } catch (IOException e1) {
      logger.error(e1.getMessage());
      // The I/O failure is rethrown unchecked from processPdu and keeps only the message.
      throw new RuntimeException(e1.getMessage());
    }

  }
  
  /**
   * Starts with the event's toString, then appends each binding's decoded value followed by ";".
   * Bindings "up" and 3 give "<event text>up;3;". The bindings come from the event's PDU, which is
   * the same object processPdu passes in.
   */
  private String getTrapMessages(CommandResponderEvent aCmdRespEvent,
      PDU aPdu) {
    StringBuffer msg = new StringBuffer();
    msg.append(aCmdRespEvent.toString());
    Vector<? extends VariableBinding> varBinds =
        aCmdRespEvent.getPDU().getVariableBindings();
    // When the bindings are null or empty, the result is the event text alone.
    if (varBinds != null && !varBinds.isEmpty()) {
      Iterator<? extends VariableBinding> varIter = varBinds.iterator();
      while (varIter.hasNext()) {
        VariableBinding var = varIter.next();
        msg.append(decodeVariableString(var.getVariable())).append(";");
      }
    }
    return msg.toString();
  }
}
