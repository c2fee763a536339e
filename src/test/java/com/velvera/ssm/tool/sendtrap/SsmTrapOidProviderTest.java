/*
 * Builds the trap table of the SsmTrapOidProvider singleton from the MIBs the project ships, then
 * looks traps up by name. trapGenericNormal gives specific type 1 under the enterprise OID, and
 * trapChassisIntrusionCleared gives 52. A name missing from the table gives null.
 */
package com.velvera.ssm.tool.sendtrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SsmTrapOidProviderTest {

    @Test
    void buildsTrapTableFromShippedMibs() {
        ITrapOidProvider provider = SsmTrapOidProvider.getInstance();
        provider.buildTable();

        SsmTrap normal = provider.getTrap("trapGenericNormal");
        assertEquals("1", normal.getSpecificType());
        assertEquals("1.3.6.1.4.1.10876.100.3", normal.getEnterprise());
        assertEquals("52", provider.getSpecificType("trapChassisIntrusionCleared"));
        assertNull(provider.getTrap("trapChassisIntrusionWarning"));
    }
}
