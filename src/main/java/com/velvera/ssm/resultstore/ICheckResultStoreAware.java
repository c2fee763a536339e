/*
 * A single setter carries the store from the host program to the check.
 */
package com.velvera.ssm.resultstore;

/**
 * A check that keeps its results in a store the host program hands in.
 */
public interface ICheckResultStoreAware {
    void setCheckResultStore(ICheckResultStore checkResultStore);
}
