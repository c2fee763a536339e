/*
 * Runs session-less request/response exchanges with one BMC over a connected UDP socket. send
 * encodes the request with the next 6-bit sequence number. exchange then repeats the send and
 * filters incoming datagrams until one unwraps, matches the sequence and command, and decodes with
 * valid checksums. The socket, the sequence counter and the retry count are per-instance state,
 * which is why the public methods are synchronized. initialize has to run first, and closeSocket
 * ends use of the instance. wrap and unwrap are protected, so a subclass can replace the framing
 * while still reusing exchange.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPMI over LAN: RMCP packets over UDP to the BMC at config.getIp() and GlobalDefine.rmcpPort.
 * This class sends session-less requests in the IPMI v1.5 format (authentication type none), as
 * the specification allows for Get Channel Authentication Capabilities and Get System GUID;
 * {@link RMCPPlus} wraps requests in an RMCP+ session instead.
 */
public class IPMINetworkInterface implements IPMIInterface {

	private static final Logger logger = LoggerFactory.getLogger(IPMINetworkInterface.class);

	/**
	 * RMCP version 1.0, reserved, sequence FFh (no RMCP ACK), class IPMI.
	 */
	protected static final byte[] RMCP_HEADER = { 0x06, 0x00, (byte) 0xFF, 0x07 };
	private static final byte BMC_ADDRESS = 0x20;
	private static final byte CONSOLE_ADDRESS = (byte) 0x81;
	private static final int MAX_PACKET = 1024;

	protected IPMIInterfaceConfig config;
	private DatagramSocket socket;
	private int rqSeq;
	/**
	 * -1 means unset, and exchange then falls back to GlobalDefine.retryCount.
	 */
	private int retryCount = -1;

	/**
	 * Opens the UDP socket. An unknown host or a socket error is thrown as UncheckedIOException
	 * with the cause kept.
	 */
	@Override
	public void initialize(IPMIInterfaceConfig config) {
		this.config = config;
		try {
			socket = new DatagramSocket();
			// Connecting binds the socket to this one address and port, so datagrams from other
			// sources are not delivered to receive.
			socket.connect(InetAddress.getByName(config.getIp()), GlobalDefine.rmcpPort);
			// A timeout of 0 or less becomes one second, because a socket timeout of 0 would block
			// forever.
			socket.setSoTimeout(Math.max(1, config.getTimeout()) * 1000);
		} catch (IOException e) {
			// The socket can still be null if the constructor itself failed; closeSocket checks
			// for that.
			closeSocket();
			throw new UncheckedIOException("Can't open IPMI LAN socket to " + config.getIp(), e);
		}
	}

	/**
	 * Sends the request up to GlobalDefine.retryCount times and returns the response with the
	 * same sequence number and command; null when none came.
	 */
	@Override
	public synchronized IPMIMessage send(IIPMIMessage ipmiMessage) {
		IPMIMessage request = (IPMIMessage) ipmiMessage;
		// The sequence wraps from 63 to 0 because it has to fit the top six bits of the rqSeq
		// byte; the first call uses 1.
		rqSeq = (rqSeq + 1) & 0x3F;
		byte[] message = encodeRequest(request, rqSeq);
		// Copied to a local so the lambda can compare against it. The same encoded message is
		// resent on every attempt, so a late reply to an earlier attempt still matches.
		int seq = rqSeq;
		IPMIMessage[] response = new IPMIMessage[1];
		byte[] packet = exchange(() -> wrap(message), datagram -> {
			byte[] m = unwrap(datagram);
			// Byte 4 carries the sequence in bits 7-2; a reply with another sequence or command
			// belongs to an older request and is skipped.
			if (m == null || m.length < 8 || (m[4] & 0xFF) >> 2 != seq || m[5] != request.cmd) {
				return false;
			}
			response[0] = decodeResponse(m);
			return response[0] != null;
		});
		if (packet == null) {
			MessageCenter.getInstance().put(this, String.format("No response from %s for netFn 0x%02X cmd 0x%02X",
					config.getIp(), (request.netFnLun & 0xFF) >> 2, request.cmd));
			return null;
		}
		return response[0];
	}

	/**
	 * Waits one timeout for a message that came without a request.
	 */
	@Override
	public synchronized IPMIMessage receive() {
		byte[] datagram = receiveDatagram();
		// unwrap returns null for a packet that is not session-less, and decodeResponse turns that
		// into a null result.
		return datagram == null ? null : decodeResponse(unwrap(datagram));
	}

	@Override
	public synchronized void drop(IIPMIMessage ipmiMessage) {
		rqSeq = (rqSeq + 1) & 0x3F;
		sendDatagram(wrap(encodeRequest((IPMIMessage) ipmiMessage, rqSeq)));
	}

