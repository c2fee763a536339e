package com.velvera.ssm.resultstore;

/**
 * Keeps the latest result text of a check between runs.
 */
public interface ICheckResultStore {
    /**
     * Replaces the stored result.
     */
    void put(String result);

    /**
     * @return The stored result; "" when there is none.
     */
    String fetch();
}
