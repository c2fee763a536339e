/*
 * Processor architectures with their JSON strings; X86 reads as lowercase x86 and IA_64 as IA-64,
 * so lookups through stringToEnum need those exact spellings.
 */
package com.intel.podm.common.types;

/**
 * The architecture of a processor (Processor.ProcessorArchitecture). The JSON form is the value.
 */
public enum ProcessorArchitecture implements EnumeratedType {
    X86("x86"),
    IA_64("IA-64"),
    ARM("ARM"),
    MIPS("MIPS"),
    POWER("Power"),
    OEM("OEM");

    private final String value;

    ProcessorArchitecture(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
