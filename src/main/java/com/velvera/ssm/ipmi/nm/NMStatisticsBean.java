/*
 * Mutable holder for the current, minimum, maximum and average power of one Node Manager domain;
 * every value is 0 until its setter is called.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * Power statistics of a Node Manager domain, in watts.
 */
public class NMStatisticsBean {
    /**
     * The four values are set independently; nothing checks that minimum, average and maximum are
     * in order.
     */
    private int current;
    private int minimum;
    private int maximum;
    private int average;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }
}
