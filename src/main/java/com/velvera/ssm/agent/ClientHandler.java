package com.velvera.ssm.agent;

import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers one NRPE version 2 request on an accepted connection. The query buffer holds
 * "action!arg1!arg2..."; the response carries the plugin's exit code and summary.
 *
 * <pre>
 * int16 version (2) | int16 type (1 query, 2 response) | uint32 CRC32 | int16 result | char[1024] buffer | 2 pad
 * </pre>
 * The CRC32 is taken over the whole packet with the CRC field set to zero; all numbers are big-endian.
 */
public class ClientHandler implements Runnable {
  private static Logger mLogger = LoggerFactory.getLogger(ClientHandler.class);

  static final int PACKET_SIZE = 1036;
  static final short PACKET_VERSION = 2;
  static final short QUERY_PACKET = 1;
  static final short RESPONSE_PACKET = 2;
  private static final int CRC_OFFSET = 4;
  private static final int BUFFER_OFFSET = 10;
  private static final int BUFFER_SIZE = 1024;

  private final Socket mSocket;
  private final IAcceptorObject mAcceptor;

  public ClientHandler(Socket aSocket, IAcceptorObject aAcceptor) {
    mSocket = aSocket;
    mAcceptor = aAcceptor;
  }

  /**
   * A packet that is short, of another version or type, or with a wrong CRC is not answered.
   */
  @Override
  public void run() {
    try (Socket socket = mSocket) {
      byte[] query = new byte[PACKET_SIZE];
      new DataInputStream(socket.getInputStream()).readFully(query);
      String request = readQuery(query);
      if (null == request) {
        mLogger.warn("Invalid NRPE query packet from {}", socket.getInetAddress());
        return;
      }
      mLogger.debug("Request from {} : {}", socket.getInetAddress(), request);

      // args[0] is the action name, so $ARG1$ is args[1].
      IPluginState state = execute(request.split("!", -1));
      mLogger.debug("Response: {} {}", state.getExitCode(), state.getSummary());
      OutputStream out = socket.getOutputStream();
      out.write(createPacket(RESPONSE_PACKET, state.getExitCode().getValue(), state.getSummary()));
      out.flush();
    } catch (IOException e) {
      mLogger.info("Connection from {} failed: {}", mSocket.getInetAddress(), e.toString());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Runs the action, waiting for a permit when the action has an instance limit.
   */
  private IPluginState execute(String[] aArgs) throws InterruptedException {
    IActionObject action = AgentPlatform.getDefaultInstance().newPluginExecutionContext().getAction(aArgs[0]);
    if (null == action) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Action: \"" + aArgs[0] + "\".");
    }
    Semaphore semaphore = PluginInstanceManager.getSemaphore(aArgs[0]);
    if (null == semaphore) {
      return ActionRunner.invoke(action, aArgs, mAcceptor);
    }
    semaphore.acquire();
    try {
      return ActionRunner.invoke(action, aArgs, mAcceptor);
    } finally {
      semaphore.release();
    }
  }

  /**
   * The text of a valid query packet, or null.
   */
  static String readQuery(byte[] aPacket) {
    ByteBuffer bb = ByteBuffer.wrap(aPacket);
    short version = bb.getShort();
    short type = bb.getShort();
    long crc = bb.getInt() & 0xFFFFFFFFL;
    if (version != PACKET_VERSION || type != QUERY_PACKET || crc != crc32(aPacket)) {
      return null;
    }
    int end = BUFFER_OFFSET;
    while (end < BUFFER_OFFSET + BUFFER_SIZE && aPacket[end] != 0) {
      end++;
    }
    return new String(aPacket, BUFFER_OFFSET, end - BUFFER_OFFSET, StandardCharsets.UTF_8);
  }

  /**
   * A packet of the given type; the text is cut to 1023 bytes so that it stays NUL-terminated.
   */
  static byte[] createPacket(short aType, int aResult, String aText) {
    byte[] text = (null == aText ? "" : aText).getBytes(StandardCharsets.UTF_8);
    ByteBuffer bb = ByteBuffer.allocate(PACKET_SIZE);
    bb.putShort(PACKET_VERSION).putShort(aType).putInt(0).putShort((short) aResult);
    bb.put(text, 0, Math.min(text.length, BUFFER_SIZE - 1));
    byte[] packet = bb.array();
    bb.putInt(CRC_OFFSET, (int) crc32(packet));
    return packet;
  }

  private static long crc32(byte[] aPacket) {
    byte[] copy = Arrays.copyOf(aPacket, aPacket.length);
    Arrays.fill(copy, CRC_OFFSET, CRC_OFFSET + 4, (byte) 0);
    CRC32 crc = new CRC32();
    crc.update(copy);
    return crc.getValue();
  }
}
