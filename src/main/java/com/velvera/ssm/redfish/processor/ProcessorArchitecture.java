/*
 * Lists the processor architectures a Redfish processor can report, each paired with the exact
 * text used to look it up.
 */
package com.velvera.ssm.redfish.processor;

/**
 * The system's processor architecture description.
 *
 */
public enum ProcessorArchitecture {

    X86("x86"),
    ARM("ARM"),
    IA_64("IA-64"),
    MIPS("MIPS"),
    OEM("OEM");

    private final String name;

    ProcessorArchitecture(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches that text exactly and case-sensitively, so "x86" gives X86, while "X86" or null
     * throws IllegalArgumentException.
     */
    public static ProcessorArchitecture getByName(String name) {
        for (ProcessorArchitecture processorEnum : values()) {
            if (processorEnum.name.equals(name)) {
                return processorEnum;
            }
        }
        throw new IllegalArgumentException("No matched processor architecture: " + name);
    }
}
