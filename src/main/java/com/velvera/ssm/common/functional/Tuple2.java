/*
 * Typed two-value front for Tuple: of builds one, and the protected constructor hands both values
 * to Tuple in order so subclasses can extend it.
 */
package com.velvera.ssm.common.functional;

import com.velvera.ssm.common.Tuple;

/**
 * A {@link Tuple} of two typed values.
 */
public class Tuple2<T1, T2> extends Tuple {

    private static final long serialVersionUID = 1L;

    protected Tuple2(T1 aFirst, T2 aSecond) {
        super(aFirst, aSecond);
    }

    public static <T1, T2> Tuple2<T1, T2> of(T1 aFirst, T2 aSecond) {
        return new Tuple2<>(aFirst, aSecond);
    }
}
