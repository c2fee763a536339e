/*
 * Adds the trimmed text after "GPIO=" to the DIMM's list of GPIO settings.
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

/**
 * A "GPIO=" line: one GPIO setting.
 */
public class GpioState implements ILineState {
    private final MemDIMMConfigParser mParser;

    public GpioState(MemDIMMConfigParser aParser) {
        mParser = aParser;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return ProductState.nextOfSection(mParser, this, aLine);
    }

    @Override
    public void handle(String aLine) {
        // nextOfSection keeps lines without a prefix in this state, so the prefix is checked again
        // here to skip them.
        if (aLine.startsWith(ProductState.GPIO_PREFIX)) {
            mParser.getMemDIMM().getGpioSettings().add(aLine.substring(ProductState.GPIO_PREFIX.length()).trim());
        }
    }
}
