/*
 * Handles one connection: readPacket reads a whole packet, and readQuery checks its type and CRC
 * and extracts the text. Next, execute runs the named action, under the action's semaphore when
 * PluginInstanceManager has one. Finally, createPacket builds the answer in the query's own
 * version. The socket is closed on every path, including an unanswered invalid packet.
 */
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
 * Answers one NRPE request on an accepted connection, in the packet version the query came in. The query buffer
 * holds "action!arg1!arg2..."; the response carries the plugin's exit code and summary.
 *
 * <pre>
 * version 2:    int16 version | int16 type (1 query, 2 response) | uint32 CRC32 | int16 result | char[1024] buffer | 2 pad
 * version 3, 4: int16 version | int16 type | uint32 CRC32 | int16 result | int16 0 | int32 length | char[length] buffer
 * </pre>
 * A version 2 text is cut to 1023 bytes; a version 3/4 buffer holds the whole text and its NUL. A version 3 packet
 * ends with 3 more zero bytes (the padding of the C struct that check_nrpe counts in). The CRC32 is taken over the
 * whole packet with the CRC field set to zero; all numbers are big-endian.
 */
public class ClientHandler implements Runnable {
  private static Logger mLogger = LoggerFactory.getLogger(ClientHandler.class);

  /**
   * 2 version + 2 type + 4 CRC + 2 result + 1024 buffer + 2 pad = 1036 bytes.
   */
  static final int PACKET_SIZE = 1036;
  static final short PACKET_VERSION = 2;
  static final short QUERY_PACKET = 1;
  static final short RESPONSE_PACKET = 2;
  private static final int CRC_OFFSET = 4;
  private static final int BUFFER_OFFSET = 10;
  private static final int BUFFER_SIZE = 1024;
  /**
   * The int16 of zeros at offset 10 aligns the int32 length to offset 12, so the v3/v4 header is
   * 16 bytes.
   */
  private static final int V3_LENGTH_OFFSET = 12;
  private static final int V3_HEADER_SIZE = 16;
  /**
   * Caps the buffer length a client can declare, so a bad length cannot make readPacket allocate
   * more than about 64 KiB.
   */
  private static final int V3_MAX_BUFFER = 65536;

  private final Socket mSocket;
  private final IAcceptorObject mAcceptor;

  public ClientHandler(Socket aSocket, IAcceptorObject aAcceptor) {
    mSocket = aSocket;
    mAcceptor = aAcceptor;
  }

