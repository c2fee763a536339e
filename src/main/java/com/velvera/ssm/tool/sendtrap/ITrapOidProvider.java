/*
 * Looks up traps by name. buildTable loads the table that the name lookups read.
 */
package com.velvera.ssm.tool.sendtrap;

import java.util.List;

/**
 * Gives the enterprise OID and specific type of each trap defined in the MIBs, by trap name.
 */
public interface ITrapOidProvider {
    /**
     * Loads the traps of the MIBs.
     */
    void buildTable();

    /**
     * Specific trap number as text, the same form as the aSpecificCode that sendMessage takes.
     */
    String getSpecificType(String aTrapTypeName);

    String getEnterpriseOID(String aTrapTypeName);

    /**
     * @return the trap, or null when no trap has that name
     */
    SsmTrap getTrap(String aTrapTypeName);

    /**
     * Every trap loaded by buildTable.
     */
    List<SsmTrap> getAllTraps();
}
