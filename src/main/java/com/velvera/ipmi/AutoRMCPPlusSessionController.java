/*
 * Opens and closes an IPMI 2.0 RMCP+ session with a managed system through the four-step RAKP
 * handshake. startup builds an RMCPPlus transport from the configuration. It then calls
 * openSession, which runs Open Session Request/Response, RAKP 1/2 and RAKP 3/4 in that order. Each
 * message builder reads fields that the previous response parser stored in the shared message
 * objects, so the steps cannot be reordered. After RAKP 2 verifies, the integrity key and K1/K2
 * are derived and written into the transport's RMCPPlusSession. A completed handshake is followed
 * by a Set Session Privilege Level command, and closeSession sends Close Session before stopping
 * the proxy and socket.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.CipherAlgorithmFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoRMCPPlusSessionController implements ISessionController{

	/**
	 * Created in startup; null until then, which is why closeSession checks it before use.
	 */
	IPMIMessagingCommand ipmiMessagingCommand;
	IPMIInterfaceConfig config;
	/**
	 * Taken from the transport after initialize. The handshake writes the managed system's session
	 * ID, SIK, K1 and K2 into it.
	 */
	RMCPPlusSession rmcpPlusSession;
	RMCPPlus rmcpPlus;
	
	/**
	 * Each message object is reused across calls. Builders overwrite its fields, and parsers fill
	 * it from received bytes for the later steps and the getRakpMessageN text dumps.
	 */
	public OpenSessionRequest openSessionRequest = new OpenSessionRequest();
	public OpenSessionResponse openSessionResponse = new OpenSessionResponse();
	public RAKPMessage1 rakpMessage1 = new RAKPMessage1();
	public RAKPMessage2 rakpMessage2 = new RAKPMessage2();
	public RAKPMessage3 rakpMessage3 = new RAKPMessage3();
	public RAKPMessage4 rakpMessage4 = new RAKPMessage4();
	
	/**
	 * The same tag is placed in every request of the handshake.
	 */
	byte messageTag = 0x01;
	/**
	 * Static, so every controller in the process draws from one counter, and concurrent handshakes
	 * still get different first bytes.
	 */
	static AtomicInteger consoleSessionIDCount = new AtomicInteger(1);
	/**
	 * Only byte 0 changes per handshake; the cast of the counter to byte means it repeats after
	 * 256 sessions. The same four bytes feed the RAKP 2 and RAKP 3 HMAC inputs.
	 */
	byte[] consoleSessionID = {0x01, 0x00, 0x00, 0x00};
	
	/**
	 * Set by resolveRAKPMessage2 after the RAKP 2 check passes. K1 and K2 are derived from SIK, so
	 * SIK must be assigned first.
	 */
	byte[] SIK = null;
	byte[] K1 = null;
	byte[] K2 = null;
	
	/**
	 * Becomes true only when the RAKP 2 code matches a MAC keyed with the OEM key. It then selects
	 * that key for the RAKP 3 code.
	 */
	private boolean supportSMCRAKP = false;
	private boolean validRAKP2KeyExchange = false;
	private boolean validRAKP4KeyExchange = false;
	
	public RMCPPlus getRMCPPlus() {
		return rmcpPlus;
	}



	/**
	 * @return the supportSMCRAKP
	 */
	public boolean supportSMCRAKP() {
		return supportSMCRAKP;
	}



	/**
	 * @return the validExchangeKey
	 */
	public boolean validExchangeKey() {
		// Both flags are written from their HMAC checks, so this is true only after RAKP 2 and
		// RAKP 4 both verified.
		return validRAKP2KeyExchange && validRAKP4KeyExchange;
	}



	@Override
	public IPMINetworkInterface startup(IPMIInterfaceConfig config){
		IPMIMessage resMessage;
        
        this.config = config;
        rmcpPlus = new RMCPPlus();
        // Must run before the session field is read on the next line, since the session object
        // comes from the initialized transport.
        rmcpPlus.initialize(config);
        rmcpPlusSession = rmcpPlus.rmcpPlusSession;
        
        ipmiMessagingCommand = new IPMIMessagingCommand(rmcpPlus);
        // The privilege command is sent only after the handshake, because it travels inside the
        // newly opened session.
        boolean rakpResult = openSession();
        if(!rakpResult)
        	return null;
        
        MessageCenter.getInstance().put(this, "RAKP Open session finish");
        
    	MessageCenter.getInstance().put(this, "Set Session Privilege Level");
    	resMessage = ipmiMessagingCommand.setSessionPrivilegeLevelCommand(config.getPrivilege());
        
    	if(resMessage != null){
    		if(resMessage.completionCode == 0 ){
    			// data[0] of the response is logged as the level the managed system granted.
    			MessageCenter.getInstance().put(this, "Set Session Privilege Level finished. Level = " + resMessage.data[0]);
    			return rmcpPlus;
    		}
    		else{
    			// Codes 0x80 to 0x82 get command-specific text; any other code falls back to the
    			// generic completion-code table.
    			switch(resMessage.completionCode){
        		case (byte)0x80:
        			MessageCenter.getInstance().put(this, "Requested level not available for this user");
        			break;
        		case (byte)0x81:
        			MessageCenter.getInstance().put(this, "Requested level exceeds Channel and/or User Privilege Limit");
        			break;
        		case (byte)0x82:
        			MessageCenter.getInstance().put(this, "Cannot disable User Level authentication");
        			break;
        		default:
        			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        			break;
        		}
    		}
    	}
    	else
    		MessageCenter.getInstance().put(this, "set Session Privilege Level Error");
        
        return null;
	}
	@Override
	public boolean closeSession(){
		
		IPMIMessage resMessage;

	    if(ipmiMessagingCommand != null){
		    resMessage = ipmiMessagingCommand.closeSessionCommand();
		    if(resMessage != null){
		    	if(resMessage.completionCode == 0){
		    		MessageCenter.getInstance().put(this,"Close session successfully");
		    		rmcpPlus.stopProxy();
		            closeSocket();
		    		return true;
		    	} else{
		    		MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		    		return false;
		    	}
		    } else{
		    	MessageCenter.getInstance().put(this, "Close session Error");
		    	return false;
		    }
	    }else{
	    	// Unlike the other messages, this one is put without a source object.
	    	MessageCenter.getInstance().put("messageingCommand is null");
	    	return false;
	    }
	}
	
	/**
	 * Open a session through the RMCP+ RAKP message exchange
	 * @return true: Open Session successfully , false: Error happen
	 */
	public boolean openSession(){
		
		byte[] result = null;
		boolean resolveResult = false;
		
		// Send Open Session Message
		createRAKPOpenSessionMessage();
		MessageCenter.getInstance().put(this, "Sending RAKP open session request ...");
		// Payload type 0x10 marks the Open Session Request. A null result means nothing usable
		// came back, and the handshake stops before any key material is touched.
		result = rmcpPlus.sendRAKPMessage((byte)0x10, openSessionRequest.raw());
		if(result == null){
			MessageCenter.getInstance().put(this , "Send RAKP Open Session Request error");
			return false;
		}
	
		resolveResult = resolveOpenSessionResponse(result);
		if(!resolveResult)
			return false;
		MessageCenter.getInstance().put(this , "Got RAKP open session respose");
		
		// RAKP 1 needs the managed system session ID parsed from the Open Session Response, so it
		// is built only after that parse succeeds.
		createRAKPMessage1();
		MessageCenter.getInstance().put(this , "Sending RAKP Message 1 ...");
		result = rmcpPlus.sendRAKPMessage((byte)0x12, rakpMessage1.raw());
		if(result == null){
			MessageCenter.getInstance().put(this ,"Send RAKP Message 1 error");
			return false;
		}
		resolveResult = resolveRAKPMessage2(result);
		
		if(!resolveResult)
			return false;
		
		// RAKP 3 is built only after RAKP 2 verified, because its HMAC uses the managed system
		// random number from RAKP 2 and the key chosen during that check.
		createRAKPMessage3();
		MessageCenter.getInstance().put(this , "Sending RAKP Message 3 ...");
		result = rmcpPlus.sendRAKPMessage((byte)0x14, rakpMessage3.raw());
		if(result == null){
			MessageCenter.getInstance().put(this, "Send RAKP Message 3 error");
			return false;
		}
		resolveResult = resolveRAKPMessage4(result);
		if(!resolveResult)
			return false;
		
		// Copies the managed system's session ID into the session once more. IncreaseSessionSeq is
		// then called before startup sends its first session command.
		System.arraycopy(openSessionResponse.managedSystemSessionID, 0, rmcpPlusSession.sessionID, 0, 4);
		rmcpPlusSession.IncreaseSessionSeq();
		
		return true;
	}
	
	/**
	 *  class representing the RMCP+ Open Session Request
	 * 
	 */
	private static class OpenSessionRequest {
		byte messageTag;
		byte requestedMaxPrivilegeLevel;
		byte[] reserved = new byte[2];
		byte[] remoteConsoleSessionID = new byte[4];
		byte[] authenticationPayload = new byte[8];
		byte[] integrityPayload = new byte[8];
		byte[] confidentialityPayload = new byte[8];
		
		public byte[] raw() {
			byte[] raw = new byte[32];
			raw[0] = messageTag;
			raw[1] = requestedMaxPrivilegeLevel;
			System.arraycopy(reserved, 0, raw, 2, 2);
			System.arraycopy(remoteConsoleSessionID, 0, raw, 4, 4);
			System.arraycopy(authenticationPayload, 0, raw, 8, 8);
			System.arraycopy(integrityPayload, 0, raw, 16, 8);
			System.arraycopy(confidentialityPayload, 0, raw, 24, 8);
			return raw;
		}
		 public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n << OpenSessionRequest: >>");
	        sb.append("\n messageTag         = " + messageTag);
	        sb.append("\n requestedMaxPrivilegeLevel = " + requestedMaxPrivilegeLevel);
	        sb.append("\n reserved = " + ByteUtility.bytesToHex(reserved));
	        sb.append("\n remoteConsoleSessionID = " + ByteUtility.bytesToHex(remoteConsoleSessionID));
	        sb.append("\n authenticationPayload  = " + ByteUtility.bytesToHex(authenticationPayload));
	        sb.append("\n integrityPayload       = " + ByteUtility.bytesToHex(integrityPayload));
	        sb.append("\n confidentialityPayload = " + ByteUtility.bytesToHex(confidentialityPayload));
	        return sb.toString();
	    }
	}
	/**
	 * Filled field by field by resolveOpenSessionResponse. The managed system session ID is reused
	 * in RAKP 1, RAKP 3 and both HMAC inputs.
	 */
	private static class OpenSessionResponse {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte maxPrivilegeLevel;
		byte[] remoteConsoleSessionID = new byte[4];
		byte[] managedSystemSessionID = new byte[4];
		byte[] authenticationPayload = new byte[8];
		byte[] integrityPayload = new byte[8];
		byte[] confidentialityPayload = new byte[8];

		
		 public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n << OpenSessionResponse: >>");
	        sb.append("\n messageTag         = " + messageTag);
	        sb.append("\n RMCPPlusStatusCode = " + RMCPPlusStatusCode);
	        sb.append("\n maxPrivilegeLevel  = " + maxPrivilegeLevel);
	        sb.append("\n remoteConsoleSessionID = " + ByteUtility.bytesToHex(remoteConsoleSessionID));
	        sb.append("\n managedSystemSessionID = " + ByteUtility.bytesToHex(managedSystemSessionID));
	        sb.append("\n authenticationPayload  = " + ByteUtility.bytesToHex(authenticationPayload));
	        sb.append("\n integrityPayload       = " + ByteUtility.bytesToHex(integrityPayload));
	        sb.append("\n confidentialityPayload = " + ByteUtility.bytesToHex(confidentialityPayload));
	        return sb.toString();
	    }
	}
	private static class RAKPMessage1 {
		byte messageTag;
		byte[] reserved1= new byte[3];
		byte[] managedSystemSessionID = new byte[4];
		byte[] remoteConsoleRandomNumber = new byte[16];
		byte requestedMaxPrivilegeLevel;
		byte[] reserved2 = new byte[2];
		byte userNameLength;
		byte[] userName;
		
		public byte[] raw() {
			// 28 fixed bytes plus the name. For user "oper", userNameLength is 4, giving 32 bytes
			// with the name at offsets 28 to 31.
			byte[] raw = new byte[26 + 2 + userNameLength]; 
			raw[0] = messageTag;
			System.arraycopy(reserved1, 0, raw, 1, 3);
			
			System.arraycopy(managedSystemSessionID, 0, raw, 4, 4);
			System.arraycopy(remoteConsoleRandomNumber,0,raw,8,16);
			
			raw[24] = requestedMaxPrivilegeLevel;
			System.arraycopy(reserved2,0,raw,25,2);
			raw[27] = userNameLength;
			
			// Both conditions are checked because userName stays null when no name was configured
			// on the first build.
			if (userNameLength != 0 && userName.length != 0)
				System.arraycopy(userName, 0, raw, 28, userName.length);
			return raw;
		}
		 public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n << RAKPMessage 1: >>");
	        sb.append("\n messageTag = " + messageTag);
	        sb.append("\n reserved1  = " + ByteUtility.bytesToHex(reserved1));
	        sb.append("\n managedSystemSessionID     = " + ByteUtility.bytesToHex(managedSystemSessionID));
	        sb.append("\n remoteConsoleRandomNumber  = " + ByteUtility.bytesToHex(remoteConsoleRandomNumber));
	        sb.append("\n requestedMaxPrivilegeLevel = " + requestedMaxPrivilegeLevel);
	        sb.append("\n reserved2      = " + ByteUtility.bytesToHex(reserved2));
	        sb.append("\n userNameLength = " + userNameLength);
	        if(userName != null && userName.length > 0)
	        	sb.append("\n userName       = " + ByteUtility.bytesToHex(userName));
	        return sb.toString();
	    }
	}
	
	private static class RAKPMessage2 {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte[] remoteConsoleSessionID = new byte[4];
		byte[] managedSystemRandomNumber = new byte[16];
		byte[] managedSystemGUID = new byte[16];
		/**
		 * Stays null for authentication algorithm 0x00; otherwise 20 or 16 bytes depending on the
		 * algorithm.
		 */
		byte[] keyExchangeAuthenticationCode = null;
		
		 public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n << RAKPMessage 2: >>");
	        sb.append("\n messageTag         = " + messageTag);
	        sb.append("\n RMCPPlusStatusCode = " + RMCPPlusStatusCode);
	        sb.append("\n remoteConsoleSessionID        = " + ByteUtility.bytesToHex(remoteConsoleSessionID));
	        sb.append("\n managedSystemRandomNumber     = " + ByteUtility.bytesToHex(managedSystemRandomNumber));
	        sb.append("\n managedSystemGUID             = " + ByteUtility.bytesToHex(managedSystemGUID));
	        if(keyExchangeAuthenticationCode != null )
	        	sb.append("\n keyExchangeAuthenticationCode = " + ByteUtility.bytesToHex(keyExchangeAuthenticationCode));
	        return sb.toString();
	    }
	}
	
	/**
	 * Declared non-static so raw() and getAuthenticationByteSize can read the outer config's
	 * cipher suite.
	 */
	private class RAKPMessage3 {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte[] reserved= new byte[2];
		byte[] managedSystemSessionID = new byte[4];
		byte[] keyExchangeAuthenticationCode = null;
		public byte[] raw() {
			byte[] raw = null;
			
			// Size follows the authentication algorithm: 28 bytes for 0x01, 24 for 0x02, and just
			// the 8-byte header for 0x00.
			raw = new byte[8 + getAuthenticationByteSize()]; 
			
			raw[0] = messageTag;
			raw[1] = RMCPPlusStatusCode;
			System.arraycopy(reserved, 0, raw, 2, 2);
			System.arraycopy(managedSystemSessionID, 0, raw, 4, 4);
			
			// Copies only as many code bytes as the size computed above. With algorithm 0x00 the
			// empty code from createRAKPMessage3HMAC is never read.
			switch(CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID())){
			case 0x00:
				break;
			case 0x01:
				System.arraycopy(keyExchangeAuthenticationCode, 0, raw, 8, 20);
				break;
			case 0x02:
				System.arraycopy(keyExchangeAuthenticationCode, 0, raw, 8, 16);
				break;
			}
			
			return raw;
		}
		
		 public String toString(){
		        StringBuffer sb = new StringBuffer();
		        sb.append("\n << RAKPMessage 3: >>");
		        sb.append("\n messageTag         = " + messageTag);
		        sb.append("\n RMCPPlusStatusCode = " + RMCPPlusStatusCode);
		        sb.append("\n reserved        = " + ByteUtility.bytesToHex(reserved));
		        sb.append("\n managedSystemSessionID     = " + ByteUtility.bytesToHex(managedSystemSessionID));
		        if(keyExchangeAuthenticationCode != null )
		        	sb.append("\n keyExchangeAuthenticationCode = " + ByteUtility.bytesToHex(keyExchangeAuthenticationCode));
		        return sb.toString();
		    }
		
		/**
		 * Algorithm IDs other than 0x00, 0x01 and 0x02 also yield 0, so raw() then sends an 8-byte
		 * message with no code.
		 */
		private byte getAuthenticationByteSize(){
			byte b = 0;
			switch(CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID())){
			case 0x00:
				b = 0;
				break;
			case 0x01:
				b = 20;
				break;
			case 0x02:
				b = 16;
				break;
			}
			return b;
		}
	}
	private static class RAKPMessage4 {
		byte messageTag;
		byte RMCPPlusStatusCode;
		byte[] mgmtConsoleSessionID = new byte[4];
		/**
		 * 12 bytes for authentication algorithm 0x01, 16 for 0x02, null for 0x00.
		 */
		byte[] integrityCheckValue ;
		
		 public String toString()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append("\n << RAKPMessage 4: >>");
	        sb.append("\n messageTag         = " + messageTag);
	        sb.append("\n RMCPPlusStatusCode = " + RMCPPlusStatusCode);
	        sb.append("\n mgmtConsoleSessionID = " + ByteUtility.bytesToHex(mgmtConsoleSessionID));
	        if(integrityCheckValue != null)
	        	sb.append("\n integrityCheckValue  = " + ByteUtility.bytesToHex(integrityCheckValue));
	        return sb.toString();
	    }
	}
	
	private void createRAKPOpenSessionMessage(){
		openSessionRequest.messageTag = messageTag;
		openSessionRequest.requestedMaxPrivilegeLevel = config.getPrivilege();
		openSessionRequest.reserved[0] = 0x00;
		openSessionRequest.reserved[1] = 0x00;
		// Takes the next value of the shared counter. For example, the first handshake in the
		// process uses console ID 01 00 00 00 and the second uses 02 00 00 00.
		consoleSessionID[0] = (byte) consoleSessionIDCount.getAndIncrement();
		System.arraycopy(consoleSessionID, 0, openSessionRequest.remoteConsoleSessionID, 0, 4);

		// Each 8-byte algorithm payload is: payload type (0 authentication, 1 integrity, 2
		// confidentiality), two zero bytes, length 8, the algorithm ID from the cipher suite, and
		// three zero bytes.
		byte[] auth = {0x00, 0x00, 0x00, 0x08, CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID()), 0x00, 0x00, 0x00};		
		System.arraycopy(auth, 0, openSessionRequest.authenticationPayload, 0, 8);

		byte[] integirty = {0x01, 0x00, 0x00, 0x08, CipherSuite.getIntegrityAlgorithmByID( config.getCipherSuiteID() ), 0x00, 0x00, 0x00};
		System.arraycopy(integirty, 0 , openSessionRequest.integrityPayload, 0, 8);

		byte[] confidentiality = {0x02, 0x00, 0x00, 0x08, CipherSuite.getConfidentialityAlgorithmByID( config.getCipherSuiteID() ), 0x00, 0x00, 0x00};
		System.arraycopy(confidentiality, 0, openSessionRequest.confidentialityPayload, 0 , 8);
	}
	
	/**
	 * Logs the given message and returns false when the buffer is shorter than length. Callers
	 * return at once, so no array read past the end is attempted.
	 */
	private boolean checkLength(byte[] recvBuf, int length, String message){
		if(recvBuf.length < length){
			MessageCenter.getInstance().put(this, message);
			return false;
		}
		return true;
	}
	
	/**
	 * The byte is masked to 0..255 so codes above 0x7F index the table correctly. Codes beyond the
	 * table are shown in hex, for example 0xFF as "0xFF".
	 */
	private static String statusCodeString(byte code){
		int i = code & 0xFF;
		if(i < RMCPPlus.RMCPPlusStatusCode.length)
			return String.valueOf(RMCPPlus.RMCPPlusStatusCode[i]);
		return String.format("0x%02X", i);
	}
	
	private boolean resolveOpenSessionResponse(byte[] recvBuf){
		// Offset 5 holds the payload type, and payload data starts at offset 16 after the session
		// header. The first check only ensures the tag and status bytes at 16 and 17 exist, so an
		// error status can still be reported from a short response.
		if(!checkLength(recvBuf, 18, "Open Session Response error: Invalid payload length"))
			return false;
		byte payLoadType = recvBuf[5];
		if(payLoadType != 0x11){
			MessageCenter.getInstance().put(this ,"Open Session Response error: Not a Open Session Response Payload");
			return false;
		}
		
		int index = 16;
		openSessionResponse.messageTag = recvBuf[index++];
		openSessionResponse.RMCPPlusStatusCode = recvBuf[index++];
		if(openSessionResponse.RMCPPlusStatusCode != 0x00){
			MessageCenter.getInstance().put(this ,"RMCP Open Session Response error: " 
		              + statusCodeString(openSessionResponse.RMCPPlusStatusCode));
			return false;
		}
		// The full length is required only once the status is known to be 0. With index at 18,
		// this demands at least 18 + 35 = 53 bytes.
		if(!checkLength(recvBuf, index + 1 + 2 + 4 + 4 + 8 + 8 + 8, "Open Session Response error: Invalid payload length"))
			return false;
		openSessionResponse.maxPrivilegeLevel = recvBuf[index++];
		// Two bytes are skipped after the privilege level, so the console session ID is read from
		// buffer offset 21.
		index ++;
		index ++;
		System.arraycopy(recvBuf, index, openSessionResponse.remoteConsoleSessionID, 0, 4);
		index = index + 4;
		
		System.arraycopy(recvBuf, index, openSessionResponse.managedSystemSessionID, 0, 4);
		index = index + 4;
		
		System.arraycopy(recvBuf, index, openSessionResponse.authenticationPayload, 0, 8);
		index = index + 8;
		
		System.arraycopy(recvBuf, index, openSessionResponse.integrityPayload, 0, 8);
		index = index + 8;
		
		System.arraycopy(recvBuf, index, openSessionResponse.confidentialityPayload, 0, 8);
		
		// Stored in the session straight away, before RAKP 1 is sent.
		System.arraycopy(openSessionResponse.managedSystemSessionID,0,rmcpPlusSession.sessionID,0,4);
		return true;
	
	}
	private void createRAKPMessage1(){
		rakpMessage1.messageTag = messageTag;
		byte[] reserved1 = {0x00, 0x00, 0x00};			
		System.arraycopy(reserved1, 0, rakpMessage1.reserved1, 0, 3);

		System.arraycopy(openSessionResponse.managedSystemSessionID, 0, rakpMessage1.managedSystemSessionID, 0, 4);

		// A fresh 16-byte console random number per handshake. It later enters the RAKP 2 HMAC
		// input, the SIK and the RAKP 4 check.
		System.arraycopy(ByteUtility.random16Bytes(), 0, rakpMessage1.remoteConsoleRandomNumber, 0, 16);

		rakpMessage1.requestedMaxPrivilegeLevel = config.getPrivilege();

		byte[] reserved2 = {0x00, 0x00};	
		System.arraycopy(reserved2, 0, rakpMessage1.reserved2, 0, 2);

		// The stored length is the character count, and exactly that many bytes of the UTF-8
		// encoding are copied. For an ASCII name such as "oper", both are 4.
		if(config.getUserName().length() > 0){
			rakpMessage1.userNameLength = (byte)config.getUserName().length();
			rakpMessage1.userName = new byte[config.getUserName().length()];
			System.arraycopy(config.getUserName().getBytes(StandardCharsets.UTF_8), 0, rakpMessage1.userName, 0, config.getUserName().length());
		}
		else{
			// userName is left as it was; every reader checks userNameLength before touching it.
			rakpMessage1.userNameLength = 0;
		}
	}
	
	private boolean resolveRAKPMessage2(byte[] recvBuf){
		// As with the Open Session Response, only the tag and status are guaranteed before the
		// status is examined.
		if(!checkLength(recvBuf, 18, "RAKP Message 2 error: Invalid payload length"))
			return false;
		byte payLoadType = recvBuf[5];
		if(payLoadType != 0x13){
			MessageCenter.getInstance().put(this ,"RAKP Message 2 error: Not a RAKP Message 2 Payload");
			return false;
		}
		
		int index = 16;
		
		rakpMessage2.messageTag = recvBuf[index++];
		
		rakpMessage2.RMCPPlusStatusCode = recvBuf[index++];
		if(rakpMessage2.RMCPPlusStatusCode != 0x00){
			MessageCenter.getInstance().put(this ,"RAKP Message 2 error: " 
		              + statusCodeString(rakpMessage2.RMCPPlusStatusCode));
			return false;
		}
		
		// Three bytes are skipped after the status, so the console session ID is read from offset
		// 21. The next check then requires 21 + 36 = 57 bytes.
		index++;
		index++;
		index++;
		
		if(!checkLength(recvBuf, index + 4 + 16 + 16, "RAKP Message 2 error: Invalid payload length"))
			return false;
		
		System.arraycopy(recvBuf, index, rakpMessage2.remoteConsoleSessionID, 0, 4);
		index = index + 4;
		
		System.arraycopy(recvBuf, index, rakpMessage2.managedSystemRandomNumber, 0, 16);
		index = index + 16;
		
		System.arraycopy(recvBuf, index, rakpMessage2.managedSystemGUID, 0, 16);
		index = index + 16;
		
		// The code length depends on the negotiated authentication algorithm. Any ID not listed
		// leaves the code from a previous parse in place.
		switch(CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID())){
		case 0x01: //HMAC-SHA1
			if(!checkLength(recvBuf, index + 20, "RAKP Message 2 error: Invalid payload length"))
				return false;
			rakpMessage2.keyExchangeAuthenticationCode = new byte[20];  
			System.arraycopy(recvBuf, index, rakpMessage2.keyExchangeAuthenticationCode,0, 20);
			break;
		case 0x02 : //HMAC-MD5-128
			if(!checkLength(recvBuf, index + 16, "RAKP Message 2 error: Invalid payload length"))
				return false;
			rakpMessage2.keyExchangeAuthenticationCode = new byte[16]; 
			System.arraycopy(recvBuf, index, rakpMessage2.keyExchangeAuthenticationCode, 0, 16);
			break;
		case 0x00 : //None
			break;
		}
		// Only a verified RAKP 2 leads to key derivation. On failure, SIK, K1 and K2 keep their
		// previous values.
		boolean hmac = checkRAKPMessage2HMAC();
		validRAKP2KeyExchange = hmac;
		if(!hmac)
		{
			MessageCenter.getInstance().put(this ,"RAKP Message 2 error: Verify error. Maybe the password invalid");
			return false;
		}
		MessageCenter.getInstance().put(this ,"RAKP 2 Key verify Successful");
		
		// The order matters: calculateK1 and calculateK2 read the SIK field assigned here.
		SIK = calculateSIK();
		K1 = calculateK1();
		K2 = calculateK2();
		rmcpPlusSession.SIK = SIK;
		rmcpPlusSession.K1 = K1;
		rmcpPlusSession.K2 = K2;
		
		return true;
	}
	
	private boolean checkRAKPMessage2HMAC(){
		// With no authentication algorithm, there is nothing to verify and the exchange is
		// accepted.
		if (CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID()) == 0x00)
			return true;
		
		byte[] plainText = null;
		int size = 0;
		// Layout: console ID(4), managed ID(4), console random(16), managed random(16), GUID(16),
		// privilege, name length, then the name. For "oper" this is 58 + 4 = 62 bytes.
		size = consoleSessionID.length 
			 + openSessionResponse.managedSystemSessionID.length 
			 + rakpMessage1.remoteConsoleRandomNumber.length 
			 + rakpMessage2.managedSystemRandomNumber.length 
			 + rakpMessage2.managedSystemGUID.length
			 + 1
			 + 1;
		if(rakpMessage1.userNameLength != 0)
			size+=rakpMessage1.userName.length;
		
		plainText = new byte[size];
		
		System.arraycopy(consoleSessionID,0,plainText,0,4);

		System.arraycopy(openSessionResponse.managedSystemSessionID,0,plainText,4,4);

		System.arraycopy(rakpMessage1.remoteConsoleRandomNumber,0,plainText,8,16);

		System.arraycopy(rakpMessage2.managedSystemRandomNumber,0,plainText,24,16);

		System.arraycopy(rakpMessage2.managedSystemGUID,0,plainText,40,16);

		plainText[56] = rakpMessage1.requestedMaxPrivilegeLevel;
		plainText[57] = rakpMessage1.userNameLength;
		if(rakpMessage1.userNameLength != 0)
			System.arraycopy(rakpMessage1.userName, 0, plainText, 58, rakpMessage1.userName.length);
		
		// Try the OEM key first; a match means the BMC uses the vendor RAKP variant
		byte[] result = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(config.getOEMKG(), plainText);
		// Codes are compared via their hex text, so lengths and all bytes must agree.
		if(ByteUtility.bytesToHex(result).equals(ByteUtility.bytesToHex(rakpMessage2.keyExchangeAuthenticationCode))){
			supportSMCRAKP = true;
			return true;
		}
		
		// Reached only when the OEM-key MAC did not match. supportSMCRAKP stays as it was, so RAKP
		// 3 is then keyed with the password unless an earlier run set the flag.
		result = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(config.getPassword().getBytes(StandardCharsets.UTF_8) , plainText);
		if(ByteUtility.bytesToHex(result).equals(ByteUtility.bytesToHex(rakpMessage2.keyExchangeAuthenticationCode)))
			return true;
				 
		return false;
	}
	
	private byte[] calculateSIK(){
		byte[] plainText = null;
		int size = 0;
		// Input is console random(16), managed random(16), privilege, name length and name, giving
		// 34 bytes plus the name, e.g. 38 for "oper".
		size = rakpMessage1.remoteConsoleRandomNumber.length 
			 + rakpMessage2.managedSystemRandomNumber.length
			 + 1
			 + 1;
		if(rakpMessage1.userNameLength != 0)
			size += rakpMessage1.userName.length;
		
		plainText = new byte[size];
		System.arraycopy(rakpMessage1.remoteConsoleRandomNumber,0,plainText,0,16);

		System.arraycopy(rakpMessage2.managedSystemRandomNumber,0,plainText,16,16);

	
		plainText[32] = rakpMessage1.requestedMaxPrivilegeLevel;
		plainText[33] = rakpMessage1.userNameLength;
		
		if(rakpMessage1.userNameLength != 0)
			System.arraycopy(rakpMessage1.userName, 0, plainText, 34, rakpMessage1.userName.length);
		
		
		// Always keyed with the password bytes, whichever key matched in RAKP 2.
		return CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(config.getPassword().getBytes(StandardCharsets.UTF_8), plainText);
		
	}
	
	private byte[] calculateK1(){
		// An integrity algorithm of 0x00 yields an empty K1, and the MAC is not computed at all.
		if (CipherSuite.getIntegrityAlgorithmByID(config.getCipherSuiteID()) == 0x00)
			return new byte[0];
		
		byte[] const1 = {0x01, 0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01 ,0x01};
		// K1 is the MAC, keyed by SIK, over twenty 0x01 bytes. The MAC must be at least 16 bytes
		// long for the copy below to succeed.
		byte[] k1 = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(SIK,const1);
		byte[] k1_128 = new byte[16];
		
		System.arraycopy(k1, 0, k1_128, 0, 16);
		
		// Integrity algorithm 0x01 keeps the whole MAC; any other non-zero algorithm gets only its
		// first 16 bytes.
		if(CipherSuite.getIntegrityAlgorithmByID(config.getCipherSuiteID()) == 0x01)   
			return k1;
		else
			return k1_128;
	}

	
	private byte[] calculateK2(){
		if (CipherSuite.getIntegrityAlgorithmByID(config.getCipherSuiteID()) == 0x00)
			return new byte[0];
		byte[] const2 = {0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02 ,0x02};
		// Same scheme as K1 but over twenty 0x02 bytes. K2 is always cut to 16 bytes when
		// integrity is enabled.
		byte[] k2 = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(SIK,const2);
		byte[] k2_128 = new byte[16];
		System.arraycopy(k2, 0, k2_128, 0, 16);
		return k2_128;
	}
	
	private void createRAKPMessage3(){
		rakpMessage3.messageTag = messageTag;
		// Status 0 is always sent; this code never reports a failure to the managed system through
		// RAKP 3.
		rakpMessage3.RMCPPlusStatusCode = 0x00;
		byte[] reserved = {0x00, 0x00};	
		System.arraycopy(reserved, 0, rakpMessage3.reserved, 0, 2);

		System.arraycopy(openSessionResponse.managedSystemSessionID, 0, rakpMessage3.managedSystemSessionID, 0, 4);

		rakpMessage3.keyExchangeAuthenticationCode = createRAKPMessage3HMAC();
	}
	
	private byte[] createRAKPMessage3HMAC(){
		if (CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID()) == 0x00)
			return new byte[0];
		
		byte[] plainText = null;
		int size = 0;
		
		// Input is managed random(16), console ID(4), privilege, name length and name, e.g. 26
		// bytes for "oper".
		size = rakpMessage2.managedSystemRandomNumber.length
			 + consoleSessionID.length 
			 + 1 
			 + 1;
		if(rakpMessage1.userNameLength != 0)
			size += rakpMessage1.userName.length;
		
		plainText = new byte[size];
		System.arraycopy(rakpMessage2.managedSystemRandomNumber ,0 , plainText, 0, 16);

		System.arraycopy(consoleSessionID,0,plainText,16,4);

		plainText[20] = rakpMessage1.requestedMaxPrivilegeLevel;
		plainText[21] = rakpMessage1.userNameLength;
		if(rakpMessage1.userNameLength != 0)
			System.arraycopy(rakpMessage1.userName, 0,plainText, 22, rakpMessage1.userName.length);

		byte[] result;
		// Uses the same key that verified RAKP 2, so a managed system matched with the OEM key
		// receives an OEM-keyed code.
		if(supportSMCRAKP){
			result  = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(config.getOEMKG(), plainText);
		}else{
			result  = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(config.getPassword().getBytes(StandardCharsets.UTF_8), plainText);
		}
		return result;
		
	}
	
	private boolean resolveRAKPMessage4(byte[] recvBuf){
		// Same framing as the other responses: payload type at offset 5, tag and status at 16 and
		// 17.
		if(!checkLength(recvBuf, 18, "RAKP Message 4 error: Invalid payload length"))
			return false;
		byte payLoadType = recvBuf[5];
		if(payLoadType != 0x15){
			MessageCenter.getInstance().put(this ,"RAKP Message 4 error: Not a RAKP Message 4 Payload");
			return false;
		}
		
		int index = 16;
		
		rakpMessage4.messageTag = recvBuf[index++];
		
		rakpMessage4.RMCPPlusStatusCode = recvBuf[index++];
		if(rakpMessage4.RMCPPlusStatusCode != 0x00){
			MessageCenter.getInstance().put(this ,"RAKP Message 4 error: " 
		              + statusCodeString(rakpMessage4.RMCPPlusStatusCode));
			return false;
		}
		
		// Three bytes are skipped, so the console session ID is read from offset 21 and must end
		// within the buffer.
		index++;
		index++;
		index++;
		
		if(!checkLength(recvBuf, index + 4, "RAKP Message 4 error: Invalid payload length"))
			return false;
		
		System.arraycopy(recvBuf, index, rakpMessage4.mgmtConsoleSessionID, 0, 4);
		index = index + 4;
		
		// 12 bytes are read for authentication algorithm 0x01 and 16 for 0x02. Algorithm 0x00
		// reads none, and the check below passes without them.
		switch(CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID())){
		case 0x01://HMAC-SHA1-96
			 if(!checkLength(recvBuf, index + 12, "RAKP Message 4 error: Invalid payload length"))
				 return false;
			 rakpMessage4.integrityCheckValue = new byte[12];
			 System.arraycopy(recvBuf, index, rakpMessage4.integrityCheckValue,0,12);
			break;
		case 0x02://HMAC-MD5-128
			if(!checkLength(recvBuf, index + 16, "RAKP Message 4 error: Invalid payload length"))
				return false;
			rakpMessage4.integrityCheckValue = new byte[16];
			System.arraycopy(recvBuf, index, rakpMessage4.integrityCheckValue,0,16);
			break;
		}
		
		boolean hmac = checkRAKPMessage4HMAC();
		validRAKP4KeyExchange = hmac;
		if(!hmac)
		{
			MessageCenter.getInstance().put(this ,"RAKP Message 4 error: Verify error. Maybe the password invalid");
			return false;
		}
		MessageCenter.getInstance().put(this ," RAKP 4 Key verify Successful");
		
		return true;
	}

	private boolean checkRAKPMessage4HMAC(){
		// As in RAKP 2, no authentication algorithm means RAKP 4 is accepted without a check.
		if (CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID()) == 0x00)
			return true;
		
		byte[] plainText = null;
		int size = 0;
		// Input is console random(16), managed session ID(4) and GUID(16), 36 bytes in all, keyed
		// by the SIK rather than the password.
		size = rakpMessage1.remoteConsoleRandomNumber.length 
			 + openSessionResponse.managedSystemSessionID.length
			 + rakpMessage2.managedSystemGUID.length;
		
		plainText = new byte[size];
		
		System.arraycopy(rakpMessage1.remoteConsoleRandomNumber,0,plainText,0,16);
		
		System.arraycopy(openSessionResponse.managedSystemSessionID,0,plainText,16,4);
		
		System.arraycopy(rakpMessage2.managedSystemGUID,0,plainText,20,16);
		
		byte[] result = CipherAlgorithmFactory.createRAKPAlgorithm(rmcpPlusSession.cipherSuite).mac(SIK, plainText);
		// For algorithm 0x01, only the first 12 bytes of the MAC are compared, matching the
		// 12-byte value parsed from RAKP 4. Other algorithms compare the whole MAC.
		if(CipherSuite.getAuthenticationAlgorithmByID(config.getCipherSuiteID()) == 0x01){
			byte[] b1 = new byte[12];
			byte[] b2 = new byte[12];
			System.arraycopy(result, 0, b1, 0, 12);
			System.arraycopy(rakpMessage4.integrityCheckValue, 0, b2, 0, 12);
			
			if (!ByteUtility.bytesToHex(b1).equals(ByteUtility.bytesToHex(b2))){
				MessageCenter.getInstance().put(this ,"RAKP4 Integrity check value error");
				return false;
			}
		}
		else{
			if(!ByteUtility.bytesToHex(result).equals(ByteUtility.bytesToHex(rakpMessage4.integrityCheckValue))){
				MessageCenter.getInstance().put(this ,"RAKP4 Integrity check value error");
				return false;
			}
		}
		
		return true;
	}
	
	public void closeSocket(){
		rmcpPlus.closeSocket();
	}
	
	/**
	 * Each getter returns the text dump of the last built or parsed message, which shows default
	 * field values if the handshake stopped earlier.
	 */
	public String getRakpMessage1(){
		return rakpMessage1.toString();
	}
	public String getRakpMessage2(){
		return rakpMessage2.toString();
	}
	public String getRakpMessage3(){
		return rakpMessage3.toString();
	}
	public String getRakpMessage4(){
		return rakpMessage4.toString();
	}
	
	/**
	 * Runs one open and close cycle against a fixed address using a fixed user, privilege 0x03 and
	 * cipher suite 0x03. It calls closeSession even if startup returned null.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.12.157");
		
		config.setUserName("oper");
		config.setPassword("oper");
		config.setPrivilege((byte)0x03);
		config.setCipherSuiteID((byte)0x03);
		AutoRMCPPlusSessionController rmcpPlusSessionController = new AutoRMCPPlusSessionController();
		rmcpPlusSessionController.startup(config);
		
		rmcpPlusSessionController.closeSession();
	}
	

}
