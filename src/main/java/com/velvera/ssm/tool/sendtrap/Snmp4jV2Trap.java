/*
 * Keeps the v1 session handling and changes only the target version and the PDU layout. newPdu is
 * the one extra hook, which the v3 class overrides to get a scoped PDU.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Target;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * Sends SNMPv2c notifications. As for a v1 trap converted to v2 (RFC 3584), the trap OID is the
 * enterprise OID followed by 0 and the specific number; without a number it is the enterprise OID.
 */
public class Snmp4jV2Trap extends Snmp4jV1Trap {

    @Override
    protected Target createTarget(Address aAddress) {
        CommunityTarget target = new CommunityTarget(aAddress, COMMUNITY);
        target.setVersion(SnmpConstants.version2c);
        return target;
    }

    @Override
    protected PDU createPdu(String aOID, String aSpecificCode, String aMessage) {
        PDU pdu = newPdu();
        pdu.setType(PDU.NOTIFICATION);
        OID trapOid = new OID(aOID);
        if (aSpecificCode != null) {
            // Example: enterprise 1.2.3 with code "7" gives trap OID 1.2.3.0.7. The code must
            // parse as an int.
            trapOid.append(0).append(Integer.parseInt(aSpecificCode));
        }
        // sysUpTime and snmpTrapOID come first, as a v2 notification requires, then the message
        // variable follows.
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(SsmTrapUtil.getSysUpTime())));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOid));
        pdu.add(new VariableBinding(new OID(aOID), new OctetString(aMessage)));
        return pdu;
    }

    protected PDU newPdu() {
        return new PDU();
    }
}
