package com.velvera.ipmi;

/**
 * An IPMI request or response that an {@link IPMIInterface} carries. {@link IPMIMessage} is the
 * implementation every interface sends and returns.
 */
public interface IIPMIMessage {
}
