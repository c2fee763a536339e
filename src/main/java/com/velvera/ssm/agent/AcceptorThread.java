/*
 * Listens on one configured address and port, in plain or TLS mode, and passes each accepted
 * client socket to an executor as a ClientHandler. The constructor binds the server socket through
 * init(), which reads TLS protocol settings from agent.properties via readAgentCfg. run() then
 * loops on accept, filtering clients against the list from setAcceptedHosts when the acceptor asks
 * for it, until close() shuts the server socket and the blocked accept throws. The thread-name and
 * connection counters are static, so every acceptor in the JVM shares them.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ServerSocketFactory;

import org.apache.logging.log4j.ThreadContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptorThread extends Thread {
  private static Logger mLogger = LoggerFactory.getLogger(AcceptorThread.class);

  private ServerSocket mServerSocket = null;
  private IAcceptorObject mAcceptor = null;
  private List<InetAddress> mAcceptedHosts = new ArrayList<InetAddress>();
  private static long mConnectionCount = 0;
  /**
   * Applied with setSoTimeout to each accepted client, so a handler's blocking read on a silent
   * peer throws SocketTimeoutException rather than holding an executor thread.
   */
  private static int mSocketTimeout = 20000; // 20 seconds
  private final ExecutorService mExecutor;
  private static AtomicLong count = new AtomicLong();
  /**
   * Tried first relative to the working directory, then under the config folder resolved by
   * SD5HomeUtil.
   */
  private String AGENT_CFG = "agent.properties";

  public AcceptorThread(IAcceptorObject aAcceptor, ExecutorService aExecutor)
      throws IOException {
    // These JSSE properties are JVM-wide and are set before init() creates any TLS server socket.
    System.setProperty("jdk.tls.ephemeralDHKeySize", "2048");
    System.setProperty("jdk.tls.rejectClientInitiatedRenegotiation", "true");

    this.setName("acceptor_" + count.getAndIncrement());
    mAcceptor = aAcceptor;
    mExecutor = aExecutor;

    // Any init failure, keystore and TLS errors included, reaches callers as a BindException
    // carrying only the original message, without the cause.
    try {
      init();
    }
    catch (Exception e) {
      throw new BindException(e.getMessage());
    }
  }

  private void init() throws IOException, KeyManagementException,
      KeyStoreException, CertificateException, UnrecoverableKeyException {
    InetAddress addr = mAcceptor.getAddress();
    ServerSocketFactory sf = null;

    if (mAcceptor.getSslEnabled()) {

      String agentKeyPass = mAcceptor.getAgentKeystore().getKeystorePassword();
      // The keystore password is stored encoded and is decoded here before use.
      agentKeyPass = EncryptorUtil.decode(agentKeyPass);
      String agentKeyFile = mAcceptor.getAgentKeystore().getKeystoreFile();
      IKeystoreObject trustKeystore = mAcceptor.getTrustKeystore();
      // Defaults to TLS when the key is absent; enableProtocols stays null in that case and is
      // passed unchanged to createSslServerSocket.
      String protocol = readAgentCfg("protocol", "TLS");
      String enableProtocol = null;

      if (null != trustKeystore) {
        String trustKeyFile = mAcceptor.getTrustKeystore().getKeystoreFile();
        sf = NrpeSslServerSocketCreator.getSSLSocketFactory(agentKeyFile,
            agentKeyPass, trustKeyFile, agentKeyPass, "JKS", protocol);
      } else {
        sf = NrpeSslServerSocketCreator.getSSLSocketFactory(agentKeyFile,
            agentKeyPass, "JKS", protocol);
      }
      String keystorePassword = (null != trustKeystore) ? trustKeystore
          .getKeystorePassword() : null;

      enableProtocol = readAgentCfg("enableProtocols", null);
      mServerSocket = NrpeSslServerSocketCreator.createSslServerSocket(mAcceptor.getAddress(), mAcceptor.getPort(), sf,
          keystorePassword, enableProtocol);
    } else {
      sf = ServerSocketFactory.getDefault();
      // Without an address the socket binds to all local interfaces; backlog 0 selects the
      // platform default.
      if (null != mAcceptor.getAddress() ) {
        mServerSocket = sf.createServerSocket(mAcceptor.getPort(), 0, addr);
      }
      else {
        mServerSocket = sf.createServerSocket(mAcceptor.getPort(), 0);
      }
    }
  }

  /**
   * Returns defaultValue when neither location exists, the file cannot be read, or the key is
   * missing. The file is reopened on every call, so init reads it twice.
   */
  private String readAgentCfg(String key, String defaultValue) {
    Path path = Paths.get(AGENT_CFG);

    if (!path.toFile().exists()) {
      path = Paths.get(SD5HomeUtil.getPath("config" + File.separator + AGENT_CFG));
      if (!path.toFile().exists()) {
        return defaultValue;
      }
    }

    try (InputStream stream = Files.newInputStream(path)) {
      Properties config = new Properties();
      config.load(stream);
      String property = config.getProperty(key);
      return property == null ? defaultValue : property;
    } catch (IOException e) {
      mLogger.warn("can not load agent.properties '{}'",
          path.toFile().getAbsolutePath());
    }
    return defaultValue;
  }

  public void setAcceptedHosts(List<InetAddress> vHosts) {
    mAcceptedHosts = vHosts;
  }

  /**
   * The method to listen and accept incoming client connection and fork
   * ClientHandler to handle the new connection.
   *
   * @see Thread#run()
   */
  @Override
  public void run() {
    mLogger.info("LISTENING TO {} : {} ", mServerSocket.getInetAddress(),
        mAcceptor.getPort());

    try {
      // The loop has no exit of its own: it ends only when accept throws, normally the
      // SocketException caused by close().
      while (true) {
        Socket clientSocket = mServerSocket.accept();
        mLogger.info("Connection from {} ", clientSocket.getInetAddress());
        // Puts used heap in MiB into the log4j thread context. Dividing by a power of two always
        // gives an exact decimal, so divide needs no rounding: 1,572,864 bytes gives 1.5.
        ThreadContext.put("usedheap",
            String.valueOf(new BigDecimal(Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory()).divide(new BigDecimal(1024 * 1024))));

        // A refused client is closed at once and never reaches the executor.
        if (mAcceptor.isCheckAllowIp() && !canAccept(clientSocket.getInetAddress())) {
          mLogger.info("REFUSING CONNECTION FROM {}", clientSocket.getInetAddress());
          clientSocket.close();
        } else {
          mLogger.trace("Accepting connection from {}",
              clientSocket.getInetAddress());
          clientSocket.setSoTimeout(mSocketTimeout);
          mExecutor.execute(getClientHandler(clientSocket));
          mConnectionCount++;
          mLogger.debug("Connection count: {}", mConnectionCount);
        }
      }
    } catch (SocketException e) {
      mLogger.debug("Server socket is closed", e);
    } catch (Exception e) {
      mLogger.error("Internal error: ", e);
    }

    mLogger.info("Stop Listening to {} : {} ", mAcceptor.getAddress(),
        mAcceptor.getPort());
  }

  protected ClientHandler getClientHandler(Socket clientSocket) {
    return new ClientHandler(clientSocket, mAcceptor);
  }

  /**
   * Closing makes the accept blocked in run() throw, which ends the loop and the thread.
   */
  public synchronized void close() {
    try {
      mServerSocket.close();
      mLogger.debug("Close server socket:{}", mAcceptedHosts);
    } catch (IOException e) {
      mLogger.debug("Close server socket raising exception: ", e);
    }
  }

  @Deprecated
  @Override
  protected final void finalize() {
    // Final and empty so that subclasses cannot add a finalizer.
  }

  /**
   * A wildcard address anywhere in the list admits every client. Otherwise the client must equal
   * one entry by textual host address, so an empty list refuses everyone.
   */
  private boolean canAccept(InetAddress inetAddress) {
    boolean allow = false;
    for (InetAddress address : mAcceptedHosts) {
      if (address.isAnyLocalAddress()) {
        allow = true;
        break;
      }
      if (address.getHostAddress().equals(inetAddress.getHostAddress())) {
        allow = true;
        break;
      }
    }

    return allow;
  }
}