  /**
   * A packet that is short, of another version or type, with a buffer length over 64 KiB or with a wrong CRC is
   * not answered.
   */
  @Override
  public void run() {
    try (Socket socket = mSocket) {
      byte[] query = readPacket(new DataInputStream(socket.getInputStream()));
      String request = null == query ? null : readQuery(query);
      if (null == request) {
        mLogger.warn("Invalid NRPE query packet from {}", socket.getInetAddress());
        return;
      }
      mLogger.debug("Request from {} : {}", socket.getInetAddress(), request);

      // args[0] is the action name, so $ARG1$ is args[1].
      IPluginState state = execute(request.split("!", -1));
      mLogger.debug("Response: {} {}", state.getExitCode(), state.getSummary());
      OutputStream out = socket.getOutputStream();
      // The version is read again from the query, so a v2 query gets a 1036-byte answer and a
      // v3/v4 query a length-prefixed one.
      short version = ByteBuffer.wrap(query).getShort();
      out.write(createPacket(version, RESPONSE_PACKET, state.getExitCode().getValue(), state.getSummary()));
      out.flush();
    } catch (IOException e) {
      // Short reads surface here as EOFException from readFully, and are only logged.
      mLogger.info("Connection from {} failed: {}", mSocket.getInetAddress(), e.toString());
    } catch (InterruptedException e) {
      // Restores the interrupt flag that Semaphore.acquire cleared, so the pool running this
      // handler can see it.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Runs the action, waiting for a permit when the action has an instance limit.
   */
  private IPluginState execute(String[] aArgs) throws InterruptedException {
    IActionObject action = AgentPlatform.getDefaultInstance().newPluginExecutionContext().getAction(aArgs[0]);
    // An unknown action is answered with CRITICAL rather than being left unanswered.
    if (null == action) {
      return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Action: \"" + aArgs[0] + "\".");
    }
    Semaphore semaphore = PluginInstanceManager.getSemaphore(aArgs[0]);
    if (null == semaphore) {
      return ActionRunner.invoke(action, aArgs, mAcceptor);
    }
    // Blocks until a permit is free. The finally block returns the permit even when the action
    // throws.
    semaphore.acquire();
    try {
      return ActionRunner.invoke(action, aArgs, mAcceptor);
    } finally {
      semaphore.release();
    }
  }

  /**
   * Reads one whole packet of version 2, 3 or 4, or returns null for another version or buffer length.
   */
  private static byte[] readPacket(DataInputStream aIn) throws IOException {
    // 16 bytes cover the whole v3/v4 header and are fewer than a v2 packet, so reading them first
    // works for every version.
    byte[] header = new byte[V3_HEADER_SIZE];
    aIn.readFully(header);
    ByteBuffer bb = ByteBuffer.wrap(header);
    short version = bb.getShort();
    // For v2 these bytes are part of the text buffer and are ignored.
    int length = bb.getInt(V3_LENGTH_OFFSET);
    int size;
    if (version == PACKET_VERSION) {
      size = PACKET_SIZE;
    } else if ((version == 3 || version == 4) && length >= 0 && length <= V3_MAX_BUFFER) {
      // Example: a v3 query with length 3 is 16 + 3 + 3 = 22 bytes; the same query in v4 is 19
      // bytes.
      size = V3_HEADER_SIZE + length + v3Padding(version);
    } else {
      return null;
    }
    // The header is copied into a packet of the full size, and the rest of the packet is read into
    // it after the header.
    byte[] packet = Arrays.copyOf(header, size);
    aIn.readFully(packet, V3_HEADER_SIZE, size - V3_HEADER_SIZE);
    return packet;
  }

  /**
   * The text of a valid query packet, or null.
   */
  static String readQuery(byte[] aPacket) {
    ByteBuffer bb = ByteBuffer.wrap(aPacket);
    short version = bb.getShort();
    short type = bb.getShort();
    // The mask reads the CRC as unsigned, so it compares equal to CRC32.getValue(), which lies in
    // 0 to 2^32 - 1.
    long crc = bb.getInt() & 0xFFFFFFFFL;
    if (type != QUERY_PACKET || crc != crc32(aPacket)) {
      return null;
    }
    int start = version == PACKET_VERSION ? BUFFER_OFFSET : V3_HEADER_SIZE;
    int end = start;
    // The text ends at the first NUL or at the buffer's end, whichever comes first. For v2 that is
    // at most 1024 bytes from offset 10; for v3/v4 it is the declared length.
    while (end < start + (version == PACKET_VERSION ? BUFFER_SIZE : bb.getInt(V3_LENGTH_OFFSET)) && aPacket[end] != 0) {
      end++;
    }
    return new String(aPacket, start, end - start, StandardCharsets.UTF_8);
  }

  /**
   * A packet of the given version and type; a version 2 text is cut to 1023 bytes so that it stays NUL-terminated.
   */
  static byte[] createPacket(short aVersion, short aType, int aResult, String aText) {
    byte[] text = (null == aText ? "" : aText).getBytes(StandardCharsets.UTF_8);
    ByteBuffer bb;
    if (aVersion == PACKET_VERSION) {
      bb = ByteBuffer.allocate(PACKET_SIZE);
      // The 0 reserves the CRC field, which is filled in once the whole packet is known.
      bb.putShort(aVersion).putShort(aType).putInt(0).putShort((short) aResult);
      // allocate zero-fills the buffer, so the byte after the cut text and the 2 pad bytes stay
      // NUL.
      bb.put(text, 0, Math.min(text.length, BUFFER_SIZE - 1));
    } else {
      bb = ByteBuffer.allocate(V3_HEADER_SIZE + text.length + 1 + v3Padding(aVersion));
      bb.putShort(aVersion).putShort(aType).putInt(0).putShort((short) aResult).putShort((short) 0);
      // The length counts the NUL, e.g. "OK" gives length 3. The extra byte, and any v3 padding,
      // stay zero from allocate.
      bb.putInt(text.length + 1).put(text);
    }
    byte[] packet = bb.array();
    // bb.array() is the buffer's backing array, so writing the CRC through bb also updates the
    // packet being returned.
    bb.putInt(CRC_OFFSET, (int) crc32(packet));
    return packet;
  }

  /** The 3 zero bytes that end a version 3 packet. */
  private static int v3Padding(short aVersion) {
    return aVersion == 3 ? 3 : 0;
  }

  private static long crc32(byte[] aPacket) {
    // The copy with zeroed CRC bytes lets readQuery check a received packet whose CRC field is
    // already filled in.
    byte[] copy = Arrays.copyOf(aPacket, aPacket.length);
    Arrays.fill(copy, CRC_OFFSET, CRC_OFFSET + 4, (byte) 0);
    CRC32 crc = new CRC32();
    crc.update(copy);
    return crc.getValue();
  }
}
