/*
 * Enumerates command kinds, each with a fixed integer index; POWER_CONTROL has index 0.
 */
package com.velvera.ssm.hostcapabilities.domain;

public enum CommandType {
    POWER_CONTROL(0);

    private final int commandTypeIndex;

    CommandType(int commandTypeIndex){
        this.commandTypeIndex = commandTypeIndex;
    }

    public int getCommandTypeIndex(){
        return commandTypeIndex;
    }
}
