/*
 * Holds a lookup function and an ordered candidate array, and on each findOptional call applies
 * the function to the candidates in order and returns the first non-null result. Nothing is
 * cached, so every call searches again.
 */
package com.velvera.ssm.common;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Looks a value up in several candidates, in order, and keeps the first found.
 */
public final class Finder {

    private final Function<String, String> search;

    /**
     * The caller's array itself, not a copy, so changes made to it later show in the next lookup.
     */
    private final String[] candidates;

    private Finder(Function<String, String> aSearch, String[] aCandidates) {
        search = aSearch;
        candidates = aCandidates;
    }

    /**
     * @param aSearch gives the value for a candidate, or null when it has none
     * @param aCandidates the candidates, first preferred
     */
    public static Finder init(Function<String, String> aSearch, String[] aCandidates) {
        return new Finder(aSearch, aCandidates);
    }

    /** The value of the first candidate that has one. */
    public Optional<String> findOptional() {
        // The stream is lazy, so the search stops at the first hit: for candidates {a, b, c} where
        // a gives null and b gives x, the result is x and c is never searched. An empty array, or
        // one where every candidate gives null, yields an empty Optional.
        return Stream.of(candidates).map(search).filter(Objects::nonNull).findFirst();
    }
}
