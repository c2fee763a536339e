/*
 * Outcome of a key store attempt; the executed flag starts false and only setExecuted or merge set
 * it. merge combines two outcomes into a new result and leaves both inputs unchanged.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.common.Result;

/**
 * Outcome of storing keys, with whether the store was attempted at all.
 */
public class StoreKeyResult extends Result {
    private boolean executed = false;

    public StoreKeyResult() {
    }

    public StoreKeyResult(Exception error) {
        addErrors(error);
    }

    public boolean isExecuted() {
        return executed;
    }

    public StoreKeyResult setExecuted() {
        executed = true;
        return this;
    }

    /**
     * Errors of both, the worse status, both messages; executed when either was.
     */
    public static StoreKeyResult merge(StoreKeyResult first, StoreKeyResult second) {
        StoreKeyResult merged = new StoreKeyResult();
        merged.addErrors(first.getErrors()).addErrors(second.getErrors());
        // The higher status value wins; on a tie the first result's status is kept.
        merged.setStatus(first.getStatus().getValue() >= second.getStatus().getValue() ? first.getStatus()
                : second.getStatus());
        // trim removes the line separator when one message is blank, so only the other message
        // remains.
        merged.setMessage((first.getMessage() + System.lineSeparator() + second.getMessage()).trim());
        merged.executed = first.executed || second.executed;
        return merged;
    }
}
