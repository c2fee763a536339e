/*
 * Immutable carrier for one external event as an oid, a message and a source string.
 */
package com.velvera.ssm.externalevent;

public record ExternalEvent(String oid, String message, String source) {
}
