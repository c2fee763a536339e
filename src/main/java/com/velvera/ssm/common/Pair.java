/*
 * Immutable holder of two values with value equality, a matching hash code and a "(first, second)"
 * text form; either value may be null.
 */
package com.velvera.ssm.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values.
 */
public class Pair<A, B> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final A first;

    private final B second;

    public Pair(A aFirst, B aSecond) {
        first = aFirst;
        second = aSecond;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object aObj) {
        // Generic types are erased at run time, so any Pair with equal members matches: a
        // Pair<Object, Object> can equal a Pair<String, Integer>. A null argument gives false.
        if (!(aObj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) aObj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Uses the same two members as equals, with null allowed, so equal pairs always hash
        // alike.
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