	/**
	 * Attempts per request for this interface; GlobalDefine.retryCount when not set.
	 */
	void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void closeSocket() {
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * An IPMI v1.5 packet with authentication type none, session sequence and ID zero.
	 */
	protected byte[] wrap(byte[] message) {
		byte[] packet = new byte[14 + message.length];
		System.arraycopy(RMCP_HEADER, 0, packet, 0, 4);
		// Byte 4 (authentication type), bytes 5-8 and bytes 9-12 stay zero from array creation;
		// byte 13 is the message length.
		packet[13] = (byte) message.length;
		System.arraycopy(message, 0, packet, 14, message.length);
		return packet;
	}

	/**
	 * The IPMI message of a session-less v1.5 packet, or null for any other packet.
	 */
	protected byte[] unwrap(byte[] packet) {
		if (packet.length < 14 || packet[4] != 0x00) {
			return null;
		}
		int length = packet[13] & 0xFF;
		// A length byte claiming more than arrived rejects the packet; bytes past the stated
		// length are ignored.
		return 14 + length > packet.length ? null : Arrays.copyOfRange(packet, 14, 14 + length);
	}

	/**
	 * Sends what the builder makes, then reads datagrams until one is accepted or the timeout
	 * passes; repeats with a freshly built packet for each attempt. Returns
	 * the accepted datagram or null.
	 */
	protected byte[] exchange(Supplier<byte[]> packetBuilder, Predicate<byte[]> accept) {
		// A retry count of 0 or less still makes one attempt.
		int attempts = Math.max(1, retryCount < 0 ? GlobalDefine.retryCount : retryCount);
		for (int attempt = 0; attempt < attempts; attempt++) {
			// A send failure ends the whole exchange at once instead of moving to the next
			// attempt.
			if (!sendDatagram(packetBuilder.get())) {
				return null;
			}
			byte[] datagram;
			// Each read waits up to the socket timeout, so steady unrelated traffic can keep one
			// attempt going past a single timeout.
			while ((datagram = receiveDatagram()) != null) {
				if (accept.test(datagram)) {
					return datagram;
				}
				logger.trace("Dropped an unexpected packet from {}", config.getIp());
			}
			logger.debug("No answer from {} (attempt {})", config.getIp(), attempt + 1);
		}
		return null;
	}

	private boolean sendDatagram(byte[] packet) {
		try {
			socket.send(new DatagramPacket(packet, packet.length));
			return true;
		} catch (IOException e) {
			MessageCenter.getInstance().put(this, "Send to " + config.getIp() + " failed: " + e);
			return false;
		}
	}

	private byte[] receiveDatagram() {
		// The socket cuts a datagram longer than 1024 bytes to that size; copyOf trims the buffer
		// to the bytes actually received.
		DatagramPacket datagram = new DatagramPacket(new byte[MAX_PACKET], MAX_PACKET);
		try {
			socket.receive(datagram);
			return Arrays.copyOf(datagram.getData(), datagram.getLength());
		} catch (SocketTimeoutException e) {
			return null;
		} catch (IOException e) {
			// e.g. ICMP port unreachable: nothing listens there
			MessageCenter.getInstance().put(this, "Receive from " + config.getIp() + " failed: " + e);
			return null;
		}
	}

	/**
	 * rsAddr, netFn/LUN, checksum, rqAddr, rqSeq/LUN, cmd, data, checksum.
	 */
	private static byte[] encodeRequest(IPMIMessage request, int seq) {
		byte[] m = new byte[7 + request.data.length];
		m[0] = BMC_ADDRESS;
		m[1] = request.netFnLun;
		// Header checksum over rsAddr and netFn/LUN: for example, 20h and 18h give C8h, since
		// 20h+18h+C8h is 100h.
		m[2] = checksum(m, 0, 2);
		m[3] = CONSOLE_ADDRESS;
		m[4] = (byte) (seq << 2);
		m[5] = request.cmd;
		System.arraycopy(request.data, 0, m, 6, request.data.length);
		// The second checksum covers rqAddr through the last data byte, which is every byte except
		// the first three and itself.
		m[m.length - 1] = checksum(m, 3, m.length - 4);
		return m;
	}

	/**
	 * rqAddr, netFn/LUN, checksum, rsAddr, rqSeq/LUN, cmd, completion code, data, checksum; null
	 * when too short or a checksum is wrong.
	 */
	private static IPMIMessage decodeResponse(byte[] m) {
		// Eight bytes is the smallest valid reply: six header bytes, the completion code and the
		// final checksum.
		if (m == null || m.length < 8 || checksum(m, 0, 2) != m[2] || checksum(m, 3, m.length - 4) != m[m.length - 1]) {
			return null;
		}
		IPMIMessage response = new IPMIMessage();
		response.netFnLun = m[1];
		response.cmd = m[5];
		response.completionCode = m[6];
		response.data = Arrays.copyOfRange(m, 7, m.length - 1);
		return response;
	}

	/**
	 * Two's complement of the sum, so the bytes and the checksum add to zero.
	 */
	private static byte checksum(byte[] bytes, int offset, int length) {
		int sum = 0;
		for (int i = offset; i < offset + length; i++) {
			sum += bytes[i];
		}
		// The int sum can exceed a byte; only its low 8 bits survive the cast, which is all the
		// modulo-256 rule needs.
		return (byte) -sum;
	}
}
