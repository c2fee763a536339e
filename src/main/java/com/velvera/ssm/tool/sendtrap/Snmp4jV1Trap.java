/*
 * Each sendMessage call opens a fresh snmp4j session with UDP and TCP transports, sends one newly
 * built PDU to every receiver in the comma list, and closes the session. The three protected
 * methods are the hooks that the v2 and v3 classes override: which message processing models the
 * dispatcher holds, how a target is built from an address, and how the PDU is built.
 */
package com.velvera.ssm.tool.sendtrap;

import java.io.IOException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends SNMPv1 traps with snmp4j: an enterprise-specific trap of the enterprise OID, whose one
 * variable (named by the enterprise OID) holds the message. Snmp4jV2Trap and Snmp4jV3Trap change
 * the PDU and the target.
 */
public class Snmp4jV1Trap implements ISnmpTrap {
    /**
     * Community string of the v1 and v2c targets.
     */
    protected static final OctetString COMMUNITY = new OctetString("public");

    @Override
    public void sendMessage(String aReceivers, String aOID, String aMessage) throws IOException {
        // A null code becomes specific trap 0 in v1, and a trap OID with no suffix in v2c.
        sendMessage(aReceivers, aOID, null, aMessage);
    }

    @Override
    public void sendMessage(String aReceivers, String aOID, String aSpecificCode, String aMessage) throws IOException {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        addMessageProcessingModels(dispatcher);
        Snmp snmp = new Snmp(dispatcher);
        try {
            snmp.addTransportMapping(new DefaultUdpTransportMapping());
            // Both transports are added so that receivers with a udp: or a tcp: prefix can be
            // reached.
            snmp.addTransportMapping(new DefaultTcpTransportMapping());
            snmp.listen();
            // A trailing comma, as in "a,b,", leaves an empty entry, which is skipped.
            for (String receiver : aReceivers.split(",")) {
                if (receiver.trim().isEmpty()) {
                    continue;
                }
                Address address = GenericAddress.parse(receiver.trim());
                if (address == null) {
                    // An address that cannot be parsed ends the loop. Receivers listed before it
                    // have already been sent the trap, and later ones are not.
                    throw new IOException("Invalid receiver address: " + receiver);
                }
                // A new PDU is built for each receiver.
                snmp.send(createPdu(aOID, aSpecificCode, aMessage), createTarget(address));
            }
        } finally {
            // Closing in finally releases the transports even when a parse or a send fails.
            snmp.close();
        }
    }

    protected void addMessageProcessingModels(MessageDispatcherImpl aDispatcher) {
        aDispatcher.addMessageProcessingModel(new MPv1());
        aDispatcher.addMessageProcessingModel(new MPv2c());
    }

    protected Target createTarget(Address aAddress) {
        CommunityTarget target = new CommunityTarget(aAddress, COMMUNITY);
        target.setVersion(SnmpConstants.version1);
        return target;
    }

    protected PDU createPdu(String aOID, String aSpecificCode, String aMessage) {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(aOID));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        // A code that is not numeric throws NumberFormatException here.
        pdu.setSpecificTrap(aSpecificCode == null ? 0 : Integer.parseInt(aSpecificCode));
        pdu.setTimestamp(SsmTrapUtil.getSysUpTime());
        pdu.add(new VariableBinding(new OID(aOID), new OctetString(aMessage)));
        return pdu;
    }
}
