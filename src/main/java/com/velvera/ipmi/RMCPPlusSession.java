/*
 * One session's ID, keys and outbound sequence number. The session controller fills the keys
 * during RAKP, and RMCPPlus reads them for every packet.
 */
package com.velvera.ipmi;

/**
 * State of one RMCP+ session: the managed system's session ID, the keys from the RAKP exchange
 * and the outbound session sequence number.
 */
public class RMCPPlusSession {

	/**
	 * The managed system's session ID, as the BMC sent it.
	 */
	public byte[] sessionID = new byte[4];
	/**
	 * Session integrity key; K1 keys integrity, K2 (first 16 bytes) keys AES-CBC-128. K1 and K2
	 * are empty when the suite has no integrity algorithm.
	 */
	public byte[] SIK;
	public byte[] K1;
	public byte[] K2;
	public byte cipherSuite;

	private int sessionSeq;

	public RMCPPlusSession(byte cipherSuite) {
		this.cipherSuite = cipherSuite;
	}

	/**
	 * Moves to the next sequence number; 0 is only used before the session is active, so the
	 * number wraps from FFFFFFFFh to 1.
	 */
	public void IncreaseSessionSeq() {
		// Example: the int after FFFFFFFFh overflows to 0 and is then moved on to 1.
		sessionSeq++;
		if (sessionSeq == 0) {
			sessionSeq = 1;
		}
	}

	int getSessionSeq() {
		return sessionSeq;
	}
}
