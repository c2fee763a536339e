/*
 * Holds optional model, revision, index and slave values for a power supply; each field starts
 * empty, so getters show which values a caller has set.
 */
package com.velvera.ssm.bmc.sensor;

import java.util.Optional;

/**
 * Model and Revision placeholder.
 *
 */
public class PSModelRevision {
    private Optional<String> model = Optional.empty();
    private Optional<String> revision = Optional.empty();
    private Optional<Integer> index = Optional.empty();
    private Optional<Byte> slave = Optional.empty();

    public Optional<String> getModel() {
        return model;
    }

    /**
     * A null model leaves the field empty rather than storing null.
     */
    public void setModel(String model) {
        this.model = Optional.ofNullable(model);
    }

    public Optional<String> getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = Optional.ofNullable(revision);
    }

    public Optional<Integer> getIndex() {
        return index;
    }

    /**
     * Primitive parameters mean index and slave, once set, can never become empty again.
     */
    public void setIndex(int index) {
        this.index = Optional.of(index);
    }

    public Optional<Byte> getSlave() {
        return slave;
    }

    public void setSlave(byte slave) {
        this.slave = Optional.of(slave);
    }
}
