/*
 * Opens the DIMM product's section and holds the prefixes and routing that the other DIMM states
 * share. The section's lines fill the MemDIMMConfig created here.
 */
package com.velvera.ssm.tmhealth.parser.memdimmini;

import com.velvera.ssm.tmhealth.config.memddr.MemDIMMConfig;

/**
 * The "[product]" line that opens the product's section.
 */
public class ProductState implements ILineState {
    static final String GPIO_PREFIX = "GPIO=";
    static final String ITEM_PREFIX = "Item=";

    private final MemDIMMConfigParser mParser;

    public ProductState(MemDIMMConfigParser aParser) {
        mParser = aParser;
    }

    /**
     * Within a section: another "[...]" ends it; "GPIO=" lines are GPIO settings, "Item=" lines
     * DIMM items; other lines keep the current state.
     */
    static ILineState nextOfSection(MemDIMMConfigParser aParser, ILineState aCurrent, String aLine) {
        if (aLine.startsWith("[")) {
            return aParser.END_STATE;
        }
        if (aLine.startsWith(GPIO_PREFIX)) {
            return aParser.GPIO_STATE;
        }
        if (aLine.startsWith(ITEM_PREFIX)) {
            return aParser.ITEM_STATE;
        }
        // Unlike the board parser, a line without a prefix keeps the current state, and that
        // state's handle ignores it.
        return aCurrent;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return nextOfSection(mParser, this, aLine);
    }

    @Override
    public void handle(String aLine) {
        // Only the opening line reaches here starting with '[', because later bracket lines go to
        // END_STATE; other lines kept in this state are ignored.
        if (aLine.startsWith("[")) {
            mParser.setMemDIMM(new MemDIMMConfig(mParser.getProductName()));
        }
    }
}
