/*
 * Drives one ClientHandler over a real loopback socket pair with hand-built NRPE packets and
 * decodes its answers field by field. The CRC32 is checked the same way it was computed: over the
 * whole packet with the CRC field zeroed. Tests that expect an answer first put an agent with no
 * actions on the shared AgentPlatform default instance, so each query gets the not-found answer.
 */
package com.velvera.ssm.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.model.agent.internal.AgentObjectImp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

class ClientHandlerTest {

    /** An NRPE v2 packet: version, type, CRC32 over the packet with the CRC field zero, result, 1024-byte buffer, pad. */
    private static byte[] packet(int aVersion, int aType, String aText) {
        // 1036 = 2 version + 2 type + 4 CRC + 2 result + 1024 buffer + 2 pad. The unused buffer
        // and pad stay zero, so the text is NUL-terminated as long as it is shorter than 1024
        // bytes.
        ByteBuffer bb = ByteBuffer.allocate(1036);
        bb.putShort((short) aVersion).putShort((short) aType).putInt(0).putShort((short) 0);
        bb.put(aText.getBytes(StandardCharsets.US_ASCII));
        CRC32 crc = new CRC32();
        crc.update(bb.array());
        // Written after the CRC is computed, so the CRC was taken over a zero field.
        bb.putInt(4, (int) crc.getValue());
        return bb.array();
    }

    /** Sends one packet to a ClientHandler and returns what it answers (empty when it closes without answer). */
    private static byte[] exchange(byte[] aQuery) throws Exception {
        // Backlog 1 on an ephemeral port: the client connects before accept is called, and the
        // backlog holds the connection until then.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            Thread handler = new Thread(new ClientHandler(server.accept(), null));
            handler.start();
            client.getOutputStream().write(aQuery);
            InputStream in = client.getInputStream();
            // Reads until the handler closes its end, so an unanswered packet gives an empty
            // array.
            byte[] answer = in.readAllBytes();
            // Bounded, so a handler that never ends does not hang the test.
            handler.join(10000);
            return answer;
        }
    }

    @Test
    void queryIsAnsweredWithAResponsePacket() throws Exception {
        // Sets an agent with no actions on the shared default platform, so any action name is not
        // found.
        AgentPlatform.getDefaultInstance().setAgent(new AgentObjectImp(1, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>()));

        // The text before '!' is the action name, and the text after it holds the arguments.
        byte[] answer = exchange(packet(2, 1, "no_such_action!a1"));

        assertEquals(1036, answer.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(answer));
        assertEquals(2, in.readShort());
        // Type 2 is the response to query type 1; the short after the CRC is result code 2.
        assertEquals(2, in.readShort());
        long crc = in.readInt() & 0xFFFFFFFFL;
        assertEquals(2, in.readShort());
        // Zeroes the CRC field in answer itself, so the CRC can be recomputed the way the sender
        // computed it; the text read below starts at offset 10 and is not affected.
        ByteBuffer.wrap(answer).putInt(4, 0);
        CRC32 expected = new CRC32();
        expected.update(answer);
        assertEquals(expected.getValue(), crc);
        String text = new String(answer, 10, 1024, StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("Not found Action: \"no_such_action\".\0"), text);
    }

    /** Versions 3 and 4 carry the buffer length and a buffer of that length; version 3 ends with 3 more bytes. */
    @Test
    void longAnswerArrivesWholeInTheQuerysVersion() throws Exception {
        AgentPlatform.getDefaultInstance().setAgent(new AgentObjectImp(1, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>()));
        // 3000 characters make the answer longer than the 1024-byte buffer of version 2. expected
        // is 19 + 3000 + 2 = 3021 characters, so the buffer length is 3022 with its NUL, and the
        // answer is 16 + 3022 = 3038 bytes for version 4 and 3041 for version 3.
        String action = "a".repeat(3000);
        String expected = "Not found Action: \"" + action + "\".";
        for (int version = 3; version <= 4; version++) {
            byte[] query = (action + "!a1\0").getBytes(StandardCharsets.US_ASCII);
            int tail = version == 3 ? 3 : 0;
            ByteBuffer bb = ByteBuffer.allocate(16 + query.length + tail);
            // A 16-byte header: version, type, a CRC placeholder, an int of zero covering result
            // and alignment, then the buffer length.
            bb.putShort((short) version).putShort((short) 1).putInt(0).putInt(0).putInt(query.length).put(query);
            CRC32 crc = new CRC32();
            crc.update(bb.array());
            bb.putInt(4, (int) crc.getValue());

            byte[] answer = exchange(bb.array());

            ByteBuffer in = ByteBuffer.wrap(answer);
            assertEquals(version, in.getShort());
            assertEquals(2, in.getShort());
            long answerCrc = in.getInt() & 0xFFFFFFFFL;
            assertEquals(2, in.getShort());
            // Skips the alignment field.
            in.getShort();
            assertEquals(expected.length() + 1, in.getInt());
            assertEquals(16 + expected.length() + 1 + tail, answer.length);
            assertEquals(expected, new String(answer, 16, expected.length(), StandardCharsets.US_ASCII));
            // An absolute put: the position does not move, and the zero goes into answer through
            // the wrapping buffer.
            in.putInt(4, 0);
            crc.reset();
            crc.update(answer);
            assertEquals(crc.getValue(), answerCrc);
        }
    }

    @Test
    void packetsWithWrongCrcOrTypeAreNotAnswered() throws Exception {
        byte[] badCrc = packet(2, 1, "x");
        // Offset 20 lies inside the text buffer and is changed after the CRC was taken, so the CRC
        // no longer matches.
        badCrc[20] = 'y';
        assertEquals(0, exchange(badCrc).length);
        // A response-type packet and the unknown version 5 get no answer either.
        assertEquals(0, exchange(packet(2, 2, "x")).length);
        assertEquals(0, exchange(packet(5, 1, "x")).length);
    }
}
