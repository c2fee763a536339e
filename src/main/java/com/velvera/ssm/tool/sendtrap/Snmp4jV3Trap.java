/*
 * Reuses the v2 notification layout but swaps the dispatcher models for a single MPv3. Its USM
 * knows the one user, keyed by the local engine ID that the constructor parses once. The target
 * carries the user's security name, and every send goes through these overrides.
 */
package com.velvera.ssm.tool.sendtrap;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OctetString;

/**
 * Sends SNMPv3 traps as the given user, from a local engine with the given engine ID (hex digits,
 * with or without ':' between the pairs). The security level follows the protocols of the user.
 */
public class Snmp4jV3Trap extends Snmp4jV2Trap {
    private final UsmUser mUser;
    private final OctetString mEngineID;

    public Snmp4jV3Trap(UsmUser aUser, String aEngineID) {
        mUser = aUser;
        // Colons are removed first, so "0a:1b" and "0a1b" both give the two bytes 0x0a 0x1b.
        mEngineID = OctetString.fromHexStringPairs(aEngineID.replace(":", ""));
    }

    @Override
    protected void addMessageProcessingModels(MessageDispatcherImpl aDispatcher) {
        SecurityProtocols protocols = SecurityProtocols.getInstance();
        // getInstance returns a shared object, so the protocols added here stay registered for
        // later sends too.
        protocols.addDefaultProtocols();
        // SnmpAuthType offers SHA224, which is not among snmp4j's defaults.
        protocols.addAuthenticationProtocol(new AuthHMAC128SHA224());
        // Engine boots start at 0 for this local engine.
        USM usm = new USM(protocols, mEngineID, 0);
        // The user is bound to the local engine ID, because a trap sender is the authoritative
        // engine and the user's keys are localized to that ID.
        usm.addUser(mUser.getSecurityName(), mEngineID, mUser);
        aDispatcher.addMessageProcessingModel(new MPv3(usm));
    }

    @Override
    protected Target createTarget(Address aAddress) {
        UserTarget target = new UserTarget();
        target.setAddress(aAddress);
        target.setVersion(SnmpConstants.version3);
        target.setSecurityName(mUser.getSecurityName());
        // With no authentication protocol the level is no auth and no privacy, even if a privacy
        // protocol is set.
        if (mUser.getAuthenticationProtocol() == null) {
            target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
        } else if (mUser.getPrivacyProtocol() == null) {
            target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
        } else {
            target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
        }
        return target;
    }

    @Override
    protected PDU newPdu() {
        return new ScopedPDU();
    }
}
