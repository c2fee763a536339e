/*
 * Typed three-value front for Tuple: of builds one, and the protected constructor hands the values
 * to Tuple in order so subclasses can extend it.
 */
package com.velvera.ssm.common.functional;

import com.velvera.ssm.common.Tuple;

/**
 * A {@link Tuple} of three typed values.
 */
public class Tuple3<T1, T2, T3> extends Tuple {

    private static final long serialVersionUID = 1L;

    protected Tuple3(T1 aFirst, T2 aSecond, T3 aThird) {
        super(aFirst, aSecond, aThird);
    }

    public static <T1, T2, T3> Tuple3<T1, T2, T3> of(T1 aFirst, T2 aSecond, T3 aThird) {
        return new Tuple3<>(aFirst, aSecond, aThird);
    }
}
