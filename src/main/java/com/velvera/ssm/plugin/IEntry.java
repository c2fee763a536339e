/*
 * Read-only result entry; getValue(Class) offers the same text converted, and the conversion rules
 * belong to each implementation.
 */
package com.velvera.ssm.plugin;

/**
 * One entry of a plugin result: a typed value with its severity.
 */
public interface IEntry {

    String getType();

    /** The value as its raw text. */
    String getValue();

    /** The value converted to the given type. */
    <T> T getValue(Class<T> type);

    String getSeverity();
}
