package com.velvera.ssm.ipmi.command.exceptions;

/**
 * Extends IPMIRuntimeException, so existing catch blocks for that type also receive access-denied
 * failures.
 */
public class IPMIAccessDeniedException extends IPMIRuntimeException
{
  private static final long serialVersionUID = 5123179749926709123L;

public IPMIAccessDeniedException(String aMsg)
      {
        super(aMsg);
      }
  
  /**
   *  An error occurred due to insufficient privilege level, security-
        restrictions, or system lockdown mode.
   */
  public IPMIAccessDeniedException()
      {
        super("An error occurred due to insufficient privilege level, security-"
            + " restrictions, or system lockdown mode.");
      }

  

}
