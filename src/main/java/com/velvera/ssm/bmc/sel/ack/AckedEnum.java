/*
 * Enumerates SEL acknowledgement states, each carrying a string name, and maps incoming strings
 * back to a constant, with UNSUPPORT as the fallback.
 */
package com.velvera.ssm.bmc.sel.ack;

/**
 * Supported SEL ack status
 */
public enum AckedEnum {
    ACKED ("ACKED"),
    UNACKED ("UNACKED"),
    UNSUPPORT ("UNSUPPORT")
    ;
    
    
    private String name;
        
    AckedEnum(String aName){
        name = aName;
    }
    
    public String getName(){
        return name;
    }
    
    /**
     * Exact, case-sensitive match on the name; null or unknown strings yield UNSUPPORT.
     */
    public static AckedEnum parseString(String aName){
        AckedEnum[] states = AckedEnum.values();
        AckedEnum foundState = UNSUPPORT;
        for(AckedEnum state : states){
            if (state.getName().equals(aName)) {
                foundState = state;
                break;                
            }
        }
        return  foundState;
    }
}
