/*
 * Collects throwables under caller-chosen keys in insertion order, backed by a LinkedHashMap. A
 * repeated key replaces the stored throwable but keeps the key's first position. Callers read back
 * all throwables as a new list, one throwable by key, or the key set.
 */
package com.velvera.ssm.exception;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ErrorCollector<T> {
    private Map<T, Throwable> errors = new LinkedHashMap<>();

    public void add(T key, Throwable e) {
        errors.put(key, e);
    }

    public List<Throwable> getExceptions() {
        return errors.values().stream().collect(Collectors.toList());
    }

    public Throwable getException(T key) {
        return errors.get(key);
    }

    public Set<T> getKeys() {
        // This is the map's live key view, so removing a key from it also drops that key's
        // throwable.
        return errors.keySet();
    }
}
